/*
 * Sells a card charge for the service ID that the launching intent passes in. init reads the
 * stored agent credentials and loads that network's service list. For ID "291" the list fills a
 * value spinner, and each chosen value fetches its card types. For the other IDs the list fills
 * the card-type spinner directly. The details button checks the phone number, then getinvoce
 * fetches the cost breakdown for a confirmation dialog. Confirming calls pay, and a successful
 * payment leads to print. Fields such as amount, cType, TotalAmount, Commision and operationID
 * carry values from one step to the next, so the steps must run in that order.
 */
package com.quariro.bedayasystem.activities.AirCharge.ChargeFaka;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.AirCharge.category_airCharge;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.CustomSpinnerAdapter;
import com.quariro.bedayasystem.model.Info;
import com.quariro.bedayasystem.model.MardCards.ServiceList;
import com.quariro.bedayasystem.model.Utils;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.model.progressDialog;
import com.quariro.bedayasystem.printer.BluetoothPrinter;
import com.quariro.bedayasystem.printer.PrintGraphics;
import com.quariro.bedayasystem.printer.PrinterType;
import com.quariro.bedayasystem.printer_type2.Printer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers its callbacks on the main thread, and mHandler is bound to the main looper, so
 * every callback reads and writes the shared fields below from one thread without locking.
 */
public class ChargeFaka extends AppCompatActivity {

    /**
     * Static, so every instance of the class shares one value, and each init overwrites it from
     * preferences. getinvoce and pay send it as SecretKey.
     */
    static String token = "";
    LinearLayout TransactionLayout;
    Spinner spinner_type_card, spinner_transaction_value;

    private BluetoothAdapter bAdapter;
    /**
     * bD and name are filled at the same index by printProcess, up to ten entries. So the position
     * a user picks in the device dialog selects both the device and its label.
     */
    private BluetoothDevice bDevice, bD[] = new BluetoothDevice[10];
    private String[] address = new String[10];
    private BluetoothPrinter mPrinter = null;
    private String[] name = new String[10];
    /**
     * Built with exactly countPaired entries, so the dialog's item index lines up with the name
     * and bD indexes.
     */
    private String[] dialogList;
    private AlertDialog alertDialog;
    /**
     * The printer object used by the wireless path, printReciept2 and printPhoto. The Bluetooth
     * path uses mPrinter instead.
     */
    Printer p = Printer.getInstance();
    private PrintGraphics pg;
    /**
     * Starts empty and is set from InvoiceId only after a successful pay. Both receipt methods
     * skip the operation-number row when it holds the text "null".
     */
    String operationID = "";
    ArrayList<String> listTransaction;
    ArrayList<String> listTypes;
    TextView t_credit, t_type, txt_type, typeNetwork;
    ScrollView scroll_chargeMard;
    /**
     * amount first holds the chosen card's Amount, then the invoice response overwrites it with
     * AmountInServiceProvider, which pay sends and the receipts print. type is the stored printer
     * type. date, time, ph, valueCh and totalach hold fixed receipt labels set in init, not
     * values.
     */
    String amount, type, valueCh, date, time, totalach, ph, air;
    private String header;
    /**
     * cType is the chosen card's Value and goes into pay's cType query parameter. Commision,
     * ServiceCost and TotalAmount come from the invoice response, and pay sends Commision and
     * TotalAmount back.
     */
    String cType, numberPhone, Commision, ServiceCost, TotalAmount;
    Toolbar toolbar;
    Dialog myDialog;
    Button yes, no, show_details;
    EditText Phone_number;
    String credit, userID, centerName, title;
    /**
     * The localized network title. It is shown on screen, in the confirmation dialog and on both
     * receipts.
     */
    String txt_typeNetwork;
    progressDialog progess;
    TextView txt_bill, txt_commision, txt_serviceCost, txt_totalCost, txt_phone;
    ImageView image_company;
    SharedPreferences preferences;
    /**
     * Read from the intent extra "ServiceID". "291", "376" and "292" each choose a list endpoint
     * and a phone prefix rule. Only "291" adds the value-spinner step before card types.
     */
    String ServiceID = "";
    LinearLayout lin_phone;
    Locale locale;
    /**
     * Filled only on the "291" path, in the same order as listTransaction. A spinner position is
     * therefore also an index here.
     */
    private ArrayList<ServiceList> TransactionList;
    /**
     * Backs spinner_type_card in the same order as listTypes. getTransaction or getListMard
     * replaces it each time new data arrives.
     */
    private ArrayList<ServiceList> serviceListTypes;
    api obj_api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadLanguage runs before setContentView so the layout inflates with the stored
        // language's resources. init runs before the listeners because it looks up the views they
        // are attached to.
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_charge_faka);
        init();
        spinner_transaction_value.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the "291" path uses the value spinner. Each selection reloads card types
                // for the chosen entry with status true, so getTransaction hides the progress
                // dialog this line shows.
                if (ServiceID.equals("291")) {
                    progess.ShowProgressDialog(false);
                    // The selected item id, passed through a string to an int, serves as the list
                    // index. This relies on CustomSpinnerAdapter returning the position as the id.
                    String ValueT = TransactionList.get(Integer.parseInt("" + spinner_transaction_value.getSelectedItemId())).getValue();
                    getTransaction(ValueT, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        show_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before any request, so an offline tap costs only a toast and never
                // reaches Volley's error path.
                if (!AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                // No card type chosen (an empty or failed list) counts as an unfilled field.
                if (Phone_number.getText().toString().equals("") || spinner_type_card.getSelectedItem() == null) {
                    // An empty phone field and a missing card type share the same "fill all
                    // fields" message.
                    Toast.makeText(ChargeFaka.this, "" + getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                } else if (Phone_number.getText().toString().length() != 11) {
                    // The length must be exactly 11. For example, "0101234567" has 10 characters
                    // and stops here with the num_11 message.
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                } else {
                    numberPhone = Phone_number.getText().toString();
                    // Each ID expects its own prefix. With ID "292", "01012345678" starts with 010
                    // rather than 011, so the warning dialog opens. A mismatch only warns:
                    // dialogAttention can still continue to the invoice.
                    if ((ServiceID.equals("291") && !numberPhone.startsWith("010"))
                            || (ServiceID.equals("376") && !numberPhone.startsWith("012"))
                            || (ServiceID.equals("292") && !numberPhone.startsWith("011"))) {
                        dialogAttention();
                    } else {
                        // Shown here and hidden by getinvoce's callbacks, once the confirmation
                        // dialog is up or an error has been reported.
                        progess.ShowProgressDialog(false);
                        // amount and cType come from the same selected entry. amount goes to the
                        // server as shipping_val, and cType waits in its field until pay.
                        amount = serviceListTypes.get(Integer.parseInt("" + spinner_type_card.getSelectedItemId())).getAmount();
                        cType = serviceListTypes.get(Integer.parseInt("" + spinner_type_card.getSelectedItemId())).getValue();
                        getinvoce(amount, ServiceID);
                    }
                }
            }
        });
    }

    /**
     * Loads the service list for networkName. Each ServiceList entry holds Amount, Key and Value,
     * and the spinners show the Keys. On "291" the list fills the value spinner. Otherwise it
     * fills the card-type spinner and reveals the form. Success, a parse failure and a network
     * error all hide the progress dialog that init showed.
     */
    private void getListMard(String networkName) {
        RequestQueue requestQueue = api.queue(this);
        String url = "https://payments.example//api/InqueryMobServices/Mard/" + networkName + "/ServiceList";
        JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (ServiceID.equals("291")) {
                        ServiceList operations;
                        TransactionList = new ArrayList<>();
                        // A missing ServiceList field or entry field throws JSONException. That
                        // lands in the catch, which hides the dialog and leaves the spinners as
                        // they were.
                        JSONArray transactions = response.getJSONArray("ServiceList");
                        for (int i = 0; i < transactions.length(); i++) {
                            operations = new ServiceList();
                            JSONObject transactionAPI = transactions.getJSONObject(i);
                            operations.setAmount(transactionAPI.getString("Amount"));
                            operations.setKey(transactionAPI.getString("Key"));
                            operations.setValue(transactionAPI.getString("Value"));
                            TransactionList.add(operations);
                        }
                        listTransaction = new ArrayList<>();
                        for (int i = 0; i < TransactionList.size(); i++) {
                            listTransaction.add(TransactionList.get(i).getKey());
                        }
                        CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(ChargeFaka.this, listTransaction);
                        dataAdapter.notifyDataSetChanged();
                        spinner_transaction_value.setAdapter(dataAdapter);
                        // The card types for the first entry are fetched right away with status
                        // false. getTransaction then leaves the progress dialog alone, and this
                        // method hides it below. An empty list has no first entry to fetch.
                        if (!TransactionList.isEmpty()) {
                            String ValueT = TransactionList.get(Integer.parseInt("" + spinner_transaction_value.getSelectedItemId())).getValue();
                            getTransaction(ValueT, false);
                        }
                    } else {
                        ServiceList operations;
                        serviceListTypes = new ArrayList<>();
                        JSONArray transactions = response.getJSONArray("ServiceList");
                        for (int i = 0; i < transactions.length(); i++) {
                            operations = new ServiceList();
                            JSONObject transactionAPI = transactions.getJSONObject(i);
                            operations.setAmount(transactionAPI.getString("Amount"));
                            operations.setKey(transactionAPI.getString("Key"));
                            operations.setValue(transactionAPI.getString("Value"));
                            serviceListTypes.add(operations);
                        }
                        listTypes = new ArrayList<>();
                        for (int i = 0; i < serviceListTypes.size(); i++) {
                            listTypes.add(serviceListTypes.get(i).getKey());
                        }
                        CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(ChargeFaka.this, listTypes);
                        dataAdapter.notifyDataSetChanged();
                        spinner_type_card.setAdapter(dataAdapter);
                        // For IDs other than "291" the form appears here. On "291" getTransaction
                        // reveals it once card types arrive.
                        scroll_chargeMard.setVisibility(View.VISIBLE);
                    }
                    progess.HideProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progess.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err cards", "" + error.toString());
                progess.HideProgressDialog();
                // Classes are compared exactly. A subclass of TimeoutError or ServerError
                // therefore gets the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(jsonObj);
    }

    /**
     * Fetches the card types for one value-spinner entry and rebuilds spinner_type_card from them,
     * so any earlier card choice is lost. status tells whether this call owns the progress dialog.
     * The getListMard call passes false because that method hides the dialog right after
     * dispatching this request.
     */
    private void getTransaction(String transactionName, boolean status) {
        RequestQueue requestQueue = api.queue(this);
        // Unlike getListMard, the network segment of this path is fixed. Only the "291" path
        // reaches this method, from the value spinner listener or from getListMard's "291" branch.
        String url = "https://payments.example//api/InqueryMobServices/Mard/Vodafone/CardType/" + transactionName;
        JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both layouts become visible before the JSON is parsed, so they show even
                    // when parsing then fails.
                    TransactionLayout.setVisibility(View.VISIBLE);
                    scroll_chargeMard.setVisibility(View.VISIBLE);
                    serviceListTypes = new ArrayList<>();
                    ServiceList operations;
                    JSONArray transactions = response.getJSONArray("ServiceList");
                    for (int i = 0; i < transactions.length(); i++) {
                        operations = new ServiceList();
                        JSONObject transactionAPI = transactions.getJSONObject(i);
                        operations.setAmount(transactionAPI.getString("Amount"));
                        operations.setKey(transactionAPI.getString("Key"));
                        operations.setValue(transactionAPI.getString("Value"));
                        serviceListTypes.add(operations);
                    }
                    listTypes = new ArrayList<>();
                    for (int i = 0; i < serviceListTypes.size(); i++) {
                        listTypes.add(serviceListTypes.get(i).getKey());
                    }
                    CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(ChargeFaka.this, listTypes);
                    dataAdapter.notifyDataSetChanged();
                    spinner_type_card.setAdapter(dataAdapter);
                    if (status) {
                        progess.HideProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (status) {
                        progess.HideProgressDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err cards", "" + error.toString());
                // Only a caller that passed true left the dialog for this method to hide.
                if (status) {
                    progess.HideProgressDialog();
                }
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(jsonObj);
    }

    /**
     * Posts the agent id, key and service id, with the card amount as a query parameter. On
     * "Success" it stores the cost figures in the shared fields and shows them in a confirmation
     * dialog whose yes button calls pay. On "Error" with the invalid-key message it wipes the
     * stored login and opens Login. Any other error message becomes a toast.
     */
    private void getinvoce(String shipping_val, final String serviceID) {
        RequestQueue requestQueue = api.queue(this);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AgentId", userID);
            jsonBody.put("SecretKey", token);
            jsonBody.put("ServiceId", serviceID);
        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://payments.example//api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + shipping_val, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response", "" + response.toString());
                    String msg = "", Response = "";
                    Response = response.getString("Response");
                    if (Response.equals("Success")) {
                        msg = response.getString("Message");
                        // Overwrites the card amount chosen in the spinner with the server's
                        // figure. pay and the receipts use this value.
                        amount = response.getString("AmountInServiceProvider");
                        ServiceCost = response.getString("ServiceCost");
                        Commision = response.getString("Commission");
                        TotalAmount = response.getString("EndUserPay");
                        response.getString("WillBeDeducted");
                        // When BalancePayable is false the yes button is hidden and no is
                        // relabeled with the not-enough-credit text, so the dialog can only be
                        // dismissed.
                        Boolean balance = response.getBoolean("BalancePayable");
                        response.getString("LasttCredit");
                        // A new dialog is built on each success, and the view fields are rebound
                        // to it. The listeners below therefore always act on the dialog now
                        // showing.
                        myDialog = new Dialog(ChargeFaka.this);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(R.layout.diaolg_aircharge);
                        txt_bill = myDialog.findViewById(R.id.passport_bill);
                        txt_commision = myDialog.findViewById(R.id.passport_commision);
                        txt_serviceCost = myDialog.findViewById(R.id.passport_serviceCost);
                        txt_totalCost = myDialog.findViewById(R.id.passport_totalCost);
                        txt_phone = myDialog.findViewById(R.id.phone_number_air);
                        lin_phone = myDialog.findViewById(R.id.lin_phone);
                        lin_phone.setVisibility(View.VISIBLE);
                        txt_type = myDialog.findViewById(R.id.txtType);
                        yes = myDialog.findViewById(R.id.yes);
                        no = myDialog.findViewById(R.id.no);
                        txt_bill.setText(amount + "");
                        txt_totalCost.setText(TotalAmount + "");
                        txt_commision.setText(Commision + "");
                        txt_serviceCost.setText(ServiceCost + "");
                        txt_phone.setVisibility(View.VISIBLE);
                        txt_phone.setText(numberPhone);
                        txt_type.setText(txt_typeNetwork);
                        myDialog.show();
                        if (balance == false) {
                            yes.setVisibility(View.GONE);
                            no.setText(getResources().getString(R.string.notenough_credit));
                        }
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppStatus.getInstance(getApplicationContext()).isOnline()) {
                                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Disabling yes before dismissing stops a second tap from starting
                                // a second payment. The progress dialog shown next stays up until
                                // pay's callbacks hide it.
                                yes.setEnabled(false);
                                progess.ShowProgressDialog(false);
                                myDialog.dismiss();
                                pay(serviceID);
                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                            }
                        });
                        progess.HideProgressDialog();
                    } else if (Response.equals("Error")) {
                        msg = response.getString("Message");
                        // The text must match exactly, trailing space included. Any other error
                        // message goes to the toast branch.
                        if (msg.equals("Invalied SecretKey ")) {
                            // The token and user id are overwritten with "x" and the credit with
                            // "0" before Login opens, so the next screen does not reuse them.
                            preferences = ChargeFaka.this.getSharedPreferences("userinfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("usertoken", "x").apply();
                            editor.putString("userid", "x").apply();
                            editor.putString("credit", "0").apply();
                            Intent intent = new Intent(ChargeFaka.this, Login.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ChargeFaka.this, msg, Toast.LENGTH_SHORT).show();
                            progess.HideProgressDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progess.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progess.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        // A 20 s timeout with a retry count of -1 and no backoff. Volley then sends the request
        // once, and a timeout goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                -1, 0.0f));
        requestQueue.add(request);
    }

    /**
     * Sends the payment using the values getinvoce stored: phone, amount, total and commission,
     * plus cType in the query. On "Success" it keeps InvoiceId in operationID and calls print. On
     * the invalid-key error it wipes the stored login and restarts Login on a cleared task. Other
     * errors show their message.
     */
    private void pay(final String serviceID) {
        RequestQueue requestQueue = api.queue(this);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AgentId", userID);
            jsonBody.put("SecretKey", token);
            jsonBody.put("ServiceId", serviceID);
            jsonBody.put("Phone", numberPhone);
            jsonBody.put("CustomerPhone", "");
            jsonBody.put("AmountInServiceProvider", amount);
            jsonBody.put("ActualAmount", TotalAmount);
            jsonBody.put("Commission", Commision);
        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://payments.example//api/PaymentMobServices/PayInvoice?cType=" + cType, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String msg1 = "", Response1 = "";
                    Log.e("** response pay", "" + response.toString());
                    Response1 = response.getString("Response");
                    // The progress dialog is hidden before print opens its own question dialog.
                    if (Response1.equals("Success")) {
                        msg1 = response.getString("Message");
                        operationID = response.getString("InvoiceId");
                        progess.HideProgressDialog();
                        Toast.makeText(ChargeFaka.this, msg1, Toast.LENGTH_LONG).show();
                        print();
                    } else if (Response1.equals("Error")) {
                        msg1 = response.getString("Message");
                        if (msg1.equals("Invalied SecretKey ")) {
                            preferences = ChargeFaka.this.getSharedPreferences("userinfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("usertoken", "x").apply();
                            editor.putString("userid", "x").apply();
                            editor.putString("credit", "0").apply();
                            Intent intent = new Intent(ChargeFaka.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ChargeFaka.this, msg1, Toast.LENGTH_SHORT).show();
                            progess.HideProgressDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progess.HideProgressDialog();
                    Log.e("** err json", "" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progess.HideProgressDialog();
                Log.e("** err pay", "" + error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(ChargeFaka.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        // Payment gets a longer 120 s timeout, still with no retries, so a slow reply is waited
        // for rather than resent.
        request.setRetryPolicy(new DefaultRetryPolicy(120 * 1000,
                -1, 0.0f));
        requestQueue.add(request);
    }

    /**
     * Binds the views and reads the session from preferences. It then starts the service-list
     * request for ServiceID and sets the receipt labels. The intent must carry ServiceID: a
     * missing extra gives null, and the equals call below would throw.
     */
    public void init() {
        TransactionLayout = findViewById(R.id.TransactionLayout);
        scroll_chargeMard = findViewById(R.id.scroll_chargeMard);
        typeNetwork = findViewById(R.id.typeNetwork);
        toolbar = findViewById(R.id.toolbar_mard_charging);
        // "en" gets the left arrow. Any other stored code, including the default "ar", gets the
        // right arrow for right-to-left layouts.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow opens CategoryFaka on a cleared task instead of finishing, so
                // this screen cannot be returned to with back.
                Intent i = new Intent(ChargeFaka.this, CategoryFaka.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        spinner_type_card = findViewById(R.id.spinner_type_card);
        spinner_transaction_value = findViewById(R.id.spinner_transaction_value);
        image_company = findViewById(R.id.image_company);
        ServiceID = getIntent().getStringExtra("ServiceID");
        t_credit = findViewById(R.id.creditUser);
        obj_api = new api(this);
        Phone_number = findViewById(R.id.airch_phnum);
        show_details = findViewById(R.id.show_details_MardCharging);
        progess = new progressDialog(this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // "0" is the default token and user id when nothing is stored. The requests send these
        // defaults as they are.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = obj_api.getCredit(userID, token, t_credit);
        centerName = preferences.getString("userName", "0");

        // Shown before the list request. getListMard's callbacks hide it when the response or an
        // error arrives.
        progess.ShowProgressDialog(false);
        if (ServiceID.equals("291")) {
            getListMard("vodafone");
            txt_typeNetwork = getResources().getString(R.string.mardVodafone);
            title = getResources().getString(R.string.mardVodafone);
            image_company.setImageResource(R.drawable.vodafone);

        } else if (ServiceID.equals("376")) {
            getListMard("orange");
            txt_typeNetwork = getResources().getString(R.string.orangeAhsanNas);
            title = getResources().getString(R.string.orangeAhsanNas);
            image_company.setImageResource(R.drawable.orange);
        } else if (ServiceID.equals("292")) {
            getListMard("etisalat");
            txt_typeNetwork = getResources().getString(R.string.mardEtislat);
            title = getResources().getString(R.string.mardEtislat);
            image_company.setImageResource(R.drawable.etislat);
        }
        typeNetwork.setText(txt_typeNetwork);
        // Fixed Arabic labels that printReciept draws beside each value on the Bluetooth receipt.
        header = "شركة المثال للخدمات";
        date = "التاريخ";
        time = "الوقت";
        ph = "رقم التليفون";
        valueCh = "قيمة الشحن";
        totalach = "اجمالي التكلفة";
        air = " خدمة شحن هوا";
        // Defaults to "wireless". print sends "wireless" to printReciept2 and "bluetooth" to
        // printProcess.
        type = getSharedPreferences("printer_shared", MODE_PRIVATE).getString("printerType", "wireless");
    }

    /**
     * Sets both the JVM default locale and the resource configuration. getString and layouts then
     * follow the stored language, with "ar" when none is saved.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        String code;
        SharedPreferences sharedPreferences = getSharedPreferences("lang", MODE_PRIVATE);
        code = sharedPreferences.getString("key_lang", "ar");
        return code;
    }

    /**
     * Lists bonded Bluetooth devices whose names contain one of seven markers, up to ten, and lets
     * the user pick one. The pick opens a BluetoothPrinter connection whose progress arrives in
     * mHandler as messages 100 to 103. For example, with "PT200-1" and "Headset" bonded, only
     * "PT200-1" is kept, countPaired becomes 1, and the dialog offers one entry.
     */
    public void printProcess() {
        int countPaired = 0;
        progess.ShowProgressDialog(false);
        try {
            // Any exception while reading bonded devices, such as a missing adapter, is caught.
            // The error dialog shows, and countPaired keeps what was found so far.
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                bDevice = device;
                address[countPaired] = bDevice.getAddress();
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy") || bDevice.getName().trim().contains("PT200") || bDevice.getName().trim().contains("T12") || bDevice.getName().trim().contains("RM") || bDevice.getName().trim().contains("TIII") || bDevice.getName().trim().contains("AB")) {
                    name[countPaired] = bDevice.getName();
                    bD[countPaired] = bDevice;
                    countPaired++;
                }
                // Stops at ten so the indexes stay inside the ten-slot arrays.
                if (countPaired == 10) {
                    break;
                }
            }
        } catch (Exception e) {
            progess.Diaolg_erro(this);
        }
        // With no match, the info dialog explains and the progress dialog shown above is closed.
        if (countPaired == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progess.HideProgressDialog();
        } else {
            dialogList = new String[countPaired];
            for (int i = 0; i < countPaired; i++) {
                dialogList[i] = name[i];

            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.pairedDevices));
            // here when user Cancel onCancel listener
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    progess.HideProgressDialog();
                }
            });
            // here is when user select bluetooth device from list
            builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The filter repeats the one used when collecting. Every listed name
                        // already passed it, so a pick always reaches the connection code.
                        if (name[which].contains("POS") || name[which].contains("Razy") || name[which].contains("PT200") || name[which].contains("T12") || name[which].contains("RM") || name[which].contains("TIII") || name[which].contains("AB")) {
                            mPrinter = new BluetoothPrinter(bD[which]);
                            // The print type, GBK encoding and handler are set before
                            // openConnection, so the first state message already reaches mHandler.
                            mPrinter.setCurrentPrintType(PrinterType.TIII);
                            mPrinter.setEncoding("GBK");
                            mPrinter.setHandler(mHandler);
                            mPrinter.openConnection();
                        }
                    } catch (Exception e) {
                        progess.Diaolg_erro(ChargeFaka.this);
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * Shows mes in a dialog that cannot be cancelled by touch or back. The done button cancels it
     * and then calls progess.Diaolg_erro.
     */
    public void Infodialog(String mes) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mes);

        builder.setPositiveButton(getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        progess.Diaolg_erro(ChargeFaka.this);

                    }
                });

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper. BluetoothPrinter's state messages are therefore handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // connected to the printer
                case 101: {
                    // Connected: the receipt is sent first. The connection is closed 10 s later,
                    // posted so the handler's thread is not held. Then every EditText is cleared
                    // so the form is empty for the next charge.
                    try {
                        Toast.makeText(ChargeFaka.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // Draws and sends the receipt over the open connection. An exception here
                        // goes to the catch below.
                        printReciept();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                // Starts from the decor view, so every EditText in the window is
                                // cleared, including the phone field.
                                findEdits((ViewGroup) getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception ex) {
                        // The receipt failed: the printer connection is closed all the same.
                        if (mPrinter != null) {
                            mPrinter.closeConnection();
                        }
                        Infodialog(getResources().getString(R.string.errorFindPairedDevices));
                        progess.HideProgressDialog();
                    }
                }
                break;

                // connection to the printer failed
                case 102:
                    Toast.makeText(ChargeFaka.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progess.HideProgressDialog();
                    progess.Diaolg_erro(ChargeFaka.this);
                    // A failed connection ends this activity after showing the error dialog.
                    finish();
                    break;

                // connection to the printer lost
                case 103: {
                    Toast.makeText(ChargeFaka.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(ChargeFaka.this, Result.class);
                    // ServiceID goes to Result under both keys.
                    i.putExtra("keyR", ServiceID);
                    i.putExtra("typeR", ServiceID);
                    startActivity(i);
                    progess.HideProgressDialog();
                }

                break;
                // connecting to the printer
                case 100:
                    // Only shows a toast. It then falls into default, which ends the switch.
                    Toast.makeText(ChargeFaka.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                default:
                    break;
            }
        }
    };

    /**
     * Walks the view tree depth first and empties each EditText it meets. EditText is not a
     * ViewGroup, so the recursion check never catches one. For example, decor view to content
     * frame to layout reaches Phone_number and clears it.
     */
    public void findEdits(ViewGroup v) {

        int childCount = v.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View nextChild = v.getChildAt(i);

            if (nextChild instanceof ViewGroup) {
                findEdits((ViewGroup) nextChild);
            } else if (nextChild instanceof EditText) {
                ((EditText) nextChild).setText("");
            }
        }
    }

    public String GetCurrentDate() {
        Date currentDate = new Date();
        // Locale.US keeps Western digits in "yyyy-MM-dd", even though loadLanguage may have set an
        // Arabic default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long currentTime = currentDate.getTime();
        return formatter.format(currentTime);
    }

    public String GetCurrentTime() {
        Date currentDate = new Date();
        // "HH:mm" gives a 24-hour time, again with Locale.US digits.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        long currentTime = currentDate.getTime();
        return formatter.format(currentTime);
    }

    /**
     * Draws the receipt on a 576-pixel-wide canvas and sends it to mPrinter. The logo comes first,
     * then the header and network title. Each row puts its value near the left edge and its label
     * further right, moving down 35 px per row. It does nothing when no printer is connected, and
     * it returns "success" in both cases.
     */
    public String printReciept() {
        String date = GetCurrentDate();
        String time = GetCurrentTime();
        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            // If getWidth returns 576 and the logo is 200 px wide, ofX becomes 288, then 288 - 100
            // = 188, then 94 after halving.
            int ofX = pg.getWidth() / 2;
            Drawable d = getResources().getDrawable(R.drawable.logo_blutooth);
            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();
            ofX = ofX - width / 2;
            ofX = ofX / 2;
            int ofY = height / 2 + 15;
            pg.drawImage(ofX, 0, this, R.drawable.logo_blutooth);
            ofY += 105;
            pg.initPaint2();
            pg.drawText(110, ofY, header);
            ofY += 30;
            pg.initPaint2();
            pg.drawText(120, ofY, txt_typeNetwork);
            ofY += 50;
            pg.initPaint();
            pg.drawText(5, ofY, numberPhone);
            pg.drawText(275, ofY, ph);
            ofY += 35;
            pg.drawText(5, ofY, amount + "");
            pg.drawText(275, ofY, valueCh);
            ofY += 35;
            pg.drawText(5, ofY, TotalAmount + "");
            pg.drawText(270, ofY, totalach);
            ofY += 35;
            // org.json's getString returns the text "null" for a JSON null, so a null InvoiceId
            // leaves out this row.
            if (!operationID.equals("null")) {
                pg.drawText(5, ofY, operationID);
                pg.drawText(275, ofY, "رقم العملية");
                ofY += 35;
            }
            pg.drawText(0, ofY, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            ofY += 35;
            pg.initPaint();
            pg.drawText(5, ofY, time);
            // The local time and date hold the values drawn on the left, and this.time and
            // this.date are the labels drawn on the right.
            pg.drawText(325, ofY, this.time);
            ofY += 35;
            pg.drawText(5, ofY, date);
            pg.drawText(320, ofY, this.date);
            ofY += 35;
            pg.drawText(5, ofY, centerName);
            pg.drawText(250, ofY, "اسم المركز : ");
            ofY += 35;
            pg.drawText(0, ofY, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            ofY += 35;
            pg.drawText(155, ofY, "خدمة العملاء");
            ofY += 35;
            // canvas full: print it and continue on a new one
            if (ofY >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                ofY = 35;
            }
            pg.drawText(125, ofY, Info.Phone);
            ofY += 35;
            if (ofY >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                ofY = 35;
            }
            pg.drawText(90, ofY, Info.Website);
            ofY += 35;
            // Three empty rows add blank space at the foot before the last canvas is printed.
            pg.drawText(100, ofY, "");
            ofY += 35;
            pg.drawText(100, ofY, "");
            ofY += 35;
            pg.drawText(100, ofY, "");
            mPrinter.printImage(pg.getCanvasImage());
        }
        return "success";
    }

    /**
     * Prints a text receipt on the built-in printer. Paper status 0 or 2, or a failed voltage
     * check, shows the error dialog and skips printing. Status 1 prints the logo and the lines.
     * Every path, including an exception, then opens Result on a cleared task. The returned string
     * names the outcome.
     */
    public String printReciept2() {

        try {
            int status = p.getPaperStatus();
            if (status == 0) {
                progess.Diaolg_erro(ChargeFaka.this);
                return "No paper";
            } else if (status == 2) {
                progess.Diaolg_erro(ChargeFaka.this);
                return "Printing error";
            } else if (status == 1) {
                boolean volState = p.voltageCheck();
                if (!volState) {
                    progess.Diaolg_erro(ChargeFaka.this);
                    return "Low baterry";
                }
                String date = GetCurrentDate();
                String time = GetCurrentTime();

                printPhoto(R.drawable.logo_mobiwire);
                // Text lines are padded with spaces to place the value on the printed line.
                p.printText("         " + txt_typeNetwork, true); //send output to Printer process
                p.printText("رقم التليفون           " + numberPhone, true); //send output to Printer process
                p.printText("قيمة الشحن                   " + amount, true); //send output to Printer process
                p.printText("اجمالي التكلفة                 " + TotalAmount, true); //send output to Printer process
                if (!operationID.equals("null")) {
                    p.printText("رقم العملية : "+operationID, true); //send output to Printer process
                }
                p.printText("--------------------------------", true); //send output to Printer process
                p.printText("الوقت                        " + time, true); //send output to Printer process
                p.printText("التاريخ                  " + date, true); //send output to Printer process
                p.printText("اسم المركز : " + centerName, true); //send output to Printer process
                p.printText("--------------------------------", true); //send output to Printer process
                p.printText("             خدمة العملاء", true);
                // The phone and website strings are sent byte-reversed through reverse, so "123"
                // is printed from "321".
                p.printText("           " + reverse(Info.Phone), true);
                p.printText("         " + reverse(Info.Website), true);
                p.printText("", true);
                p.printText("", true);
                p.printText("", true);
            }
        } catch (Exception ex) {
            progess.Diaolg_erro(ChargeFaka.this);
            Log.e("**err", ex.toString());
        }
        Intent i = new Intent(ChargeFaka.this, Result.class);
        i.putExtra("keyR", ServiceID);
        i.putExtra("typeR", ServiceID);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        return "success";
    }

    /**
     * Asks whether to print the receipt. Yes chooses printReciept2 or printProcess by the stored
     * type, and a type that is neither does nothing. No opens Result on a cleared task. The
     * buttons are styled only after show(), because AlertDialog creates its buttons when shown and
     * getButton returns null before that.
     */
    private void print() {
        AlertDialog alertDialog = new AlertDialog.Builder(ChargeFaka.this)
                .setMessage("" + getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type.equals("wireless")) {
                            printReciept2();
                        } else if (type.equals("bluetooth")) {
                            printProcess();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(ChargeFaka.this, Result.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("keyR", ServiceID);
                        i.putExtra("typeR", ServiceID);
                        startActivity(i);
                    }
                })
                .show();

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);

        // The 10 px side margins keep the two styled button backgrounds apart.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 10, 0);

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setLayoutParams(layoutParams);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(layoutParams);
    }

    /**
     * Decodes the drawable and converts it with Utils.decodeBitmap into bytes for p.printImage,
     * along with the bitmap's width and height. A resource that does not decode is only logged,
     * and the text receipt goes on printing.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int h = bmp.getHeight();
                int w = bmp.getWidth();
                p.printImage(command, w, h);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Reverses input byte by byte in the platform default charset and rebuilds a string from the
     * result. For example, "ab1" becomes "1ba".
     */
    public String reverse(String input) {
        byte ch1[] = input.getBytes();
        byte ch2[] = new byte[ch1.length];

        int i, j = 0;
        for (i = ch1.length - 1; i >= 0; i--) {
            ch2[j++] = ch1[i];
        }
        String rslt = new String(ch2);

        return rslt;
    }

    String roundTwoDecimals(double d) {
        // "#.##" keeps at most two decimals and drops trailing zeros: 3.14159 gives "3.14" and
        // 12.50 gives "12.5". DecimalFormat follows the default locale, so the digits are then
        // mapped back to ASCII.
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        String str = twoDForm.format(d);
        str = arabicToDecimal(str);
        return str;
    }

    private static String arabicToDecimal(String arabicNumber) {
        char[] chars = new char[arabicNumber.length()];
        for (int i = 0; i < arabicNumber.length(); i++) {
            char ch = arabicNumber.charAt(i);
            // Arabic-Indic digits U+0660 to U+0669 and extended Arabic-Indic digits U+06F0 to
            // U+06F9 are shifted down to '0' through '9'. For example, U+0663 minus (0x0660 - '0')
            // gives '3'. Every other character passes through unchanged.
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Warns that the phone prefix does not match the chosen network. Continue repeats
     * show_details' final steps, reading amount and cType from the selected card and requesting
     * the invoice. Cancel leaves for category_airCharge on a cleared task.
     */
    private void dialogAttention() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_attention);
        dialog.show();

        final Button yesContinue = dialog.findViewById(R.id.yesContinue);
        Button noContinue = dialog.findViewById(R.id.noContinue);

        yesContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.hide();
                progess.ShowProgressDialog(false);
                // The selection is read when continue is tapped, so a card chosen while the dialog
                // was open is the one charged.
                amount = serviceListTypes.get(Integer.parseInt("" + spinner_type_card.getSelectedItemId())).getAmount();
                cType = serviceListTypes.get(Integer.parseInt("" + spinner_type_card.getSelectedItemId())).getValue();
                getinvoce(amount, ServiceID);
            }
        });

        noContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChargeFaka.this, category_airCharge.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
