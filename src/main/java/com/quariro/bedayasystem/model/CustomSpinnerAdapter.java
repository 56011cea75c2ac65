/*
 * Shows an ArrayList of strings as spinner rows built from the spinner_custom_item layout. The
 * count, the items and the row text all read the list the constructor was given, held by reference
 * and not copied. A change to that list therefore shows in the spinner once it redraws, and a
 * position past its end throws.
 */
package com.quariro.bedayasystem.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariro.bedayasystem.R;

import java.util.ArrayList;

/**
 * Spinner of plain strings. getItemId returns the position, because the screens use the selected
 * item id as an index into their lists.
 */
public class CustomSpinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public CustomSpinnerAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when one is passed and inflates a new one only when it is null.
        // Passing false keeps the new row from being attached to parent, because the spinner
        // attaches rows itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.spinner_custom_item, parent, false);
        }
        TextView text = view.findViewById(R.id.textCustomSpinner);
        // Set on every call, because a reused row would otherwise still show the text of its
        // previous position.
        text.setText(list.get(position));
        return view;
    }
}
