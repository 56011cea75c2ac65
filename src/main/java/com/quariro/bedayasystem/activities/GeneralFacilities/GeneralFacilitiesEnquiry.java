package com.quariro.bedayasystem.activities.GeneralFacilities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.volley.toolbox.Volley;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscriber / meter number of a general-facilities provider: GetInvoce with the provider
 * (serviceID) in the query and its category (billsID) as the body's ServiceId, as
 * GovernmentServicesInquiry does; on success GeneralFacilitiesPay gets the amounts with number,
 * title, serviceId (the provider), billsID and billsName. Subclasses change the body's parent,
 * the pay screen's Intent and the back Intent.
 */
public class GeneralFacilitiesEnquiry extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView textToolbar;
    private Button show_res;
    private EditText txtNum;
    private progressDialog progressDialog;
    private String token, userID, title, billsID, billsName;
    protected String number, serviceID;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_government_services_inquiry);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_onlinePay);
        textToolbar = findViewById(R.id.serviceName);
        show_res = findViewById(R.id.show_res);
        txtNum = findViewById(R.id.txtNum);
        assign();
    }

    private void assign() {
        progressDialog = new progressDialog(this);
        title = getIntent().getStringExtra("title");
        serviceID = getIntent().getStringExtra("serviceID");
        billsID = getIntent().getStringExtra("billsID");
        billsName = getIntent().getStringExtra("billsName");
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        textToolbar.setText(title);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = backIntent();
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        show_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (txtNum.getText().toString().isEmpty()) {
                        Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        show_res.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        number = txtNum.getText().toString();
                        getInvoice();
                    }
                } else {
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected Intent backIntent() {
        Intent i = new Intent(this, GeneralFacilitiesCategory.class);
        i.putExtra("billsID", billsID);
        i.putExtra("billsName", billsName);
        return i;
    }

    /** The parent service, sent as the body's ServiceId. */
    protected String parent() {
        return billsID;
    }

    /** The pay screen with its own extras; the amounts are added to it. */
    protected Intent payIntent(JSONObject response) throws JSONException {
        Intent intent = new Intent(this, GeneralFacilitiesPay.class);
        intent.putExtra("number", number);
        intent.putExtra("title", title);
        intent.putExtra("serviceId", serviceID);
        intent.putExtra("billsID", billsID);
        intent.putExtra("billsName", billsName);
        return intent;
    }

    private void getInvoice() {
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", parent());
            jsonObject.put("Phone", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://payments.example//api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + serviceID, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                show_res.setClickable(true);
                progressDialog.HideProgressDialog();
                try {
                    Log.e("** response", response.toString());
                    String status = response.getString("Response");
                    if (status.equals("Success")) {
                        Intent intent = payIntent(response);
                        intent.putExtra("AmountInServiceProvider", response.getString("AmountInServiceProvider"));
                        intent.putExtra("ServiceCost", response.getString("ServiceCost"));
                        intent.putExtra("Commission", response.getString("Commission"));
                        intent.putExtra("EndUserPay", response.getString("EndUserPay"));
                        intent.putExtra("BalancePayable", response.getBoolean("BalancePayable"));
                        intent.putExtra("CustomerName", response.getString("CustomerName"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (status.equals("Error")) {
                        String msg = response.getString("Message");
                        if (msg.equals("Invalied SecretKey ")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(GeneralFacilitiesEnquiry.this, Login.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(GeneralFacilitiesEnquiry.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                show_res.setClickable(true);
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0f));
        queue.add(jsonObjectRequest);
    }

    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }
}
