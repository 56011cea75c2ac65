/*
 * Shows a university-expenses invoice handed over by the inquiry screen, lets the agent pay it,
 * and then prints a receipt. The invoice values arrive as intent extras. They fill the text views
 * and a list built from a JSON array of Key/Value objects, and the pay button appears only when
 * the invoice is marked payable. A tap on pay posts the agent's stored credentials and the amounts
 * with Volley. On success the returned bill number goes into operationID, and the saved printer
 * type picks the receipt path. The "wireless" path prints straight to the Printer singleton and
 * opens Result. The "bluetooth" path lists paired printers, connects one, and draws the receipt
 * once mHandler reports the connection. The language saved in preferences is applied before the
 * layout is inflated, so every resource string and the toolbar arrow follow it.
 */
package com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses;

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
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUniversityExpenses extends AppCompatActivity {
    /**
     * Credentials and the center name come from the "userinfo" preferences, and each defaults to
     * "0" when missing; ServiceId and CustomerName come from the intent.
     */
    String token, userID, ServiceId, CustomerName, centerName;

    private TextView activityName;
    Toolbar toolbar;
    TextView textAmount;
    TextView nationalID;
    TextView textTotal;
    TextView textService;
    RecyclerView recycleDetails;
    /**
     * Raw strings from the intent extras, shown on screen, sent in the payment body and printed on
     * both receipt layouts unchanged.
     */
    String AmountInServiceProvider, Commission, ServiceCost, EndUserPay, NationalID, Details, ServiceName;
    /**
     * Filled from the "BalancePayable" extra, which defaults to false, so an intent without it
     * hides the pay button.
     */
    Boolean BalancePayable;
    Locale locale;
    Button pay;
    SharedPreferences preferences;
    /**
     * Two separate dialogs: progressDialog covers the payment request, and progress covers
     * Bluetooth discovery, connection and print errors.
     */
    progressDialog progressDialog, progress;
    ArrayList<ExpensesModel> arrayListExp;

    /////////////////// Printer ///////////////////////
    private AlertDialog alertDialog;
    private BluetoothPrinter mPrinter = null;
    Printer printer = Printer.getInstance();
    private AlertDialog.Builder alert;
    /**
     * bD, address and name share indices filled by printProcess, with room for 10 devices;
     * printProcess stops counting at 10 so the arrays are never overrun.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    DecimalFormat dec = new DecimalFormat("#0.000");

    private String[] address = new String[10];
    private String[] name = new String[10];
    private String[] dialogList;

    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;

    private PrintGraphics pg;
    /**
     * Stays empty until a successful payment sets it from "BillNumber". Both receipt layouts print
     * the operation-number line only when it is not empty.
     */
    String operationID = "";
    /**
     * Sent as the body's "ServiceId" for every payment, while the intent's ServiceId goes into the
     * URL's cType parameter.
     */
    String UniversityServiceId = "293";
    /**
     * Read from the "printer_shared" preferences with "wireless" as default. Only "wireless" and
     * "bluetooth" trigger a print after payment; any other value prints nothing.
     */
    String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the chosen locale's resources;
        // done after inflation, the first screen would keep the old language.
        loadLanguage();
        setContentView(R.layout.activity_pay_university_expenses);
        // init binds the views, then assign reads preferences and getIntentData fills the views,
        // so onClick below can rely on toolbar and pay being bound.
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

    private void assign() {

        progressDialog = new progressDialog(this);
        progress = new progressDialog(PayUniversityExpenses.this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName = preferences.getString("userName", "0");
        /////////////////////////// printer /////////////////////////
        type = getSharedPreferences("printer_shared", MODE_PRIVATE).getString("printerType", "wireless");

        // Only "en" gets the left arrow; the default "ar" and every other code get the right arrow
        // for a right-to-left layout.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        getIntentData();
    }

    private void getIntentData() {
        AmountInServiceProvider = getIntent().getStringExtra("AmountInServiceProvider");
        Commission = getIntent().getStringExtra("Commission");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        EndUserPay = getIntent().getStringExtra("EndUserPay");
        Details = getIntent().getStringExtra("InvoiceDetails");
        NationalID = getIntent().getStringExtra("NationalID");
        BalancePayable = getIntent().getBooleanExtra("BalancePayable", false);
        CustomerName = getIntent().getStringExtra("CustomerName");
        // A missing extra gives null, which setText shows as an empty view.
        nationalID.setText(NationalID);
        textService.setText(ServiceCost);
        textTotal.setText(EndUserPay);
        textAmount.setText(AmountInServiceProvider);
        ServiceId = getIntent().getStringExtra("serviceID");
        ServiceName = getIntent().getStringExtra("serviceName");
        activityName.setText(ServiceName);

        Log.e("** details", Details);
        // A false or missing "BalancePayable" removes the button from the layout entirely, so no
        // payment can start from this screen.
        if (BalancePayable) {
            pay.setVisibility(View.VISIBLE);
        } else {
            pay.setVisibility(View.GONE);
        }

        // The list is rebuilt from scratch; if parsing fails partway, the exception skips
        // setAdapter and the list shows nothing.
        try {
            arrayListExp = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(Details);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                ExpensesModel expensesModel = new ExpensesModel();
                // getString throws when an entry lacks "Key" or "Value", which lands in the catch
                // below.
                expensesModel.setKey(jsonObject2.getString("Key"));
                expensesModel.setValue(jsonObject2.getString("Value"));
                arrayListExp.add(expensesModel);
            }

            adapter_expenses adapter_expenses = new adapter_expenses(this, arrayListExp);
            recycleDetails.setLayoutManager(new LinearLayoutManager(this));
            recycleDetails.setAdapter(adapter_expenses);

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the inquiry screen as the root of a fresh task, passing the service
                // id and name back so it can reopen the same service.
                Intent intent = new Intent(PayUniversityExpenses.this, InquiryUniversityExpenses.class);
                intent.putExtra("serviceID", ServiceId);
                intent.putExtra("serviceName", ServiceName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast, and the button stays clickable.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The button stays unclickable while the request is in flight, so a second tap
                    // cannot send a second payment. A refused payment or a failed request turns
                    // it back on.
                    pay.setClickable(false);
                    progressDialog.ShowProgressDialog(false);
                    // The national ID is what goes out as the request's "Phone" field.
                    pay(NationalID);
                } else {
                    Toast.makeText(PayUniversityExpenses.this, getResources().getText(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds the payment body, posts it, and routes the reply. On "Success" it stores the bill
     * number and starts the receipt path chosen by type, leaving the button disabled. Any other
     * reply shows the server message and re-enables the button.
     */
    private void pay(String phone) {
        RequestQueue requestQueue = api.queue(this);
        String url = "https://payments.example/api/PaymentMobServices/PayInvoice?cType=" + ServiceId;

        JSONObject js = new JSONObject();
        // put only throws for invalid numbers or a null key, so with string values and literal
        // keys the body is always built in full.
        try {
            js.put("AgentId", userID);
            js.put("SecretKey", token);
            js.put("ServiceId", UniversityServiceId);
            js.put("Phone", phone);
            js.put("CustomerPhone", "");
            js.put("AmountInServiceProvider", AmountInServiceProvider);
            js.put("ActualAmount", EndUserPay);
            js.put("Commission", Commission);
            js.put("CustomerName", CustomerName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** res ", response.toString());
                try {
                    // The progress dialog is hidden before the fields are read, so a reply missing
                    // "Response" or "Message" still clears the dialog before the JSONException is
                    // logged.
                    progressDialog.HideProgressDialog();
                    String res = response.getString("Response");
                    String message = response.getString("Message");
                    if (res.equals("Success")) {
                        Toast.makeText(PayUniversityExpenses.this, getResources().getText(R.string.paiddone), Toast.LENGTH_SHORT).show();
                        // Stored before printing because both receipt builders read operationID to
                        // decide on the operation-number line.
                        operationID = response.getString("BillNumber");
                        if (type.equals("wireless")) {
                            printReciept2();
                        } else if (type.equals("bluetooth")) {
                            printProcess();
                        }
                    } else {
                        Toast.makeText(PayUniversityExpenses.this, message, Toast.LENGTH_SHORT).show();
                        pay.setClickable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                pay.setClickable(true);
                Log.e("** err pay", error.toString());
                // Matches exact classes, so only TimeoutError and ServerError themselves get their
                // own message; any other VolleyError, subclasses included, gets the generic retry
                // text.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(PayUniversityExpenses.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(PayUniversityExpenses.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayUniversityExpenses.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        // A 50-second timeout, a backoff multiplier of 0, and a max retry count of -1, so Volley
        // never resends the payment after a timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                -1,
                0.0F));
        requestQueue.add(req);
    }

    private void loadLanguage() {
        // The code from getLangCode is applied both as the JVM default locale and to the
        // resources' configuration, which is why GetCurrentDate and GetCurrentTime pin Locale.US
        // for their digits.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Defaults to "ar" when no language has been saved.
        String code = preferences.getString("key_lang", "ar");
        return code;
    }

    ////////////////////////////////////////// Printing /////////////////////////////////////

    // Receives the Bluetooth printer's connection states (100 connecting, 101 connected, 102 failed, 103 lost)
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Case 100: only informs the agent; the progress dialog from printProcess
                    // stays up.
                    Toast.makeText(PayUniversityExpenses.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    try {
                        Toast.makeText(PayUniversityExpenses.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // Draws and sends the receipt image through mPrinter; any exception from
                        // it lands in the catch below.
                        printReciept();
                        // The connection is closed 10 s after printImage, posted to mHandler so
                        // its thread is not held. The window's EditTexts are cleared only after
                        // that.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null)
                                    mPrinter.closeConnection();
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
                        progress.HideProgressDialog();
                    }
                    break;
                case 102:
                    Toast.makeText(PayUniversityExpenses.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    progress.Diaolg_erro(PayUniversityExpenses.this);
                    // Case 102 closes this screen after the error dialog is shown; the payment has
                    // already succeeded by then.
                    finish();
                    break;
                case 103:
                    Toast.makeText(PayUniversityExpenses.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // Case 103 opens Result with code "200" as a fresh task, the same result the
                    // wireless path opens after printing.
                    Intent intent1 = new Intent(PayUniversityExpenses.this, Result.class);
                    intent1.putExtra("keyR", "200");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                    progress.HideProgressDialog();

                    break;
            }
        }
    };

    /**
     * Shows progress, collects up to 10 paired devices whose names contain one of the listed
     * markers, and offers them in a chooser. Picking one creates a BluetoothPrinter bound to
     * mHandler and opens its connection; printing then continues in mHandler case 101.
     */
    public void printProcess() {
        progress.ShowProgressDialog(false);
        int count = 0;
        try {
            // getDefaultAdapter returns null on a device without Bluetooth; the resulting
            // exception lands in the catch, which shows the error dialog, and count then stays 0.
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevice = bAdapter.getBondedDevices();
            Iterator<BluetoothDevice> iter = pairedDevice.iterator();
            while (iter.hasNext()) {
                bDevice = iter.next();
                // address is written for every bonded device before the name filter, so a skipped
                // device's address is overwritten by the next one; name and bD are filled only for
                // matches.
                address[count] = bDevice.getAddress();
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy") ||
                        bDevice.getName().trim().contains("T12") || bDevice.getName().trim().contains("RM") ||
                        bDevice.getName().trim().contains("TIII") || bDevice.getName().trim().contains("AB") ||
                        bDevice.getName().trim().contains("PT200")
                        ) {
                    name[count] = bDevice.getName();
                    bD[count] = bDevice;
                } else
                    continue;
                count++;
                // Caps the matches at the arrays' size of 10.
                if (count == 10)
                    break;
            }
        } catch (Exception e) {
            progress.HideProgressDialog();
            progress.Diaolg_erro(PayUniversityExpenses.this);
        }

        // No match: an info dialog explains this. When the loop already failed, the agent sees the
        // error dialog as well.
        if (count == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
        } else {
            // dialogList copies name in the same index order, so the chosen row's whichButton
            // picks the matching bD entry.
            dialogList = new String[count];
            for (int i = 0; i < count; i++)
                dialogList[i] = name[i];
            android.app.AlertDialog.Builder adb;

            adb = new android.app.AlertDialog.Builder(this);


            adb.setTitle(getResources().getString(R.string.pairedDevices));
            // Cancelling the chooser only hides progress; no printer is created.
            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progress.HideProgressDialog();
                }
            });
            adb.setItems(dialogList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        if (name[whichButton].contains("POS") || name[whichButton].contains("PT200") ||

                                name[whichButton].contains("Razy") ||
                                name[whichButton].contains("T12") || name[whichButton].contains("RM") ||
                                name[whichButton].contains("TIII") || name[whichButton].contains("AB")
                        ) {
                            mPrinter = new BluetoothPrinter(bD[whichButton]);

                            // Every chosen printer is set to the TIII print type with GBK
                            // encoding, whatever model its name matched.
                            mPrinter.setCurrentPrintType(PrinterType.TIII);

                            mPrinter.setEncoding("GBK");
                            // The handler must be set before openConnection so the connection
                            // states reach mHandler.
                            mPrinter.setHandler(mHandler);
                            mPrinter.openConnection();
                        }
                    } catch (Exception e) {
                        progress.HideProgressDialog();
                        progress.Diaolg_erro(PayUniversityExpenses.this);
                    }
                }
            });
            alertDialog = adb.create();
            alertDialog.show();
        }
    }

    /**
     * Shows a message dialog that cannot be dismissed by back or outside taps. Its button closes
     * it and then shows the progress error dialog. It replaces alertDialog, the field the chooser
     * also uses.
     */
    public void Infodialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                progress.Diaolg_erro(PayUniversityExpenses.this);
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Walks the view tree depth first and empties every EditText. Containers are recursed into, so
     * nested fields are cleared too; views of other types are left alone.
     */
    public void findEdits(ViewGroup root) {

        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = root.getChildAt(i);
            if (view instanceof ViewGroup)
                findEdits((ViewGroup) view);
            else if (view instanceof EditText) {
                EditText edittext = (EditText) view;
                edittext.setText("");
            }
        }
    }

    /**
     * Draws the receipt on a PrintGraphics canvas and sends it as one image. Without a printer it
     * draws nothing and still returns "success".
     */
    public String printReciept() {
        String date = GetCurrentDate();
        String time = GetCurrentTime();

        if (mPrinter != null) {

            pg = new PrintGraphics();
            // The canvas is initialised 576 wide; every x offset below is in the same units.
            pg.initCanvas(576);

            pg.initPaintImage();
            int cen = pg.getWidth() / 2;
            Drawable drawable = getResources().getDrawable(R.drawable.logo_fawry_blutooth);
            // Puts the logo halfway between the left edge and centred. For example, with a
            // 576-wide canvas cen is 288, and a 200-wide logo gives x = (288 - 100) / 2 = 94.
            int x = (cen - drawable.getIntrinsicWidth() / 2) / 2;
            // The logo itself is drawn at y 0; y only sets where the text starts. With a 100-high
            // logo y is 65, and after the +105 and +20 below the first line sits at 190.
            int y = drawable.getIntrinsicHeight() / 2 + 15;
            pg.drawImage(x, 0, this, R.drawable.logo_fawry_blutooth);

            pg.initPaint2();
            y = y + 105;
            // Rows are 40 apart, the ID heading gets 50 after the service name, and the footer
            // lines use 35.
            int spacing = 40;
            int initSpa = 50;
            int initXSpa = 35;
            y = y + 20;
            pg.drawText(100, y, "وزارة التربية والتعليم");

            y = y + spacing;
            pg.drawText(30, y, ServiceName);

            y = y + initSpa;
            pg.drawText(240, y, "الرقم القومي");

            y = y + spacing;
            pg.drawText(5, y, "" + NationalID);
            y = y + spacing;
            pg.drawText(5, y, "" + AmountInServiceProvider);
            pg.drawText(280, y, "القيمة");
            y = y + spacing;
            pg.drawText(5, y, "" + EndUserPay);
            pg.drawText(280, y, "اجمالي التكلفه : ");

            // With no bill number the line is skipped and every later row moves up by 40.
            if (!operationID.equals("")) {
                y = y + spacing;
                pg.drawText(60, y, "رقم العملية " + operationID);
            }

            y = y + spacing;
            pg.drawText(240, y, "التوقيت : ");

            y = y + spacing;
            pg.drawText(5, y, GetCurrentDate() + "  " + GetCurrentTime());


            ///////// printing Info
            y = y + initXSpa;
            pg.drawText(100, y, "خدمة العملاء");
            y = y + initXSpa;
            pg.drawText(100, y, Info.Phone);
            y = y + initXSpa;
            pg.drawText(100, y, Info.Website);
            y = y + initXSpa;
            pg.drawText(100, y, "");
            y = y + initXSpa;
            pg.drawText(100, y, "");
            y = y + initXSpa;
            pg.drawText(100, y, "");


            // The canvas is rendered only after every row is drawn; mHandler closes the connection
            // 10 seconds later.
            mPrinter.printImage(pg.getCanvasImage());
        }
        return "success";
    }

    /**
     * Prints a text receipt on the Printer singleton after checking its paper and voltage, then
     * opens Result. The early returns for paper status 0, status 2 or a failed voltage check show
     * the error dialog and skip Result. Any other status, or an exception, still ends at Result.
     */
    private String printReciept2() {

        try {
            int status = printer.getPaperStatus();
            if (status == 0) {
                progress.Diaolg_erro(PayUniversityExpenses.this);
                return "No paper";
            } else if (status == 1) {
                // Checked only after paper is confirmed; a failed check returns before anything is
                // printed.
                if (!printer.voltageCheck()) {
                    progress.Diaolg_erro(PayUniversityExpenses.this);
                    return "Low baterry";
                }
                String date = GetCurrentDate();
                String time = GetCurrentTime();
                printPhoto(R.drawable.logo_fawry_mobiwire);
                printPhoto(R.drawable.logo_mobiwire);
                printer.printText("      " + ServiceName, true);
                // A null CustomerName throws here, and the catch shows the error dialog before
                // Result still opens.
                if (!CustomerName.equals("")) {
                    // Text detected as Arabic goes out as is with the second argument false; other
                    // names are reversed and sent with true, like the other lines.
                    if (isProbablyArabic(CustomerName)) {
                        printer.printText("  " + CustomerName, false);
                    } else {
                        printer.printText("  " + reverse(CustomerName), true);

                    }
                }
                printer.printText("", true);
                printer.printText("الرقم : " + NationalID, true);
                printer.printText("المبلغ : " + AmountInServiceProvider, true);
                printer.printText("تكلفة الخدمة : " + ServiceCost, true);
                printer.printText("اجمالي التكلفة : " + EndUserPay, true);
                // The bill number is printed only after a successful payment has set it.
                if (!operationID.equals("")) {
                    printer.printText("رقم العملية : " + operationID, true);
                }

                printer.printText("التوقيت : " + time + "  " + date, true);

                printer.printText("--------------------------------", true);
                printer.printText("             خدمة العملاء", true);
                // Phone and website are reversed like the non-Arabic customer name, while the
                // Arabic labels above are sent as is.
                printer.printText("           " + reverse(Info.Phone), true);
                printer.printText("         " + reverse(Info.Website), true);
                printer.printText("", true);
                printer.printText("", true);
                printer.printText("", true);
            } else if (status == 2) {
                progress.Diaolg_erro(PayUniversityExpenses.this);
                return "Printing error";
            }

        } catch (Exception e) {
            progress.Diaolg_erro(PayUniversityExpenses.this);

            Log.e("**err", e.toString());
        }


        // Reached after a full print, after an exception, or when the paper status is none of 0, 1
        // or 2.
        Intent intent = new Intent(PayUniversityExpenses.this, Result.class);
        intent.putExtra("keyR", "200");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        return "success";
    }

    public String GetCurrentDate() {
        String DATE_FORMAT_NOW = "yyyy-MM-dd";
        // Locale.US keeps the digits Western even after loadLanguage makes Arabic the default
        // locale.
        SimpleDateFormat inputSimpleDate = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.US);
        java.util.Date dt = new java.util.Date();
        return inputSimpleDate.format(dt.getTime());
    }

    public String GetCurrentTime() {
        String TIME_FORMAT_NOW = "HH:mm";
        // HH gives a 24-hour clock, so 14:05 prints as "14:05" with no AM/PM marker.
        SimpleDateFormat inputSimpleDate = new SimpleDateFormat(TIME_FORMAT_NOW, Locale.US);
        java.util.Date dt = new java.util.Date();
        return inputSimpleDate.format(dt.getTime());
    }

    // Reverses the string character by character for the printer's right-to-left output
    public String reverse(String source) {
        // Reverses by UTF-16 units, so a character outside the basic plane would have its
        // surrogate pair swapped.
        return new StringBuilder(source).reverse().toString();
    }

    /**
     * Decodes the drawable into a bitmap and hands the bytes from Utils.decodeBitmap to the
     * printer with the bitmap's width and height. A resource that fails to decode is logged and
     * skipped, so the rest of the receipt still prints.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), img);
            if (bitmap != null) {
                byte[] command = Utils.decodeBitmap(bitmap);
                int nHeight = bitmap.getHeight();
                int nWidth = bitmap.getWidth();
                printer.printImage(command, nWidth, nHeight);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }
    /**
     * True as soon as any code point lies between 0x0600 and 0x06E0 inclusive; for example, "Ali"
     * gives false, while a name with one Arabic letter gives true. Advancing by
     * Character.charCount keeps the walk on code-point boundaries. An empty string gives false.
     */
    public static boolean isProbablyArabic(String s) {
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

}
