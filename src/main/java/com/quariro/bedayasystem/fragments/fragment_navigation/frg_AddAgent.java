/*
 * Collects a new agent's account details from a form and posts them as JSON to the server's
 * agent-creation endpoint. onCreateView applies the saved language, binds the views in init, and
 * sends Add taps to add() only when AppStatus reports the device online. add() shows a modal
 * progress dialog and validates the fields locally. It then queues a Volley request whose response
 * and error listeners turn the server's verdict into toasts and close the dialog. The center id
 * and secret key sent with the request are the stored user id and token that init reads.
 * Separately, onActivityResult loads a picked image into bitmap.
 */
package com.quariro.bedayasystem.fragments.fragment_navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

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
import com.quariro.bedayasystem.model.AppStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

public class frg_AddAgent extends Fragment {
    Button add;
    Toolbar toolbar;
    EditText Agent_Name, Agent_Password,
            Agent_center_Name, Agent_full_Name,
            Agent_Mobile, Agent_Email, Agent_NationalIdNumber;
    String AgentName, AgentPassword,
            AgentCenterName, AgentFullName,
            AgentEmail, AgentMobile, AgentNationalIDNumber,
            Language, CenterID, SecretKey, userID, token;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    Locale locale;
    Spinner lang_Spinner;
    ArrayList<String> lang;
    /**
     * One dialog instance is reused for every submission. Because it is shown non-cancelable,
     * every exit from add() and from both request listeners must dismiss it.
     */
    ProgressDialog progressDialog;
    private SharedPreferences preferences;
    Bitmap bitmap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_add_agent, container, false);
        init(view);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Home.class);
                // These flags clear the task and start Home fresh, so the form is not left on the
                // back stack.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps never reach add(), so no dialog appears and only the no-connection
                // toast is shown.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline())
                    add();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

            }
        });
        return view;
    }

    /**
     * Compresses to JPEG at quality 100, then encodes with Base64 DEFAULT flags, which wrap the
     * output with line breaks.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imgBytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imgBytes, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1 with RESULT_OK and non-null data is handled, and anything else
        // leaves bitmap unchanged. A failed read prints the IOException and also leaves bitmap as
        // it was.
        if ((requestCode == 1) && (resultCode == RESULT_OK) && (data != null)) {
            Uri uri = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                Log.e("TAG", "image :  " + imageToString(bitmap));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void init(View view) {
        progressDialog = new ProgressDialog(getActivity());
        toolbar = view.findViewById(R.id.toolbar_addAgent);
        // add() maps exactly these two labels to "en" and "ar", so renaming one here leaves
        // Language without a matching branch.
        lang = new ArrayList<>();
        lang.add("English");
        lang.add("Arabic");
        Agent_Name = view.findViewById(R.id.Agent_Name);
        Agent_Password = view.findViewById(R.id.Agent_Password);
        Agent_center_Name = view.findViewById(R.id.Agent_center_Name);
        Agent_full_Name = view.findViewById(R.id.Agent_full_Name);
        Agent_Email = view.findViewById(R.id.Agent_Email);
        Agent_Mobile = view.findViewById(R.id.Agent_Mobile);
        Agent_NationalIdNumber = view.findViewById(R.id.Agent_NationalIdNumber);
        add = view.findViewById(R.id.Add_Agent_Button);
        lang_Spinner = view.findViewById(R.id.lang_Spinner);
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // Both values fall back to "0" when the user-info store lacks them, and that "0" is then
        // sent as CenterId and SecretKey.
        CenterID = userID;
        SecretKey = token;
        // A code other than "en" or "ar" leaves the navigation icon unset.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        Log.e("**id", CenterID);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lang);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lang_Spinner.setAdapter(dataAdapter2);
    }

    private void add() {
        // The dialog is shown before validation, so each rejecting branch below has to dismiss it
        // itself.
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {

            AgentName = Agent_Name.getText().toString();
            AgentPassword = Agent_Password.getText().toString();
            AgentCenterName = Agent_center_Name.getText().toString();
            AgentFullName = Agent_full_Name.getText().toString();
            AgentEmail = Agent_Email.getText().toString();
            AgentMobile = Agent_Mobile.getText().toString();
            AgentNationalIDNumber = Agent_NationalIdNumber.getText().toString();
            // With only "English" and "Arabic" in the adapter, one of these branches always
            // matches. If neither did, Language would keep its value from the previous submission.
            if (lang_Spinner.getSelectedItem().toString().equals("English")) {
                Language = "en";
            } else if (lang_Spinner.getSelectedItem().toString().equals("Arabic")) {
                Language = "ar";

            }

            // Every field must be non-empty. Whitespace counts as content, so a field holding only
            // spaces passes this check.
            if ((!AgentName.equals("")) && (!AgentPassword.equals("")) && (!AgentCenterName.equals("")) && (!AgentFullName.equals("")) && (!AgentEmail.equals(""))
                    && (!AgentMobile.equals("")) && (!AgentNationalIDNumber.equals("")) && (!AgentCenterName.equals(""))) {

                // The checks run in order and stop at the first failure. A 10-character mobile
                // such as "0123456789" gives the num_11 toast even if the national id is also
                // wrong. Lengths count characters, not digits.
                if (AgentMobile.length() != 11) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                } else if (AgentNationalIDNumber.length() != 14) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.num_14), Toast.LENGTH_LONG).show();
                } else if (!AgentEmail.matches(emailPattern)) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.invalidemail), Toast.LENGTH_LONG).show();
                } else {
                    final RequestQueue queue = api.queue(getActivity());
                    JSONObject json = new JSONObject();
                    try {
                        // Key names are sent exactly as written here and must match the names the
                        // server reads.
                        json.put("UserName", AgentName);
                        json.put("Password", AgentPassword);
                        json.put("CeneterName", AgentCenterName);
                        json.put("FullName", AgentFullName);
                        json.put("EmailAddress", AgentEmail);
                        json.put("Mobile", AgentMobile);
                        json.put("NationalIdNumber", AgentNationalIDNumber);
                        json.put("Language", Language);
                        json.put("CenterId", userID);
                        json.put("SecretKey", token);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                    final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                            "https://agents-portal.example//api/Agents/Create", json, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // A response without a "Response" key throws JSONException, which
                                // the catch below handles.
                                String result = response.getString("Response");
                                Log.e("** response", response.toString());
                                // On success, Home is started without any clearing flags. The
                                // dialog is closed by the dismiss that follows the try.
                                if (result.equals("Success")) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), Home.class);
                                    startActivity(intent);
                                } else if (result.equals("Error")) {
                                    String msg = response.getString("Message");
                                    // The two known duplicate messages map to localized strings,
                                    // and any other server message is shown as received.
                                    if (msg.equals("Duplicate Phone Number")) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.phoneExist), Toast.LENGTH_SHORT).show();
                                    } else if (msg.equals("Duplicate NationalId Number")) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.nationalidExist), Toast.LENGTH_SHORT).show();
                                    } else
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                            // Runs after every branch, so the dialog closes on every response
                            // path, including success and parse failure.
                            progressDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // getClass().equals matches only the exact class, so a subclass of
                            // TimeoutError or ServerError falls through to the generic try_again
                            // toast.
                            if (error.getClass().equals(TimeoutError.class)) {
                                // Show timeout error message
                                Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                            } else if (error.getClass().equals(ServerError.class)) {
                                // Show server error message
                                Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                            Log.e("** response", error.toString());

                            progressDialog.dismiss();
                        }
                    }


                    );
                    // Turns off response caching so that each submission reaches the server.
                    jsonObjectRequest.setShouldCache(false);

                    // The timeout is in milliseconds. The backoff multiplier of 0.0F passed below
                    // keeps it from growing between attempts.
                    int socketTimeout = 10000;//10 seconds
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                            -1,
                            0.0F);
                    jsonObjectRequest.setRetryPolicy(policy);
                    queue.add(jsonObjectRequest);


                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            // Any exception thrown while reading or validating the form, such as a null selected
            // spinner item, ends here with the fill-all-fields toast rather than a crash.
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Applies the saved language to the default locale and to this fragment's resources.
     * onCreateView calls it before inflating so that the form's strings come out in that language.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Returns "ar" when no language has been saved, which is why init's "ar" branch covers a fresh
     * install.
     */
    private String getLangCode() {
        SharedPreferences sp = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        String lang = sp.getString("key_lang", "ar");
        return lang;
    }


}
