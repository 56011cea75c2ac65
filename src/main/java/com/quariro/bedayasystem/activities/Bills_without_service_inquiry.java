/*
 * Collects a phone number and, for landline bills, a governorate code, then runs one of three bill
 * inquiries chosen by the service title received in the launching intent. onCreate applies the
 * saved language before inflating the layout. init binds the views and reads the stored token and
 * agent id, and onClick wires the toolbar and the inquiry button. Each inquiry method posts a JSON
 * body through the queue returned by api.queue. On success it forwards the bill details to
 * BillS_without_service_pay, and every path after the progress dialog is shown hides it again.
 */
package com.quariro.bedayasystem.activities;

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
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen shared by three bill services; which one applies is decided only by the
 * "title_service" intent extra, so the same layout serves landline and mobile inquiries.
 */
public class Bills_without_service_inquiry extends AppCompatActivity {
    Toolbar toolbar;
    TextView title;
    EditText gov, phone;
    Button enquiry;
    /**
     * Read once in init from the "userinfo" preferences, each defaulting to "0" when absent, and
     * sent as SecretKey and AgentId in every inquiry body.
     */
    String token, userID;
    SharedPreferences preferences;
    progressDialog progress;
    /**
     * txt_phone and txt_gov are captured in init, before the user types anything; the inquiry
     * methods read the EditText views directly at click time instead.
     */
    String txt_phone, txt_title, txt_gov;
    Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout inflates with strings and direction for the
        // saved language.
        loadLanguage();
        setContentView(R.layout.activity_bills_without_service_inquiry);
        // init has to come first because the listeners set in onClick are attached to the toolbar
        // and button fields that init assigns.
        init();
        onClick();
    }

    private void onClick(){

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toService = new Intent(Bills_without_service_inquiry.this,Bills_without_service_category.class);
                // CLEAR_TASK with NEW_TASK empties the current task, so the category screen
                // becomes its only activity and Back from it does not return here.
                toService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(toService);
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and no dialog or request is started.
                if (AppStatus.getInstance(Bills_without_service_inquiry.this.getApplicationContext()).isOnline())
                {
                    // The service title passed in decides which inquiry endpoint is used
                    if(txt_title.equals(getResources().getString(R.string.tedata))){
                        // Titles are compared with strings resolved in the current locale, so the
                        // caller must pass the title in the same language; if no branch matches,
                        // the click does nothing. The dialog shown here is hidden by every
                        // response, parse-error and network-error path of the chosen request.
                        progress.ShowProgressDialog(false);
                        tedateInquiry_renew();
                    }else if (txt_title.equals(getResources().getString(R.string.etisalat))){
                        progress.ShowProgressDialog(false);
                        inquiry_etislat();
                    }else if (txt_title.equals(getResources().getString(R.string.etislat_mobile_bill))){
                        progress.ShowProgressDialog(false);
                        inquiry_mobile_etislat();
                    }
                }else
                {
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void init(){

        title = findViewById(R.id.toolbar_title_service);

        toolbar = findViewById(R.id.toolbar_bill_without_inquiry);
        phone = findViewById(R.id.phone_land_bill_without);
        enquiry = findViewById(R.id.enquiry_land_bill_without);
        gov = findViewById(R.id.code_gov_bill_without);
        // Private preferences file whose "usertoken" and "userid" keys supply the credentials for
        // all inquiries.
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        progress = new progressDialog(this);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // The extra must be present: a null title makes the equals call below throw during
        // onCreate.
        txt_title = getIntent().getStringExtra("title_service");


        title.setText(txt_title);
        txt_phone = phone.getText().toString();
        Log.e("** phone",txt_phone);

        // Any saved code other than "en", including the default "ar", gets the right-pointing
        // arrow for a right-to-left layout.
        if (getLangCode().equals("en")){
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else{
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        // Mobile bills have no governorate code
        if ( txt_title.equals(getResources().getString(R.string.etislat_mobile_bill)) ){
            // Hiding the field only affects the layout; inquiry_mobile_etislat sends Gov as an
            // empty string itself rather than relying on this.
            gov.setVisibility(View.GONE);
            txt_gov = "";
        }else
            txt_gov = gov.getText().toString();

    }

    /**
     * Renewal inquiry for the R.string.tedata title. Success is signalled by Response "Done", with
     * the customer fields nested under "CustomerDetails"; the phone and gov the user entered are
     * passed on alongside them.
     */
    private void tedateInquiry_renew() {
        RequestQueue queue = api.queue(this);
        JSONObject object = new JSONObject();
        String url;
        try {
            object.put("Gov", gov.getText().toString());
            object.put("SecretKey", token);
            object.put("Phone", phone.getText().toString());
            object.put("AgentId", userID);
            // Voucher is always sent empty from this screen.
            object.put("Voucher","");
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
            Log.e("** errorJsonObject", e.getMessage());
        }

        url = "https://billing-portal.example//api/DisterMob/GetRenewInvoice";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A missing "Response" key throws JSONException, which the catch below turns
                    // into a log entry and a hidden dialog with no toast.
                    String responseType = response.getString("Response");
                    Log.e("** response", response.toString());
                    if (responseType.equals("Done")){
                        JSONObject customerDetails = response.getJSONObject("CustomerDetails");
                        String name = customerDetails.getString("Name");
                        String startDate = customerDetails.getString("StartDate");
                        String endDate = customerDetails.getString("EndDate");
                        String amount = customerDetails.getString("Amount");
                        // Any of Name, StartDate, EndDate or Amount missing throws before the pay
                        // screen starts, so navigation happens only with all four present.
                        Intent toServiceInquiry = new Intent(Bills_without_service_inquiry.this, BillS_without_service_pay.class);
                        toServiceInquiry.putExtra("Type",getResources().getString(R.string.tedata));
                        toServiceInquiry.putExtra("Name",name);
                        toServiceInquiry.putExtra("StartDate",startDate);
                        toServiceInquiry.putExtra("EndDate",endDate);
                        // Passed as a String here but as a double by the Etisalat inquiries, so the
                        // pay screen must read "Amount" according to "Type".
                        toServiceInquiry.putExtra("Amount",amount);
                        toServiceInquiry.putExtra("phone", phone.getText().toString());
                        toServiceInquiry.putExtra("gov", gov.getText().toString());

                        // Same task-clearing flags as the toolbar: the pay screen replaces this
                        // one, and Back will not return to the inquiry form.
                        toServiceInquiry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(toServiceInquiry);

                        progress.HideProgressDialog();
                    }else{
                        // The failure toast reads its text from the response's message key; if
                        // that key is absent the call throws into the catch below.
                        Toast.makeText(Bills_without_service_inquiry.this, response.getString("Messsage"), Toast.LENGTH_SHORT).show();
                        progress.HideProgressDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                    Log.e("** error response", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.HideProgressDialog();
                Log.e("** error", error.toString());
                // Exact class comparison, so subclasses of TimeoutError or ServerError fall
                // through to the generic try_again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                {
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Volley's DefaultRetryPolicy with a 20000 ms timeout, one retry and multiplier 1: the
        // first attempt waits 20 s, the retry's timeout grows by 20000 × 1 to 40 s, so the error
        // callback can fire after about 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        queue.add(request);
    }

    /**
     * Landline Etisalat inquiry. Success is signalled by Response "Success" with a top-level number
     * "Amount".
     */
    private void inquiry_etislat() {
        RequestQueue queue = api.queue(this);
        JSONObject object = new JSONObject();
        String url;
        try {
            object.put("Phone", phone.getText().toString());
            // Gov comes from the visible governorate field, unlike the mobile inquiry that shares
            // this endpoint.
            object.put("Gov", gov.getText().toString());
            object.put("SecretKey",token);
            object.put("AgentId", userID);
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
            Log.e("** errorJsonObject", e.getMessage());
        }

        url = "https://billing-portal.example//api/EtisalatMob/GetInvoice";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("** response", response.toString());
                    String responseType = response.getString("Response");

                    // Failure is any Response value other than "Success"; the server's Message is
                    // shown in both cases.
                    if (responseType.equals("Success")){
                        // getDouble also accepts a numeric string. A value that cannot be read as
                        // a number throws and is handled by the catch below.
                        double amount = response.getDouble("Amount");
                        String message = response.getString("Message");
                        Intent toServiceInquiry = new Intent(Bills_without_service_inquiry.this, BillS_without_service_pay.class);
                        toServiceInquiry.putExtra("Type",getResources().getString(R.string.etisalat));
                        // Stored as a double extra, so reading it as a String on the pay screen
                        // yields null.
                        toServiceInquiry.putExtra("Amount",amount);
                        toServiceInquiry.putExtra("phone", phone.getText().toString());
                        toServiceInquiry.putExtra("gov", gov.getText().toString());

                        toServiceInquiry.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(toServiceInquiry);

                        // The success message is toasted after startActivity, so it appears over
                        // the pay screen.
                        Toast.makeText(Bills_without_service_inquiry.this, message, Toast.LENGTH_LONG).show();
                        progress.HideProgressDialog();
                    }else {
                        String message = response.getString("Message");
                        Toast.makeText(Bills_without_service_inquiry.this, message, Toast.LENGTH_LONG).show();
                        progress.HideProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** error response", e.getMessage());
                    progress.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.HideProgressDialog();
                Log.e("** error", error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        queue.add(request);
    }

    /**
     * Posts to the same endpoint as inquiry_etislat with the same response handling, but always
     * sends Gov as an empty string and tags the pay screen with the R.string.etislat_mobile_bill
     * type.
     */
    private void inquiry_mobile_etislat() {
        RequestQueue queue = api.queue(this);
        JSONObject object = new JSONObject();
        String url;
        try {
            object.put("Phone", phone.getText().toString());
            object.put("Gov", "");
            object.put("SecretKey",token);
            object.put("AgentId", userID);
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
            Log.e("** errorJsonObject", e.getMessage());
        }

        url = "https://billing-portal.example//api/EtisalatMob/GetInvoice";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String responseType = response.getString("Response");
                    Log.e("** response", response.toString());
                    if (responseType.equals("Success")){
                        double amount = response.getDouble("Amount");
                        String message = response.getString("Message");
                        Intent toServiceInquiry = new Intent(Bills_without_service_inquiry.this, BillS_without_service_pay.class);
                        toServiceInquiry.putExtra("Type",getResources().getString(R.string.etislat_mobile_bill));
                        toServiceInquiry.putExtra("Amount",amount);
                        toServiceInquiry.putExtra("phone", phone.getText().toString());
                        // The gov field is hidden for this title, yet its current text is still
                        // passed as the "gov" extra.
                        toServiceInquiry.putExtra("gov", gov.getText().toString());

                        // No flags are added here, so unlike the other two inquiries this screen
                        // stays on the back stack beneath the pay screen.
                        startActivity(toServiceInquiry);

                        Toast.makeText(Bills_without_service_inquiry.this, message, Toast.LENGTH_LONG).show();
                        progress.HideProgressDialog();
                    }else {
                        String message = response.getString("Message");
                        Toast.makeText(Bills_without_service_inquiry.this, message, Toast.LENGTH_LONG).show();
                        progress.HideProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** error response", e.getMessage());
                    progress.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.HideProgressDialog();
                Log.e("** error", error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(Bills_without_service_inquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
        queue.add(request);
    }


    private void loadLanguage() {
        // The saved code, such as "en" or "ar", becomes the process default locale as well as this
        // activity's resource locale.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updates the shared Resources, so later getString calls, including the title comparisons
        // in onClick and init, return text in this language.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Read from a separate "lang" preferences file; when nothing is saved, Arabic ("ar") is
        // used.
        String code = preferences.getString("key_lang", "ar");
        return code;
    }
}
