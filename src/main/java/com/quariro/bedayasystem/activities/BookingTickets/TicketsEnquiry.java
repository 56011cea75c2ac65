/*
 * Takes a booking number for the provider chosen in TicketsCategory and posts it, with the agent's
 * stored ID and key, to the invoice endpoint. On success it opens TicketsPayment with the returned
 * amounts. onCreate applies the language, and init and assign read the intent extras and saved
 * credentials before onClick wires the buttons, so getInvoice can rely on ServiceID, userID and
 * token being set. While a request is in flight the button is unclickable and a progress dialog is
 * shown, and both response paths undo this. A rejected secret key wipes the stored credentials and
 * opens Login.
 */
package com.quariro.bedayasystem.activities.BookingTickets;

import android.content.Context;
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

public class TicketsEnquiry extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText txtBookingNum;
    private Button enquiry;
    /**
     * BookingNumber is captured when the button is pressed, so later edits to the field don't
     * affect a request already sent.
     */
    private String BookingNumber, ServiceName;
    private com.quariro.bedayasystem.model.progressDialog progressDialog;
    private TextView textToolbar;
    private String ServiceID;
    private SharedPreferences preferences;
    /**
     * Read once in assign from the "userinfo" preferences, defaulting to "0" when absent.
     */
    private String token, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_enquiry_tickets);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_tickets);
        txtBookingNum = findViewById(R.id.txtNum);
        enquiry = findViewById(R.id.show_res);
        textToolbar = findViewById(R.id.bookingName);
        assign();
    }

    private void assign() {
        progressDialog = new progressDialog(this);
        // Keys match those TicketsCategory puts. Either value is null if the screen is opened
        // without them, and the name becomes the toolbar title.
        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        textToolbar.setText(ServiceName);
        if(getLangCode().equals("en")){
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsEnquiry.this,TicketsCategory.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then an empty field is rejected; only when both
                // checks pass is the button locked and the request sent.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if(txtBookingNum.getText().toString().isEmpty()){
                        Toast.makeText(TicketsEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();

                    }else{
                        // Locking the button before sending stops a second tap from queuing a
                        // duplicate request. Each listener in getInvoice unlocks it again.
                        enquiry.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        BookingNumber = txtBookingNum.getText().toString();
                        getInvoice();
                    }
                } else {
                    Toast.makeText(TicketsEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void getInvoice() {
        RequestQueue queue = api.queue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // Body sent to the server: the agent ID, the stored token as SecretKey, the provider
            // ID, and the booking number under the Phone key.
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", ServiceID);
            jsonObject.put("Phone", BookingNumber);
        } catch (JSONException e) {
            // If building the body fails, the dialog is closed and the button unlocked here.
            e.printStackTrace();
            progressDialog.HideProgressDialog();
            enquiry.setClickable(true);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://service-host.example//api/v1/InqueryMobServices/GetInvoce", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Unlocking and closing first keeps the screen usable whatever the
                        // response holds, even if parsing throws below.
                        enquiry.setClickable(true);
                        progressDialog.HideProgressDialog();
                        try {
                            Log.e("** response", response.toString());
                            // "Response" selects the branch: "Success" carries the invoice fields
                            // and "Error" carries a Message. Any other value does nothing beyond
                            // the dialog already being closed.
                            String Res = response.getString("Response");
                            if (Res.equals("Success")) {
                                String Balance = response.getString("AmountInServiceProvider");
                                String Cost = response.getString("ServiceCost");
                                String Commission = response.getString("Commission");
                                String EndUserPay = response.getString("EndUserPay");
                                // BalancePayable is read and passed on as a boolean, while the
                                // amounts stay strings exactly as received.
                                Boolean BalancePayable = response.getBoolean("BalancePayable");
                                String Name = response.getString("CustomerName");

                                Intent i = new Intent(TicketsEnquiry.this, TicketsPayment.class);
                                i.putExtra("AmountInServiceProvider", Balance);
                                i.putExtra("ServiceCost", Cost);
                                i.putExtra("Commission", Commission);
                                i.putExtra("EndUserPay", EndUserPay);
                                i.putExtra("Name", Name);
                                i.putExtra("BalancePayable", BalancePayable);
                                // Service ID, name and booking number go forward with the invoice,
                                // so the payment screen has the whole request context.
                                i.putExtra("ServiceID", ServiceID);
                                i.putExtra("ServiceName", ServiceName);
                                i.putExtra("Number", BookingNumber);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else if (Res.equals("Error")) {
                                String Msg = response.getString("Message");
                                // Must match exactly, including the trailing space. On a match,
                                // the stored token and user ID are overwritten with "x" and credit
                                // with "0" before Login opens, so the old key is not sent again.
                                // Any other message is shown as a toast.
                                if (Msg.equals("Invalied SecretKey ")) {
                                    preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();
                                    Intent i = new Intent(TicketsEnquiry.this, Login.class);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(TicketsEnquiry.this, Msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            // A missing or wrongly typed field lands here and is only logged; the
                            // dialog was already closed above.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                enquiry.setClickable(true);
                // Compares the exact class, so a subclass of TimeoutError or ServerError gets the
                // generic try-again message instead.
                if (error.getClass().equals(TimeoutError.class)) {
                    // Show timeout error message
                    Toast.makeText(TicketsEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(TicketsEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(TicketsEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                }

            }
        });
        // 20-second timeout. With a negative retry count Volley makes no retry, and the zero
        // backoff multiplier means the timeout never grows.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0));
        queue.add(jsonObjectRequest);
    }

    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    }
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Defaults to "ar" when no language has been saved.
        return preferences.getString("key_lang", "ar");
    }
}
