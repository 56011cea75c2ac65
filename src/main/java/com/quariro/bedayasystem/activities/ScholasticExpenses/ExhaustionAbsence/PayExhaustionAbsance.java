/*
 * Shows an invoice passed in through intent extras, pays it through a remote JSON API and then
 * prints a receipt. onCreate first applies the stored language. init and assign then load
 * preferences and the extras into fields and fill a list of Key/Value detail rows. The pay button
 * posts one request that carries the stored agent id and token. On a "Success" reply the bill
 * number is kept in operationID, and a receipt is printed in one of two ways chosen by the stored
 * printer type: the Printer singleton, or a Bluetooth printer picked from a dialog and driven
 * through mHandler. The fields set by getIntentData are read later by pay and by both print paths,
 * so they must be filled before the button can act.
 */
package com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.adapter.adapter_expenses;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.ExpensesModel;
import com.quariro.bedayasystem.model.Info;
import com.quariro.bedayasystem.model.Utils;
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
 * Holds the invoice shown on screen and the printer state. Fields are written once during onCreate
 * and read later by the network and print callbacks, which all run on the main thread.
 */
public class PayExhaustionAbsance extends AppCompatActivity {
    RecyclerView recycleDetails;
    Toolbar toolbar;
    String type;
    Locale locale;
    /**
     * Invoice values copied from intent extras, plus agent id, token and center name from the
     * "userinfo" preferences. Any of them may be null when the extra or key is missing.
     */
    String CustomerName, userID, centerName, token, ServiceName, ServiceId, NationalID, Details, AmountInServiceProvider, Commission, ServiceCost, EndUserPay;
    SharedPreferences preferences;
    Button pay;
    TextView textAmount, textService, textTotal, nationalID, activityName;
    /**
     * Two separate dialogs: progressDialog covers the payment request and progress covers the
     * printing steps, so hiding one does not close the other.
     */
    progressDialog progressDialog, progress;
    ArrayList<ExpensesModel> arrayListExp;
    /**
     * Decides whether the pay button is shown. The extra defaults to false, so an intent without
     * it hides the button.
     */
    Boolean BalancePayable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be applied before setContentView, so the layout is inflated with
        // strings in the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_pay_exhaustion_absance);

        // init has to run before onClick, because the listeners use the toolbar and button it
        // finds.
        init();
        onClick();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_expenses);
        pay = findViewById(R.id.payExpenses);
        textAmount = findViewById(R.id.amountExp);
        textTotal = findViewById(R.id.totalExp);
        textService = findViewById(R.id.serviceExp);
        recycleDetails = findViewById(R.id.recycle_details);
        nationalID = findViewById(R.id.nationalID);
        activityName = findViewById(R.id.expensesName);

        assign();
    }

    /**
     * Reads preferences with "0" as the fallback for each user key, so a missing login sends "0"
     * as AgentId and SecretKey rather than null.
     */
    private void assign() {
        progressDialog = new progressDialog(this);
        progress = new progressDialog(this);
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName = preferences.getString("userName", "0");

        // The printer type defaults to "wireless", so a device with no saved choice uses the
        // Printer singleton path after a payment.
        type = getSharedPreferences("printer_shared", Context.MODE_PRIVATE).getString("printerType", "wireless");

        // Only "en" gets the left arrow. Any other code, including the "ar" default from
        // getLangCode, shows the right arrow to suit right-to-left layouts.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        getIntentData();
    }

    /**
     * Views are filled straight from the extras. A missing string extra leaves its TextView empty,
     * since setText accepts null.
     */
    private void getIntentData() {
        AmountInServiceProvider = getIntent().getStringExtra("AmountInServiceProvider");
        Commission = getIntent().getStringExtra("Commission");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        EndUserPay = getIntent().getStringExtra("EndUserPay");
        Details = getIntent().getStringExtra("InvoiceDetails");
        NationalID = getIntent().getStringExtra("NationalID");
        // The pay button is shown only when this flag is true. The rest of the screen is filled
        // either way, so the invoice can be viewed without being payable.
        BalancePayable = getIntent().getBooleanExtra("BalancePayable", false);
        CustomerName = getIntent().getStringExtra("CustomerName");
        nationalID.setText(NationalID);
        textService.setText(ServiceCost);
        textTotal.setText(EndUserPay);
        textAmount.setText(AmountInServiceProvider);
        ServiceId = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        activityName.setText(ServiceName);
        Log.e("** details", Details);
        if (BalancePayable)
            pay.setVisibility(View.VISIBLE);
        else
            pay.setVisibility(View.GONE);

        // InvoiceDetails must be a JSON array of objects that each have "Key" and "Value". If any
        // entry fails to parse, the exception skips the adapter setup below and the list shows
        // nothing.
        try {
            arrayListExp = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(Details);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ExpensesModel exp = new ExpensesModel();
                exp.setKey(jsonObject.getString("Key"));
                exp.setValue(jsonObject.getString("Value"));
                arrayListExp.add(exp);
            }

            // The adapter receives the list built above. It is attached only after every entry has
            // parsed.
            adapter_expenses adapter = new adapter_expenses(PayExhaustionAbsance.this, arrayListExp);
            recycleDetails.setLayoutManager(new LinearLayoutManager(PayExhaustionAbsance.this));
            recycleDetails.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onClick() {
        // Back navigation restarts the inquiry screen in a cleared task and passes the service id
        // and name back to it, rather than simply popping this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayExhaustionAbsance.this, InquiryExhaustionAbsance.class);
                intent.putExtra("serviceID", ServiceId);
                intent.putExtra("serviceName", ServiceName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        |Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The button stays unclickable while the request is in flight. A refused
                    // payment or a failed request turns it back on. Going offline only shows a
                    // toast and leaves the button usable.
                    pay.setClickable(false);
                    progressDialog.ShowProgressDialog(false);
                    pay(NationalID);
                } else {
                    Toast.makeText(PayExhaustionAbsance.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The phone parameter receives NationalID from the click listener and is sent as "Phone". The
     * URL carries ServiceId as the cType query value.
     */
    private void pay(String phone) {
        RequestQueue requestQueue = api.queue(PayExhaustionAbsance.this);
        String url = "https://api-host.example/api/PaymentMobServices/PayInvoice?cType=" + ServiceId;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AgentId", userID);
            jsonBody.put("SecretKey", token);
            // The body's ServiceId is the literal "322" and does not come from the ServiceId field
            // used in the URL.
            jsonBody.put("ServiceId", "322");
            jsonBody.put("Phone", phone);
            jsonBody.put("CustomerPhone", "");
            jsonBody.put("AmountInServiceProvider", AmountInServiceProvider);
            jsonBody.put("ActualAmount", EndUserPay);
            jsonBody.put("Commission", Commission);
            jsonBody.put("CustomerName", CustomerName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers both listeners on the main thread, so they can touch views and start
        // activities directly.
        JsonObjectRequest payRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** res ", response.toString());

                try {
                    // Progress is hidden before parsing. The button is freed only when the payment
                    // is refused, so a paid bill cannot be paid twice from this screen.
                    progressDialog.HideProgressDialog();
                    String message, resp;
                    // getString throws if "Response" or "Message" is missing. The catch then only
                    // logs, which leaves the progress hidden and the button still unclickable.
                    resp = response.getString("Response");
                    message = response.getString("Message");
                    if (resp.equals("Success")) {

                        Toast.makeText(PayExhaustionAbsance.this, getResources().getText(R.string.paiddone), Toast.LENGTH_SHORT).show();
                        // BillNumber is stored before printing, because both print methods read
                        // operationID and print it only when it is non-empty.
                        operationID = response.getString("BillNumber");
                        // Only the two exact values "wireless" and "bluetooth" print. Any other
                        // stored type shows the success toast and stays on this screen.
                        if (type.equals("wireless")) {
                            printReciept2();
                        } else if (type.equals("bluetooth")) {
                            printProcess();
                        }
                    } else {
                        Toast.makeText(PayExhaustionAbsance.this, message, Toast.LENGTH_SHORT).show();
                        pay.setClickable(true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure type frees the button, so the user can try again. Only the toast
                // text depends on the error class.
                progressDialog.HideProgressDialog();
                pay.setClickable(true);

                Log.e("** err pay", error.toString());
                // Uses an exact class match rather than instanceof, so a subclass of TimeoutError
                // or ServerError falls to the generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(PayExhaustionAbsance.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(PayExhaustionAbsance.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(PayExhaustionAbsance.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                }


            }
        });
        // 50000 ms is the socket timeout. With a negative retry count, Volley's DefaultRetryPolicy
        // gives up after the first attempt, so the payment is sent once and fails as a timeout
        // after 50 s.
        payRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                -1,
                0.0F));
        requestQueue.add(payRequest);

    }

    /**
     * Changes the process default locale and the resource configuration together, so
     * getResources() strings and later layouts follow the stored language.
     */
    private void loadLanguage() {


        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    /**
     * Reads "key_lang" from the "lang" preferences, with "ar" as the default when nothing is
     * saved.
     */
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        String langCode = preferences.getString("key_lang", "ar");
        return langCode;
    }

    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    /**
     * bD and name are parallel arrays of 10 slots holding the matching paired printers. The same
     * index i fills both, so dialog item n maps to bD[n].
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private String[] name = new String[10];
    private String[] dialogList;
    private AlertDialog.Builder alert;
    private AlertDialog alertDialog;
    DecimalFormat dec = new DecimalFormat("#0.000");
    private String[] address = new String[10];
    private BluetoothPrinter mPrinter = null;

    /**
     * Receives status messages from BluetoothPrinter through setHandler. Because it is created
     * with no Looper, it runs on the thread that built the activity, which is the main thread.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case only shows feedback or navigates. Case 101 is the only one that prints,
            // and case 102 finishes this activity.
            switch (msg.what) {
                case 100:
                    Toast.makeText(PayExhaustionAbsance.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    try {
                        Toast.makeText(PayExhaustionAbsance.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        printReciept();
                        // Runs on the main looper, since the no-argument Handler binds to the
                        // thread that built the activity. The Bluetooth connection is closed
                        // 10 s after the receipt image is sent, posted so the UI is not held.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null)
                                    mPrinter.closeConnection();
                                // After the connection closes, every EditText under the window's
                                // decor view is cleared through findEdits.
                                ViewGroup contentview = (ViewGroup) getWindow().getDecorView();
                                findEdits(contentview);
                            }
                        }, 10000);
                    } catch (Exception ex) {
                        // The receipt failed: the printer connection is closed all the same.
                        if (mPrinter != null) {
                            mPrinter.closeConnection();
                        }
                        Infodialog(getResources().getString(R.string.errorFindPairedDevices));
                        progress.HideProgressDialog();

                    }
                    break;
                case 102:
                    // The progress dialog is hidden before the error dialog is shown, and then the
                    // activity finishes.
                    Toast.makeText(PayExhaustionAbsance.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    progress.Diaolg_erro(PayExhaustionAbsance.this);
                    finish();

                    break;
                case 103:
                    Toast.makeText(PayExhaustionAbsance.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();


                    // Case 103 opens Result with keyR "200" in a cleared task, so back cannot
                    // return to this paid invoice.
                    Intent intent = new Intent(PayExhaustionAbsance.this,
                            Result.class);
                    intent.putExtra("keyR", "200");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    progress.HideProgressDialog();
                    break;
            }
        }
    };

    /**
     * Lists up to 10 paired devices whose names contain one of the listed substrings, then lets
     * the user pick one. The chosen printer reports back through mHandler, and printing happens
     * there, not here.
     */
    public void printProcess() {
        int i = 0;
        progress.ShowProgressDialog(false);
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            // For example, with three paired devices named "POS-58", "Headset" and "RM-80", i ends
            // at 2, with name[0]="POS-58" and name[1]="RM-80".
            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                address[i] = bDevice.getAddress();

                // getName() is trimmed before matching, but the comparison is case-sensitive, so
                // "pos" does not match "POS".
                if (bDevice.getName().trim().contains("POS")
                        || bDevice.getName().trim().contains("Razy")
                        || bDevice.getName().trim().contains("T12")
                        || bDevice.getName().trim().contains("RM")
                        || bDevice.getName().trim().contains("TIII")
                        || bDevice.getName().trim().contains("AB")
                        || bDevice.getName().trim().contains("PT200")) {
                    name[i] = bDevice.getName();
                    bD[i] = bDevice;
                    i++;
                }
                // Stops at 10 matches so that i never goes past the last slot of bD and name.
                if (i == 10)
                    break;
            }
        } catch (Exception ex) {
            // If reading the bonded devices throws, i keeps the count reached so far. With 0 the
            // not-found dialog below also appears, otherwise the partial list is offered.
            progress.HideProgressDialog();
            progress.Diaolg_erro(PayExhaustionAbsance.this);

        }
        // With no matching printer, an info dialog is shown instead of the picker.
        if (i == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
        } else {
            // Copies only the filled slots, so the picker has exactly i items and which indexes bD
            // and name directly.
            dialogList = new String[i];
            for (int n = 0; n < i; n++) {
                dialogList[n] = name[n];
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(PayExhaustionAbsance.this);
            builder.setTitle(getResources().getString(R.string.pairedDevices));
            // Dismissing the picker without a choice hides the progress and leaves the payment
            // done with no receipt.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progress.HideProgressDialog();

                }
            });
            builder.setItems(dialogList,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            try {
                                // Repeats the name filter used while collecting devices, so every
                                // listed item passes it and opens a connection.
                                if (name[which].contains("POS") || name[which].contains("PT200") || name[which].contains("Razy")
                                        || name[which].contains("T12") || name[which].contains("RM")
                                        || name[which].contains("TIII") || name[which].contains("AB")) {
                                    // mPrinter is replaced on every choice. The handler's delayed
                                    // close and the receipt both use this latest instance.
                                    mPrinter = new BluetoothPrinter(bD[which]);
                                    mPrinter.setCurrentPrintType(PrinterType.TIII);
                                    // Print type TIII and GBK encoding are applied to every
                                    // matching model alike, whatever substring it matched on.
                                    mPrinter.setEncoding("GBK");
                                    mPrinter.setHandler(mHandler);
                                    mPrinter.openConnection();
                                }
                            } catch (Exception ex) {
                                progress.HideProgressDialog();
                                progress.Diaolg_erro(PayExhaustionAbsance.this);

                            }
                        }
                    });

            alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * Not cancelable, so the only way out is the button, which closes the dialog and then shows
     * the progress error dialog.
     */
    public void Infodialog(String Msge) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PayExhaustionAbsance.this);
        builder.setMessage(Msge).setPositiveButton(getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        progress.Diaolg_erro(PayExhaustionAbsance.this);

                    }
                });
        alertDialog = builder.create();
        // The dialog is stored in alertDialog, replacing any picker reference held there.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }


    /**
     * Depth-first walk of the view tree that clears the text of every EditText it finds and skips
     * other leaf views.
     */
    public void findEdits(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); ++i) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup)
                findEdits((ViewGroup) v);
            else if (v instanceof EditText) {
                EditText etxt = (EditText) v;
                etxt.setText("");
            }
        }
    }

    private PrintGraphics pg;

    /**
     * Draws the receipt as one bitmap on a 576-pixel-wide canvas and sends it to mPrinter. Nothing
     * is drawn when mPrinter is null, and "success" is returned in both cases.
     */
    public String printReciept() {

        String date, time;

        date = GetCurrentDate();
        time = GetCurrentTime();


        if (mPrinter != null) {

            pg = new PrintGraphics();
            // pg.getWidth() below reads this width, so w is half of it, 288 for a 576 canvas.
            pg.initCanvas(576);
            pg.initPaintImage();
            int w = pg.getWidth() / 2;
            Drawable myImg;
            myImg = this.getResources().getDrawable(R.drawable.logo_fawry_blutooth);

            // The logo x is a quarter-width offset. For a 200-pixel-wide logo, x = 288 - 100 =
            // 188, then halved to 94.
            int x = w - myImg.getIntrinsicWidth() / 2;
            x = x / 2;

            // The text start y comes from half the logo height plus fixed steps. A 120-pixel logo
            // gives 60 + 15 + 105 + 20 = 200 for the first text line.
            int y = myImg.getIntrinsicHeight() / 2;
            y = y + 15;
            pg.drawImage(x, 0, this, R.drawable.logo_fawry_blutooth);
            pg.initPaint2();
            y += 105;
            y += 20;

            pg.drawText(100, y, "وزارة التربية والتعليم");
            y += 40;
            pg.drawText(30, y, ServiceName);
            y += 50;


            pg.drawText(240, y, "الرقم القومي");
            y += 40;
            pg.drawText(5, y, "" + NationalID);

            y += 40;
            pg.drawText(5, y, "" + AmountInServiceProvider);
            pg.drawText(280, y, "القيمة");

            y += 40;
            pg.drawText(5, y, "" + EndUserPay);
            pg.drawText(280, y, "اجمالي التكلفه : ");

            y += 40;
            // The bill number line and its 40-pixel step are added only when the payment reply
            // supplied one.
            if (!operationID.equals("")) {

                pg.drawText(60, y, "رقم العملية " + operationID);
                y += 40;
            }

            pg.drawText(240, y, "التوقيت : ");
            y += 40;
            pg.drawText(5, y, date + "  " + time);

            y += 35;
            pg.drawText(100, y, "خدمة العملاء");
            y += 35;
            pg.drawText(100, y, Info.Phone);
            y += 35;
            pg.drawText(100, y, Info.Website);
            y += 35;
            pg.drawText(100, y, "");
            y += 35;
            pg.drawText(100, y, "");
            y += 35;
            pg.drawText(100, y, "");
            // The whole canvas is sent as one image, so the three empty draws above only add
            // trailing feed space.
            mPrinter.printImage(pg.getCanvasImage());
        }


        return "success";
    }

    /**
     * Printer singleton used by printReciept2 and printPhoto for the built-in printer.
     */
    Printer p = Printer.getInstance();
    /**
     * Stays "" until a successful payment reply sets it from BillNumber.
     */
    String operationID = "";

    /**
     * Prints the receipt on the Printer singleton according to its paper status, then opens Result
     * in a cleared task.
     */
    private String printReciept2() {
        String currentDate, currentTime;
        int status = -1;

        try {
            // Only status 1 prints. No paper, printing error and low battery all return without
            // opening Result, so the user stays here, and each shows the error dialog.
            status = p.getPaperStatus();

            // A status outside 0, 1 and 2 falls to default: nothing is printed, no dialog is
            // shown, and Result opens.
            switch (status) {
                // no paper
                case 0:
                    progress.Diaolg_erro(PayExhaustionAbsance.this);
                    return "No paper";

                // print OK
                case 1:
                    // The voltage is checked only after the paper status is OK, and a failed check
                    // returns before any line is printed.
                    if (!p.voltageCheck()) {
                        progress.Diaolg_erro(PayExhaustionAbsance.this);
                        return "Low baterry";
                    }

                    currentDate = GetCurrentDate();
                    currentTime = GetCurrentTime();
                    printPhoto(R.drawable.logo_fawry_mobiwire);
                    printPhoto(R.drawable.logo_mobiwire);
                    p.printText("      " + ServiceName, true);
                    // equals on a null CustomerName throws here, and the catch below then shows
                    // the error dialog and still opens Result.
                    if (!CustomerName.equals("")) {
                        if (isProbablyArabic(CustomerName)) {
                            p.printText("  " + CustomerName, false);
                        } else {
                            // Names with no character in the Arabic range are printed reversed and
                            // with true as the second argument. Arabic names are printed as is,
                            // with false.
                            p.printText("  " + reverse(CustomerName), true);
                        }
                    }
                    p.printText("", true);
                    p.printText("الرقم : " + NationalID, true);
                    p.printText("المبلغ : " + AmountInServiceProvider, true);
                    p.printText("تكلفة الخدمة : " + ServiceCost, true);
                    p.printText("اجمالي التكلفة : " + EndUserPay, true);
                    if (!operationID.equals("")) {
                        p.printText("رقم العملية : " + operationID, true);
                    }
                    p.printText("التوقيت : " + currentTime + "  " + currentDate, true);
                    p.printText("--------------------------------", true);
                    p.printText("             خدمة العملاء", true);
                    // Phone and website are reversed before printing, in the same way as
                    // non-Arabic customer names.
                    p.printText("           " + reverse(Info.Phone), true);
                    p.printText("         " + reverse(Info.Website), true);
                    p.printText("", true);
                    p.printText("", true);

                    p.printText("", true);
                    break;

                // printing error
                case 2:
                    progress.Diaolg_erro(PayExhaustionAbsance.this);
                    return "Printing error";

                default:
                    break;

            }
        } catch (Exception ex) {
            // A print exception shows the error dialog, but execution continues to the Result
            // screen, unlike the early returns for statuses 0 and 2 and low battery.
            progress.Diaolg_erro(PayExhaustionAbsance.this);

            Log.e("**err", ex.toString());
        }

        // Reached after a successful print, an unknown status or an exception. Starting Result
        // with the clear-task flags ends this activity's task.
        Intent intent = new Intent(PayExhaustionAbsance.this,
                Result.class);
        intent.putExtra("keyR", "200");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        return "success";
    }

    /**
     * Format is year-month-day, read from the clock at each call.
     */
    public String GetCurrentDate() {
        Date date = new Date();
        // A fixed Locale.US keeps the digits Western even after loadLanguage changes the default
        // locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    public String GetCurrentTime() {
        Date date = new Date();
        // 24-hour hours and minutes, for example "14:05", also formatted with Locale.US digits.
        return new SimpleDateFormat("HH:mm", Locale.US).format(date.getTime());
    }

    /**
     * Reverses the characters, e.g. "0123" gives "3210".
     */
    public String reverse(String source) {
        return new StringBuilder(source).reverse().toString();
    }

    /**
     * Decodes a drawable resource and sends it to the Printer singleton with its pixel size. A
     * null bitmap or any exception only logs, so the rest of the receipt still prints.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),

                    img);
            if (bitmap != null) {
                // Utils.decodeBitmap turns the bitmap into the byte array that printImage takes
                // along with the bitmap's own width and height.
                byte[] data = Utils.decodeBitmap(bitmap);

                int nPixelHeight = bitmap.getHeight();
                int nPixelWidth;
                nPixelWidth = bitmap.getWidth();
                p.printImage(data, nPixelWidth, nPixelHeight);
            } else {
                Log.e("Print Photo error",
                        "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Returns true at the first code point in 0x0600 to 0x06E0. An empty string or "Ali" returns
     * false, while a name that mixes Latin letters with one Arabic letter returns true.
     */
    public static boolean isProbablyArabic(String s) {
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            // Steps by code point rather than by char, so a surrogate pair is read once as a
            // single value instead of as two halves.
            i += Character.charCount(c);
        }
        return false;
    }
}
