/*
 * Lists Notification entries in item_notfy rows, putting the address in the title view and the
 * description below it. Tapping a row passes the same two strings to moveNextPage on the hosting
 * screen, reached by casting the Context; a Context that does not implement interfaceNotification
 * makes the tap throw ClassCastException.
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
import com.quariro.bedayasystem.model.Notification;

import java.util.ArrayList;

/**
 * Stored notifications: title and description. The Context is the screen, which implements
 * interfaceNotification.
 */
public class adapter_notfy extends RecyclerView.Adapter<adapter_notfy.ViewHolder> {
    private ArrayList<Notification> list;
    private Context context;

    public interface interfaceNotification {
        void moveNextPage(String title, String desc);
    }

    /**
     * Takes the list first and the Context second, the reverse of the other adapters'
     * constructors.
     */
    public adapter_notfy(ArrayList<Notification> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notfy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Notification n = list.get(position);
        holder.title.setText(n.getAddress());
        holder.desc.setText(n.getDescription());
        // Rebound on each bind so a recycled holder forwards the notification now at its position,
        // captured in the final n.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((interfaceNotification) context).moveNextPage(n.getAddress(), n.getDescription());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, desc;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtNotfyTitle);
            desc = itemView.findViewById(R.id.txtNotfyDesc);
        }
    }
}
