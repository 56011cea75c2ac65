/*
 * Sends a credit top-up request for the signed-in agent. The send button checks connectivity and
 * that both fields are filled, locks itself, shows a progress dialog and posts the agent id,
 * stored token, amount and notes as a JSON body. A Success reply shows the server message and
 * returns to Home. A rejected-session message clears stored credentials and opens Login, while
 * other messages and errors appear as toasts and unlock the button. The language and session
 * values are read from shared preferences before the views are used.
 */
package com.quariro.bedayasystem.activities.SellerService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCredit extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText txtNotes , txtValue;
    private Button btn_send;
    private String token ,userID;
    /**
     * Dialog wrapper created anew on each send and hidden in both the response and the error
     * callback.
     */
    private progressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //load language
        loadLanguage() ;
        // The stored locale is applied before inflation so the layout uses that language's
        // resources.
        setContentView(R.layout.activity_request_credit);
        init();
        onClick();

    }
    private void init(){
        toolbar = findViewById(R.id.toolbar_request_credit);
        txtNotes = findViewById(R.id.notes);
        txtValue = findViewById(R.id.amount);
        btn_send = findViewById(R.id.send);
        // assign() needs the toolbar to be found already, so it runs after the view lookups.
        assign();
    }
    private void assign(){
        // en gets the left arrow and ar gets the right arrow; any other code keeps the default
        // icon.
        if (getLangCode().equals("en")){
            //en
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
        else if (getLangCode().equals("ar")){
            //ar
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Falls back to "0" when nothing is stored; after a sign-out these hold "x".
        token = preferences.getString("usertoken","0");
        userID = preferences.getString("userid","0");
    }
    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Back goes to SellerServiceCategory on a cleared task.
              Intent intent = new Intent(RequestCredit.this, SellerServiceCategory.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                      Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(intent);
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //check internet connection
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                   // Reached only when AppStatus reports the device online. The amount is checked
                   // only for emptiness, not for being a number.
                   if(txtNotes.getText().toString().isEmpty() || txtValue.getText().toString().isEmpty()){
                       Toast.makeText(RequestCredit.this,getResources().getString(R.string.fill_all_f),Toast.LENGTH_SHORT).show();
                   }
                   else {
                       // Locked so a second tap cannot send a duplicate request; every failure
                       // path unlocks it, while success leaves the screen.
                       btn_send.setClickable(false);
                       progressDialog = new progressDialog(RequestCredit.this);
                       progressDialog.ShowProgressDialog(false);
                       requestCredit();
                   }
                }
                else{
                    Toast.makeText(RequestCredit.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    private void requestCredit(){
        RequestQueue requestQueue = api.queue(this);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AgentId", userID);
            jsonBody.put("SecretKey", token);
            // Sent as the raw field text, which makes it a JSON string rather than a number.
            jsonBody.put("Amount", txtValue.getText().toString());
            jsonBody.put("Notes", txtNotes.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://credit-service.example/api/RequestCreditBalance/AddCredit",
                jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.HideProgressDialog();
                try {
                    // Only a Response equal to "Success" counts; missing keys throw JSONException
                    // into the catch below.
                    if(response.getString("Response").equals("Success")){
                       String resp =  response.getString("Message");
                       Toast.makeText(RequestCredit.this, resp, Toast.LENGTH_SHORT).show();
                       Intent intent = new Intent(RequestCredit.this, Home.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                               Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       startActivity(intent);

                    }else {
                        btn_send.setClickable(true);
                        String message = response.getString("Message");

                        // These two exact messages mean the session is unusable: the token and
                        // user id become "x", credit becomes "0" and Login opens on a fresh task.
                        // Any other message is shown as a toast.
                        if (message.equals("Object Is Nullable") || message.equals("Invalied SecretKey")){
                          SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                          preferences.edit().putString("usertoken","x").apply();
                          preferences.edit().putString("userid","x").apply();
                          preferences.edit().putString("credit","0").apply();
                          Intent intent = new Intent(RequestCredit.this, Login.class);
                          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                  Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          startActivity(intent);

                        }
                        else {
                            Toast.makeText(RequestCredit.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_send.setClickable(true);
                    Toast.makeText(RequestCredit.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                btn_send.setClickable(true);

                // Compares exact classes: TimeoutError shows no-connection, ServerError shows the
                // server text and anything else shows the generic retry text.
                if (error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(RequestCredit.this,
                            getResources().getString(R.string.notConnect),
                            Toast.LENGTH_LONG).show();
                }
                else  if (error.getClass().equals(ServerError.class)){
                    Toast.makeText(RequestCredit.this,
                            getResources().getString(R.string.err_try)
                            ,Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(RequestCredit.this,
                            getResources().getString(R.string.try_again)
                            ,Toast.LENGTH_LONG).show();
                }

            }

        });
        // Ten-second timeout; with a negative retry count Volley's DefaultRetryPolicy makes no
        // retry, so a single timed-out attempt goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new
                DefaultRetryPolicy(10000,
                -1,
                0.0F));
        requestQueue.add(jsonObjectRequest);
    }

    //////////////////////////////////////////////////////////////////
    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        // Updates the base context's resources so that views inflated afterwards use the stored
        // language.
        getBaseContext().getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
    }
    private String getLangCode(){
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Arabic is the default when no language has been stored.
        String code = preferences.getString("key_lang","ar");
        return code;
    }
}
