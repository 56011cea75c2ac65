/*
 * Second step of an upgrade or downgrade. The customer fields and "ArrayPromotions" come from
 * intent extras. Each array element becomes exactly one row: a plain value is shown as its text,
 * and an object as its values joined by " - ". Tapping a row disables the list, shows the progress
 * dialog and posts the raw element, with the account data and session, to GetStep2. The reply's
 * Response.RequestState decides the next step: "200" shows the message and goes Home, "503" clears
 * the session and opens Login, and anything else or any error re-enables the list for another try.
 */
package com.quariro.bedayasystem.activities.InternetBills.UpDown;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of an upgrade or downgrade: shows the customer that UpDownStep1 found and the
 * promotions it was handed ("ArrayPromotions", a JSON array as text; each shown with its values).
 * Tapping a promotion requests the change (GetStep2, an assumed endpoint in the style of GetStep1)
 * and handles the reply as UpDownStep1 does.
 */
public class UpDownStep2 extends AppCompatActivity {
    Toolbar toolbar;
    Locale locale;
    RequestQueue requestQueue;
    SharedPreferences preferences;
    progressDialog progressDialog;
    ListView list;
    /**
     * Holds the parsed promotions; row positions match element indexes because every element adds
     * one row.
     */
    JSONArray array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_up_down_step2);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbarUp2);
        // The stored language picks the arrow direction: "ar" (also the default) gets the right
        // arrow, and any other language gets the left one.
        if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to UpDownStep1 with no extras and a cleared task.
                Intent intent = new Intent(UpDownStep2.this, UpDownStep1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.customerNameUp2)).setText(getIntent().getStringExtra("CustomerName"));
        ((TextView) findViewById(R.id.accountNumberUp2)).setText(getIntent().getStringExtra("AccountNumber"));
        ((TextView) findViewById(R.id.customerPhoneUp2)).setText(getIntent().getStringExtra("CustomerPhone"));
        ArrayList<String> promotions = new ArrayList<>();
        // Starts empty so that, if parsing throws, array.opt on a tap yields null instead of
        // failing; the list is then empty as well.
        array = new JSONArray();
        try {
            array = new JSONArray(getIntent().getStringExtra("ArrayPromotions"));
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for a non-object element, which is then shown as its
                // string form. For example, ["A", {"Name":"B","Price":"10"}] gives the rows "A"
                // and "B - 10" when keys() yields Name first.
                JSONObject promotion = array.optJSONObject(i);
                if (promotion == null) {
                    promotions.add(array.getString(i));
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (Iterator<String> keys = promotion.keys(); keys.hasNext(); ) {
                    // The separator is added only when text is non-empty, so it never leads the
                    // row.
                    text.append(text.length() == 0 ? "" : " - ").append(promotion.getString(keys.next()));
                }
                promotions.add(text.toString());
            }
        } catch (JSONException e) {
            // A failure inside the loop keeps the rows built so far, and those rows still line up
            // with their indexes.
            e.printStackTrace();
        }
        list = findViewById(R.id.promotionsUp2);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, promotions));
        // The dialog, queue and preferences are ready before the click listener is set, and
        // getStep2 uses all three.
        progressDialog = new progressDialog(this);
        requestQueue = api.queue(this);
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When offline, only a toast is shown; the list stays enabled.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Disabled before the request so that a second tap cannot send a second
                    // change; every failure path re-enables it.
                    list.setEnabled(false);
                    progressDialog.ShowProgressDialog(false);
                    // The raw element (object or string) is sent, not the row's display text, so
                    // the server gets back the same JSON the previous step supplied.
                    getStep2(array.opt(position));
                } else {
                    Toast.makeText(UpDownStep2.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void getStep2(Object promotion) {
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("CustomerPhone", getIntent().getStringExtra("CustomerPhone"));
            jsonObject1.put("AccountNumber", getIntent().getStringExtra("AccountNumber"));
            jsonObject1.put("Promotion", promotion);
            // Falls back to "0" for both id and key when no session is stored.
            jsonObject1.put("AgentId", preferences.getString("userid", "0"));
            jsonObject1.put("Secretkey", preferences.getString("usertoken", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.POST, "https://app.example//api/UpgradDowngrad/GetStep2", jsonObject1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response step2", response.toString());
                try {
                    JSONObject re = response.getJSONObject("Response");
                    String RequestState = re.getString("RequestState");
                    String Message = re.getString("Message");
                    // RequestState is compared as text, so the reply must carry it as a string
                    // such as "200".
                    if (RequestState.equals("200")) {
                        Toast.makeText(UpDownStep2.this, Message, Toast.LENGTH_LONG).show();
                        // On success the list stays disabled because the task is cleared and this
                        // screen is left.
                        Intent intent = new Intent(UpDownStep2.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        progressDialog.HideProgressDialog();
                    } else if (RequestState.equals("503")) {
                        // Writing "x" makes both Login and Home treat the session as signed out;
                        // each key is applied separately.
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent intent = new Intent(UpDownStep2.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(UpDownStep2.this, Message, Toast.LENGTH_SHORT).show();
                        progressDialog.HideProgressDialog();
                        list.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.HideProgressDialog();
                    list.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                list.setEnabled(true);
                Log.e("** err step2", error.toString());
                // Classes are matched exactly, so subclasses of these errors get the generic
                // try_again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(UpDownStep2.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(UpDownStep2.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UpDownStep2.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // 40000 ms timeout with maxNumRetries -1: after the first failure the retry count is 1,
        // which exceeds -1, so no retry is made and the backoff of 0 never applies.
        request2.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0F));
        requestQueue.add(request2);
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences pref = getSharedPreferences("lang", MODE_PRIVATE);
        return pref.getString("key_lang", "ar");
    }
}
