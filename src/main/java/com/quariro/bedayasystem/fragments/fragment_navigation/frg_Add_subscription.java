/*
 * Fetches a list by POST from the subscriptions API and shows it in a RecyclerView under a toolbar
 * whose back arrow follows the saved language. onCreateView applies the locale, reads the agent id
 * and secret key from the userinfo preferences, then calls getList only when AppStatus reports a
 * connection. getList builds the URL and the reply key from list(), lets putArgs add body fields,
 * and on success hands the parsed items to adapter(). The protected hooks title, list, putArgs,
 * adapter and back let a subclass reuse this flow for another list.
 */
package com.quariro.bedayasystem.fragments.fragment_navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.adapter.adapter_subscription;
import com.quariro.bedayasystem.model.AppStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Step 1 of AddSupscription: the subscription providers; a tap hands the provider's Id to the host
 * (adapter_subscription.Interface_goNext). frg_speed lists a provider's packages the same way.
 * The endpoints of these lists, Subscriptions/Providers and Subscriptions/Packages, are assumed,
 * in the style of Products/GetAll.
 */
public class frg_Add_subscription extends Fragment {
    Toolbar toolbar;
    RecyclerView recyclerView;
    LinearLayout linProgress;
    /**
     * Both fall back to "0" when the preference is absent, and whatever is read is sent unchanged
     * in the request body.
     */
    String userID, token;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the layout and the toolbar title resolve strings in the saved
        // language.
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_subscription_list, container, false);
        toolbar = view.findViewById(R.id.toolbar_subscription);
        recyclerView = view.findViewById(R.id.recycleSubscription);
        linProgress = view.findViewById(R.id.linProgressSubscription);
        SharedPreferences preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // Only the exact code "en" gets the left arrow; the default "ar" and any other value get
        // the right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        toolbar.setTitle(title());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // When offline no request is sent, so this fragment never hides linProgress.
        if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
            getList();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
        }
        return view;
    }

    protected int title() {
        return R.string.add_subscription;
    }

    /** The list's name: the last part of its URL and the reply's key. */
    protected String list() {
        return "Providers";
    }

    /**
     * Empty by default; an override adds its fields after AgentId and SecretKey are already in the
     * body.
     */
    protected void putArgs(JSONObject request) throws JSONException {
    }

    /**
     * Items arrive in reply order; the default adapter shows each Name and reports taps to the
     * activity.
     */
    protected RecyclerView.Adapter adapter(ArrayList<JSONObject> items) {
        return new adapter_subscription(getActivity(), items);
    }

    protected void back() {
        Intent intent = new Intent(getActivity(), Services.class);
        // With NEW_TASK, CLEAR_TASK empties the current task first, so Services starts as its only
        // activity and Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void getList() {
        String url = "https://service-api.example//api/Subscriptions/" + list();
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException while filling the body, including one from putArgs, is only printed,
            // and the request still goes out with the fields put before it.
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            putArgs(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String responseCode = response.getString("Response");
                    if (responseCode.equals("Success")) {
                        // Read with the same list() hook that built the URL, e.g. "Providers" for
                        // both; a missing key throws and is caught below, leaving the progress
                        // view shown.
                        JSONArray jsonArray = response.getJSONArray(list());
                        ArrayList<JSONObject> items = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            items.add(jsonArray.getJSONObject(i));
                        }
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(adapter(items));
                        linProgress.setVisibility(View.GONE);
                    } else if (responseCode.equals("Error")) {
                        linProgress.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), response.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err subscription", error.toString());
                linProgress.setVisibility(View.GONE);
                // Exact class comparison, not instanceof, so only TimeoutError and ServerError
                // themselves pick the first two messages; every other error, subclasses included,
                // gets try_again.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // 20-second timeout; a retry count of -1 makes Volley send one attempt with no retry, so
        // the 0 backoff multiplier never applies.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0f));
        api.queue(getActivity()).add(jsonObjectRequest);
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences sp = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Returns "ar" when no language was saved, which loadLanguage and the arrow choice then
        // use.
        return sp.getString("key_lang", "ar");
    }
}
