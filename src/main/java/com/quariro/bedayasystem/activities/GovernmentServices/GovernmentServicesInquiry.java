/*
 * Takes a customer number for one chosen government service, asks the server for the bill, and
 * opens the pay screen with its amounts. assign reads the chosen service id and name from the
 * launching intent and the session credentials from preferences. The show button checks
 * connectivity and non-empty input, locks itself, shows a progress dialog and calls getInvoice.
 * getInvoice posts the credentials, the parent id and the number, with the chosen id in the query
 * string, and each response or error path unlocks the button and hides the dialog. The protected
 * parent, backIntent and payIntent can be overridden to change the parent id and the screens this
 * one moves to.
 */
package com.quariro.bedayasystem.activities.GovernmentServices;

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
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GovernmentServicesInquiry extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView textToolbar, textName;
    private Button show_res;
    private EditText txtNum;
    private progressDialog progressDialog;
    private String token, userID,ServiceName;
    /**
     * Phone is set only when the show button passes its checks; getInvoice reads it for the body
     * and for the pay extras.
     */
    protected String Phone, ServiceID;
    /**
     * Default parent id returned by parent(); it has the same value as the list screen's parent
     * service.
     */
    private String govermnetId="369";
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
        textName = findViewById(R.id.textName);
        show_res = findViewById(R.id.show_res);
        txtNum = findViewById(R.id.txtNum);
        assign();
    }

    private void assign() {

        progressDialog = new progressDialog(this);
        // These keys must match the ones the list screen's moveDonation puts; without them both
        // fields are null.
        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceName=getIntent().getStringExtra("serviceName");
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        textToolbar.setText(ServiceName);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Defaults are "0" when no session is stored; getInvoice sends these values unchanged as
        // AgentId and SecretKey.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through backIntent, and the flags make that target the only activity
                // in a new task.
                Intent i = backIntent();
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        show_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Only emptiness is checked; any other text, spaces included, is sent as
                    // typed.
                    if (txtNum.getText().toString().isEmpty()) {
                        Toast.makeText(GovernmentServicesInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Stays unclickable until a response or an error arrives, so a second tap
                        // cannot queue a duplicate inquiry.
                        show_res.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        Phone = txtNum.getText().toString();
                        getInvoice();
                    }

                } else {
                    Toast.makeText(GovernmentServicesInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }


        });
    }

    /** The parent service, sent as the body's ServiceId; the chosen service goes in the query. */
    protected String parent() {
        return govermnetId;
    }

    /** Where the back arrow goes. */
    protected Intent backIntent() {
        return new Intent(this, GovernmentServiceCategory.class);
    }

    /** The pay screen for a found bill; the amounts and the inquiry's extras are added to it. */
    protected Intent payIntent(JSONObject response) throws JSONException {
        return new Intent(this, GovernmentServicePayment.class);
    }

    private void getInvoice() {
        RequestQueue queue = api.queue(GovernmentServicesInquiry.this);
        JSONObject jsonObject = new JSONObject();
        try {
            // Body keys the server expects; the user id is sent as AgentId and the token as
            // SecretKey.
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", parent());
            jsonObject.put("Phone", Phone);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.HideProgressDialog();
            show_res.setClickable(true);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://payments.example//api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + ServiceID, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Unlocked before parsing so that the button works again whatever happens below,
                // including a JSON failure.
                show_res.setClickable(true);
                progressDialog.HideProgressDialog();
                try {
                    Log.e("** response", response.toString());

                    // A status other than "Success" or "Error" ends with no message, and the user
                    // stays on this screen.
                    String status = response.getString("Response");
                    if (status.equals("Success")) {

                        // All six keys must be present and BalancePayable must be a boolean;
                        // otherwise getString or getBoolean throws, and the catch shows the retry
                        // message instead of opening the pay screen.
                        String AmountInServiceProvider=response.getString("AmountInServiceProvider");
                        String ServiceCost=response.getString("ServiceCost");
                        String Commission=response.getString("Commission");
                        String EndUserPay=response.getString("EndUserPay");
                        Boolean BalancePayable=response.getBoolean("BalancePayable");
                        String Name=response.getString("CustomerName");
                        Intent intent = payIntent(response);
                        intent.putExtra("AmountInServiceProvider",AmountInServiceProvider);
                        intent.putExtra("ServiceCost",ServiceCost);
                        intent.putExtra("Commission",Commission);
                        intent.putExtra("EndUserPay",EndUserPay);
                        intent.putExtra("Name",Name);
                        intent.putExtra("BalancePayable",BalancePayable);
                        // The extras for the pay screen use "ServiceID" and "ServiceName", which
                        // differ in case from the "serviceID" and "serviceName" this screen reads.
                        intent.putExtra("ServiceID",ServiceID);
                        intent.putExtra("ServiceName",ServiceName);

                        intent.putExtra("Number",Phone);


                        // Clears the task so that the pay screen is the only activity left; back
                        // does not return to this inquiry.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else if (status.equals("Error")) {
                        String msg = response.getString("Message");
                        // Compared exactly, trailing space included; any other error text is shown
                        // as a toast.
                        if (msg.equals("Invalied SecretKey ")){
                            // Session is no longer valid: clear the stored credentials and go back to login
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            // Credentials are overwritten with "x" rather than removed, and the
                            // stored credit is reset to "0", before the login screen opens.
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(GovernmentServicesInquiry.this, Login.class);
                            startActivity(intent);
                        }else {
                            Toast.makeText(GovernmentServicesInquiry.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GovernmentServicesInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                show_res.setClickable(true);
                // Exact class match, as on the list screen; subclasses of these errors get the
                // generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(GovernmentServicesInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(GovernmentServicesInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GovernmentServicesInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
        // Each attempt waits up to 20000 ms before a TimeoutError reaches the error listener
        // above.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                -1,
                0.0f));
        queue.add(jsonObjectRequest);
    }


    private void loadLanguage() {
        // Same steps as the list screen: the stored code, default "ar", becomes the default locale
        // and the resource configuration.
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
