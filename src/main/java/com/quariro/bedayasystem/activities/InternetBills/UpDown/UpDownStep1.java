/*
 * Collects a customer phone number in two parts, sends it with the stored agent ID and token to
 * the GetStep1 endpoint, and on success forwards the returned customer details and promotions to
 * UpDownStep2. onCreate applies the saved language, then init binds views and assign prepares the
 * progress dialog, request queue, api helper and stored session. When online, assign also fetches
 * the agent's credit into the credit label. The submit button is made unclickable while a request
 * is pending, and a 503 request state clears the session and sends the user to Login.
 */
package com.quariro.bedayasystem.activities.InternetBills.UpDown;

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
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.InternetBills.Internet_bills_categories;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDownStep1 extends AppCompatActivity {
RequestQueue requestQueue;
    Toolbar toolbar;
    EditText editText_gov,editText_tele;
    SharedPreferences preferences;
    /**
     * valuePhone is the two inputs joined by a hyphen. It is built in the click handler and passed
     * to getStep1.
     */
    String token,userID,valueGov,valueTele,valuePhone;
    Button btn_showRes;
    progressDialog progressDialog;
    TextView textView_credit;
    api api;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_up_down_step1);
        init();
        onClick();
    }
    private void init(){
        toolbar=findViewById(R.id.toolbarUp);
        editText_gov=findViewById(R.id.govern_codeUp);
        editText_tele=findViewById(R.id.tel_numUp);
        btn_showRes=findViewById(R.id.show_resUp);
        textView_credit=findViewById(R.id.creditUser_I);
        assign();
    }
    private void assign(){
        progressDialog=new progressDialog(this);
        requestQueue= api.queue(this);
        api=new api(this);
        preferences=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Both values fall back to "0" when no session is stored, and they are sent unchanged as
        // AgentId and Secretkey.
        token=preferences.getString("usertoken","0");
        userID=preferences.getString("userid","0");
        // Credit is only requested when online. Offline, the label is left as it is.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
        api.getCredit(userID,token,textView_credit);
        }
        // Only "ar" gets the right arrow, and every other code, including "en", gets the left one.
        if (getLangCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
    }
    private void onClick(){
        btn_showRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // If either field is empty, a prompt is shown and nothing is sent. Input made
                    // only of spaces counts as filled.
                    if (editText_gov.getText().toString().isEmpty()||editText_tele.getText().toString().isEmpty()){
                        Toast.makeText(UpDownStep1.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }else {
                        // Made unclickable before sending so repeated taps cannot queue duplicate
                        // requests. The non-200 message, parse-failure and network-error paths
                        // each make it clickable again.
                        btn_showRes.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        valueGov=editText_gov.getText().toString();
                        valueTele=editText_tele.getText().toString();
                        // For example, "02" and "12345678" become "02-12345678".
                        valuePhone=valueGov+"-"+valueTele;
                        getStep1(valuePhone);
                    }
                }else {
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpDownStep1.this, Internet_bills_categories.class);
                // The task is cleared, so the categories menu becomes the only activity and Back
                // from it does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
    private void getStep1(String numberC){
        // A put failure is only logged, so the request is still sent with whatever fields were
        // added.
        JSONObject jsonObject1=new JSONObject();
        try {
            jsonObject1.put("CustomerPhone",numberC);
            jsonObject1.put("AgentId",userID);
            jsonObject1.put("Secretkey",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request1=new JsonObjectRequest(Request.Method.POST, "https://app.example//api/UpgradDowngrad/GetStep1", jsonObject1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               Log.e("** response step1",response.toString());

                try {
                    // The status code and message sit in a nested Response object, while customer
                    // data sits at the top level. Any missing key throws JSONException and lands
                    // in the catch, which hides the dialog and restores the button.
                    JSONObject re=response.getJSONObject("Response");
                    String RequestState=re.getString("RequestState");
                    String Message=re.getString("Message");
                    if(RequestState.equals("200")){
                        String Customername=response.getString("CustomerName");
                        String accountNumber=response.getString("AccountNumber");
                        JSONArray promotions=response.getJSONArray("Promotions");
                        Intent intent=new Intent(UpDownStep1.this,UpDownStep2.class);
                        intent.putExtra("CustomerName",Customername );
                        intent.putExtra("CustomerPhone",numberC );
                        intent.putExtra("AccountNumber",accountNumber);
                        // Promotions travel as a JSON string because an Intent extra cannot hold a
                        // JSONArray, so the receiver has to parse it back.
                        intent.putExtra("ArrayPromotions",promotions.toString());
                        // The task is cleared, so Back from step 2 does not return here. The
                        // dialog is hidden only after the next screen is started.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        progressDialog.HideProgressDialog();

                    }else if (RequestState.equals("503")){
                        // The session is overwritten with placeholder "x" values and credit is
                        // reset to "0" before Login is opened as the only activity.
                        preferences=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        preferences.edit().putString("usertoken","x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent intent = new Intent(UpDownStep1.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        Toast.makeText(UpDownStep1.this, Message, Toast.LENGTH_SHORT).show();
                        progressDialog.HideProgressDialog();
                        btn_showRes.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.HideProgressDialog();
                    btn_showRes.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                btn_showRes.setClickable(true);
                Log.e("** err inquiry", error.toString());
                // Classes are compared exactly, so any subclass of TimeoutError or ServerError
                // falls through to the generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
        // Sets a 40000 ms timeout, a max retry count of -1 and no backoff multiplier, so Volley
        // gives up after the first attempt instead of retrying.
        request1.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0F));
        requestQueue.add(request1);
    }
    //language
    private  void loadLanguage() {
        // Applied before setContentView in onCreate so the layout inflates with the chosen
        // language.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    private  String getLangCode() {
        // The code is read from the lang preferences and falls back to "ar" when none was saved.
        SharedPreferences pref = getSharedPreferences("lang", MODE_PRIVATE);
        return pref.getString("key_lang", "ar");
    }
}
