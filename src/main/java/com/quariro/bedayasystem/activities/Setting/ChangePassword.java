/*
 * Lets a signed-in user change their password by posting JSON through a Volley request queue. The
 * form is checked locally first, then the user id, token, new password and old password are sent.
 * The id and token are read from the "userinfo" preferences when the screen starts, and default to
 * "0" when absent. A response status of "updated" or "tookeen not found" overwrites the stored
 * token and id with "x", sets credit to "0" and restarts at Login. Any other status text is shown
 * as a toast. The progress dialog is shown just before the request and hidden in both the response
 * and error callbacks.
 */
package com.quariro.bedayasystem.activities.Setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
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
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {


    Toolbar toolbar;
    EditText newPass, retryNewPass , oldPass;
    Button btnChange;

    /**
     * Shown when a valid form is submitted and hidden by the callbacks of changePass().
     */
    progressDialog progress;
    /**
     * Set in assign(), then reassigned in the response handler to the same "userinfo" file it
     * already points at.
     */
    SharedPreferences preferences;
    RequestQueue requestQueue;
    /**
     * Read once in assign() and sent as "tooken" and "Id" in the request body. They are not reread
     * while this screen stays open.
     */
    String token;
    String userID;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_change_password);
        init();
        onClick();
    }



    private void init(){
        toolbar = findViewById(R.id.toolbar_changePass);

        newPass = findViewById(R.id.newPass);
        retryNewPass = findViewById(R.id.retryNewPass);
        oldPass = findViewById(R.id.oldPass);

        btnChange = findViewById(R.id.doneChange);

        assign();
    }

    private void assign(){

        progress = new progressDialog(this);
        // Requests built in changePass() are added to this queue.
        requestQueue = api.queue(this);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken","0");
        userID = preferences.getString("userid","0");

        // A stored code other than "en" or "ar" sets no navigation icon.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

    }

    private void onClick(){

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: connectivity, then any empty field, then
                // whether the two new-password fields match. Only when all three pass is the
                // dialog shown and the request sent. For example, new "abc" with repeat "abd"
                // stops at the mismatch toast and sends nothing.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    if (newPass.getText().toString().isEmpty() || retryNewPass.getText().toString().isEmpty() || oldPass.getText().toString().isEmpty()){
                        Toast.makeText(ChangePassword.this, getResources().getString(R.string.fill_all_f),Toast.LENGTH_SHORT).show();
                    }else if (!newPass.getText().toString().equals(retryNewPass.getText().toString())){
                        Toast.makeText(ChangePassword.this, getResources().getString(R.string.valdPass), Toast.LENGTH_LONG).show();
                    }else {
                        // The dialog is shown before the call so it covers the whole network round
                        // trip.
                        progress.ShowProgressDialog(true);
                        changePass();
                    }
                }else {
                    Toast.makeText(ChangePassword.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }
            }
        });



        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ChangePassword.this, CategorySettings.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }


    private void loadLanguage() {
        String local = getLangCode();
        locale = new Locale(local);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    } //END loadLanguage()


    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String lan = preferences.getString("key_lang", "ar");
        return lan;//END getLangCode()
    }




    private void changePass() {
        // Reads the field text at send time, right after the click handler validated that same
        // text.
        JSONObject body = new JSONObject();
        try {
            body.put("Id", userID);
            body.put("tooken", token);
            body.put("newpassword", newPass.getText().toString());
            body.put("oldpassword", oldPass.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://api-host.example//api/servicesapi/updatepass", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hides the dialog first, so every status branch below leaves it closed.
                        progress.HideProgressDialog();
                        try {
                            Log.e("** repsonse",response.toString());
                            // getString throws JSONException when "status" is missing, and that
                            // case lands in the catch below.
                            String status = response.getString("status");
                            // This status ends the local session. The stored token and id become
                            // "x" and credit becomes "0", then Login opens in a cleared task so
                            // back cannot return here.
                            if (status.equals("tookeen not found")){
                                preferences = getSharedPreferences("userinfo",MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();

                                Intent intent = new Intent(ChangePassword.this, Login.class);
                                preferences.edit().putString("credit", "0").apply();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }else if (status.equals("updated")){
                                Toast.makeText(ChangePassword.this, "Done change password", Toast.LENGTH_LONG).show();
                                preferences = getSharedPreferences("userinfo",MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();
                                Intent intent = new Intent(ChangePassword.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }else
                                Toast.makeText(ChangePassword.this, status, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Runs only when parsing fails. The dialog was already hidden at the
                            // top of onResponse.
                            progress.HideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Compares exact classes, so a subclass of TimeoutError or ServerError falls
                // through to the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChangePassword.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChangePassword.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                      Toast.makeText(ChangePassword.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                // Runs after whichever toast was chosen, so every error type closes the dialog.
                progress.HideProgressDialog();
            }
        });
        // Sets a 40-second timeout. A retry count of -1 leaves no attempts after the first, so the
        // backoff multiplier of 0 never takes effect.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, -1,
                0.0f));
        requestQueue.add(request);
    }

}
