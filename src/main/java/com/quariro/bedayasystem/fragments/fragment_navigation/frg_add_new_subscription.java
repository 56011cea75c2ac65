/*
 * Collects a customer name and mobile number for a package picked earlier and posts them, with the
 * agent's credentials and the package data from the fragment arguments, to add a subscription. The
 * fragment must be created with the price, provider id and package id arguments, and setListner
 * must be called before the back arrow is used. A tap on add checks connectivity, validate checks
 * the fields, then addSubscription sends the request while a non-cancelable dialog blocks input.
 * Success opens Home in a fresh task; any failure re-enables the button for another try.
 */
package com.quariro.bedayasystem.fragments.fragment_navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.model.AppStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Step 3 of AddSupscription: the customer's name and mobile for the chosen package; the price is
 * paid from the agent's credit. Its endpoint, Subscriptions/Add, is assumed, in the style of
 * Agents/Create (CreateNewCenter).
 */
public class frg_add_new_subscription extends Fragment {
    /**
     * Null until setListner is called; the back arrow calls it unconditionally, so tapping it
     * earlier throws a NullPointerException.
     */
    Interface_back_subscribe listener;
    Toolbar toolbar;
    EditText name, phone;
    Button add;
    ProgressDialog progressDialog;
    /**
     * validate copies CustomerName and Phone from the fields and addSubscription reads them later,
     * so a submission sends the values that were checked.
     */
    String userID, token, CustomerName, Phone;
    Locale locale;

    public void setListner(Interface_back_subscribe listener) {
        this.listener = listener;
    }

    public interface Interface_back_subscribe {
        void back_subscripe();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_add_new_subscription, container, false);
        toolbar = view.findViewById(R.id.toolbar_newSubscription);
        name = view.findViewById(R.id.subscriberName);
        phone = view.findViewById(R.id.subscriberPhone);
        add = view.findViewById(R.id.addSubscriptionButton);
        ((TextView) view.findViewById(R.id.txtSubscriptionPrice)).setText(getArguments().getString("price"));
        SharedPreferences preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.back_subscripe();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    validate();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void validate() {
        CustomerName = name.getText().toString();
        Phone = phone.getText().toString();
        // Emptiness is checked first, so an empty phone gets fill_all_f rather than num_11; fields
        // are not trimmed, so a name of spaces passes.
        if (CustomerName.equals("") || Phone.equals("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
        } else if (Phone.length() != 11) {
            Toast.makeText(getActivity(), getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
        } else {
            // Disabling the button before the request stops a second tap from posting the same
            // subscription twice; the failure paths turn it back on.
            add.setClickable(false);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            addSubscription();
        }
    }

    private void addSubscription() {
        JSONObject request = new JSONObject();
        try {
            request.put("AgentId", userID);
            request.put("SecretKey", token);
            // Read from the arguments under this same ServiecProviderId spelling, so the caller
            // must store it under exactly that key.
            request.put("ServiecProviderId", getArguments().getString("ServiecProviderId"));
            request.put("ServicePackageId", getArguments().getString("ServicePackageId"));
            request.put("Price", getArguments().getString("price"));
            request.put("CustomerName", CustomerName);
            request.put("Phone", Phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://service-api.example//api/Subscriptions/Add", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the dialog closes even when the reply lacks
                        // Response and the JSONException path is taken.
                        progressDialog.dismiss();
                        try {
                            String result = response.getString("Response");
                            if (result.equals("Success")) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), Home.class);
                                // CLEAR_TASK with NEW_TASK discards the current task, so Back
                                // cannot return to this form; the button stays disabled because
                                // the screen is replaced.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                add.setClickable(true);
                                // An "Error" reply shows its Message; any other non-Success value
                                // is shown as the toast text itself.
                                Toast.makeText(getActivity(), result.equals("Error") ? response.getString("Message") : result, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                add.setClickable(true);
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Turns off Volley caching for this request, so its reply is not stored for reuse.
        jsonObjectRequest.setShouldCache(false);
        // 10-second timeout, half that of the list screen, and a retry count of -1 gives one
        // attempt only, so a timed-out add is never resent automatically.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 0.0f));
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
        // "ar" is the default when no language has been stored; only "en" selects the left arrow.
        return sp.getString("key_lang", "ar");
    }
}
