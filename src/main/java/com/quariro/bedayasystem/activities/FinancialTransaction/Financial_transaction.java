/*
 * Collects a phone number and an amount for the money-transfer service named by the "serviceID"
 * intent extra. It asks the server for that service's cost, shows the totals in a confirmation
 * dialog, posts the transaction and then prints a receipt. Control runs from the pay button to
 * serviceCost, then dialog_check, then, once the user confirms, pay, and on success to
 * printReciept2 (wireless) or printProcess (Bluetooth). printProcess opens a BluetoothPrinter
 * whose connection events reach mHandler, and mHandler calls printReciept. The fields phoneNum,
 * amount, serviceCost, comission, totalAmount and operationID are written by the earlier steps and
 * read by the receipt printers, so printing only makes sense after a successful pay. When the
 * server rejects the stored credentials, the "userinfo" preferences are overwritten and the Login
 * screen replaces this task.
 */
package com.quariro.bedayasystem.activities.FinancialTransaction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * One activity drives the whole payment: input, cost lookup, confirmation, posting and receipt
 * printing. Its fields carry state from one asynchronous callback to the next.
 */
public class Financial_transaction extends AppCompatActivity {
    TextView num, v_amount, txtNum, dialog_comm, dialog_service, dialog_total, diaolg_amont,title;
    Button pay, done_dialog, cancle_diaolg;
    SharedPreferences preferences;
    progressDialog progress;
    Toolbar toolbar;
    /**
     * phoneNum and amount are captured at the pay click and reused, unchanged, by serviceCost, pay
     * and both receipt layouts. amount stays the raw text the user typed.
     */
    String serviceID, userID, token, phoneNum, amount;
    /**
     * Filled from the cost response. totalAmount = serviceCost + amount, so a cost of 2.5 on an
     * amount of 100 gives 102.5, and pay sends that as Amount.
     */
    Double comission, serviceCost, totalAmount;
    Dialog dialog;
    DecimalFormat dec = new DecimalFormat("#0.000");

    /**
     * header is drawn only on the Bluetooth receipt. The date, time and ph labels are set in
     * assign and also drawn there.
     */
    private String header;
    String date, time, ph, type;
    /**
     * Stays null until a paired device is picked in printProcess. printReciept draws nothing while
     * it is null.
     */
    private BluetoothPrinter mPrinter = null;

    private PrintGraphics pg;
    Locale locale;
    /**
     * type_print picks the receipt path after payment. operationID starts empty and is set from
     * the InvoiceId of a successful pay. Both receipts skip the invoice row only when it equals
     * the text "null".
     */
    String type_print,operationID="";
    /**
     * Printer singleton used only by the wireless path: printReciept2 and printPhoto.
     */
    Printer printer=Printer.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Must run before setContentView so the layout inflates with the stored language's
         // resources.
         loadLanguage();
        setContentView(R.layout.activity_financial_transaction);

        // init binds the views before onClick attaches listeners to them; reversing the two calls
        // would dereference null views.
        init();
        onClick();
    }

    /*
     * Initialize variables
     * */
    private void init() {
        toolbar = findViewById(R.id.toolbar_bill_fin_pay);
        num = findViewById(R.id.mobile_fin);
        v_amount = findViewById(R.id.amount_fin);
        pay = findViewById(R.id.pay_fin);
        title = findViewById(R.id.toolbar_title_fin);
        txtNum = findViewById(R.id.txtNum);
        progress = new progressDialog(this);
        // Runs last in init because it writes into toolbar, title and txtNum, which must already
        // be bound.
        assign();
    }

    private void assign() {
        header = "المثال للدفع الألكترونى";
        date = "التاريخ";
        time = "الوقت";
        ph = "رقم التليفون";
        // The launching intent must supply serviceID, because the checks below and in the pay
        // listener call equals on it.
        serviceID = getIntent().getStringExtra("serviceID");
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Both default to "0" when nothing is stored. Once the server rejects them they are
        // overwritten with "x", so later requests carry those values until the user logs in again.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // Defaults to "wireless". After a successful payment, only the values "wireless" and
        // "bluetooth" lead to printing.
        type_print = getSharedPreferences("printer_shared", MODE_PRIVATE).getString("printerType", "wireless");
        // The back arrow follows reading direction: left for "en", right for every other code,
        // including the default "ar".
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        // Each listed service id selects its toolbar title. Ids 340 and 363 also relabel the
        // number prompt, and any other id keeps the layout's default texts.
        if (serviceID.equals("73")) {
            title.setText(getResources().getString(R.string.orange_mone));
        } else if (serviceID.equals("74")) {
            title.setText(getResources().getString(R.string.vodafone_cash));
        } else if (serviceID.equals("75")) {
            title.setText(getResources().getString(R.string.etisalt_cash));
        } else if (serviceID.equals("340")) {
            title.setText(getResources().getString(R.string.chargeMomkn));
            txtNum.setText(getResources().getString(R.string.num_elect));
        } else if (serviceID.equals("363")) {
            title.setText(getResources().getString(R.string.chargeCashMasr));
            txtNum.setText(getResources().getString(R.string.num_elect));
        }
    }

    /*
     * Listen clicks on toolbar and pay button
     * */
    private void onClick() {
        // Back navigation does not just finish this activity. It clears the task and starts the
        // category screen fresh.
        toolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(Financial_transaction.this, Financial_transactions_category.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }); //toolbar trigger

        pay.setOnClickListener(v -> {
            // Checks run in order: connectivity, then both fields non-empty, then an 11-character
            // number, but only for services 73, 74 and 75.
            if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                if (!num.getText().toString().isEmpty() && !v_amount.getText().toString().isEmpty()) {
                    // A 10-digit number with service 74 shows the num_11 toast and stops here; the
                    // same number with service 340 passes.
                    if (num.getText().toString().length() != 11 && (serviceID.equals("73") || serviceID.equals("74") || serviceID.equals("75"))) {
                        Toast.makeText(Financial_transaction.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    } else {
                        phoneNum = num.getText().toString();
                        amount = v_amount.getText().toString();
                        // The progress dialog shown here is closed by serviceCost's callbacks, or
                        // by the confirmation flow they start.
                        progress.ShowProgressDialog(false);
                        // The cost lookup is the first network call. Nothing is charged until the
                        // user confirms in the dialog that its response builds.
                        serviceCost(serviceID);
                    }
                } // all fields filled
                else {
                    Toast.makeText(this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Financial_transaction.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        }); //pay button trigger
    }//onClick

    /*
     * Dialog shown before payment process
     * */
    private void dialog_check() {
        // Builds a new dialog on every call and rebinds the button and text-view fields to it.
        // serviceCost must call this before setting texts or listeners, or they would target the
        // previous dialog's views.
        dialog = new Dialog(Financial_transaction.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_financial_transaction);
        done_dialog = dialog.findViewById(R.id.yes_fin);
        cancle_diaolg = dialog.findViewById(R.id.no_fin);
        diaolg_amont = dialog.findViewById(R.id.fin_amount);
        dialog_comm = dialog.findViewById(R.id.fin_commision);
        dialog_service = dialog.findViewById(R.id.fin_service);
        dialog_total = dialog.findViewById(R.id.total_fin);
    }

    /*
     * Calculate the customer cost of service
     * */
    public void serviceCost(String id) {
        // The body carries the user id, the amount exactly as typed and the service id. The token
        // travels in the URL path instead.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("usid", userID);
            jsonobject.put("Amount", amount);
            jsonobject.put("ServiceID", id);

            RequestQueue requestQueue = api.queue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://service.example//api/servicesapi/getserviceCost/" + token, jsonobject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A reply that has a "status" field is not a cost reply. Only the "tookeen
                        // not found" status is acted on (it logs the user out); any other status
                        // just hides the progress dialog without a message.
                        if (response.getString("status").equals("tookeen not found")){
                            // Overwrites the stored token and id with "x" and the credit with "0",
                            // then the flags below replace the whole task with Login.
                            preferences=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken","x").apply();
                            preferences.edit().putString("userid","x").apply();
                            preferences.edit().putString("credit","0").apply();
                            Intent intent=new Intent(Financial_transaction.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else {
                            progress.HideProgressDialog();
                        }

                    }catch (JSONException v) {
                        // no "status" field: the response carries the cost
                        try {
                            // Both "Cost" and "returns" must be numeric keys, and amount must
                            // parse as a double. Otherwise the inner catch only logs and hides
                            // progress, and no dialog appears.
                            serviceCost = response.getDouble("Cost");
                            comission = response.getDouble("returns");
                            double amount_diaolg = Double.parseDouble(amount);
                            // Commission is not added to the total. For an amount of "50" and a
                            // Cost of 1.5, the total is 51.5, and returns is shown separately.
                            totalAmount = serviceCost + amount_diaolg;
                            dialog_check();
                            //Dialog
                            dialog_comm.setText(comission + "");
                            dialog_service.setText(serviceCost + "");
                            dialog_total.setText(totalAmount + "");
                            diaolg_amont.setText(amount_diaolg+"");
                            progress.HideProgressDialog();
                            dialog.show();
                            // Confirm dismisses the dialog and posts the payment with the same
                            // service id. Cancel only dismisses it, and the fields stay set until
                            // the next pay click overwrites them.
                            done_dialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    pay(id);
                                }
                            });
                            cancle_diaolg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } catch (JSONException | NumberFormatException e) {
                            Log.e("** err json", e.toString());
                            progress.HideProgressDialog();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.HideProgressDialog();
                    // Matching is on the exact error class: only a TimeoutError gets the
                    // notConnect text, and every other failure gets try_again.
                    if (error.getClass().equals(TimeoutError.class))
                        Toast.makeText(Financial_transaction.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                    else {
                        Toast.makeText(Financial_transaction.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Caching is disabled so every lookup reaches the server and returns a current cost.
            jsonObjectRequest.setShouldCache(false);
            // A 10-second timeout with a negative retry count, so Volley never resends the
            // request.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, -1, 0.0f));
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
        }

    }

    /*
     * Execute transaction after checking
     * */
    private void pay(String id) {
        // The progress dialog is shown again because the confirmation dialog replaced the earlier
        // one. pay's callbacks hide it.
        progress.ShowProgressDialog(false);

        RequestQueue requestQueue = api.queue(this);

        JSONObject jsonObject = new JSONObject();
        try {
            // The token goes in the body here as SecretKey. Amount is the total including the
            // service cost, and ActualAmount is the amount as typed.
            jsonObject.put("SecretKey", token);
            jsonObject.put("AgentId", userID);
            jsonObject.put("Mobile", phoneNum);
            jsonObject.put("Amount", totalAmount);
            jsonObject.put("Commission", comission);
            jsonObject.put("ServiceId", id);
            jsonObject.put("ActualAmount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** errorJsonObject", e.getMessage());
            progress.HideProgressDialog();
        }
        Log.e("** url", "https://service.example//api/FinancialTransactions/Add");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://service.example//api/FinancialTransactions/Add", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both "Response" and "Message" must be present. If either is missing, the
                    // catch below hides progress and shows no toast.
                    String response_msg = response.getString("Response");
                    String message = response.getString("Message");
                    // On "Done" the invoice id is stored before printing, because both receipt
                    // layouts read operationID. With any other printer type nothing prints and the
                    // screen stays as it is.
                    if (response_msg.equals("Done")) { // order status: Done - Error - ...
                        progress.HideProgressDialog();
                        Toast.makeText(Financial_transaction.this, getResources().getString(R.string.paiddone), Toast.LENGTH_LONG).show();
                        operationID = response.getString("InvoiceId");

                            if(type_print.equals("wireless")) {
                                printReciept2();
                            }else  if(type_print.equals("bluetooth")){
                                printProcess();
                            }

                    } else if (response_msg.equals("Error")) {
                        // These two messages are handled as invalid credentials, with the same
                        // logout and Login redirect that serviceCost uses.
                        if(message.equals("Agent Not Found")||message.equals("Invalied SecretKey")) {
                            progress.HideProgressDialog();
                            preferences=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken","x").apply();
                            preferences.edit().putString("userid","x").apply();
                            preferences.edit().putString("credit","0").apply();
                            Intent intent=new Intent(Financial_transaction.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        else if(message.equals("NotEnoughtCreditMsg")){
                            progress.HideProgressDialog();
                            Toast.makeText(Financial_transaction.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_LONG).show();
                        }
                        else {
                            progress.HideProgressDialog();
                            Toast.makeText(Financial_transaction.this,message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progress.HideProgressDialog();
                        Toast.makeText(Financial_transaction.this,response_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                    Log.e("** error response", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.HideProgressDialog();
                // Unlike the cost lookup, a ServerError gets its own err_try text; a TimeoutError
                // still gets notConnect.
                if (error.getClass().equals(TimeoutError.class))
                    Toast.makeText(Financial_transaction.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if(error.getClass().equals(ServerError.class))
                    Toast.makeText(Financial_transaction.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(Financial_transaction.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

        }
        });

        jsonObjectRequest.setShouldCache(false);
        // A 20-second timeout with no retries, so Volley posts the transaction at most once per
        // confirmation.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, -1, 0.0f));
        requestQueue.add(jsonObjectRequest);
    }

    ////////////////////////////////////////Language Setting//////////////////////////////////////////////
    private void loadLanguage() {
        // The language code comes from the "lang" preferences ("ar" if unset). It becomes the JVM
        // default locale and the locale of the resource configuration.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * The preference is read on every call. assign also uses this to choose the arrow icon.
     */
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    //////////////////////////// print
    public String GetCurrentDate() {

        // Locale.US keeps the digits Western and the pattern fixed, whatever default locale
        // loadLanguage has set; for example, "2024-03-07"-style output.
        Date date = new Date();
        //get the current date (SYSTEM)
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    public String GetCurrentTime() {

        // Uses a 24-hour clock, so a quarter past two in the afternoon prints as "14:15".
        Date date = new Date();
        //get the current time (SYSTEM)
        return new SimpleDateFormat("HH:mm", Locale.US).format(date.getTime());
    }

    /**
     * Draws the Bluetooth receipt on 576-pixel-wide canvases and sends each canvas to mPrinter as
     * an image. It does nothing while mPrinter is null and always returns "success".
     */
    public String printReciept() {
        String res = "success";
        String currentDate = GetCurrentDate();
        String currentTime = GetCurrentTime();
        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);

            pg.initPaint();
            // The logo starts above the canvas top at y = -50, and the header text follows at y =
            // 185.
            pg.drawImage(90, -50, this, R.drawable.logo_blutooth);
            pg.initPaint2();
            pg.drawText(110, 185, header);
            pg.initPaint2();
            pg.drawText(120, 235, title.getText().toString());
            pg.initPaint();
            // Each row draws its value at x = 5 and its label further right, at x = 270 to 325,
            // matching right-to-left reading.
            pg.drawText(5, 285, phoneNum);
            pg.drawText(285, 285, ph);
            pg.drawText(5, 320, amount+"");
            pg.drawText(270, 320, "قيمة المبلغ");
            pg.drawText(5, 355, serviceCost+"");
            pg.drawText(270, 355, "تكلفة الخدمة");
            pg.drawText(5, 390, totalAmount+"");
            pg.drawText(270, 390, "اجمالى التكلفة");
            // j is the baseline of the next row, and rows are 35 pixels apart. The invoice row at
            // 425 pushes the separator from 425 to 460.
            int j=425;
            if(!operationID.equals("null")) {
                j=460;
                pg.drawText(5, 425, operationID);
                pg.drawText(275, 425, "رقم العملية");
            }
            pg.drawText(0, j, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            j+=35;
            pg.initPaint();
            pg.drawText(5, j, currentTime);
            pg.drawText(325, j, time);
            j+=35;
            pg.drawText(5, j, currentDate);
            pg.drawText(320 , j, date);
            j+=35;
                pg.drawText(0, j, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            j+=35;
            pg.drawText(155, j, "خدمة العملاء");
            j+=35;
            // start a new canvas when the current one is full
            if(j >= 410) {
                // By here j is at least 600: without an invoice the separator is at 425, time at
                // 460, date at 495, separator at 530, caption at 565, then j is 600. So this
                // branch always prints the first canvas and starts a new one with the phone row at
                // 35.
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                j = 35;
            }
            pg.drawText(125, j, Info.Phone);
            j+=35;
            // After the reset above, j is 70 here, so this check does not flush with the current
            // rows, and the website shares the second canvas with the phone.
            if(j >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                j = 35;
            }
            pg.drawText(90, j, Info.Website);
            j+=35;
            // Three empty texts drawn at 35-pixel steps below the website, on the same canvas.
            pg.drawText(100, j, "");
            j+=35;
            pg.drawText(100, j, "");
            j+=35;
            pg.drawText(100, j, "");



            // Prints the second canvas, so each Bluetooth receipt goes out as two images.
            mPrinter.printImage(pg.getCanvasImage());

        }
        return res;
    }

////////////////////////wireless
    public String printReciept2() {
        // Prints the wireless receipt line by line through the Printer singleton and then opens
        // Result. Paper and battery failures show the paid dialog instead.
        String res = "success";
        String currentDate = GetCurrentDate();
        String currentTime = GetCurrentTime();
        try {
            // For status 0 or 2, or low voltage, the paid dialog is shown and the method returns
            // before the Result screen. An exception shows the paid dialog and still goes on to
            // Result.
            int status = printer.getPaperStatus();
            switch (status) {//////////// 1:paper //0:nopaper //2: error printing
                case 0:
                    PaidDone();
                    res = "No paper";
                    return res;
                case 1:
                    // Printing needs both paper (status 1) and a passing voltage check.
                    if (printer.voltageCheck()) {
                        printPhoto(R.drawable.logo_mobiwire);
                        // Leading spaces pad the text toward the centre of the printer's line;
                        // each label is placed before its value.
                        printer.printText("             " + title.getText().toString(), true);
                        printer.printText("رقم التليفون            " + phoneNum, true);
                        printer.printText("قيمة المبلغ : " + amount, true);
                        printer.printText("تكلفة الخدمة : " + serviceCost, true);
                        printer.printText("اجمالي التكلفة :" + totalAmount, true);
                        if(!operationID.equals("null")) {
                            printer.printText(" رقم العملية : " + operationID, true);
                        }
                        printer.printText("--------------------------------", true);

                        printer.printText("الوقت                        " + currentTime, true);
                        printer.printText("التاريخ                  " + currentDate, true);
                        printer.printText("--------------------------------", true);
                        printer.printText("             خدمة العملاء", true);
                        // The phone and website texts pass through reverse before printing.
                        printer.printText("           " + reverse(Info.Phone), true);
                        printer.printText("         " + reverse(Info.Website), true);
                        printer.printText("", true);
                        printer.printText("", true);
                        printer.printText("", true);


                    } else {
                        PaidDone();
                        res = "Low baterry";
                        return res;
                    }
                    // After a full print, control leaves the switch and opens Result. A status
                    // other than 0, 1 or 2 also reaches Result without printing anything.
                    break;
                case 2:
                    PaidDone();
                    res = "Printing error";
                    return res;
            }
        }catch (Exception e){
            Log.e("**err", e.toString());
            PaidDone();
        }
        // Result gets keyR "12", and the flags clear the task so back navigation cannot return to
        // this payment.
        Intent intent = new Intent(Financial_transaction.this, Result.class);
        intent.putExtra("keyR", "12");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        return res;
    }

    /**
     * Decodes a drawable, converts it with Utils.decodeBitmap and prints it with its pixel width
     * and height. A missing bitmap or an exception is only logged, so the receipt continues
     * without a logo.
     */
    public void printPhoto(int img) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), img);
            if (mBitmap != null) {
                byte[] data = Utils.decodeBitmap(mBitmap);
                int h1 = mBitmap.getHeight();
                int w1 = mBitmap.getWidth();
                printer.printImage(data, w1, h1);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Reverses the byte array of the platform-default encoding and decodes it again; for an ASCII
     * text such as "abc123" the result is "321cba".
     */
    public String reverse(String s) {
        byte[] buff = s.getBytes();
        byte[] b = new byte[buff.length];

        for (int i = 0; i < buff.length; i++) {
            b[i] = buff[buff.length - i - 1];
        }
        return new String(b);
    }
    /**
     * Sized for the 10 devices printProcess accepts at most. Index k in name, bD and address
     * refers to the same device.
     */
    private String[] address = new String[10];
    private String[] name = new String[10];
    private String[] dialogList;
    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private AlertDialog alertDialog;
    /**
     * The dialog cannot be dismissed by back or outside touches, only by its button. It is kept in
     * alertDialog, the same field printProcess uses for its device list.
     */
    public void Infodialog(String info) {
        AlertDialog.Builder gsDialog = new AlertDialog.Builder(this);
        gsDialog.setMessage(info);
        gsDialog.setPositiveButton(getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog = gsDialog.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Walks the view tree depth-first and empties every EditText it finds, including ones inside
     * nested groups. mHandler calls it on the decor view after a Bluetooth print.
     */
    public void findEdits(ViewGroup v) {
        // loop through all the views inside given view v
        int l = v.getChildCount();
        for (int i = 0; i < l; i++) {
            // get current view
            View elem = v.getChildAt(i);

            // if the view is a ViewGroup call the function recursive
            if (elem instanceof ViewGroup)
                findEdits((ViewGroup) elem);
                // if the view is an instance of EditText, clear its text
            else if (elem instanceof EditText) {
                ((EditText) elem).setText("");
            }
        }
    }
    /*
     * Print process
     * */
    public void printProcess() {
        // The progress dialog is hidden when the picker is cancelled, when no device is found, or
        // when the connection fails or drops.
        progress.ShowProgressDialog(false);

        int k = 0;
        try {
            // Get the local Bluetooth adapter
            bAdapter = BluetoothAdapter.getDefaultAdapter();

            // Bonded devices are scanned in set order. Only those whose trimmed name contains one
            // of the listed fragments get a slot in name and bD.
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                bDevice = device;
                address[k] = device.getAddress();
                // A device with no name throws here. The catch ends the scan but keeps the devices
                // already collected.
                if ((device.getName().trim()).contains("POS") ||
                        (device.getName().trim()).contains("Razy") ||
                        (device.getName().trim()).contains("T12") ||
                        (device.getName().trim()).contains("RM") ||
                        (device.getName().trim()).contains("TIII")
                        || (device.getName().trim()).contains("AB") ||
                        (device.getName().trim()).contains("PT200")) {
                    name[k] = device.getName();
                    bD[k] = device;
                    k++;
                }
                // Stops after 10 matches so k never indexes past the arrays.
                if (k == 10)
                    break;
            }
        } catch (Exception e) {
            // keep the devices found so far
        }

        // The payment has already succeeded at this point, so the paid dialog is shown alongside
        // the no-device notice.
        if (k == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            PaidDone();
            progress.HideProgressDialog();
            return;
        }
        // The picker lists exactly the k matched names, in scan order, so item i maps to bD[i].
        dialogList = new String[k];
        for (int i = 0; i < k; i++)
            dialogList[i] = name[i];

        AlertDialog.Builder builder2 = new AlertDialog.Builder(Financial_transaction.this);

        builder2.setTitle(getResources().getString(R.string.pairedDevices));
        // Cancelling the picker only hides progress. The paid dialog and Result screen do not
        // appear on this path.
        builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                progress.HideProgressDialog();
            }

        });
        builder2.setItems(dialogList, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, final int item) {
                try {
                    // Every listed name already passed the same filter, so this check holds for
                    // any item the picker shows.
                    if (name[item].contains("POS") ||
                            name[item].contains("Razy") ||
                            name[item].contains("T12") ||
                            name[item].contains("PT200") ||
                            name[item].contains("RM") ||
                            name[item].contains("TIII") ||
                            name[item].contains("AB")) {
                        // The printer is set to the TIII type and GBK encoding before connecting.
                        // The outcome arrives later, as messages to mHandler.
                        mPrinter = new BluetoothPrinter(bD[item]);

                        mPrinter.setCurrentPrintType(PrinterType.TIII);

                        mPrinter.setEncoding("GBK");

                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();

                    }

                } catch (Exception et) {
                    Toast.makeText(Financial_transaction.this, et.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        });
        alertDialog = builder2.create();

        alertDialog.show();



    }
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(Financial_transaction.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    try {

                        Toast.makeText(Financial_transaction.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                          // Runs on the thread that owns mHandler. An exception from drawing or
                          // printing is caught below, where the connection is closed.
                          printReciept();

                        // The connection is closed 10 seconds after printReciept returns rather
                        // than immediately, and the form inputs are cleared at the same moment.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mPrinter!=null){
                                    mPrinter.closeConnection();
                                }
                                findEdits((ViewGroup) Financial_transaction.this.getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception e) {
                        // The receipt failed: the printer connection is closed all the same.
                        if (mPrinter != null) {
                            mPrinter.closeConnection();
                        }
                        Infodialog(getResources().getString(R.string.errorFindPairedDevices));
                        PaidDone();
                        progress.HideProgressDialog();
                    }
                    break;
                case 102:
                    Toast.makeText(Financial_transaction.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // Finishing here leaves without the Result screen or the paid dialog, although
                    // the payment succeeded.
                    finish();
                    progress.HideProgressDialog();

                    break;
                case 103:
                    Toast.makeText(Financial_transaction.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // Unlike printReciept2, this starts Result without the task-clearing flags.
                    Intent intent = new Intent(Financial_transaction.this, Result.class);
                    intent.putExtra("keyR","12");

                    startActivity(intent);

                    progress.HideProgressDialog();

                    break;
            }
        }
    };

    /*
     * Show the payment confirmation dialog with an exit button
     * leading back to the transactions category screen.
     * */
    private void PaidDone() {
        // Shows the confirmation with the service title in its heading. Its exit button starts the
        // category screen with NEW_TASK and CLEAR_TOP.
        AlertDialog.Builder a_builder = new AlertDialog.Builder(Financial_transaction.this)
                .setTitle(getResources().getString(R.string.Financial_transactions) + " " + title.getText())
                .setMessage(getResources().getString(R.string.paiddone))
                .setPositiveButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Financial_transaction.this, Financial_transactions_category.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

        AlertDialog alert = a_builder.create();
        alert.show();

    }
}//End Activity
