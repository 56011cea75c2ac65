package com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence;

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
 * A school fee by national id: GetInvoce with the sub-service (serviceID) in the query and the
 * fixed parent as the body's ServiceId, as the pay screen sends it; on success the pay screen gets
 * the amounts, CustomerName, BalancePayable, NationalID, serviceID, serviceName and the invoice
 * details as the text of a JSON array.
 */
public class InquiryExhaustionAbsance extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView textToolbar, textName;
    private Button show_res;
    private EditText txtNum;
    private progressDialog progressDialog;
    private String NationalID, token, userID, ServiceID, ServiceName;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_government_services_inquiry);
        init();
        onClick();
    }

    /** The parent service, sent as the body's ServiceId. */
    protected String parent() {
        return "322";
    }

    protected int parentName() {
        return R.string.ExhaustionAbsence;
    }

    protected Class<?> payScreen() {
        return PayExhaustionAbsance.class;
    }

    protected Class<?> backScreen() {
        return ExhaustionAbsenceCategory.class;
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_onlinePay);
        textToolbar = findViewById(R.id.serviceName);
        textName = findViewById(R.id.textName);
        show_res = findViewById(R.id.show_res);
        txtNum = findViewById(R.id.txtNum);
        assign();
    }

    private void assign() {
        progressDialog = new progressDialog(this);
        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        textToolbar.setText(ServiceName);
        textName.setText(getResources().getString(R.string.national_id));

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(InquiryExhaustionAbsance.this, backScreen());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("serviceID", parent());
                i.putExtra("serviceName", getResources().getString(parentName()));
                startActivity(i);
            }
        });

        show_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (txtNum.getText().toString().isEmpty()) {
                        Toast.makeText(InquiryExhaustionAbsance.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        show_res.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        NationalID = txtNum.getText().toString();
                        getInvoice();
                    }
                } else {
                    Toast.makeText(InquiryExhaustionAbsance.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getInvoice() {
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", parent());
            jsonObject.put("Phone", NationalID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://payments.example//api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + ServiceID, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                show_res.setClickable(true);
                progressDialog.HideProgressDialog();
                try {
                    Log.e("** response", response.toString());
                    String status = response.getString("Response");
                    if (status.equals("Success")) {
                        Intent intent = new Intent(InquiryExhaustionAbsance.this, payScreen());
                        intent.putExtra("AmountInServiceProvider", response.getString("AmountInServiceProvider"));
                        intent.putExtra("ServiceCost", response.getString("ServiceCost"));
                        intent.putExtra("Commission", response.getString("Commission"));
                        intent.putExtra("EndUserPay", response.getString("EndUserPay"));
                        intent.putExtra("BalancePayable", response.getBoolean("BalancePayable"));
                        intent.putExtra("CustomerName", response.getString("CustomerName"));
                        intent.putExtra("InvoiceDetails", response.getJSONArray("InvoiceDetails").toString());
                        intent.putExtra("NationalID", NationalID);
                        intent.putExtra("serviceID", ServiceID);
                        intent.putExtra("serviceName", ServiceName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (status.equals("Error")) {
                        String msg = response.getString("Message");
                        if (msg.equals("Invalied SecretKey ")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(InquiryExhaustionAbsance.this, Login.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(InquiryExhaustionAbsance.this, msg, Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(InquiryExhaustionAbsance.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(InquiryExhaustionAbsance.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InquiryExhaustionAbsance.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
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
