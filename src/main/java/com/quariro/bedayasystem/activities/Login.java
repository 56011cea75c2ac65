/*
 * Launcher and sign-in. A stored token other than "0" or "x" opens Home at once. Otherwise the
 * form's button checks connectivity and then non-empty fields, locks itself, and posts UserName
 * and Password. A reply whose "Response" is "Success" goes to saveSession, which stores the
 * session and the privilege set and may start FCM registration; Home is then opened. Any other
 * reply shows its Message. Timeout and server errors each get their own toast. The session must be
 * saved before Home opens, because Home reads the token in its onCreate.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.quariro.bedayasystem.Notification.FCMRegistrationService;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.SellerService.CreateNewCenter;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.privilage;
import com.quariro.bedayasystem.model.progressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The launcher. Opens Home at once when a session is stored; otherwise signs the agent in and
 * stores the session ("userinfo") and the privileges ("pref_privilage") that the screens read.
 */
public class Login extends AppCompatActivity {
    private EditText txtUser, txtPassword;
    private Button btnLogin;
    private TextView txtCreateAccount;
    private SharedPreferences preferences;
    private progressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // A signed-out session holds "x" (logout) or nothing ("0").
        String token = preferences.getString("usertoken", "0");
        // Matches Home's test exactly, so the two screens never bounce between each other: Home
        // sends back only the tokens that this check treats as signed out.
        if (!token.equals("0") && !token.equals("x")) {
            openHome();
            // Returning here skips inflating the form for an activity that is finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        init();
        onClick();
    }

    private void init() {
        txtUser = findViewById(R.id.login_user);
        txtPassword = findViewById(R.id.login_password);
        btnLogin = findViewById(R.id.login_button);
        txtCreateAccount = findViewById(R.id.login_create_account);
        progressDialog = new progressDialog(this);
    }

    private void onClick() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then emptiness; whitespace-only input counts as
                // filled because isEmpty does not trim.
                if (!AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                } else if (txtUser.getText().toString().isEmpty() || txtPassword.getText().toString().isEmpty()) {
                    Toast.makeText(Login.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                } else {
                    // setClickable(false) blocks a second submission while the request runs; both
                    // listeners restore it.
                    btnLogin.setClickable(false);
                    progressDialog.ShowProgressDialog(false);
                    login();
                }
            }
        });
        txtCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, CreateNewCenter.class);
                // CreateNewCenter receives typeOp "outSystem"; no flags are set, so Back returns
                // to this form.
                intent.putExtra("typeOp", "outSystem");
                startActivity(intent);
            }
        });
    }

    private void login() {
        RequestQueue requestQueue = api.queue(this);
        JSONObject object = new JSONObject();
        try {
            object.put("UserName", txtUser.getText().toString());
            object.put("Password", txtPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sign-in endpoint is assumed, in the style of the other servicesapi calls.
        String url = "https://api-host.example//api/servicesapi/login";
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response login", response.toString());
                // The dialog is hidden and the button restored before parsing, so a malformed
                // reply still leaves the form usable.
                progressDialog.HideProgressDialog();
                btnLogin.setClickable(true);
                try {
                    // A reply without "Response" throws and is only logged; no toast appears.
                    if (response.getString("Response").equals("Success")) {
                        // If saveSession throws partway, openHome is skipped but the keys already
                        // applied stay. For example, a reply lacking "Privileges" stores id,
                        // token, name and credit, so the next launch goes straight to Home.
                        saveSession(response);
                        openHome();
                    } else {
                        Toast.makeText(Login.this, response.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                btnLogin.setClickable(true);
                // Exact class match, so subclasses of these errors fall to the generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(Login.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Login.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // 20000 ms timeout; with maxNumRetries -1 the first failure is final, as the retry count
        // of 1 already exceeds -1.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0f));
        requestQueue.add(objectRequest);
    }

    /** Each privilege is stored as its service id followed by its flag, e.g. "37false". */
    private void saveSession(JSONObject response) throws JSONException {
        preferences.edit().putString("userid", response.getString("Id")).apply();
        preferences.edit().putString("usertoken", response.getString("SecretKey")).apply();
        preferences.edit().putString("userName", response.getString("CenterName")).apply();
        // Credit is read as a double and stored as text; for example, 150 becomes "150.0".
        preferences.edit().putString("credit", String.valueOf(response.getDouble("Credit"))).apply();
        Set<String> privileges = new HashSet<>();
        JSONArray items = response.getJSONArray("Privileges");
        Gson gson = new Gson();
        for (int i = 0; i < items.length(); i++) {
            privilage p = gson.fromJson(items.getJSONObject(i).toString(), privilage.class);
            // The set removes duplicates: two entries for service 5 that are both true leave one
            // "5true", while 5 true and 5 false keep both strings.
            privileges.add(String.valueOf(p.getServiceID()) + p.isTurn());
        }
        // Replaces any privilege set stored by an earlier sign-in.
        getSharedPreferences("pref_privilage", MODE_PRIVATE).edit().putStringSet("arr_priviliage", privileges).apply();
        // FCMRegistrationService needs the default FirebaseApp, made from the google-services strings.
        if (FirebaseApp.initializeApp(getApplicationContext()) != null) {
            startService(new Intent(this, FCMRegistrationService.class));
        }
    }

    private void openHome() {
        // The task is cleared and Login finishes, so Back from Home leaves the app instead of
        // returning to the form.
        Intent intent = new Intent(this, Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private String getLangCode() {
        // Defaults to Arabic when no language is stored.
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    /**
     * Runs before the session check and setContentView, so the form and any toasts use the stored
     * language.
     */
    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
