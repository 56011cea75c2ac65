package com.quariro.bedayasystem.fragments.fragment_navigation;

import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.adapter.adapter_speed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Step 2 of AddSupscription: the packages (speeds) of the provider in the "id_sub" argument; a tap
 * hands provider id, package id and price to the host (adapter_speed.Click_Speed).
 */
public class frg_speed extends frg_Add_subscription {
    Interface_BackSpeed listener;

    public void setListener(Interface_BackSpeed listener) {
        this.listener = listener;
    }

    public interface Interface_BackSpeed {
        void backSpeed();
    }

    @Override
    protected int title() {
        return R.string.choose_package;
    }

    @Override
    protected String list() {
        return "Packages";
    }

    @Override
    protected void putArgs(JSONObject request) throws JSONException {
        request.put("ProviderId", getArguments().getString("id_sub"));
    }

    @Override
    protected RecyclerView.Adapter adapter(ArrayList<JSONObject> items) {
        return new adapter_speed(getActivity(), items);
    }

    @Override
    protected void back() {
        listener.backSpeed();
    }
}
