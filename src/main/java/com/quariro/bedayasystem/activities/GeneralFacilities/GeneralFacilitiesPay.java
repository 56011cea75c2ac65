/*
 * Shows a bill's amounts passed in from the previous screen, sends the payment to a remote
 * service, and prints a receipt. onCreate applies the saved language, then init finds the views
 * and calls assign, which reads saved credentials and the printer type before getData fills the
 * views from the intent extras. Pressing pay posts a JSON request through Volley. On success, the
 * saved printer type picks either the built-in printer path (printReciept2) or the Bluetooth path
 * (printProcess), where mHandler reacts to connection messages and calls printReciept. The
 * built-in path opens Result after printing, and the Bluetooth path opens it when mHandler gets
 * the 103 message.
 */
package com.quariro.bedayasystem.activities.GeneralFacilities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralFacilitiesPay extends AppCompatActivity {
    TextView textview_num,textView_serviceCost,textView_endUBill,textView_Amount,textView_commisson,textView_name,textView_title;
    /**
     * Amount fields hold the raw strings from the intent extras; they are sent and printed
     * unchanged and never parsed as numbers.
     */
    String AmountInServiceProvider,Commission,CustomerName,EndUserPay,ServiceCost,title,number,serviceId;
    Button btn_pay;
    /**
     * Label strings set in assign; printReciept2 and printReciept declare local date and time that
     * shadow the same-named fields here.
     */
    String ph,time,date,valueCh,totalach,centerName;
    /**
     * Read from the BalancePayable extra with a default of false; it decides whether the pay
     * button is shown at all.
     */
    Boolean blanacable;
    RequestQueue requestQueue;
    Toolbar toolbar;
    Locale locale;
    SharedPreferences preferences;
    /**
     * token and userID default to "0" when nothing is saved, and type defaults to "wireless".
     */
    String token, userID,type;
    progressDialog progressDialog;
    String header = "";

    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    /**
     * bD, name and address are fixed at 10 slots and share their index with countPaired in
     * printProcess, so the index picked in the device list maps to the same device in bD.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private String[] name = new String[10];
    private String[] address= new String[10];
    private String[] dialogList;
    private BluetoothPrinter mPrinter;
    /**
     * Shared by the device list in printProcess and by Infodialog; whichever was created last is
     * held here.
     */
    private AlertDialog alertDialog;
    DecimalFormat dec = new DecimalFormat("#0.000");
    private PrintGraphics pg;
    /**
     * Built-in printer used by printReciept2 and printPhoto; fetched once as a singleton.
     */
    Printer p = Printer.getInstance();
    /**
     * Empty until a successful payment stores InvoiceId; Android's JSONObject.getString turns a
     * JSON null into the text "null", which printReciept2 checks for.
     */
    String operationID = "";
    /**
     * billsID goes into the pay body as ServiceId, while serviceId goes into the URL; both are
     * sent back to the enquiry screen on navigation.
     */
    private String billsID = "";
    private String billsName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be set before setContentView so the layout inflates with strings and
        // direction for the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_electricity_pay);
        init();
        // Listeners are attached only after init, because they need toolbar and btn_pay already
        // found.
        onClick();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_electricityBills_pay);
        textView_serviceCost = findViewById(R.id.serviceCost_elect);
        textView_name = findViewById(R.id.name_elect);
        textView_endUBill = findViewById(R.id.total_elect);
        textView_Amount = findViewById(R.id.amount_elect);
        textView_commisson = findViewById(R.id.commision_elect);
        btn_pay = findViewById(R.id.pay_elect);
        textview_num = findViewById(R.id.phone_elect);
        textView_title = findViewById(R.id.title_elct_pay);
        assign();
    }

    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing enquiry screen in the back
                // stack instead of stacking a new one; the same extras let it rebuild its state.
                Intent intent = new Intent(GeneralFacilitiesPay.this, GeneralFacilitiesEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", title);
                intent.putExtra("serviceID", serviceId);
                intent.putExtra("billsID", billsID);
                intent.putExtra("billsName", billsName);

                startActivity(intent);
            }
        });


        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only a toast is shown and no request is sent.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    progressDialog.ShowProgressDialog(false);
                    // The button is disabled before sending to block a second payment while one is
                    // in flight; it is re-enabled only by the error listener and by a server Error
                    // reply other than the secret-key case.
                    btn_pay.setClickable(false);
                    payBill();
                } else {
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void assign() {
        requestQueue = api.queue(this);
        progressDialog = new progressDialog(this);
        // Only "en" gets the left arrow; any other code, including the default "ar", gets the
        // right arrow.
        if (getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName = preferences.getString("userName", "0");
        SharedPreferences preferences2 = getSharedPreferences("printer_shared", MODE_PRIVATE);
        // payBill maps "wireless" to the built-in printer and "bluetooth" to the device list; any
        // other value prints nothing.
        type = preferences2.getString("printerType", "wireless");
        date = "التاريخ";
        time = "الوقت";
        ph = "الرقم";
        valueCh = "قيمة الفاتورة";
        totalach = "اجمالي التكلفة";
        header = "بداية للدفع الالكترونى";

        // Runs last, because it needs the views found in init and it reads extras that payBill
        // later sends.
        getData();
    }

    private void getData() {
        AmountInServiceProvider = getIntent().getStringExtra("AmountInServiceProvider");
        Commission = getIntent().getStringExtra("Commission");
        CustomerName = getIntent().getStringExtra("CustomerName");
        EndUserPay = getIntent().getStringExtra("EndUserPay");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        title = getIntent().getStringExtra("title");
        serviceId = getIntent().getStringExtra("serviceId");
        number = getIntent().getStringExtra("number");
        // A missing extra gives false, which hides the pay button.
        blanacable = getIntent().getBooleanExtra("BalancePayable", false);
        billsID = getIntent().getStringExtra("billsID");
        billsName = getIntent().getStringExtra("billsName");

        textView_Amount.setText(AmountInServiceProvider);
        textView_commisson.setText(Commission);
        textView_endUBill.setText(EndUserPay);
        textView_name.setText(CustomerName);
        textView_serviceCost.setText(ServiceCost);
        textview_num.setText(number);
        textView_title.setText(title);
        Log.e("** ser", serviceId);
        // payBill can only be reached when the caller marked the balance as payable.
        if (blanacable)
            btn_pay.setVisibility(View.VISIBLE);
        else
            btn_pay.setVisibility(View.GONE);

    }


    private void payBill() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Body of the payment request; ActualAmount carries EndUserPay, and CustomerPhone is
            // always sent empty.
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", billsID);
            jsonObject.put("Phone", number);
            jsonObject.put("CustomerPhone", "");
            jsonObject.put("AmountInServiceProvider", AmountInServiceProvider);
            jsonObject.put("ActualAmount", EndUserPay);
            jsonObject.put("Commission", Commission);
            jsonObject.put("CustomerName", CustomerName);
            jsonObject.put("CompanyName", title);


        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.HideProgressDialog();
        }
        // serviceId is sent as the cType query parameter, separately from billsID in the body.
        String reqPay = "https://payments.example//api/PaymentMobServices/PayInvoice?cType="+serviceId;
        JsonObjectRequest payRequest = new JsonObjectRequest(Request.Method.POST, reqPay, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response pay", response.toString());
                    // A reply without a Response key throws JSONException, which the catch below
                    // handles.
                    String respon = response.getString("Response");
                    if (respon.equals("Success")) {
                        progressDialog.HideProgressDialog();
                        Toast.makeText(GeneralFacilitiesPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // InvoiceId is read after the toast and before printing, because both
                        // receipt methods print operationID.
                        operationID = response.getString("InvoiceId");
                        if (type.equals("wireless")) {
                            printReciept2();
                        } else if (type.equals("bluetooth")) {
                            printProcess();
                        }

                    } else if (respon.equals("Error")) {
                        String m = response.getString("Message");
                        // The match is exact, including the trailing space. On a match, the saved
                        // credentials are overwritten with "x" and the credit with "0", and the
                        // login screen is opened.
                        if (m.equals("Invalied SecretKey ")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(GeneralFacilitiesPay.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            // Any other error shows the server's own message and re-enables the
                            // button so the user can try again.
                            Toast.makeText(GeneralFacilitiesPay.this, m, Toast.LENGTH_SHORT).show();
                            progressDialog.HideProgressDialog();
                            btn_pay.setClickable(true);


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** err json", e.toString());
                    progressDialog.HideProgressDialog();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                btn_pay.setClickable(true);
                Log.e("** err pay", error.toString());
                // The exact class is compared, so a subclass of TimeoutError or ServerError falls
                // through to the generic try-again message.
                if (error.getClass().equals(TimeoutError.class))
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (error.getClass().equals(ServerError.class))
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });

        // 50-second timeout. With a maximum of -1 retries, Volley's check of 1 <= -1 fails after
        // the first attempt, so the payment POST is never resent. A backoff multiplier of 0 keeps
        // the timeout from growing.
        payRequest.setRetryPolicy(new DefaultRetryPolicy(50000, -1, 0f));
        requestQueue.add(payRequest);
    }

    private void loadLanguage() {
        // Both the JVM default locale and the resource configuration are set. The configuration is
        // a fresh Configuration object, so only its locale is set by this code.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }


    private String getLangCode() {
        SharedPreferences sh = getSharedPreferences("lang", MODE_PRIVATE);
        // With no saved choice, the app runs in "ar".
        return sh.getString("key_lang", "ar");
    }


    //wireless
    private String printReciept2() {
        // Prints on the built-in printer, then opens Result. The three status returns leave early
        // without opening Result, and payBill ignores the returned string.
        try {

            // Status 0 means out of paper, 1 means ready, and 2 means a printing error; any other
            // value prints nothing but still reaches Result.
            int status = p.getPaperStatus();
            if (status == 0) {
                progressDialog.Diaolg_erro(this);
                return "No paper";
            } else if (status == 1) {

                // Voltage is checked before anything is printed, so a low battery never leaves a
                // half-printed receipt.
                if (!p.voltageCheck()) {
                    progressDialog.Diaolg_erro(this);
                    return "Low baterry";
                }
                String date = GetCurrentDate();
                String time = GetCurrentTime();

                // The logo goes first, followed by the title centred; printPhoto logs its own
                // failures, so the text still prints without the logo.
                printPhoto(R.drawable.logo_mobiwire);
                p.printTextCenter(title ,false);

                p.printText("الرقم  : " + number);
                p.printText(" قيمة الفاتورة : " + AmountInServiceProvider, true);
                p.printText(" اجمالي التكلفة : " + EndUserPay, true);

                // The operation line is skipped only when the stored InvoiceId was a JSON null,
                // which comes back as the text "null".
                if (!operationID.equals("null")) {
                    p.printText(" رقم العملية : " + operationID, true);
                }

                p.printText("-------------------------------", true);
                p.printText("الوقت                       " + time, true);
                p.printText("التاريخ                 " + date, true);
                p.printText("اسم المركز : " + centerName, true);
                p.printText("-------------------------------", true);
                p.printText("             خدمة العملاء", true);
                // Phone and website are passed through reverse here, while printReciept draws them
                // unreversed.
                p.printText("           " + reverse(Info.Phone), true);
                p.printText("         " + reverse(Info.Website), true);
                // Three empty lines add space below the last printed text.
                p.printText("", true);
                p.printText("", true);
                p.printText("", true);
            } else if (status == 2) {
                progressDialog.Diaolg_erro(this);
                return "Printing error";
            }
        } catch (Exception e) {
            // Any exception while printing shows the error dialog, then execution still continues
            // to the Result screen below.
            progressDialog.Diaolg_erro(this);
            Log.e("**err", e.toString());
        }
        // Reached after a full print or after an exception, but not after the three early returns.
        Intent intent = new Intent(this, Result.class);
        intent.putExtra("keyR", serviceId);
        intent.putExtra("typeR", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        return "success";
    }


    @SuppressLint("SimpleDateFormat")
    public String GetCurrentDate() {
        // Locale.US keeps the digits Western even when the app default locale is Arabic; the
        // pattern gives year-month-day joined by hyphens.
        Date d = new Date();
        long t = d.getTime();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(t);
    }



    @SuppressLint("SimpleDateFormat")
    public String GetCurrentTime() {
        // A 24-hour clock without seconds, so five past two in the afternoon prints as 14:05.
        Date d = new Date();
        long t = d.getTime();
        String pattern = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(t);
    }


    /**
     * Reverses bytes in the platform default encoding, not characters. This matches character
     * reversal only when each character is one byte, as with ASCII digits, where "0123" becomes
     * "3210".
     */
    public String reverse(String s) {
        byte[] data = s.getBytes();
        byte[] reverse = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            reverse[i] = data[data.length - i - 1];
        }
        return new String(reverse);
    }

    /**
     * Decodes a drawable to a bitmap, converts it with Utils.decodeBitmap into printer bytes, and
     * sends those with the bitmap's size. A null bitmap or an exception is only logged.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int h = bmp.getHeight();
                int w = bmp.getWidth();
                p.printImage(command,w,h);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    public void printProcess() {
        // The progress dialog stays up while the user picks a device; cancelling the list, finding
        // no devices, or a failure hides it.
        progressDialog.ShowProgressDialog(false);

        int countPaired = 0;
        try {

            // On a device without Bluetooth the adapter is null, so getBondedDevices throws into
            // the catch below and countPaired stays 0.
            bAdapter = BluetoothAdapter.getDefaultAdapter();

            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();

            for (BluetoothDevice device : pairedDevices) {
                bDevice = device;
                // The address is written for every bonded device at the current slot; a device
                // that fails the name test is overwritten by the next one.
                address[countPaired] = bDevice.getAddress();

                // The name test is case-sensitive and trims the name, but the untrimmed name is
                // what gets stored and listed.
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy") || bDevice.getName().trim().contains("T12")
                        || bDevice.getName().trim().contains("RM") || bDevice.getName().trim().contains("TIII") || bDevice.getName().trim().contains("AB")
                        || bDevice.getName().trim().contains("PT200")) {

                    name[countPaired] = bDevice.getName();
                    bD[countPaired] = bDevice;
                    countPaired++;
                }

                // Stops at 10 matches so the indexes stay inside the 10-slot arrays.
                if (countPaired == 10) break;
            }
        } catch (Exception e) {
            progressDialog.HideProgressDialog();
            progressDialog.Diaolg_erro(this);
        }

        // With no matching printer, an info dialog is shown and the method returns before building
        // the list.
        if (countPaired == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progressDialog.HideProgressDialog();
            return;
        }

        // The list is sized to the match count, so the index picked maps straight to name and bD.
        dialogList = new String[countPaired];

        for (int i = 0; i < countPaired; i++) {
            dialogList[i] = name[i];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pairedDevices));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialog.HideProgressDialog();
            }

        });
        builder.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {


                    // The same seven substrings are checked as in the scan, so any listed device
                    // passes this test.
                    if (name[which].contains("POS") || name[which].contains("Razy") || name[which].contains("PT200") || name[which].contains("T12")
                            || name[which].contains("RM") || name[which].contains("TIII") || name[which].contains("AB")) {

                        // The connection opens asynchronously; its progress arrives in mHandler as
                        // message codes, which is why the handler is set before openConnection.
                        mPrinter = new BluetoothPrinter(bD[which]);

                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();

                    }


                } catch (Exception e) {
                    progressDialog.HideProgressDialog();
                    progressDialog.Diaolg_erro(GeneralFacilitiesPay.this);
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:
                    Toast.makeText(GeneralFacilitiesPay.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();

                    break;

                case 101:

                    try {
                        Toast.makeText(GeneralFacilitiesPay.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // The receipt is drawn and sent at once. After 10 seconds the connection
                        // is closed and every EditText in the window is cleared.
                        printReciept();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
                                findEdits(viewGroup);
                            }
                        }, 10000);

                    } catch (Exception e) {
                        // The receipt failed: the printer connection is closed all the same.
                        if (mPrinter != null) {
                            mPrinter.closeConnection();
                        }
                        Infodialog(getResources().getString(R.string.errorFindPairedDevices));
                        progressDialog.HideProgressDialog();
                    }
                    break;
                case 102:
                    // On connection failure, this screen is closed after the error dialog is
                    // shown.
                    Toast.makeText(GeneralFacilitiesPay.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progressDialog.HideProgressDialog();
                    progressDialog.Diaolg_erro(GeneralFacilitiesPay.this);
                    finish();
                    break;
                case 103:
                   // A disconnect is where the Bluetooth path opens Result, with the same extras
                   // as the built-in path.
                   Toast.makeText(GeneralFacilitiesPay.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(GeneralFacilitiesPay.this, Result.class);
                    intent.putExtra("keyR", serviceId);
                    intent.putExtra("typeR", title);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    progressDialog.HideProgressDialog();
                    break;
            }
        }
    };

    public void Infodialog(String msg) {
        // Non-cancellable, so only the done button closes it; that button then shows the error
        // dialog through progressDialog. It replaces whatever alertDialog held.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        progressDialog.Diaolg_erro(GeneralFacilitiesPay.this);
                    }
                });
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void findEdits(ViewGroup layout){
        // Walks the view tree depth-first, recursing into every ViewGroup and emptying the text of
        // each EditText it reaches.
        int cnt = layout.getChildCount();
        for(int i = 0; i < cnt; i++)
        {
            View v = layout.getChildAt(i);
            if(v instanceof ViewGroup)
                findEdits((ViewGroup) v);
            else if(v instanceof EditText)
            {
                EditText et = (EditText)v;
                et.setText("");
            }
        }
    }


    /**
     * Draws the whole receipt onto one 576-pixel-wide canvas and sends it as a single image. If no
     * printer was created, nothing is drawn, but "success" is still returned.
     */
    public String printReciept() {


        String date = GetCurrentDate();
        String time = GetCurrentTime();
        if (mPrinter != null) {

            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            int width = pg.getWidth();
            // Logo x is (width/2 - iconWidth/2)/2. For example, with width 576 and an icon 200
            // wide: 288 - 100 = 188, halved to 94.
            int w = width / 2;
            Drawable icon = getResources().getDrawable(R.drawable.logo_blutooth);
            w = w - icon.getIntrinsicWidth() / 2;
            w = w / 2;
            int y = 0;
            // Text starts at iconHeight/2 - 20 + 105. For example, an icon 160 high gives 80 - 20
            // + 105 = 165.
            int h2 = icon.getIntrinsicHeight() / 2;
            pg.drawImage(w, y, this, R.drawable.logo_blutooth);
            y = h2 - 20;
            y = y + 105;

            // initPaint2 is used for the two heading lines and initPaint for the body; each line
            // then moves y down by 40 to 55 pixels.
            pg.initPaint2();
            pg.drawTextCenter("بداية للدفع الالكتروني", y);
            y = y + 45;
            pg.drawTextCenter(title, y);
            y = y + 55;
            pg.initPaint();
            pg.drawTextRight("الرقم : " + number, y);
            y = y + 50;
            pg.drawTextRight("قيمة الفاتورة : " + AmountInServiceProvider, y);
            y = y + 50;
            pg.drawTextRight("تكلفة الخدمة : " + ServiceCost, y);
            y = y + 50;
            pg.drawTextRight("اجمالي التكلفة : " + EndUserPay, y);
            y = y + 50;
            // operationID is drawn as stored here, without the "null" check that printReciept2
            // makes.
            pg.drawTextRight("رقم العملية : " + operationID, y);
            y = y + 50;
            pg.drawTextCenter("-------------------------------------------", y);
            y = y + 50;
            pg.drawTextRight("الوقت : " + time, y);
            y = y + 45;
            pg.drawTextRight("التاريخ : " + date, y);
            y = y + 45;
            pg.drawTextRight("اسم المركز : " + centerName, y);
            y = y + 50;
            pg.drawTextCenter("-------------------------------------------", y);
            y = y + 50;
            pg.drawTextCenter("خدمة العملاء", y);
            y = y + 40;
            pg.drawTextCenter(Info.Phone, y);
            y = y + 40;
            pg.drawTextCenter(Info.Website, y);
            y = y + 40;
            // Three empty draws, each 35 pixels further down, advance y below the website line.
            pg.drawText(100, y, "");
            y = y + 35;
            pg.drawText(100, y, "");
            y = y + 35;
            pg.drawText(100, y, "");
            // The canvas reaches the printer only here, in one call, after all drawing is done.
            mPrinter.printImage(pg.getCanvasImage());
        }
        return "success";
    }

}
