/*
 * Fills item_products rows from Product objects: name, description and price as text, plus a
 * remote image loaded through Picasso when the product has a URL. Only the order button is
 * clickable; pressing it casts the Context to InterfaceSendRequest and sends the product's code,
 * so the hosting screen must implement that interface.
 */
package com.quariro.bedayasystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.model.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Products with image, name, description, price and an order button. The Context is the screen,
 * which implements InterfaceSendRequest.
 */
public class adapter_products extends RecyclerView.Adapter<adapter_products.ViewHolder> {
    private Context context;
    private ArrayList<Product> list;

    public interface InterfaceSendRequest {
        void sendRequest(String Code);
    }

    public adapter_products(Context context, ArrayList<Product> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_products, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Product product = list.get(position);
        holder.name.setText(product.getName());
        holder.desc.setText(product.getDescription());
        holder.price.setText(product.getPrice());
        // The load runs only for a present, non-empty URL; a null or "" URL means this bind does
        // nothing to the ImageView.
        if (product.getImgUrl() != null && !product.getImgUrl().isEmpty()) {
            Picasso.with(context).load(product.getImgUrl()).into(holder.image);
        }
        // Bound to the button rather than itemView, so tapping elsewhere on the row does nothing;
        // reset on every bind to capture the current product.
        holder.order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceSendRequest) context).sendRequest(product.getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, desc, price;
        Button order;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgProduct);
            name = itemView.findViewById(R.id.txtProductName);
            desc = itemView.findViewById(R.id.txtProductDesc);
            price = itemView.findViewById(R.id.txtProductPrice);
            order = itemView.findViewById(R.id.btnOrderProduct);
        }
    }
}
