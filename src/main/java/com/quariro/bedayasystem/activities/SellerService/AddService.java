/*
 * Lets a seller submit a new service, a name and a description, to the Agents AddServices
 * endpoint. onCreate applies the saved language before it inflates the layout. init then binds the
 * views and calls assign, which reads the stored user id and token and picks the toolbar arrow,
 * and onclick wires the buttons. A tap checks connectivity and non-empty fields before addService
 * posts a JSON body through Volley. Success returns to Home with the task cleared and failures
 * show a toast, with the progress dialog shown at the start and hidden on each response or error
 * path.
 */
package com.quariro.bedayasystem.activities.SellerService;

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
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddService extends AppCompatActivity {
    Toolbar toolbar;
    EditText edit_serviceName, edit_serviceDes;
    Button addService;
    RequestQueue requestQueue;
    SharedPreferences preferences;
    progressDialog progress;
    /**
     * Both are read once in assign from the userinfo preferences, fall back to "0" when nothing is
     * stored, and go into the request body unchanged.
     */
    String token, userID;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView so the layout and its strings are inflated from the
        // resources of the chosen locale.
        loadLanguage();
        setContentView(R.layout.activity_add_service);
        init();
        onclick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_newTicket);
        edit_serviceName = findViewById(R.id.serviceName);
        edit_serviceDes = findViewById(R.id.serviceDes);
        addService = findViewById(R.id.addService);
        // assign needs toolbar already bound, because it sets the navigation icon on it.
        assign();
    }

    private void assign() {
        requestQueue = api.queue(this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        progress = new progressDialog(this);
        // Only "en" gets the left arrow; every other code, including the default "ar", gets the
        // right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
    }

    private void onclick() {
        addService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Fields are only checked for emptiness, so a value of just spaces passes and
                    // is sent as typed.
                    if (edit_serviceName.getText().toString().isEmpty() || edit_serviceDes.getText().toString().isEmpty()) {
                        Toast.makeText(AddService.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    } else {
                        addService();
                    }
                } else {
                    Toast.makeText(AddService.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }
            }
        });

       toolbar.setNavigationOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(AddService.this, SellerServiceCategory.class);
               // These flags clear the whole task, so the category screen becomes its only
               // activity and Back does not come back here.
               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(intent);
           }
       });
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        // This changes the process-wide default locale as well as this activity's resource
        // configuration, so later locale-dependent formatting in the app also uses this language.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Returns "ar" when no language has been saved.
        return preferences.getString("key_lang", "ar");
    }

    private void addService() {
        // The dialog is shown before the body is built; every listener path below hides it again.
        progress.ShowProgressDialog(true);
        JSONObject object = new JSONObject();
        try {
            object.put("AgentId", userID);
            object.put("SecretKey", token);
            object.put("ServiceName", edit_serviceName.getText().toString());
            object.put("ServiceDescription", edit_serviceDes.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://service-portal.example//api/Agents/AddServices", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response", response.toString());
                    String status = response.getString("Response");
                    // Only the exact strings "Success" and "Error" are handled; any other status
                    // shows nothing and only reaches the hide call after the branches.
                    if (status.equals("Success")) {
                        progress.HideProgressDialog();
                        Toast.makeText(AddService.this, getResources().getString(R.string.sendreqadd), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AddService.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (status.equals("Error")) {
                        // The server's own Message text is shown instead of a local string.
                        Toast.makeText(AddService.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                        progress.HideProgressDialog();
                    }
                    progress.HideProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err", error.toString());
                progress.HideProgressDialog();
                // The class comparison is exact, so a subclass of ServerError, such as Volley's
                // ClientError for 4xx replies, does not match and takes the last branch.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(AddService.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(AddService.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AddService.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        request.setShouldCache(false);
        // 20000 ms timeout, -1 retries, no backoff: Volley allows a retry only while the retry
        // count is at most the maximum, and 1 <= -1 fails, so the POST is sent once and a timeout
        // surfaces after about 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0f));
        requestQueue.add(request);
    }
}
