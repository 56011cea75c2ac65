/*
 * Binds a list of Electricity items to item_elect rows, each showing the service name, and turns a
 * row tap into a moveDonation call on the host screen with that item's service id and name. The
 * host is reached by casting the Context given to the constructor, so that Context must implement
 * clickItem or a tap throws ClassCastException.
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
import com.quariro.bedayasystem.model.Electricity;

import java.util.ArrayList;

/**
 * Services of a GetListOfBills list: shows ServiceName. The Context is the screen, which
 * implements clickItem.
 */
public class adapter_elect extends RecyclerView.Adapter<adapter_elect.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; binding and getItemCount read it live, so the owner must
     * notify the adapter after changing it.
     */
    private ArrayList<Electricity> list;

    public interface clickItem {
        void moveDonation(String ServiceId, String ServiceName);
    }

    public adapter_elect(Context context, ArrayList<Electricity> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_elect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Electricity item = list.get(position);
        holder.name.setText(item.getServiceName());
        // Set again on every bind because holders are recycled; the listener captures the item
        // bound now, so a reused row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((clickItem) context).moveDonation(item.getServiceId(), item.getServiceName());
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
            name = itemView.findViewById(R.id.txtElectName);
        }
    }
}
