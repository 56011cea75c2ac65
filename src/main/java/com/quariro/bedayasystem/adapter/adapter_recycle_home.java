/*
 * Shows HomeModel entries as an icon plus title in item_recycle_home rows. Unlike the adapters
 * that cast their Context, this one reports taps through a Click_Item registered with setlistner,
 * and passes only the item's title, so the receiver tells categories apart by that text.
 */
package com.quariro.bedayasystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.model.HomeModel;

import java.util.ArrayList;

/**
 * Services categories: icon and title. A tap hands the displayed title to the listener.
 */
public class adapter_recycle_home extends RecyclerView.Adapter<adapter_recycle_home.ViewHolder> {
    private Context context;
    private ArrayList<HomeModel> list;
    /**
     * Optional; stays null until setlistner is called.
     */
    private Click_Item click_item;

    public interface Click_Item {
        void click(String title);
    }

    public adapter_recycle_home(Context context, ArrayList<HomeModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setlistner(Click_Item click_item) {
        this.click_item = click_item;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeModel item = list.get(position);
        holder.title.setText(item.getTitle());
        // setImageResource takes an int resource id, so getImage supplies a drawable resource, not
        // a URL.
        holder.image.setImageResource(item.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check makes a missing listener a no-op instead of a
                // NullPointerException; the field is read at tap time, so a listener set after
                // binding still receives taps.
                if (click_item != null) {
                    click_item.click(item.getTitle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtHomeTitle);
            image = itemView.findViewById(R.id.imgHome);
        }
    }
}
