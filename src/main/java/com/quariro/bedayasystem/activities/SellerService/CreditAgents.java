/*
 * Fetches and lists the credit of the agents that belong to the signed-in user. onCreate applies
 * the stored locale and inflates the layout. init and assign then read the stored id and secret
 * key, show a wait dialog and post them through show_credit at once. The list is built only inside
 * the success callback: each element of the MyAgentsCredit array becomes a credit_agent shown in a
 * vertical RecyclerView. The back arrow opens SellerServiceCategory as the root of a new task.
 */
package com.quariro.bedayasystem.activities.SellerService;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.adapter.adapter_credit_agent;
import com.quariro.bedayasystem.model.credit_agent;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditAgents extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    adapter_credit_agent adapter_agent;
    /**
     * Replaced on each successful response, with its capacity set to the length of the returned
     * array.
     */
    ArrayList<credit_agent> credit_agentArrayList;
    String token, userID;
    Locale locale;
    SharedPreferences preferences;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_credit_agents);
        init();
        onclick();
    }

    /** The wait dialog goes with the screen, even while the request is still pending. */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_credit_agent);
        recyclerView = findViewById(R.id.recycle_credit_agent);

        assign();
    }

    private void assign() {
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Both values fall back to "0" when the userinfo preferences hold nothing.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog keeps its default cancelable setting and is shown before the request starts;
        // the callbacks below dismiss it.
        progressDialog.show();
        show_credit(userID, token);
    }

    private void onclick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent previous = new Intent(CreditAgents.this, SellerServiceCategory.class);
                previous.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(previous);
            }
        });
    }

    private void show_credit(String id, final String secretKey) {
        RequestQueue requestQueue = api.queue(this);
        JSONObject root = new JSONObject();
        try {
            // The stored user id is sent as AgentId, paired with the stored token as SecretKey.
            root.put("AgentId", id);
            root.put("SecretKey", secretKey);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Log.e("** err json 1", e.toString());
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://service-api.example//api/Agents/GetMyAgentsCredit",
                root, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("Response");
                    // This endpoint signals success with "Done"; an "Error" result shows the
                    // server's Message text.
                    if (result.equals("Done")) {
                        JSONArray agent_credit_arr = new JSONArray();
                        agent_credit_arr = response.getJSONArray("MyAgentsCredit");
                        Log.e("** user", agent_credit_arr + "");
                        credit_agentArrayList = new ArrayList<>(agent_credit_arr.length());
                        // An empty array only shows a notice, and the RecyclerView gets no
                        // adapter.
                        if (agent_credit_arr.length() == 0) {
                            Toast.makeText(CreditAgents.this, getResources().getString(R.string.not_credit), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        } else {
                            Log.e("** response", "enter");

                            for (int i = 0; i < agent_credit_arr.length(); i++) {
                                // getString and getInt throw JSONException when a field is missing
                                // or not numeric; one bad element sends control to the catch
                                // block, and no list is shown.
                                JSONObject agent_cred = (JSONObject) agent_credit_arr.get(i);
                                credit_agent agent = new credit_agent();
                                agent.setCenterName(agent_cred.getString("CenterName"));
                                agent.setCenterNumber(agent_cred.getInt("CenterNumber"));
                                agent.setCreadit(agent_cred.getInt("creadit"));
                                credit_agentArrayList.add(agent);
                            }
                            // The adapter and layout manager are attached only after the loop has
                            // parsed every element.
                            adapter_agent = new adapter_credit_agent(CreditAgents.this, credit_agentArrayList);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(CreditAgents.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setAdapter(adapter_agent);
                            progressDialog.dismiss();
                        }
                    } else if (result.equals("Error")) {
                        Toast.makeText(CreditAgents.this, response.getString("Message"), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Log.e("** err json 2", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Compares exact classes, so subclasses of TimeoutError or ServerError get the
                // generic retry message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(CreditAgents.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(CreditAgents.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CreditAgents.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                Log.e("** err", error.toString());
                progressDialog.dismiss();
            }
        });
        // A 50,000 ms socket timeout with a retry count below one, so a slow request fails once,
        // with no resend.
        int socketTime = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, -1, 0.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Falls back to "ar" when no language is stored, and logs the code on each call.
        String code = preferences.getString("key_lang", "ar");
        Log.e("**code", code);
        return code;
    }
}
