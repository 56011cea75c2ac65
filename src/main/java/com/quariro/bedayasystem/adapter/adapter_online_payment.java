/*
 * Shows each OnlinePayModel's key in an item_online_payment row. A tap calls moveOnlinePay on the
 * Context, cast to clickItem, with the key as the id argument and the value as the second; the
 * value is never displayed, only forwarded.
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
import com.quariro.bedayasystem.model.OnlinePayModel;

import java.util.ArrayList;

/**
 * Online-payment services: shows Key. The Context is the screen, which implements clickItem.
 */
public class adapter_online_payment extends RecyclerView.Adapter<adapter_online_payment.ViewHolder> {
    private Context context;
    /**
     * Stored as given; size and items are read live, so edits by the owner need a notify call to
     * show.
     */
    private ArrayList<OnlinePayModel> list;

    public interface clickItem {
        void moveOnlinePay(String id, String Value);
    }

    public adapter_online_payment(Context context, ArrayList<OnlinePayModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_online_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final OnlinePayModel item = list.get(position);
        holder.key.setText(item.getKey());
        // Replaced on every bind; the captured item is the one at this position now, so a recycled
        // row never reports an earlier model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((clickItem) context).moveOnlinePay(item.getKey(), item.getValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView key;

        public ViewHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.txtOnlinePayKey);
        }
    }
}
