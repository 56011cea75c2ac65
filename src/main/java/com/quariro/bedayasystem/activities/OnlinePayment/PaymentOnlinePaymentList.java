/*
 * Shows the bill details passed in the starting intent, pays the bill with one JSON POST, and
 * prints a receipt. onCreate applies the saved language, binds the views and reads the bill, the
 * stored credentials and the printer type, then wires the back and pay buttons. A Success reply
 * stores the invoice id and picks a print path from the saved printerType: printReciept2 for the
 * built-in printer, or printProcess for a paired Bluetooth printer. On the Bluetooth path the user
 * picks a device, and mHandler reacts to its connection messages by drawing the receipt with
 * printReciept and closing the link later. The wireless path opens Result itself; on the Bluetooth
 * path mHandler does so on code 103.
 */
package com.quariro.bedayasystem.activities.OnlinePayment;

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

import androidx.annotation.NonNull;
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
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.Info;
import com.quariro.bedayasystem.model.Utils;
import com.quariro.bedayasystem.model.progressDialog;
import com.quariro.bedayasystem.printer.BluetoothPrinter;
import com.quariro.bedayasystem.printer.PrintGraphics;
import com.quariro.bedayasystem.printer.PrinterType;
import com.quariro.bedayasystem.printer_type2.Printer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOnlinePaymentList extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Views filled once by getData; txtName is hidden when the customer name is the text "null".
     */
    private TextView txtToolbar, txtAmount, txtTotal,
            txtService, txtName, txtNumber;
    private Button btnPay;
    /**
     * Bill and session values read in assign and getData, then reused unchanged by payBill and
     * both receipt builders.
     */
    private String ServiceID, ServiceName,
            token, userID, CustomerName, number,
            AmountInServiceProvider, Commission, EndUserPay, centerName, Key;

    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog;
    /**
     * Hold fixed Arabic label texts set in assign, not actual times; printReciept shadows them
     * with local values and reaches the labels through this.time.
     */
    private String time, date;
    protected progressDialog progressDialog;
    private SharedPreferences preferences;
    private String Value;
    /**
     * Starts as "" in onCreate and becomes the server's InvoiceId after a successful payment;
     * receipts skip the operation line only when it is the text "null".
     */
    protected String operationID;
    private String ph, valueCh, totalach, header;

    //bluetooth devices variables
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    /**
     * Parallel to bD and name: slot k of each describes the k-th matching paired printer, with up
     * to 10 slots.
     */
    private String[] address = new String[10];
    private BluetoothPrinter mPrinter = null;
    private String[] name = new String[10];
    /**
     * Either "wireless" (the default when nothing is saved) or "bluetooth"; payBill prints nothing
     * for any other value.
     */
    private String type;
    /**
     * Shared built-in printer used only by printReciept2 and printPhoto.
     */
    private Printer p = Printer.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout and its strings are inflated with the chosen
        // locale.
        loadLanguage();
        setContentView(R.layout.activity_payment_list_online_payment);
        operationID = "";
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_onlinePay);
        txtToolbar = findViewById(R.id.serviceName);
        txtAmount = findViewById(R.id.amount);
        txtTotal = findViewById(R.id.total);
        txtService = findViewById(R.id.serviceCost);
        txtName = findViewById(R.id.name);
        txtNumber = findViewById(R.id.number);
        btnPay = findViewById(R.id.pay_online);

        assign();

    }

    private void assign() {
        progressDialog = new progressDialog(this);
        // With any language other than "en" the layout reads right to left, so the back arrow
        // points right.
        if (getLangCode().equals("en")) toolbar.setNavigationIcon(R.drawable.left__arrow);
        else toolbar.setNavigationIcon(R.drawable.right__arrow);
        ServiceID = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        Key = getIntent().getStringExtra("Key");
        // Value is later appended to the payment URL as cType, and Key and Value are handed back
        // to the enquiry screen on back navigation.
        Value = getIntent().getStringExtra("Value");

        txtToolbar.setText(ServiceName);


        //shared user info
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // "0" is the fallback when the user has no stored session; the server then judges the
        // request.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        centerName = preferences.getString("userName", "0");

        //print inline
        date = "التاريخ";
        time = "الوقت";
        ph = "رقم التليفون";
        valueCh = "قيمة الفاتورة";
        totalach = "اجمالي التكلفة";

        header = "نجمة للدفع الالكترونى";

        //for printer type
        SharedPreferences prf = getSharedPreferences("printer_shared", MODE_PRIVATE);
        // Read once here, so a printer type changed elsewhere takes effect only on a new screen.
        type = prf.getString("printerType", "wireless");

        getData();
    }

    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(PaymentOnlinePaymentList.this, EnquiryOnlinePaymentList.class);
                // Clearing the task restarts the enquiry screen fresh with the same service extras
                // instead of returning to an older copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("serviceID", ServiceID);
                i.putExtra("serviceName", ServiceName);
                i.putExtra("Key", Key);
                i.putExtra("Value", Value);
                startActivity(i);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline check happens before the button is disabled, so an offline tap
                // leaves it usable.
                if (AppStatus.getInstance(PaymentOnlinePaymentList.this.getApplicationContext()).isOnline()) {
                    // The button stays unclickable until an error turns it back on; after a
                    // Success reply it is never re-enabled, so one screen can submit only one
                    // successful payment.
                    btnPay.setClickable(false);
                    progressDialog.ShowProgressDialog(false);
                    payBill();
                } else {
                    Toast.makeText(PaymentOnlinePaymentList.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the screen from intent extras; every amount is kept as the server's string and never
     * parsed here.
     */
    private void getData() {
        String ServiceCost;
        Intent i = getIntent();
        AmountInServiceProvider = i.getStringExtra("AmountInServiceProvider");
        Commission = i.getStringExtra("Commission");
        CustomerName = i.getStringExtra("CustomerName");
        EndUserPay = i.getStringExtra("EndUserPay");
        ServiceCost = i.getStringExtra("ServiceCost");
        number = i.getStringExtra("number");
        boolean BalancePayable = i.getBooleanExtra("BalancePayable", false);

        txtAmount.setText(AmountInServiceProvider);
        txtTotal.setText(EndUserPay);
        txtName.setText(CustomerName);
        txtService.setText(ServiceCost);
        txtNumber.setText(number);
        // The name arrives as the text "null" when the server had none, so that literal hides the
        // row instead of printing the word.
        if (CustomerName.equals("null")) {
            txtName.setVisibility(View.GONE);
        } else {
            txtName.setText(CustomerName);
        }
        // BalancePayable defaults to false, so a missing extra hides the pay button and the bill
        // can only be viewed.
        if (BalancePayable) {
            btnPay.setVisibility(View.VISIBLE);
        } else {
            btnPay.setVisibility(View.GONE);
        }
    }

    private void loadLanguage() {
        // Locale.setDefault also changes the default used by unlocalized formatting, which is why
        // the date helpers pin Locale.US.
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    /**
     * Sends the payment and routes the reply; Volley delivers both callbacks on the main thread,
     * so they may touch views directly.
     */
    protected void payBill() {
        //using volley as http client
        RequestQueue requestQueue = api.queue(this);

        //json object
        JSONObject object = new JSONObject();
        try {
            //input your API parameters
            object.put("AgentId", userID);
            object.put("SecretKey", token);
            object.put("ServiceId", ServiceID);
            object.put("Phone", number);
            // CustomerPhone is always sent empty; the bill number goes in Phone.
            object.put("CustomerPhone", "");
            object.put("AmountInServiceProvider", AmountInServiceProvider);
            object.put("ActualAmount", EndUserPay);
            object.put("Commission", Commission);
            object.put("CustomerName", CustomerName);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.HideProgressDialog();
        }

        // cType carries the Value extra from the intent unencoded.
        String url = "https://payments.example//api/PaymentMobServices/PayInvoice?cType=" + Value;
        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response pay", response.toString());
                    String temp = response.getString("Response");

                    // Response is "Success", "Error" or some other text; any other text only hides
                    // the dialog and re-enables the button with no message.
                    if (temp.equals("Success")) {
                        progressDialog.HideProgressDialog();
                        Toast.makeText(PaymentOnlinePaymentList.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        operationID = response.getString("InvoiceId");
                        // printerType picks the receipt path; the wireless path also opens Result
                        // once printing ends.
                        if (type.equals("wireless")) {
                            printReciept2();

                        } else if (type.equals("bluetooth")) {
                            printProcess();
                        }


                    } else if (temp.equals("Error")) {
                        temp = response.getString("Message");

                        // The match is exact, including the trailing space, so any other wording
                        // is shown as a toast instead of logging the user out.
                        if (temp.equals("Invalied SecretKey ")) {
                            //logout user and reset token
                            preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            // Overwriting token and id with "x" and credit with "0" makes later
                            // screens treat the session as ended before Login is shown.
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(PaymentOnlinePaymentList.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {
                            //notify user
                            Toast.makeText(PaymentOnlinePaymentList.this, temp, Toast.LENGTH_SHORT).show();
                            progressDialog.HideProgressDialog();
                            btnPay.setClickable(true);
                        }
                    } else {
                        progressDialog.HideProgressDialog();
                        btnPay.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** err json", e.toString());
                    progressDialog.HideProgressDialog();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                btnPay.setClickable(true);
                Log.e("** err pay", error.toString());
                // Exact class checks, so subclasses of these errors fall to the generic try-again
                // message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(PaymentOnlinePaymentList.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(PaymentOnlinePaymentList.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(PaymentOnlinePaymentList.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
        // 50-second socket timeout; a retry count below zero means Volley makes no second attempt,
        // so a slow payment is never sent twice by the queue.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                -1,
                0.0f));
        requestQueue.add(objectRequest);
    }

    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(PaymentOnlinePaymentList.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    try {
                        Toast.makeText(PaymentOnlinePaymentList.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // Printing happens on the main thread as soon as the connection is
                        // reported open.
                        printReciept();
                        //closing connections
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null)
                                    mPrinter.closeConnection();
                                findEdits((ViewGroup) PaymentOnlinePaymentList.this.getWindow().getDecorView());
                            }
                        }, 10000);


                    } catch (Exception e) {
                        // The receipt failed: the printer connection is closed all the same.
                        if (mPrinter != null) {
                            mPrinter.closeConnection();
                        }

                        Infodialog(getResources().getString(R.string.errorFindPairedDevices));
                        progressDialog.HideProgressDialog();
                        break;
                    }
                    break;
                case 102:
                    Toast.makeText(PaymentOnlinePaymentList.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progressDialog.HideProgressDialog();
                    progressDialog.Diaolg_erro(PaymentOnlinePaymentList.this);
                    // A failed connection ends this screen after the error dialog is shown.
                    finish();
                    break;
                case 103:
                    Toast.makeText(PaymentOnlinePaymentList.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // A dropped connection, which also follows closeConnection, opens Result for
                    // this service with a cleared task.
                    Intent intent = new Intent(PaymentOnlinePaymentList.this, Result.class);
                    intent.putExtra("keyR", ServiceID);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    progressDialog.HideProgressDialog();
                    break;
            }
        }
    };

    //bluetooth functions
    //printing process
    public void printProcess() {

        progressDialog.ShowProgressDialog(false);
        //adapter for bluetooth device
        BluetoothAdapter mBluetoothAdapter;
        // Counts matching printers; it also indexes the next free slot of address, name and bD.
        int i = 0;

        //get your paired devices
        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                // address is written at the current slot for every bonded device, so a
                // non-matching device is overwritten by the next one.
                address[i] = device.getAddress();
                String newDeviceName = device.getName().trim();
                if (newDeviceName.contains("POS")
                        || newDeviceName.contains("Razy")
                        || newDeviceName.contains("T12")
                        || newDeviceName.contains("RM")
                        || newDeviceName.contains("TIII")
                        || newDeviceName.contains("AB")
                        || newDeviceName.contains("PT200")) {
                    name[i] = device.getName();
                    bD[i] = device;

                    i++;
                    // Stops at 10 matches because the three arrays hold only 10 entries.
                    if (i == 10) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            progressDialog.HideProgressDialog();
            progressDialog.Diaolg_erro(this);
        }

        // No match, or an exception before any match, shows the not-found dialog.
        if (i == 0) { //if there no devices
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progressDialog.HideProgressDialog();
        } else {

            //show bluetooth devices dialog
            String[] PairedNames = new String[i];

            // Copies the first i names so dialog item k maps to name[k] and bD[k].
            for (int j = 0; j < i; j++)
                PairedNames[j] = name[j];

            alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.pairedDevices));
            alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Backing out of the device list only hides the spinner; the payment already
                    // succeeded and no receipt is printed.
                    progressDialog.HideProgressDialog();
                }
            });
            alertDialogBuilder.setItems(PairedNames, new DialogInterface.OnClickListener() {

                public void onClick(@NonNull DialogInterface dialog,
                                    int item) {
                    try {

                        // Each listed name already passed this same marker test in the loop above.
                        if (name[item].contains("POS") ||
                                name[item].contains("Razy")
                                || name[item].contains("T12")
                                || name[item].contains("RM")
                                || name[item].contains("TIII")
                                || name[item].contains("AB")
                                || name[item].contains("PT200")) {

                            // Every chosen device is driven as the TIII type with GBK encoding;
                            // mHandler is attached before openConnection so the connection
                            // messages reach it.
                            mPrinter = new BluetoothPrinter(bD[item]);
                            mPrinter.setCurrentPrintType(PrinterType.TIII);
                            mPrinter.setEncoding("GBK");
                            mPrinter.setHandler(mHandler);

                            mPrinter.openConnection();

                        }
                    } catch (Exception e) {
                        progressDialog.HideProgressDialog();
                        progressDialog.Diaolg_erro(PaymentOnlinePaymentList.this);
                    }

                }

            });

            alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } //end else
    }

    /**
     * Shows a message that must be dismissed with the button; dismissing it then opens the shared
     * error dialog.
     */
    public void Infodialog(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(msg);
        builder1.setPositiveButton(
                getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(@NonNull DialogInterface dialog, int id) {
                        dialog.cancel();
                        progressDialog.Diaolg_erro(PaymentOnlinePaymentList.this);
                    }
                });


        alertDialog = builder1.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Walks the view tree depth first and blanks every EditText, descending into each nested
     * ViewGroup.
     */
    public void findEdits(ViewGroup v) {
        int ccount = v.getChildCount();
        View v2;
        for (int i = 0; i < ccount; i++) {
            v2 = v.getChildAt(i);

            if (v2 instanceof ViewGroup) findEdits((ViewGroup) v2);
            else if (v2 instanceof EditText) {
                ((EditText) v2).setText("");
            }
        }
    }

    /**
     * Draws the receipt on a 576-pixel-wide canvas top to bottom, with y as the baseline that
     * grows after each row, and sends the image to mPrinter; it returns "success" even when
     * mPrinter is null and nothing prints.
     */
    public String printReciept() {
        int y = 35;
        String today = GetCurrentDate();
        String time = GetCurrentTime();
        if (mPrinter != null) {
            PrintGraphics pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            int c = pg.getWidth() / 2;
            Drawable d1 = getResources().getDrawable(R.drawable.logo_blutooth);
            // Integer division happens before the float assignment: if getWidth returns 576 and
            // the logo is 200 wide, c is 288 and j is (288 - 100) / 2 = 94.
            float j = (c - ((d1.getIntrinsicWidth() / 2))) / 2;
            y += d1.getIntrinsicHeight() / 2;

            //print image
            pg.drawImage(j, 0, this, R.drawable.logo_blutooth);

            y += 85;
            pg.initPaint2();
            pg.drawText(110, y, header);

            y += 30;
            pg.initPaint();

            // The name row adds 40 only when a name exists, shifting every later row down.
            if (!CustomerName.equals("null")) {
                pg.initPaint3();
                pg.drawText(5, y, CustomerName);
                y += 40;
                pg.initPaint();

            }


            // Each row pairs a value at the left edge with its label further right on the same
            // baseline.
            pg.drawText(5, y, number);
            pg.drawText(285, y, ph);

            y += 35;
            pg.drawText(5, y, AmountInServiceProvider);
            pg.drawText(280, y, valueCh);

            y += 35;
            pg.drawText(5, y, EndUserPay);
            pg.drawText(270, y, totalach);

            y += 40;
            // With a 100-pixel-tall logo y reaches 350 here: 35 + 50, +85 for the header, +30, +40
            // for a name, then +35, +35 and +40 for the three bill rows.
            if (!operationID.equals("null")) {
                pg.drawText(5, y, operationID);
                pg.drawText(275, y, "رقم العملية");
                y += 50;
            }

            pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            y += 35;
            pg.initPaint();
            pg.drawText(5, y, time);
            pg.drawText(325, y, this.time);
            y += 35;

            pg.drawText(5, y, today);
            pg.drawText(320, y, date);
            y += 35;

            pg.drawText(5, y, centerName);
            pg.drawText(250, y, "اسم المركز : ");

            y += 35;
            pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            y += 35;


            pg.drawText(150, y, "خدمة العملاء");
            y += 35;
            // A canvas is flushed as one image once y reaches 410, and a fresh canvas starts at y
            // = 35; continuing the trace above, y is 610 here, so the phone and website go on a
            // second image.
            if (y >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                y = 35;
            }


            pg.drawText(125, y, Info.Phone);
            y += 35;
            if (y >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                y = 35;

            }

            pg.drawText(90, y, Info.Website);
            y += 35;
            // The three empty rows leave blank space under the website so the paper can be torn
            // off.
            pg.drawText(100, y, "");
            y += 35;
            pg.drawText(100, y, "");
            y += 35;
            pg.drawText(100, y, "");

            //print the bitmap
            mPrinter.printImage(pg.getCanvasImage());
        }
        return "success";
    }

    // true if any code point lies in the Arabic block
    public static boolean isProbablyArabic(String s) {
        // Steps by code point so a surrogate pair counts once; an empty string returns false, and
        // for example U+0627 returns true while "Ali" returns false.
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0) return true;
            i += Character.charCount(c);
        }
        return false;
    }

    //wireless printing process
    protected String printReciept2() {

        try {
            int status = p.getPaperStatus();
            switch (status) {
                case 0:
                    progressDialog.Diaolg_erro(this);
                    return "No paper";
                case 1:
                    // Low voltage returns before printing with the error dialog, and Result is
                    // not opened.
                    if (!p.voltageCheck()) {
                        progressDialog.Diaolg_erro(this);
                        return "Low baterry";
                    }
                    String time = GetCurrentTime();
                    String date = GetCurrentDate();
                    printPhoto(R.drawable.logo_mobiwire);
                    // The second argument is passed as true on every line of this receipt.
                    p.printText("      " + ServiceName, true);


                    // Arabic names print as stored; any other name goes through reverse() first.
                    // The text "null" (no name) prints nothing, as on the screen.
                    if (isProbablyArabic(CustomerName)) {
                        p.printText(CustomerName, true);
                    } else if (!CustomerName.equals("null")) {
                        p.printText(reverse(CustomerName), true);
                    }


                    p.printText("الرقم : " + number, true);

                    p.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                    p.printText(" اجمالي التكلفة : " + EndUserPay, true);
                    if (!operationID.equals("null"))
                        p.printText(" رقم العملية : " + operationID, true);
                    p.printText("-------------------------------", true);

                    // The labels here are written inline; the label fields from assign are used
                    // only by printReciept.
                    p.printText("الوقت                       " + time, true);
                    p.printText("التاريخ                 " + date, true);
                    p.printText("اسم المركز : " + centerName, true);
                    p.printText("-------------------------------", true);
                    p.printText("             خدمة العملاء", true);
                    // The phone and website are reversed, as the non-Arabic customer name is,
                    // before being sent to this printer.
                    p.printText("           " + reverse(Info.Phone), true);
                    p.printText("         " + reverse(Info.Website), true);

                    p.printText("", true);
                    p.printText("", true);
                    p.printText("", true);
                    // After a print, an unknown status or an exception, control reaches the code
                    // below and opens Result.
                    break;
                case 2:
                    progressDialog.Diaolg_erro(this);
                    return "Printing error";
            }
        } catch (Exception e) {
            progressDialog.Diaolg_erro(this);
            Log.e("**err", e.toString());
        }
        // Result gets the service id as keyR and replaces the whole task, so back cannot return to
        // this paid bill.
        Intent intent = new Intent(PaymentOnlinePaymentList.this, Result.class);
        intent.putExtra("keyR", ServiceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        return "success";
    }


    /**
     * Locale.US keeps Western digits even after loadLanguage sets an Arabic default, for example
     * yyyy-MM-dd with ASCII numerals.
     */
    public String GetCurrentDate() {
        Date newDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.US);

        return dateFormat.format(newDate.getTime());
    }

    /**
     * 24-hour hours and minutes, for example 14:05, again with Locale.US digits.
     */
    public String GetCurrentTime() {
        Date newDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm", Locale.US);

        return dateFormat.format(newDate.getTime());
    }

    // reverses the order of the characters of the text for the wireless printer
    public String reverse(String text) {
        // StringBuilder.reverse keeps surrogate pairs intact, so "abc" becomes "cba" and an emoji
        // stays whole.
        return new StringBuilder(text).reverse().toString();
    }

    /**
     * Decodes a drawable into a bitmap, turns it into printer bytes with Utils.decodeBitmap and
     * sends them with its width and height; a resource that decodes to null only logs.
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
}
