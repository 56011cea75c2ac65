/*
 * Runs a three-step credit transfer from the signed-in seller to an agent. The confirm button
 * looks up the agent by center id with a Volley JSON request and stores the agent's name and id.
 * The check button then parses the amount and asks the credit endpoint whether the balance covers
 * it. The pay button finally sends the transfer through a Retrofit service. The steps pass data
 * through fields: token and userID come from the userinfo preferences, amount from the check step
 * and resselerid from the lookup, and a rejected session at any step clears stored credentials and
 * opens Login.
 */
package com.quariro.bedayasystem.activities.SellerService;

import android.app.ProgressDialog;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.Network.Service;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.ModelConvertCredit;
import com.quariro.bedayasystem.model.agents;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The fields below carry values from one network step to the next instead of passing them as
 * arguments, so the steps must run in order: lookup, check, pay.
 */
public class CreditTransfer extends AppCompatActivity {





    //Credit transform
EditText value , notes ,txt_centerName ;

/**
 * confirm starts the agent lookup; checkCredit is made visible when that lookup succeeds and hides
 * itself once the balance check passes.
 */
Button checkCredit , confirm;
/**
 * Made visible only after check() receives the quoted Done reply; it is unclickable while a
 * transfer is pending.
 */
Button pay ;
TextView status ;
TextView agentName  , enter;
ArrayList<agents> agents;
Toolbar toolbar ;
/**
 * progressDialog is created once in init and shared by the balance check and the transfer;
 * progressDialog2 is created anew on every confirm tap.
 */
ProgressDialog progressDialog , progressDialog2;

SharedPreferences preferences ;
/**
 * token and userID are read in init and fall back to "0" when nothing is stored; name is filled
 * from the lookup response.
 */
String token ,userID , name ;
/**
 * Boxed and null until the checkCredit handler parses it; check() and convertCredit() send it with
 * + "", so an entry of 50 goes out as "50.0".
 */
Double amount;
/**
 * Agent id taken from AgentData.Id in the lookup; as an int field it holds 0 until confirm()
 * succeeds, and convertCredit() sends it as text, for example 12 as "12".
 */
int resselerid;
String txt_notes;
//Language
Locale locale;
/**
 * Log tag used by check().
 */
String Tag = "frg transfer credit";


    /**************************************************************************************/
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //load language
    loadLanguage() ;
    // The locale is applied before this call, so the inflated layout picks up resources for the
    // stored language.
    setContentView(R.layout.activity_credit_transfer);
    // init must come first, because onclick attaches listeners to the views found there and uses
    // the dialog it creates.
    init();
    onclick();


}

//////////////////////////////////////////////////
    private void onclick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to SellerServiceCategory on a cleared task, so going back from
                // there does not reopen this screen.
                Intent intent = new Intent(CreditTransfer.this, SellerServiceCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        checkCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If either amount or notes is empty, a fill-all message is shown and nothing is
                // sent.
                if(value.getText().toString().isEmpty() || notes.getText().toString().isEmpty()){
                    Toast.makeText(CreditTransfer.this ,
                            getResources().getString(R.string.fill_all_f) ,
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // amount is kept in a field because check() and convertCredit() both send it
                    // later. Text that is no number (a lone ".") counts as an unfilled field.
                    try {
                        amount = Double.parseDouble(value.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(CreditTransfer.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    txt_notes =notes.getText().toString();
                    progressDialog.setMessage(getResources().getString(R.string.wait));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The user cannot dismiss the dialog; every success, failure and error path in
                    // check() dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    check();
                }
            }
        });

    confirm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // An empty center id is refused before any request is made.
            if(txt_centerName.getText().toString().equals("")){
                Toast.makeText(CreditTransfer.this,getResources().getString(R.string.enter_centerName), Toast.LENGTH_SHORT).show();
            }
            else{

                // Unlike the shared dialog, this one keeps the default cancelable behaviour.
                progressDialog2 = new ProgressDialog(CreditTransfer.this);
                progressDialog2.setMessage(getResources().getString(R.string.wait));
                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog2.show();

                confirm();
            }

        }

    });


        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps while the transfer is pending; both Retrofit callbacks in
                // convertCredit() make the button clickable again.
                pay.setClickable(false);
                progressDialog.setMessage(getResources().getString(R.string.wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                convertCredit();
            }
        });
    }

    //////////////////////////////////////////////////////////
    ////// check name of agent/////////////////////////////////

    private void confirm() {

        // Posts CenterId, SecretKey and userid as a JSON body. On success, AgentData's FullName
        // and Id fill name and resselerid, the lookup controls are hidden and the balance-check
        // button appears.
        RequestQueue requestQueue = api.queue(this);
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("CenterId", txt_centerName.getText().toString());
            jsonBody.put("SecretKey", token);
            jsonBody.put("userid", userID);
           }
        catch (JSONException e) {
            e.printStackTrace();
           Log.e("**err1" ,  e.toString());
           progressDialog2.dismiss();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://credit-service.example//api/Agents/Get", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("** response" , response.toString());
                        try {
                            // Only the exact Response value "Success" counts; a missing key throws
                            // JSONException and is handled by the catch below.
                            if(response.getString("Response").equals("Success")){
                                JSONObject jsonObject = new JSONObject();
                                jsonObject = response.getJSONObject("AgentData");
                                name = jsonObject.getString("FullName");
                                resselerid = jsonObject.getInt("Id");
                                agentName.setText(name);
                                checkCredit.setVisibility(View.VISIBLE);
                                txt_centerName.setVisibility(View.GONE);
                                confirm.setVisibility(View.GONE);
                                agentName.setVisibility(View.VISIBLE);
                                // The label text is set in code rather than taken from resources,
                                // so it does not follow the app language.
                                enter.setText("الوكيل : ");
                                progressDialog2.dismiss();

                            }
                            else if (!response.getString("Message").startsWith("Invalied SecretKey")) {
                                // An unknown center is reported; only a rejected key signs out.
                                progressDialog2.dismiss();
                                Toast.makeText(CreditTransfer.this, response.getString("Message"), Toast.LENGTH_LONG).show();
                            }
                            else {
                                progressDialog2.dismiss();
                                // Signs out: the stored token and user id become "x" and credit
                                // becomes "0", then Login opens on a fresh task so this screen
                                // cannot be returned to.
                                preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken","x").apply();
                                preferences.edit().putString("userid","x").apply();
                                preferences.edit().putString("credit","0").apply();
                                Intent intent = new Intent(CreditTransfer.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                        }
                        catch (JSONException e){
                            // Malformed or incomplete JSON ends here with the generic retry
                            // message.
                            progressDialog2.dismiss();
                            Log.e("**err2" , e.toString());
                            Toast.makeText(CreditTransfer.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog2.dismiss();
                        Log.e("**err2" , error.toString());
                       // Compares exact classes: TimeoutError shows the no-connection text,
                       // ServerError shows the server text and any other error shows the generic
                       // retry text.
                       if (error.getClass().equals(TimeoutError.class)){
                           Toast.makeText(CreditTransfer.this,
                                    getResources().getString(R.string.notConnect),
                                    Toast.LENGTH_LONG).show();
                        }
                        else  if (error.getClass().equals(ServerError.class)){
                            Toast.makeText(CreditTransfer.this,
                                    getResources().getString(R.string.err_try)
                                    ,Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(CreditTransfer.this,
                                    getResources().getString(R.string.try_again)
                                    ,Toast.LENGTH_LONG).show();
                        }

                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
       }




    ///////////////////////////////////////////////////
    private void init() {
        value = findViewById(R.id.value_agent);
        checkCredit = findViewById(R.id.check_transfer);
        pay = findViewById(R.id.pay_transfer);
        status = findViewById(R.id.status_transfer);
        toolbar = findViewById(R.id.toolbar_creditTransfer);
        notes = findViewById(R.id.notes_agent);
        agentName = findViewById(R.id.agentName);
        txt_centerName= findViewById(R.id.centerNum);
        confirm = findViewById(R.id.confirm);
        enter = findViewById(R.id.enter);
        progressDialog = new ProgressDialog(CreditTransfer.this);

        // en gets the left arrow and ar gets the right arrow; any other stored code keeps the
        // toolbar's default icon.
        if (getLangCode().equals("en")){
            //en
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
        else if (getLangCode().equals("ar")){
            //ar
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        //shared preferance
        preferences= getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // After a sign-out on this screen these preferences hold "x", and that value is what gets
        // sent here.
        token = preferences.getString("usertoken","0");
        userID = preferences.getString("userid","0");

    }


    private void check() {

        RequestQueue requestQueue = api.queue(this);
        // The token travels in the URL path, while UserId and Amount go as form parameters from
        // getParams below.
        final String URL = "https://credit-service.example//api/servicesapi/getCridet/"+token;
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                     // The body is compared with its JSON quotes, so a reply of "Done" including
                     // the quotes means the credit is enough; this reveals pay and hides
                     // checkCredit.
                     if (response.equals( "\"Done\"")){
                            Log.e(Tag , response);
                            status.setVisibility(View.VISIBLE);
                            pay.setVisibility(View.VISIBLE);
                            status.setText(getResources().getString(R.string.enough_credit));
                            checkCredit.setVisibility(View.GONE);
                            progressDialog.dismiss();

                        }
                        else if (response.equals("\"tookeen not found\"")) {
                         // The quoted reply tookeen not found means the token was rejected, so the
                         // session is cleared as in confirm() and Login opens.
                         preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                         preferences.edit().putString("usertoken","x").apply();
                         preferences.edit().putString("userid","x").apply();
                         preferences.edit().putString("credit","0").apply();
                         Intent intent = new Intent(CreditTransfer.this, Login.class);
                         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                 Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         startActivity(intent);

                         progressDialog.dismiss();

                        }
                        else {
                        // Any other reply is treated as insufficient credit, and pay is not
                        // revealed.
                        Toast.makeText(CreditTransfer.this,R.string.no_enough_credit,Toast.LENGTH_SHORT).show();
                        status.setVisibility(View.VISIBLE);
                        status.setText(getResources().getString(R.string.no_enough_credit));
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Log.e(Tag , error.toString());
                Log.e(Tag , error.toString());
                if (error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(CreditTransfer.this,
                            getResources().getString(R.string.notConnect),
                            Toast.LENGTH_LONG).show();
                }
                else  if (error.getClass().equals(ServerError.class)){
                    Toast.makeText(CreditTransfer.this,
                            getResources().getString(R.string.err_try)
                            ,Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(CreditTransfer.this,
                            getResources().getString(R.string.try_again)
                            ,Toast.LENGTH_LONG).show();
                }
                // Dismissed after every error type so that the non-cancelable dialog never stays
                // on screen.
                progressDialog.dismiss();
               }
        }
        ){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body and form-encodes the map; amount
                // is the value parsed in the click handler.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", userID);
                params.put("Amount", amount + "");
                return params;
            }

        };
        requestQueue.add(stringRequest);
     }

    //////////////////////////////////////////////////////////////////
    private void loadLanguage() {
        // The language code comes from the lang preferences and defaults to ar; setting the
        // default locale and updating the resource configuration makes later getString calls use
        // it.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
    }
    private String getLangCode(){
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        String code = preferences.getString("key_lang","ar");
        return code;
    }
    /**
     * Sends userID, token, amount, the current notes text and the agent id through the Retrofit
     * service; enqueue runs the call in the background and delivers the callbacks on the main
     * thread.
     */
    private void convertCredit() {
        Service.getService().creatRetrofite().convertCredit(userID, token, amount + "", notes.getText().toString(), resselerid + "").enqueue(new retrofit2.Callback<ModelConvertCredit>() {
            @Override
            public void onResponse(Call<ModelConvertCredit> call, retrofit2.Response<ModelConvertCredit> response) {
                Log.e("** res con" , String.valueOf(response.body()));
                progressDialog.dismiss();
                // Re-enabled before the status is read, so pay becomes clickable again in every
                // response case.
                pay.setClickable(true);
                // A successful HTTP response with a parsed body carries the status; a failed
                // response or an empty body falls through to the generic retry message.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String message = response.body().getStatus();
                        // Only the exact status "Done Transformation" leads to Home. Any other
                        // status besides "tookeen not found" is shown, with pay clickable again.
                        if ("Done Transformation".equals(message)) {
                            Toast.makeText(CreditTransfer.this, message, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(CreditTransfer.this, Home.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if ("tookeen not found".equals(message)) {
                            // Rejected token: the credentials are overwritten in the same way as
                            // the other sign-out paths before Login opens.
                            preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(CreditTransfer.this, Login.class);
                            startActivity(intent);

                        } else {
                            // A null status shows the generic retry text instead.
                            Toast.makeText(CreditTransfer.this, message != null ? message : getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(CreditTransfer.this,
                                getResources().getString(R.string.pleaseTryagain),
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(CreditTransfer.this,
                            getResources().getString(R.string.pleaseTryagain),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelConvertCredit> call, Throwable t) {
                Log.e("** err pay" , t.toString());
                pay.setClickable(true);
                progressDialog.dismiss();
                pay.setClickable(true);

                // A SocketTimeoutException shows the no-connection text; any other failure shows
                // the generic retry text.
                if (t instanceof SocketTimeoutException){
                    Toast.makeText(CreditTransfer.this,
                            getResources().getString(R.string.notConnect),
                            Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(CreditTransfer.this,
                            getResources().getString(R.string.try_again)
                            ,Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
