/*
 * Renders raw JSONObject packages in item_speed rows as the Name and Price fields joined by " - ".
 * A tap casts the Context to Click_Speed and passes ServiceProviderId, Id and Price, in that
 * order, as id_serv, id_subs and id_price.
 */
package com.quariro.bedayasystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Packages (speeds) of a provider: shows "Name - Price". The Context is AddSupscription, which
 * implements Click_Speed and gets the provider id, package id and price.
 */
public class adapter_speed extends RecyclerView.Adapter<adapter_speed.ViewHolder> {
    private Context context;
    private ArrayList<JSONObject> list;

    public interface Click_Speed {
        void click_item(String id_serv, String id_subs, String id_price);
    }

    public adapter_speed(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_speed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final JSONObject item = list.get(position);
        // optString yields "" for a missing key, so an item {"Name":"10M","Price":"150"} shows
        // "10M - 150" and one lacking Price shows "10M - ".
        holder.name.setText(item.optString("Name") + " - " + item.optString("Price"));
        // Values are re-read from the JSON at tap time; the Price handed on is the same string
        // shown in the row, and a missing field is sent as "".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Click_Speed) context).click_item(item.optString("ServiceProviderId"),
                        item.optString("Id"), item.optString("Price"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtSpeedName);
        }
    }
}
