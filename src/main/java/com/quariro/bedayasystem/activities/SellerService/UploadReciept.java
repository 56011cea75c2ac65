/*
 * A form for reporting a bank deposit: the user picks a bank, enters an order number, a name and
 * an amount, attaches a PNG or JPEG image of the receipt, and sends it all to the server. onCreate
 * applies the stored language, then assign() reads the session token and user id, shows a blocking
 * progress dialog and calls getBanks(), which fills the bank spinner; a spinner selection sets
 * bankID. Picking an image goes through startActivityForResult and onActivityResult, which keeps
 * the image as a Base64 JPEG string. The done button checks connectivity and every input, parses
 * the amount, and then calls done(), which posts the deposit and returns to Home once it gets a
 * reply.
 */
package com.quariro.bedayasystem.activities.SellerService;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.Bank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadReciept extends AppCompatActivity {

    EditText name, valueReceipt, orderRec;
    ImageView uploadImage, imageReceipt;
    Button done;
    Spinner spinnerBanks;

    /**
     * The last decoded receipt image; onActivityResult stores it so it can be shown and encoded.
     */
    Bitmap bitmap;
    /**
     * Base64 JPEG text of the receipt; it stays empty until an image is decoded, and the done
     * button refuses to send while it is empty.
     */
    private String receipt_image = "";
    Toolbar toolbar;

    Locale myLocale;
    ProgressDialog progressDialog;
    /**
     * Log tag shared by the error and debug logs in this class.
     */
    String Tag = "frg upload receipt";
    SharedPreferences preferences;
    /**
     * Session values read in assign(); both fall back to "0" when nothing is stored, and both are
     * sent with each request.
     */
    String token, userID;
    double amount;
    /**
     * Banks from the last successful getBanks() reply, indexed the same as the spinner positions.
     */
    ArrayList<Bank> arrBank;
    /**
     * Server ID of the selected bank; it keeps the int default 0 until the spinner reports a
     * selection.
     */
    int bankID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It runs before setContentView so the layout inflates in the stored language.
        loadLocale();
        setContentView(R.layout.activity_upload_reciept);
        // init() ends in assign(), which starts the bank request, so the network call begins
        // before onclick() attaches the listeners.
        init();
        onclick();
    }

    private void init() {
        spinnerBanks = findViewById(R.id.spinnerBank);
        uploadImage = findViewById(R.id.uploadImage);
        valueReceipt = findViewById(R.id.value_receipt);
        done = findViewById(R.id.done_upload);
        toolbar = findViewById(R.id.toolbar_upload_receipt);
        imageReceipt = findViewById(R.id.imageReceipt);
        orderRec = findViewById(R.id.orderNo_receipt);
        progressDialog = new ProgressDialog(this);
        name = findViewById(R.id.name_receipt);
        assign();
    }


    /**
     * Beyond the toolbar arrow, this loads the session and starts the bank download behind a
     * dialog the user cannot dismiss.
     */
    private void assign() {

        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is not cancelable, which blocks the form until one of the callbacks in
        // getBanks() dismisses it, whether the call succeeds or fails.
        progressDialog.show();


        getBanks();
    }


    /**
     * Attaches the submit, back and image-pick handlers.
     */
    private void onclick() {


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppStatus appStatus = AppStatus.getInstance(getApplicationContext());
                // Connectivity is checked first, so an offline device gets the no-internet message
                // even when the form is incomplete.
                if (appStatus.isOnline()) {

                    // bankID stays 0 while no bank is listed.
                    if (orderRec.getText().toString().equals("") || valueReceipt.getText().toString().equals("") || name.getText().toString().equals("") || bankID == 0)
                        Toast.makeText(UploadReciept.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    else {

                        if (receipt_image.equals(""))
                            Toast.makeText(UploadReciept.this, getResources().getString(R.string.addimage), Toast.LENGTH_LONG).show();
                        else {
                            // Parsed only after the field is known to be non-empty. The value is
                            // stored in a field because done() reads it from there. Text that is
                            // no number (a lone ".") counts as an unfilled field.
                            try {
                                amount = Double.parseDouble(valueReceipt.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(UploadReciept.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Shown again for the upload; only the two callbacks in done() dismiss
                            // it.
                            progressDialog.setMessage(getResources().getString(R.string.wait));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            done();
                        }

                    }
                } else
                    Toast.makeText(UploadReciept.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back goes to the seller service menu as the root of a new task, not to whatever
                // screen came before.
                Intent n = new Intent(UploadReciept.this, SellerServiceCategory.class);
                n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(n);
            }
        });


        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the value onActivityResult checks, so a change here must be
                // made there as well.
                startActivityForResult(intent, 1);

            }
        });

    }

    private void loadLocale() {
        myLocale = new Locale(getLangCode());
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    private String getLangCode() {
        String lang;
        SharedPreferences pref = getSharedPreferences("lang", MODE_PRIVATE);
        lang = pref.getString("key_lang", "ar");
        return lang;
    }


    /**
     * Encodes at JPEG quality 100 whatever the source format, so a PNG is sent as JPEG too;
     * Base64.DEFAULT adds line breaks to the text.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        String encodedImage = Base64.encodeToString(
                imageBytes, Base64.DEFAULT);
        return encodedImage;
    }


    /**
     * Sends a JSON array holding one object with "Id" and "tooken", and expects back either a
     * session-error string or an array of bank objects.
     */
    private void getBanks() {
        RequestQueue requestQueue = api.queue(this);
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", userID);
            obj.put("tooken", token);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(Tag, e.toString());
            progressDialog.dismiss();
        }
        // The object is added even if filling it threw, so the request still goes out with
        // whatever fields it holds.
        array.put(obj);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://service-host.example//api/servicesapi/bindddlbanks", array, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray resault) {

                // An empty reply throws at getString(0) and ends up in the outer catch, so the
                // spinner gets no adapter and bankID stays 0.
                try {

                    // expired or unknown token: clear the stored session and go back to login
                    if (resault.getString(0).equals("tookeen not found")) {

                        progressDialog.dismiss();
                        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        // Putting "x" in place of the token and id, and "0" for credit, makes sure
                        // the old session is not reused before Login runs.
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent n = new Intent(UploadReciept.this, Login.class);
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(n);
                    } else {
                        // Each element must be an object with an integer "ID" and a string
                        // "BankName".
                        arrBank = new ArrayList<Bank>(resault.length());
                        for (int i = 0; i < resault.length(); i++) {
                            // The try sits inside the loop, so a bad element is skipped and logged
                            // and the other banks are still added.
                            try {
                                JSONObject object = (JSONObject) resault.get(i);
                                Bank obj = new Bank();

                                obj.setId(object.getInt("ID"));
                                obj.setBankName(object.getString("BankName"));
                                arrBank.add(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(Tag, e.toString());
                                progressDialog.dismiss();
                            }
                        }
                        // The adapter gets the same list object that onItemSelected indexes, which
                        // keeps spinner positions and arrBank entries in line.
                        SpinnerAdapter adapter = new SpinnerAdapter(UploadReciept.this, R.layout.spinner_item, R.id.textSpinner, arrBank);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerBanks.setAdapter(adapter);
                        spinnerBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // Looks up the bank by spinner position, so the submitted ID is
                                // the server's ID and not the row index.
                                bankID = arrBank.get(position).getId();
                                Log.e(Tag, "resseler id : " + bankID);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(Tag, e.toString());
                    progressDialog.dismiss();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(Tag, error.toString());
                progressDialog.dismiss();


                // The check compares exact classes rather than using instanceof, so a subclass of
                // these errors gets the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(UploadReciept.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class))
                    Toast.makeText(UploadReciept.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(UploadReciept.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                // Any failure to load the banks leaves the screen, because the form cannot be sent
                // without a bank.
                Intent n = new Intent(UploadReciept.this, Home.class);
                n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(n);

            }
        });

        requestQueue.add(jsonArrayRequest);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns something other than RESULT_OK and leaves the current image
        // in place.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {

                Uri uri = data.getData();
                // When the resolver knows no type, String.valueOf turns the null into the text
                // "null", which matches no accepted format and is rejected.
                String mimType = String.valueOf(getContentResolver().getType(uri)).toLowerCase();
                Log.e("** mimeType", mimType);

                // A substring test on the lowercased type, so for example "image/jpeg" and
                // "image/png" pass while "image/gif" does not.
                if (mimType.contains("png") || mimType.contains("jpeg") || mimType.contains("jpg")) {

                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        imageReceipt.setVisibility(View.VISIBLE);
                        uploadImage.setVisibility(View.GONE);
                        imageReceipt.setImageBitmap(bitmap);
                        // Only a successful decode replaces receipt_image; if getBitmap throws,
                        // the earlier image string and preview stay as they were.
                        receipt_image = imageToString(bitmap);
                        Log.e(Tag, "image :  " + receipt_image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else
                    Toast.makeText(this, getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Must be called after the click handler has set amount and checked the inputs, since it reads
     * the fields as they are and validates nothing itself.
     */
    public void done() {

        Log.e("** imagee", receipt_image);
        RequestQueue requestQueue = api.queue(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", userID);
            obj.put("tooken", token);
            obj.put("Amount", amount);
            obj.put("Name", name.getText().toString());
            obj.put("image", receipt_image);
            obj.put("OrderNo", orderRec.getText().toString());
            // bankID is sent as a number and the text fields as they were typed, without trimming.
            obj.put("bankid", bankID);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Log.e(Tag, e.toString());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://service-host.example//api/servicesapi/SaveDeposite", obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resault) {
                Log.e("** response", resault.toString());
                try {

                    // Whatever the server sends in "status" is shown as it is; a reply without
                    // that key throws, dismisses the dialog and stays on this screen.
                    String status = resault.getString("status");
                    Toast.makeText(UploadReciept.this, status, Toast.LENGTH_SHORT).show();

                    Intent n = new Intent(UploadReciept.this, Home.class);
                    n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Any reply that holds a status leads to Home; its text is not checked, so the
                    // same path is taken for every status value.
                    startActivity(n);

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(Tag, e.toString());
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err", error.toString());
                Log.e(Tag, error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(UploadReciept.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(UploadReciept.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(UploadReciept.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
        // A 60-second timeout with a maximum retry count of -1 and no backoff: the first attempt
        // already uses up the allowance, so a failed upload is never retried automatically.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                -1,
                0.0f));
        requestQueue.add(jsonObjectRequest);


    }


    /**
     * Spinner adapter that shows each Bank by its name, for both the closed spinner and the
     * dropdown list.
     */
    public class SpinnerAdapter extends ArrayAdapter<Bank> {

        Activity context;
        int groupid;
        ArrayList<Bank> list;
        LayoutInflater inflater;

        /**
         * groupid is the row layout inflated in getView, while id goes to the ArrayAdapter
         * superclass.
         */
        public SpinnerAdapter(Activity context, int groupid, int id, ArrayList<Bank> list) {
            super(context, id, list);
            this.list = list;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.groupid = groupid;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row from groupid on each call and fills its textSpinner view with the
            // bank name at that position.
            View itemView = inflater.inflate(groupid, parent, false);
            TextView textView = itemView
                    .findViewById(R.id.textSpinner);
            textView.setText(list.get(position).getBankName());
            return itemView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The dropdown rows reuse getView, so they use the same row layout as the selected
            // item and not the dropdown layout set on the adapter.
            return getView(position, convertView, parent);
        }

    }

}
