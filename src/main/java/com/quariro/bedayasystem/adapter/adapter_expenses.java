/*
 * Shows each ExpensesModel as a key/value pair in an item_expenses row; rows are display-only and
 * have no tap handling. The adapter keeps the list it was given and reads its size and entries on
 * demand.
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
import com.quariro.bedayasystem.model.ExpensesModel;

import java.util.ArrayList;

/**
 * Details of a school-fee invoice: Key and Value on each row.
 */
public class adapter_expenses extends RecyclerView.Adapter<adapter_expenses.ViewHolder> {
    private Context context;
    private ArrayList<ExpensesModel> list;

    public adapter_expenses(Context context, ArrayList<ExpensesModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_expenses, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Key and value go to separate TextViews found once in the ViewHolder constructor, so
        // binding only sets text and does no view lookup.
        ExpensesModel item = list.get(position);
        holder.key.setText(item.getKey());
        holder.value.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and reused for every later bind of that holder.
         */
        TextView key, value;

        public ViewHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.txtExpensesKey);
            value = itemView.findViewById(R.id.txtExpensesValue);
        }
    }
}
