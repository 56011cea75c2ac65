/*
 * Binds a list of credit_agent records to RecyclerView rows. Each row inflates item_credit_agent
 * and shows the centre name, number and credit. The constructor keeps the caller's list itself, so
 * later changes to it appear once the adapter is notified, and the row count always equals its
 * size.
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
import com.quariro.bedayasystem.model.credit_agent;

import java.util.ArrayList;

/**
 * Sub-agents with their number and credit. Number and credit are ints, so they are shown as text
 * with String.valueOf (setText(int) would take them as resource ids).
 */
public class adapter_credit_agent extends RecyclerView.Adapter<adapter_credit_agent.ViewHolder> {
    private Context context;
    private ArrayList<credit_agent> list;

    public adapter_credit_agent(Context context, ArrayList<credit_agent> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Inflating against the
        // parent keeps the layout's own size parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_credit_agent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so get() stays within the list.
        credit_agent agent = list.get(position);
        holder.name.setText(agent.getCenterName());
        holder.number.setText(String.valueOf(agent.getCenterNumber()));
        holder.credit.setText(String.valueOf(agent.getCreadit()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the three text views once per row, so rebinding a recycled row only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, number, credit;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtAgentName);
            number = itemView.findViewById(R.id.txtAgentNumber);
            credit = itemView.findViewById(R.id.txtAgentCredit);
        }
    }
}
