/*
 * Collects the details of a new agent account, checks them on the device, and posts them as one
 * JSON object through the queue returned by api.queue. Control runs from onCreate to loadLanguage,
 * the layout, init with assign, and then onclick. The add button first checks connectivity.
 * validate then copies every field into a String member and, if all checks pass, disables the
 * button, shows a blocking dialog and calls add. The typeOp extra, read once in assign, decides
 * which keys the request carries and whether the screen returns to Login or Home.
 */
package com.quariro.bedayasystem.activities.SellerService;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.AppStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewCenter extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Form inputs; validate reads each one again on every press, so the text present at that
     * moment is what gets sent.
     */
    private EditText Agent_Name, Agent_Password, Agent_center_Name, Agent_full_Name, Agent_Email,
            Agent_Mobile, Agent_NationalIdNumber, city, gov, village;
    /**
     * Snapshot of the form filled by validate and read later by add and its callbacks; token and
     * userID come from the userinfo preferences and are sent only when typeOp is not outSystem.
     */
    private String token, userID, AgentName, AgentPassword, AgentCenterName, AgentFullName,
            AgentEmail, AgentMobile, AgentNationalIDNumber, Language, City, Governate, Village,
            typeOp;
    private Spinner lang_Spinner;
    private TextView titleToolbar;
    private Button add;
    private ProgressDialog progressDialog;
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the layout and every string resource are loaded in
        // the stored language.
        loadLanguage();
        setContentView(R.layout.activity_create_new_center);
        init();
        onclick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_addAgent);
        Agent_Name = findViewById(R.id.Agent_Name);
        Agent_Password = findViewById(R.id.Agent_Password);
        Agent_center_Name = findViewById(R.id.Agent_center_Name);
        Agent_full_Name = findViewById(R.id.Agent_full_Name);
        Agent_Email = findViewById(R.id.Agent_Email);
        Agent_Mobile = findViewById(R.id.Agent_Mobile);
        Agent_NationalIdNumber = findViewById(R.id.Agent_NationalIdNumber);
        city = findViewById(R.id.city);
        gov = findViewById(R.id.gov);
        village = findViewById(R.id.village);

        titleToolbar = findViewById(R.id.titleToolbar);
        add = findViewById(R.id.Add_Agent_Button);
        lang_Spinner = findViewById(R.id.lang_Spinner);

        assign();
    }

    private void assign() {
        ArrayList<String> langArray = new ArrayList<>();
        langArray.add("English");
        langArray.add("Arabic");

        SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Both values fall back to "0" when nothing is stored, and that string is then sent as is.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // A left arrow for English and a right arrow for Arabic; any other stored code leaves the
        // toolbar's default icon.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        ArrayAdapter<String> lanCat = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, langArray);
        lanCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lang_Spinner.setAdapter(lanCat);

        Intent intent = getIntent();
        // String.valueOf turns a missing extra into the text "null", so the equals calls on typeOp
        // here and in the listeners cannot throw; any value other than outSystem takes the
        // in-system path.
        typeOp = String.valueOf(intent.getStringExtra("typeOp"));
        if (typeOp.equals("outSystem")) {
            titleToolbar.setText(getResources().getString(R.string.createNewAcc));
        }
    }

    private void onclick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent previous;
                if (typeOp.equals("outSystem")) {
                    previous = new Intent(CreateNewCenter.this, Login.class);
                } else {
                    previous = new Intent(CreateNewCenter.this, Home.class);
                }
                // Clears the whole back stack, so the target screen becomes the root of a new task
                // and this form cannot be reached again with Back.
                previous.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(previous);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The offline case only shows a message, so nothing is read or validated without a
                // connection.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    validate();
                } else {
                    Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void validate() {

        AgentName = Agent_Name.getText().toString();
        AgentPassword = Agent_Password.getText().toString();
        AgentCenterName = Agent_center_Name.getText().toString();
        AgentFullName = Agent_full_Name.getText().toString();
        AgentEmail = Agent_Email.getText().toString();
        AgentMobile = Agent_Mobile.getText().toString();
        AgentNationalIDNumber = Agent_NationalIdNumber.getText().toString();
        City = city.getText().toString();
        Governate = gov.getText().toString();
        Village = village.getText().toString();
        // The spinner holds exactly the two entries added in assign, so one of these branches
        // always sets Language.
        if (lang_Spinner.getSelectedItem().toString().equals("English")) {
            Language = "en";
        } else if (lang_Spinner.getSelectedItem().toString().equals("Arabic")) {
            Language = "ar";
        }
        // Only truly empty text is rejected; a field holding spaces passes this check.
        if (AgentName.equals("") || AgentPassword.equals("") || AgentCenterName.equals("") ||
                AgentFullName.equals("") || AgentEmail.equals("") || AgentMobile.equals("")
                || AgentNationalIDNumber.equals("") || City.equals("") || Governate.equals("")
                || Village.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
        } else {
            // These checks compare character counts only, in this order: an 11-character mobile
            // and a 14-character national id pass, and the first failing rule is the only one
            // reported.
            if (AgentMobile.length() != 11) {
                Toast.makeText(this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
            } else if (AgentNationalIDNumber.length() != 14) {
                Toast.makeText(this, getResources().getString(R.string.num_14), Toast.LENGTH_LONG).show();
            } else if (!AgentEmail.matches(emailPattern)) {
                Toast.makeText(this, getResources().getString(R.string.invalidemail), Toast.LENGTH_LONG).show();
            } else {
                // Disabling the button before the request stops a second tap from sending a
                // duplicate; each failure path in add turns it back on, while success leaves this
                // screen.
                add.setClickable(false);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The dialog cannot be dismissed by the user, so it stays until a response or
                // error callback closes it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                add();
            }
        }
    }

    private void add() {
        RequestQueue requestQueue = api.queue(this);
        JSONObject request = new JSONObject();
        try {
            request.put("UserName", AgentName);
            request.put("Password", AgentPassword);
            request.put("CeneterName", AgentCenterName);
            request.put("FullName", AgentFullName);
            request.put("EmailAddress", AgentEmail);
            request.put("Mobile", AgentMobile);
            request.put("NationalIdNumber", AgentNationalIDNumber);
            request.put("Language", Language);
            // In-system requests identify the creating center by userID and send the stored token;
            // outSystem sign-ups instead send the IsUserHaveAscretKey flag as false.
            if (!typeOp.equals("outSystem")) {
                request.put("CenterId", userID);
                request.put("SecretKey", token);
            } else {
                request.put("IsUserHaveAscretKey", false);
            }
            request.put("City", City);
            request.put("Governorate", Governate);
            request.put("Village", Village);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://service-api.example//api/Agents/Create", request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the dialog closes whatever the body
                        // contains.
                        progressDialog.dismiss();
                        try {
                            String result = response.getString("Response");
                            // On success the app moves to Home for in-system use or to Login for
                            // outSystem, and the button is not re-enabled because this screen is
                            // replaced.
                            if (result.equals("Success")) {
                                Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
                                Intent intent;
                                if (!typeOp.equals("outSystem")) {
                                    intent = new Intent(CreateNewCenter.this, Home.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(CreateNewCenter.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            } else if (result.equals("Error")) {
                                add.setClickable(true);
                                String msg = response.getString("Message");
                                if (msg.equals("Duplicate Phone Number")) {
                                    Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.phoneExist), Toast.LENGTH_SHORT).show();
                                } else if (msg.equals("Duplicate NationalId Number")) {
                                    Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.nationalidExist), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(CreateNewCenter.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                add.setClickable(true);
                                Toast.makeText(CreateNewCenter.this, result, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            add.setClickable(true);
                            Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                add.setClickable(true);
                // Compares exact classes, so a subclass of TimeoutError or ServerError falls
                // through to the generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CreateNewCenter.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Turns off Volley's response cache, so every tap goes to the server.
        jsonObjectRequest.setShouldCache(false);
        int socketTime = 10000;
        // A 10,000 ms socket timeout with a retry count below one, so a request that times out is
        // not resent and goes straight to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTime, -1, 0.0f);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    private void loadLanguage() {
        // Sets both the JVM default locale and this activity's resource configuration from the
        // stored code.
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Falls back to "ar" when no language has been chosen yet.
        return preferences.getString("key_lang", "ar");
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and returns its bytes as Base64; the DEFAULT
     * flag inserts line breaks in long output.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imgbyte = outputStream.toByteArray();
        return Base64.encodeToString(imgbyte, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 with RESULT_OK and a non-null Intent; a failed bitmap load
        // is logged and otherwise ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            // data.getData return the content URI for the selected Image
            Uri selectedImage = data.getData();
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                imageToString(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
