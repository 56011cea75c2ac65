/*
 * Lists subscription providers, held as raw JSONObjects, showing each one's Name in an
 * item_subscription row. A tap passes the provider's Id to clickItem on the Context cast to
 * Interface_goNext; no other field leaves the adapter.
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
 * Subscription providers: shows Name. The Context is AddSupscription, which implements
 * Interface_goNext and gets the tapped item's Id.
 */
public class adapter_subscription extends RecyclerView.Adapter<adapter_subscription.ViewHolder> {
    private Context context;
    private ArrayList<JSONObject> list;

    public interface Interface_goNext {
        void clickItem(String id);
    }

    public adapter_subscription(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subscription, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final JSONObject item = list.get(position);
        // optString turns a missing Name into an empty label instead of throwing, as getString
        // would.
        holder.name.setText(item.optString("Name"));
        // Rebound each time a holder is reused, so the Id sent belongs to the provider now shown;
        // an item without Id sends "".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Interface_goNext) context).clickItem(item.optString("Id"));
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
            name = itemView.findViewById(R.id.txtSubscriptionName);
        }
    }
}
