/*
 * Sends a support ticket, a title and details, to the servicesapi addTicket endpoint. Startup
 * follows the same order as the service form: language first, then view binding, preferences and
 * toolbar icon, then click handlers. Connectivity and empty-field checks come before each send.
 * Besides success and generic failure, the response handler recognizes a status for an unknown
 * token; on it, the stored credentials are overwritten and the user goes to Login with the task
 * cleared. The progress dialog is hidden on each outcome.
 */
package com.quariro.bedayasystem.activities.SellerService;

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

public class ContactUs extends AppCompatActivity {
    /**
     * address supplies the Title value and description the Des value of the request body.
     */
    EditText address, description;
    Button add;
    Toolbar toolbar;
    progressDialog progress;
    SharedPreferences preferences;
    /**
     * Both come from the userinfo preferences and are "0" when absent.
     */
    String token, userID;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the inflated layout uses the chosen locale's resources.
        loadLanguage();
        setContentView(R.layout.activity_contact_us);
        init();
        onclick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_newTicket);
        address = findViewById(R.id.title_ticket);
        description = findViewById(R.id.details_ticket);
        add = findViewById(R.id.addTicket);
        assign();
    }

    /**
     * Unlike AddService, no request queue is kept here; addTicket takes the app's one queue.
     */
    private void assign() {
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        progress = new progressDialog(this);
        // Any code other than "en", including the default "ar", gets the right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
    }

    private void onclick() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Only emptiness is checked, so whitespace-only text is accepted and sent.
                    if (address.getText().toString().isEmpty() || description.getText().toString().isEmpty()) {
                        Toast.makeText(ContactUs.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    } else {
                        addTicket();
                    }
                } else {
                    Toast.makeText(ContactUs.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactUs.this, SellerServiceCategory.class);
                // Clearing the task leaves the category screen as the only activity, so Back does
                // not come back to this form.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        // This sets the process-wide default locale too, not just this activity's resources.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // "ar" is used when no language has been saved.
        return preferences.getString("key_lang", "ar");
    }

    private void addTicket() {
        progress.ShowProgressDialog(true);
        // The queue is fetched on each send instead of being held in a field.
        RequestQueue queue = api.queue(this);
        JSONObject object = new JSONObject();
        try {
            // The stored id and token go into the body alongside the two field texts under these
            // literal keys.
            object.put("usid", userID);
            object.put("tooken", token);
            object.put("Title", address.getText().toString());
            object.put("Des", description.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://service-portal.example//api/servicesapi/addTicket", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    // Both capitalizations of "saved" count as success.
                    if (status.equals("saved") || status.equals("Saved")) {
                        progress.HideProgressDialog();
                        Toast.makeText(ContactUs.this, getResources().getString(R.string.addTicket), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ContactUs.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // This status is matched literally. On it, the token and id become "x" and
                        // credit "0", so later reads no longer find the old credentials, and Login
                        // opens as the only activity.
                        if (status.equals("tookeen not found")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            // Each put uses its own editor and apply, so the three values are
                            // written as three separate asynchronous commits.
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(ContactUs.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            progress.HideProgressDialog();
                        } else {
                            // Any other status, including an empty string, shows the generic
                            // failure toast.
                            Toast.makeText(ContactUs.this, getResources().getString(R.string.failAdd), Toast.LENGTH_SHORT).show();
                            progress.HideProgressDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.HideProgressDialog();
                // Exact class matching means a ServerError subclass such as Volley's ClientError
                // falls through to the try_again branch.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ContactUs.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ContactUs.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ContactUs.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        request.setShouldCache(false);
        // With a 20000 ms timeout and -1 retries, Volley's retry check fails after the first
        // attempt, so the ticket is posted once and no retry can send it twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0f));
        queue.add(request);
    }
}
