/*
 * Takes an insurance number for the service chosen on the category screen, posts it with the
 * stored session values to an invoice inquiry endpoint, and on success forwards the returned
 * amounts to the payment screen. onCreate applies the saved language, binds views, reads session
 * values and intent extras, then wires the clicks. A valid click locks the button and field and
 * shows the progress dialog before sending. Every response and error path undoes that lock. An
 * "Error" reply with the invalid-key message wipes the stored session and opens the login screen.
 */
package com.quariro.bedayasystem.activities.Insurances;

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

public class InquiryInsurances extends AppCompatActivity {

    EditText editInsuranceNumber;
    Button btnInquiry;
    Toolbar toolbar;
    progressDialog progressDi;
    SharedPreferences preferences;
    /**
     * The session values default to "0" when missing; they are read once in assign and sent as
     * they are with each request.
     */
    String InsurancesName, ServiceId, token, userID, InsuranceNumber, centerName;
    TextView titleName;
    Locale locale;
    /**
     * Filled only from a successful inquiry reply and used only to build the payment screen
     * intent.
     */
    String AmountInServiceProvider, Commission, EndUserPay, ServiceCost, CustomerName;
    Boolean BalancePayable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_inquiry_insurances);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_insurances);
        editInsuranceNumber = findViewById(R.id.insuranceNumber);
        btnInquiry = findViewById(R.id.show_details_inqInsurances);
        titleName = findViewById(R.id.titleName);
        assign();
    }

    private void assign() {
        progressDi = new progressDialog(this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName = preferences.getString("userName", "0");

        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        // Both extras are set by the category screen. ServiceId goes into the request body and on
        // to the payment screen.
        InsurancesName = getIntent().getStringExtra("InsurancesName");
        ServiceId = getIntent().getStringExtra("ServiceID");
        titleName.setText(InsurancesName);

    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InquiryInsurances.this, CategoryInsurances.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btnInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online check comes first, so an offline user gets the connection message
                // even when the field is empty.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (editInsuranceNumber.getText().toString().isEmpty()) {
                        Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Kept in a field because both the request body and the payment intent
                        // read it after this listener has returned.
                        InsuranceNumber = editInsuranceNumber.getText().toString();
                        // Locking both controls prevents a second request while one is in flight.
                        // Each branch of both listeners in inquiry unlocks them again.
                        btnInquiry.setClickable(false);
                        editInsuranceNumber.setEnabled(false);
                        progressDi.ShowProgressDialog(false);
                        inquiry();
                    }

                } else {
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void inquiry() {
        RequestQueue queue = api.queue(this);
        String url = "https://api.example//api/v1/InqueryMobServices/GetInvoce";
        JSONObject jsonObject = new JSONObject();
        try {
            // The insurance number is sent under the key "Phone", and the stored token under
            // "SecretKey", the value the server rejects when the session is no longer valid.
            jsonObject.put("Phone", InsuranceNumber);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", ServiceId);
            jsonObject.put("AgentId", userID);
        } catch (JSONException e) {
            // The catch only logs, so the request is still sent with whatever keys were added
            // before the failure.
            e.printStackTrace();
        }
        Log.e("** url", url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** res", response.toString());
                try {
                    // If "Response" or "Message" is missing, a JSONException skips every branch
                    // below, and the catch unlocks the screen.
                    String res = response.getString("Response");
                    String message = response.getString("Message");

                    // Only the exact text "Success" opens the payment screen. Any reply other than
                    // "Success" or "Error" falls to the last branch and just shows the server's
                    // message.
                    if (res.equals("Success")) {
                        progressDi.HideProgressDialog();
                        // The controls are unlocked before the amount fields are read. If one of
                        // those reads throws, the catch unlocks again and shows a retry message
                        // instead of opening the payment screen.
                        btnInquiry.setClickable(true);
                        editInsuranceNumber.setEnabled(true);
                        AmountInServiceProvider = response.getString("AmountInServiceProvider");
                        Commission = response.getString("Commission");
                        EndUserPay = response.getString("EndUserPay");
                        ServiceCost = response.getString("ServiceCost");
                        // getBoolean throws if BalancePayable is absent or not boolean-like; the
                        // payment screen is then never opened and the catch shows a message.
                        BalancePayable = response.getBoolean("BalancePayable");
                        CustomerName = response.getString("CustomerName");
                        // The amounts travel as strings and BalancePayable as a Boolean extra.
                        // Clearing the task means Back from the payment screen does not return
                        // here.
                        Intent intent = new Intent(InquiryInsurances.this, PayInsurances.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("AmountInServiceProvider", AmountInServiceProvider);
                        intent.putExtra("Commission", Commission);
                        intent.putExtra("EndUserPay", EndUserPay);
                        intent.putExtra("ServiceCost", ServiceCost);
                        intent.putExtra("BalancePayable", BalancePayable);
                        intent.putExtra("CustomerName", CustomerName);
                        intent.putExtra("InsuranceNumber", InsuranceNumber);
                        intent.putExtra("ServiceName", InsurancesName);
                        intent.putExtra("ServiceID", ServiceId);
                        startActivity(intent);
                    } else if (res.equals("Error")) {
                        progressDi.HideProgressDialog();
                        btnInquiry.setClickable(true);
                        editInsuranceNumber.setEnabled(true);

                        // an invalid secret key means the session is no longer valid: log the user out
                        if (message.equals("Invalied SecretKey ")) {
                            // Reached only on an exact match, trailing space included; any other
                            // wording is shown as a toast. The token and user ID are overwritten
                            // with "x" and credit with "0", so later reads get those instead of
                            // the old session.
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(InquiryInsurances.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(InquiryInsurances.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressDi.HideProgressDialog();
                        btnInquiry.setClickable(true);
                        editInsuranceNumber.setEnabled(true);
                        Toast.makeText(InquiryInsurances.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDi.HideProgressDialog();
                    btnInquiry.setClickable(true);
                    editInsuranceNumber.setEnabled(true);
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDi.HideProgressDialog();
                btnInquiry.setClickable(true);
                editInsuranceNumber.setEnabled(true);
                Log.e("** err inquiry", error.toString());
                // Exact class comparison means subclasses of either error type get the generic
                // retry message. A timeout is reported with the not-connected text.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(InquiryInsurances.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Allows 10 seconds per attempt. With -1 retries the first timeout is final, and the 0
        // multiplier would leave the timeout unchanged anyway.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 0.0f));
        // Adding to the queue sends the request asynchronously; onClick returns at once and the
        // listeners above finish the work.
        queue.add(jsonObjectRequest);
    }

    private void loadLanguage() {
        // Same locale setup as the category screen, called before setContentView so the layout
        // inflates in the saved language.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        // Falls back to "ar" when no language has been saved, which also selects the
        // right-pointing toolbar arrow in assign.
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }
}
