/*
 * Shows the payment products offered under one online-payment service and passes the one the user
 * taps on to the inquiry screen. onCreate applies the stored language before inflating the layout,
 * then init binds the views and assign reads the service id and name from the launching intent
 * and, when a connection is reported, starts getServicesList. The GET response is turned into
 * OnlinePayModel key/value pairs that feed adapter_online_payment. The adapter calls back into
 * moveOnlinePay through the clickItem interface. That method forwards the service id and name
 * together with the chosen key and value to EnquiryOnlinePaymentList.
 */
package com.quariro.bedayasystem.activities.OnlinePayment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.adapter.adapter_online_payment;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.OnlinePayModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements adapter_online_payment.clickItem so that a tapped row reaches moveOnlinePay on this
 * activity.
 */
public class CategoryOnlinePaymentList extends AppCompatActivity implements adapter_online_payment.clickItem {
    private Toolbar toolbar;
    private TextView txtServiceName;
    private RecyclerView recycleServices;
    private LinearLayout linProgressOnlinePay;
    private String ServiceID,ServiceName;
    /**
     * Replaced by a new list on each successful response, never appended to.
     */
    private ArrayList<OnlinePayModel> arrayListOnlinePayment;
    private adapter_online_payment adapter_online_payment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the inflated layout and its strings already use the
        // stored locale.
        loadLanguage();
        setContentView(R.layout.activity_category_list_online_payment);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_onlinePay);
        txtServiceName = findViewById(R.id.serviceName);
        recycleServices = findViewById(R.id.recycleServices);
        linProgressOnlinePay = findViewById(R.id.linProgressOnlinePay);
        assign();
    }

    private void assign() {
        // English is laid out left to right, so the back arrow points left; every other stored
        // code, including the default "ar", gets the right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        // Both extras are kept in fields because moveOnlinePay hands them on to the next screen.
        ServiceID =getIntent().getStringExtra("serviceID");
        ServiceName =getIntent().getStringExtra("serviceName");
        txtServiceName.setText(ServiceName);
        // With no connection the request is never sent: the list stays empty and only a short
        // message is shown.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            getServicesList();
        }else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

        }

    }



    private void onClick() {

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flags clear the whole task, so going back always rebuilds the service category
            // screen rather than popping to an earlier one.
            Intent intent=new Intent(CategoryOnlinePaymentList.this,CategoryOnlinePayment.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            }
    });
    }
    private void loadLanguage() {
        // The language code comes from preferences and is made both the JVM default and the
        // resources' locale.
        Locale myLocale = new Locale(getLangCode());
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Falls back to "ar" when no language has been stored yet.
        String lang = preferences.getString("key_lang", "ar");
        return lang;
    }

    private void getServicesList() {
        RequestQueue requestQueue = api.queue(this);
        // The service id is appended as the last path segment, so service "237" requests
        // .../GetOnlinePaymentsServicesList/237.
        String url = "https://service.example//api/InqueryMobServices/GetOnlinePaymentsServicesList/"+ServiceID;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("res", response.toString());
                try {
                    // The response must hold a "ServiceList" array whose objects each carry string
                    // "Key" and "Value". If any of these is missing, a JSONException is thrown: no
                    // adapter is set, the progress view is hidden and a message is shown.
                    JSONArray ServiceArray = response.getJSONArray("ServiceList");
                    arrayListOnlinePayment = new ArrayList<>();
                    for (int i = 0; i < ServiceArray.length(); i++) {
                        OnlinePayModel onlinePayModel = new OnlinePayModel();
                        JSONObject model = ServiceArray.getJSONObject(i);
                        onlinePayModel.setKey(model.getString("Key"));
                        onlinePayModel.setValue(model.getString("Value"));
                        arrayListOnlinePayment.add(onlinePayModel);
                    }
                    // A fresh adapter and layout manager are set on each successful response, and
                    // the progress view is hidden only after the list is in place.
                    adapter_online_payment = new adapter_online_payment(CategoryOnlinePaymentList.this, arrayListOnlinePayment);
                    recycleServices.setLayoutManager(new LinearLayoutManager(CategoryOnlinePaymentList.this));
                    recycleServices.setAdapter(adapter_online_payment);
                    linProgressOnlinePay.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    linProgressOnlinePay.setVisibility(View.GONE);
                    Toast.makeText(CategoryOnlinePaymentList.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                linProgressOnlinePay.setVisibility(View.GONE);
                Log.e("** err types", error.toString());
                // The error's exact class is compared, so a subclass of TimeoutError or
                // ServerError falls through to the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(CategoryOnlinePaymentList.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(CategoryOnlinePaymentList.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CategoryOnlinePaymentList.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void moveOnlinePay(String id, String Value) {
        Intent intent=new Intent(CategoryOnlinePaymentList.this,EnquiryOnlinePaymentList.class);
        // Clears the task, so the back button cannot return to this list; the next screen gets the
        // service extras it needs to navigate back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("serviceID",ServiceID);
        intent.putExtra("serviceName",ServiceName);
        intent.putExtra("Key",id);
        intent.putExtra("Value",Value);
        startActivity(intent);
    }
}
