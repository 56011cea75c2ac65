/*
 * Shows the government payment services listed under one fixed parent service id, and opens the
 * inquiry screen for the one the user taps. onCreate applies the stored language before inflating
 * the layout. init binds the views, then assign reads the session token and user id from the
 * "userinfo" preferences and, when online, calls getList. getList fetches the list with those
 * credentials in the URL, drops entries that a stored privilege turns off, and gives the rest to
 * adapter_elect. A tap comes back through moveDonation.
 */
package com.quariro.bedayasystem.activities.GovernmentServices;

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
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.adapter.adapter_elect;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.Electricity;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements adapter_elect.clickItem through moveDonation; getList passes this activity to the
 * adapter when it builds it.
 */
public class GovernmentServiceCategory extends AppCompatActivity implements adapter_elect.clickItem {

    Toolbar toolbar;
    progressDialog p;
    String token;
    String userID;
    RecyclerView recyclerView;
    Locale locale;
    adapter_elect adapter_elect;
    ArrayList<Electricity> arrayListElect;
    LinearLayout linProgressElect;
    SharedPreferences preferences;
    private TextView companyName;
    /**
     * Parent service whose children are listed; getList puts it in the request path.
     */
    private String ServiceId ="369";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the layout and strings inflated next use the stored
        // language.
        loadLanguage();
        setContentView(R.layout.activity_government_service_category);



        init();
        onClick();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_governmentServices);
        companyName = findViewById(R.id.companyName);
        recyclerView = findViewById(R.id.recycleGovernmentServices);
        linProgressElect = findViewById(R.id.linProgressGovernmentServices);


        assign();
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GovernmentServiceCategory.this, Home.class);
                // CLEAR_TASK with NEW_TASK leaves Home as the only activity in the task, so back
                // from Home does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void assign() {

        // Only "en" gets the left arrow; any other code, including the default "ar", gets the
        // right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        p = new progressDialog(this);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Missing values fall back to "0", which is still put into the URL, so the server decides
        // whether the request is valid.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        companyName.setText(getResources().getString(R.string.PaymentGovernmentServices));


        // When offline no request is made and the list stays empty.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            getList();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void getList() {
        RequestQueue queue = api.queue(this);

        // Token and user id are path segments; for example, service 369, token abc and user 7 give
        // .../service/369/GetListOfBills/abc/7.
        String url = "https://payments.example//api/InqueryMobServices/service/" + ServiceId + "/GetListOfBills/"
                + token + "/" + userID;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** res", response.toString());

                    // Any "Response" value other than "Success" shows the server's "Message"; a
                    // missing key throws and ends in the catch below.
                    if (response.getString("Response").equals("Success")) {

                        JSONArray jsonArray = response.getJSONArray("List");
                        // A fresh list is made for each response, so a repeated call replaces the
                        // items instead of appending to them.
                        arrayListElect = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Electricity electricity = new Electricity();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws when either key is missing, which drops the whole
                            // list, not just that item, and shows a message.
                            electricity.setServiceName(jsonObject.getString("ServiceName"));
                            electricity.setServiceId(jsonObject.getString("ServiceId"));
                            // Each item is parsed before it is filtered, so a malformed entry that
                            // would have been hidden still fails the whole list.
                            if (allowed(electricity.getServiceId())) arrayListElect.add(electricity);
                        }

                        // A new adapter and layout manager are set on each success, and only then
                        // is the progress row hidden.
                        adapter_elect = new adapter_elect(GovernmentServiceCategory.this, arrayListElect);

                        recyclerView.setLayoutManager(new LinearLayoutManager(GovernmentServiceCategory.this));
                        recyclerView.setAdapter(adapter_elect);
                        linProgressElect.setVisibility(View.GONE);

                    } else {
                        linProgressElect.setVisibility(View.GONE);
                        Toast.makeText(GovernmentServiceCategory.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    linProgressElect.setVisibility(View.GONE);
                    Toast.makeText(GovernmentServiceCategory.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                linProgressElect.setVisibility(View.GONE);
                Log.e("** err types", error.toString());

                // getClass().equals matches the exact class, so subclasses of these errors get the
                // generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(GovernmentServiceCategory.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(GovernmentServiceCategory.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GovernmentServiceCategory.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });

        queue.add(jsonObjectRequest);
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    /**
     * Returns an empty list, never null, when no privilege set is stored; the order follows the
     * set's iteration order.
     */
    public ArrayList<String> getListFromPreference() {
        Set<String> list = getSharedPreferences("pref_privilage", MODE_PRIVATE)
                .getStringSet("arr_priviliage", null);
        ArrayList<String> arr = new ArrayList<>();
        if (list != null) {
            arr=new ArrayList<>(list);
        }
        return arr;
    }

    /** False when a stored privilege turns that service id off ("<id>false"). */
    private boolean allowed(String serviceId) {
        // Reads the preference set again on every call, and getList calls this once per item. It
        // returns false at the first privilege where p.getInt gives this id and p.getString gives
        // "false"; an empty set allows every id.
        for (String privilege : getListFromPreference()) {
            if (p.getInt(privilege).equals(serviceId) && p.getString(privilege).equals("false")) return false;
        }
        return true;
    }

    @Override
    public void moveDonation(String ServiceId,String ServiceName) {
        Intent intent = new Intent(this, GovernmentServicesInquiry.class);
        // These flags make the inquiry screen the only activity in a new task, so back does not
        // return to this list.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("serviceName",ServiceName);
        intent.putExtra("serviceID",ServiceId);
        startActivity(intent);
    }
}
