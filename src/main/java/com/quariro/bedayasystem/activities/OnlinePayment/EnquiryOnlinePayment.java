/*
 * Collects a number from the user for one online-payment service, sends an invoice inquiry, and
 * opens the payment screen with the quoted amounts. assign picks the field label and keyboard from
 * the service id and loads the agent id and secret key stored under "userinfo". The show button
 * checks for a connection and a non-empty field, then locks itself and shows a progress dialog
 * before getInvoice posts the inquiry. The response handler and the error handler both unlock the
 * button and hide the dialog. The protected methods backScreen, invoiceUrl and openPay let
 * EnquiryOnlinePaymentList reuse this flow with its own back target, address and way of opening
 * the pay screen.
 */
package com.quariro.bedayasystem.activities.OnlinePayment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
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

public class EnquiryOnlinePayment extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView textToolbar,textName;
    private EditText txtNum;
    private Button show_res;
    private SharedPreferences preferences;
    /**
     * token and userID come from preferences and are sent as SecretKey and AgentId; Phone holds
     * whatever the user typed, whatever kind of number the service asks for.
     */
    private String token,userID,ServiceID,ServiceName,Phone;
    private progressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_enquiry_online_payment);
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
        progressDialog=new progressDialog(EnquiryOnlinePayment.this);
        ServiceID =getIntent().getStringExtra("serviceID");
        ServiceName =getIntent().getStringExtra("serviceName");
        // Services "237", "238" and "239" get a numeric keyboard. "248" and "247" change only the
        // label and keep the layout's input type. Any other id leaves both unchanged.
        if (ServiceID.equals("237")){
            textName.setText(getResources().getString(R.string.mobile_num));
            txtNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        }else if (ServiceID.equals("238")){
            textName.setText(getResources().getString(R.string.registrationNumber));
            txtNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if (ServiceID.equals("239")){
            textName.setText(getResources().getString(R.string.fawryCode));
            txtNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if (ServiceID.equals("248")){
            textName.setText(getResources().getString(R.string.payNum));
        }else if (ServiceID.equals("247")){
            textName.setText(getResources().getString(R.string.orderNum));
        }

        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        textToolbar.setText(ServiceName);
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // "0" is the fallback when no login has been stored; the server's answer decides whether
        // it is accepted.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

    }


    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(EnquiryOnlinePayment.this,backScreen());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        show_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (txtNum.getText().toString().isEmpty()){
                        Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }else {
                        // The button is made unclickable and the dialog shown before the request,
                        // so a second tap cannot send a duplicate inquiry while one is pending.
                        show_res.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        // The typed value is captured now; getInvoice reads the field, not the
                        // EditText.
                        Phone=txtNum.getText().toString();
                        getInvoice();
                    }
                }else {
                    Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /** Where the back arrow goes; a single-service inquiry built on this screen names its own. */
    protected Class<?> backScreen() {
        return CategoryOnlinePayment.class;
    }

    /** The inquiry's address; EnquiryOnlinePaymentList names the chosen product in its query. */
    protected String invoiceUrl() {
        // Every inquiry is a POST to this address with a JSON body built in getInvoice.
        return "https://service.example//api/v1/InqueryMobServices/GetInvoce";
    }

    /** Opens the pay screen with the nine extras; EnquiryOnlinePaymentList hands them on under other names. */
    protected void openPay(Intent intent) {
        startActivity(intent);
    }

    private void getInvoice() {
        RequestQueue requestQueue = api.queue(this);
        String url = invoiceUrl();
        JSONObject dataObject = new JSONObject();
        // The body carries the agent id, secret key, service id and the typed number under
        // "Phone", whatever that number means for the service.
        try {
            dataObject.put("AgentId", userID);
            dataObject.put("SecretKey", token);
            dataObject.put("ServiceId", ServiceID);
            dataObject.put("Phone", Phone);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.HideProgressDialog();
            show_res.setClickable(true);        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, dataObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Undoing the lock first means it is released even when the body fails to parse.
                show_res.setClickable(true);
                progressDialog.HideProgressDialog();
                try {
                    Log.e("** response", response.toString());
                    String res=response.getString("Response");
                    // Only the exact values "Success" and "Error" are handled; any other
                    // "Response" value leaves the screen as it is, with no message.
                    if (res.equals("Success")){
                        // Every field is required. If one is missing, the JSONException is only
                        // printed and the pay screen is not opened.
                        String AmountInServiceProvider=response.getString("AmountInServiceProvider");
                        String ServiceCost=response.getString("ServiceCost");
                        String Commission=response.getString("Commission");
                        String EndUserPay=response.getString("EndUserPay");
                        // BalancePayable is read as a boolean and sent as a boolean extra; the
                        // amounts stay strings exactly as the server sent them.
                        Boolean BalancePayable=response.getBoolean("BalancePayable");
                        String CustomerName=response.getString("CustomerName");
                        Intent intent=new Intent(EnquiryOnlinePayment.this,PaymentOnlinePayment.class);
                        intent.putExtra("AmountInServiceProvider",AmountInServiceProvider);
                        intent.putExtra("ServiceCost",ServiceCost);
                        intent.putExtra("Commission",Commission);
                        intent.putExtra("EndUserPay",EndUserPay);
                        intent.putExtra("Name",CustomerName);
                        intent.putExtra("BalancePayable",BalancePayable);
                        intent.putExtra("ServiceID",ServiceID);
                        intent.putExtra("ServiceName",ServiceName);
                        intent.putExtra("Number",Phone);
                        // Uses the runtime class, so when a subclass makes the inquiry, the pay
                        // screen receives the subclass's name rather than this one.
                        intent.putExtra("inquiry",EnquiryOnlinePayment.this.getClass().getName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        openPay(intent);

                    }else if (res.equals("Error")){
                        String ErrorMessage=response.getString("Message");
                        // The comparison is exact, trailing space included. On that message the
                        // stored token and id are overwritten with "x" and the credit with "0"
                        // before Login is opened, so the old credentials are not sent again.
                        if (ErrorMessage.equals("Invalied SecretKey ")) {
                            preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(EnquiryOnlinePayment.this, Login.class);
                            startActivity(intent);
                        } else{
                            // Any other error text from the server is shown to the user as it was
                            // received.
                            Toast.makeText(EnquiryOnlinePayment.this, ErrorMessage, Toast.LENGTH_SHORT).show();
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
                // Exact class comparison: subclasses of TimeoutError or ServerError get the
                // generic try-again message.
                if (error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if (error.getClass().equals(ServerError.class)){
                    Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(EnquiryOnlinePayment.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Volley's default timeout is shorter; this inquiry waits up to 20000 ms.
        int MY_SOCKET_TIMEOUT_MS = 20000;
        // 20 s timeout, the request is never retried
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, -1, 0.0F));
        requestQueue.add(request);
    }
    private void loadLanguage() {
        // Same locale setup as the list screen: it must run before setContentView so the layout's
        // strings match the stored language.
        Locale myLocale = new Locale(getLangCode());
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Defaults to "ar" when no language preference exists, so the right-arrow icon is used.
        String lang = preferences.getString("key_lang", "ar");
        return lang;
    }
}
