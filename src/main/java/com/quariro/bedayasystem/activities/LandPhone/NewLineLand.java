/*
 * Collects a new landline application (governorate code, phone number, customer name and two ID
 * images), prices it, submits it, then prints a receipt. A tap on the add button validates the
 * input, locks the fields and calls getInvoice. getInvoice shows the cost in a confirmation
 * dialog, and confirming calls addRequest. On success addRequest stores the operation number and
 * picks a print path from the saved printer type: printReciept2 prints on the built-in printer,
 * while printProcess asks for a paired Bluetooth printer whose mHandler callbacks then drive
 * printReciept. Both network callbacks and both printers share the activity fields, such as the
 * base64 images, the invoice amounts and operationID.
 */
package com.quariro.bedayasystem.activities.LandPhone;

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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package-private fields because the anonymous listeners, the Volley callbacks
 * and the Handler all read and write it. Every network failure path unlocks btn_add and the three
 * inputs again. The invalid-key logout paths and the success path leave them locked.
 */
public class NewLineLand extends AppCompatActivity {
    RequestQueue requestQueue;
    SharedPreferences preferences;
    EditText edit_gov, edit_phone, edit_name;
    Button btn_add;
    ImageView cancle1, cancle2, upload1, upload2, image_user1, image_user2;
    /**
     * txt_image1 and txt_image2 hold the base64 JPEG text of the two chosen images. The empty
     * string means no image yet, and that is what the add button and the cancel buttons test for
     * and reset to.
     */
    String token, userID, credit, txt_image1 = "", txt_image2 = "";
    /**
     * time, date, ph, valueCh and totalach are Arabic receipt labels filled in init. type is the
     * saved printer kind. operationID holds the InvoiceId text from a successful submit.
     */
    String time, date, ph, valueCh, totalach, type = "", operationID = "";
    /**
     * Two separate progress dialogs are kept: progressEnq covers the pricing call, and
     * progressDialog covers the submit and printing steps. Each path hides only its own dialog.
     */
    progressDialog progressDialog, progressEnq;
    Bitmap bitmap1, bitmap2;

    // airCharge
    Dialog myDialog;
    /**
     * The views of the cost confirmation dialog are looked up again each time getInvoice succeeds,
     * because a new Dialog is inflated for every response.
     */
    TextView txt_bill, txt_commision, txt_serviceCost, txt_totalCost, t_credit, txt_phone, txt_type;
    /**
     * Amounts are kept as the server's strings so they appear on screen and on both receipts
     * exactly as received. centerName comes from the saved user name, and header is the title
     * drawn on the Bluetooth receipt.
     */
    String valueCharge, Commision, ServiceCost, TotalAmount, centerName = "", header = "";
    Button yes, no;
    /**
     * Built in printProcess from the first i matching device names, and passed to the picker
     * dialog.
     */
    private String[] dialogList;
    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    DecimalFormat dec = new DecimalFormat("#0.000");
    /**
     * Filled in printProcess at the index of the next matching slot, so a device that does not
     * match is overwritten by the following device.
     */
    private String[] address = new String[10];
    private AlertDialog alertDialog;
    private BluetoothPrinter mPrinter = null;
    LinearLayout lin_phone;
    /**
     * Names of paired devices that matched the name filter in printProcess, in the order they were
     * found. The index chosen in the picker dialog selects from this array.
     */
    private String[] name = new String[10];
    private PrintGraphics pg;
    //type2 printer
    Printer p = Printer.getInstance();
    Locale locale;
    Toolbar toolbar;


    /**
     * loadLanguage runs before setContentView so the layout inflates with the chosen locale's
     * resources. init must run before onClick because the listeners use the views and fields that
     * init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_new_line_land);
        init();
        onClick();
    }

    /**
     * Looks up the form views and then calls assign, which needs toolbar and t_credit to be found
     * already. It also sets the receipt labels printed later.
     */
    private void init() {

        edit_gov = findViewById(R.id.gov_newLine);
        edit_phone = findViewById(R.id.phone_newLine);
        edit_name = findViewById(R.id.name_newLine);
        btn_add = findViewById(R.id.add_newLine);

        image_user1 = findViewById(R.id.image1_user);
        image_user2 = findViewById(R.id.image2_user);

        upload2 = findViewById(R.id.upload2);
        upload1 = findViewById(R.id.upload1);

        cancle1 = findViewById(R.id.cancale1);
        cancle2 = findViewById(R.id.cancale2);

        toolbar = findViewById(R.id.toolbar_land_phone_bill);
        t_credit = findViewById(R.id.creditUser_L);

        assign();

        // bluetooth Printer
        SharedPreferences preferences = getSharedPreferences("printer_shared", MODE_PRIVATE);
        type = preferences.getString("printerType", "wireless");

        date = "التاريخ";
        time = "الوقت";
        ph = "الرقم";
        valueCh = "قيمة الفاتورة";
        totalach = "اجمالي التكلفة";
        header = "شركة النموذج";


    }

    /**
     * Reads the saved session (token, id, credit, user name) with "0" as the default for each, and
     * creates both progress dialogs. The credit shown here is the saved value; the affordability
     * check in getInvoice uses the server's LasttCredit instead.
     */
    private void assign() {
        requestQueue = api.queue(this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");

        centerName = preferences.getString("userName", "0");

        progressDialog = new progressDialog(this);
        progressEnq = new progressDialog(this);
        t_credit.setText(credit);

        // The back arrow follows the reading direction. "en" gets the left arrow and "ar" the
        // right arrow, and any other language code leaves the toolbar without a navigation icon.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        }

    }


    /**
     * Wires all buttons. The clear flags on both the back navigation and the result screens drop
     * the existing task, so back navigation does not return to this form.
     */
    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(NewLineLand.this, CategoryLandPhone.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        });


        // Undoes image 1: it hides the preview, shows the upload button again and clears
        // txt_image1, so the add button refuses to continue until a new image is picked.
        cancle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_user1.setVisibility(View.GONE);
                upload1.setVisibility(View.VISIBLE);
                txt_image1 = "";
                cancle1.setVisibility(View.GONE);
            }
        });

        cancle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_user2.setVisibility(View.GONE);
                upload2.setVisibility(View.VISIBLE);
                txt_image2 = "";
                cancle2.setVisibility(View.GONE);
            }
        });


        // Request code 1 sends the picked image to slot 1 in onActivityResult, and request code 2
        // below sends it to slot 2.
        upload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });

        upload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 2);
            }
        });


        // The checks run in this order: connectivity, then the three text fields, then both
        // images. Only when all pass are the inputs locked, so the values sent later in addRequest
        // match the values priced here.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    if (edit_gov.getText().toString().isEmpty() || edit_phone.getText().toString().isEmpty() || edit_name.getText().toString().isEmpty()) {
                        Toast.makeText(NewLineLand.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();

                    } else if (txt_image1.equals("") || txt_image2.equals("")) {
                        Toast.makeText(NewLineLand.this, getResources().getString(R.string.add_twoImage), Toast.LENGTH_SHORT).show();
                    } else {
                        btn_add.setClickable(false);
                        edit_name.setEnabled(false);
                        edit_gov.setEnabled(false);
                        edit_phone.setEnabled(false);
                        progressEnq.ShowProgressDialog(true);
                        getInvoice();
                    }
                } else {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Asks the server to price service 78, the same key later passed to Result. If building the
     * body throws, the UI is unlocked, but the request below is still sent with whatever fields
     * were put before the failure.
     */
    private void getInvoice() {
        RequestQueue requestQueue = api.queue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", "78");
        } catch (JSONException e) {
            e.printStackTrace();
            progressEnq.HideProgressDialog();
            btn_add.setClickable(true);
            edit_name.setEnabled(true);
            edit_gov.setEnabled(true);
            edit_phone.setEnabled(true);
        }

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://agent-api.example//api/v2/InqueryMobServices/GetInvoce", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response", response.toString());
                    String status = response.getString("Response");
                    // "Success" is the pricing call's success word; addRequest instead checks for
                    // "Done".
                    if (status.equals("Success")) {
                        valueCharge = response.getString("AmountInServiceProvider");
                        ServiceCost = response.getString("ServiceCost");
                        Commision = response.getString("Commission");
                        TotalAmount = response.getString("EndUserPay");
                        // Credit must be strictly greater than the total. With LasttCredit 50 and
                        // EndUserPay 50 the result is false, so the confirm button is hidden. A
                        // total that is not a number throws NumberFormatException, which the catch
                        // below handles by unlocking the form.
                        Boolean compareValue = response.getDouble("LasttCredit") > Double.parseDouble(TotalAmount);

                        myDialog = new Dialog(NewLineLand.this);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(R.layout.diaolg_aircharge);
                        txt_bill = myDialog.findViewById(R.id.passport_bill);
                        txt_commision = myDialog.findViewById(R.id.passport_commision);
                        txt_serviceCost = myDialog.findViewById(R.id.passport_serviceCost);
                        txt_totalCost = myDialog.findViewById(R.id.passport_totalCost);
                        txt_phone = myDialog.findViewById(R.id.phone_number_air);
                        lin_phone = myDialog.findViewById(R.id.lin_phone);
                        // The confirmation layout has a phone row and a type label; this screen
                        // hides both and shows only the amounts.
                        lin_phone.setVisibility(View.GONE);
                        txt_type = myDialog.findViewById(R.id.txtType);


                        yes = myDialog.findViewById(R.id.yes);
                        no = myDialog.findViewById(R.id.no);

                        txt_commision.setText(Commision);
                        txt_serviceCost.setText(ServiceCost);
                        txt_totalCost.setText(TotalAmount);
                        txt_bill.setText(valueCharge);
                        txt_phone.setVisibility(View.VISIBLE);
                        txt_type.setVisibility(View.GONE);
                        myDialog.show();
                        // With too little credit only the cancel button stays, relabelled with the
                        // not-enough-credit text, and the form is unlocked at once. Cancel then
                        // just dismisses the dialog.
                        if (!compareValue) {
                            yes.setVisibility(View.GONE);
                            no.setText(getResources().getString(R.string.notenough_credit));
                            btn_add.setClickable(true);
                            edit_name.setEnabled(true);
                            edit_gov.setEnabled(true);
                            edit_phone.setEnabled(true);
                        }


                        // Confirming re-checks connectivity. If the device is offline the dialog
                        // stays open so the user can try again. The current field text is passed
                        // through, and the fields are still disabled, so it matches what was
                        // priced.
                        yes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                                    myDialog.dismiss();
                                    progressDialog.ShowProgressDialog(false);
                                    addRequest(edit_gov.getText().toString(), edit_phone.getText().toString(), edit_name.getText().toString());
                                } else {
                                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                                }


                            }

                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                myDialog.dismiss();
                                btn_add.setClickable(true);
                                edit_name.setEnabled(true);
                                edit_gov.setEnabled(true);
                                edit_phone.setEnabled(true);
                            }
                        });

                        // Reached only after the dialog is built and shown, so the pricing spinner
                        // hides once the amounts are visible.
                        progressEnq.HideProgressDialog();
                    } else {
                        String massage = response.getString("Message");
                        // On this exact message the saved token and id are overwritten with "x"
                        // and the credit with "0" before Login opens. The form stays locked, and
                        // unlike addRequest no task-clearing flags are set.
                        if (massage.equals("Invalied SecretKey ")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(NewLineLand.this, Login.class);
                            progressEnq.HideProgressDialog();
                            startActivity(intent);
                        } else {
                            Toast.makeText(NewLineLand.this, massage, Toast.LENGTH_SHORT).show();
                            progressEnq.HideProgressDialog();
                            btn_add.setClickable(true);
                            edit_name.setEnabled(true);
                            edit_gov.setEnabled(true);
                            edit_phone.setEnabled(true);
                        }
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    progressEnq.HideProgressDialog();
                    btn_add.setClickable(true);
                    edit_name.setEnabled(true);
                    edit_gov.setEnabled(true);
                    edit_phone.setEnabled(true);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressEnq.HideProgressDialog();
                btn_add.setClickable(true);
                edit_name.setEnabled(true);
                edit_gov.setEnabled(true);
                edit_phone.setEnabled(true);
                // The error classes are compared exactly, so a subclass of TimeoutError or
                // ServerError falls through to the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // 20 s socket timeout. A maximum retry count below zero leaves no retry after the first
        // failure, and the 0.0 multiplier means no backoff.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1,
                0.0F));
        requestQueue.add(objectRequest);
    }


    // WebServies
    private void addRequest(String city, String phoneNumber, String clientName) {
        // Sends both images as the base64 text built in onActivityResult. A JSONException here is
        // only logged, and the request goes out with the fields put so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CustomerName", clientName);
            jsonObject.put("SecretKey", token);
            jsonObject.put("AgentId", userID);
            jsonObject.put("Gov", city);
            jsonObject.put("Phone", phoneNumber);
            jsonObject.put("FirstAttachment", txt_image1);
            jsonObject.put("SecondAttachment", txt_image2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://agent-api.example//api/NewLandLine/Add", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("** response ", response.toString());
                    String status = response.getString("Response");
                    String Massage = response.optString("Message");
                    // Only "Done" counts as success. The spinner is hidden before printing, and
                    // the form stays locked, because both printer paths then leave for Result.
                    if (status.equals("Done")) {
                        Toast.makeText(NewLineLand.this, getResources().getString(R.string.paiddone), Toast.LENGTH_SHORT).show();

                        progressDialog.HideProgressDialog();
                        // A missing or JSON-null InvoiceId gives the text "null". Both receipt
                        // printers test for that text and then omit the operation line.
                        operationID = response.optString("InvoiceId", "null");
                        // A saved type other than "wireless" or "bluetooth" prints nothing and
                        // opens no result screen, leaving the form locked.
                        if (type.equals("wireless")) {
                            printReciept2();
                        } else if (type.equals("bluetooth")) {
                            printProcess();
                        }

                    } else if (status.equals("Error")) {
                        // This checks optString's value, which is the empty string when Message is
                        // missing. A missing Message therefore takes the toast branch, with an
                        // empty text.
                        if (Massage.equals("Invalied SecretKey")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(NewLineLand.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {
                            Toast.makeText(NewLineLand.this, Massage, Toast.LENGTH_LONG).show();
                            progressDialog.HideProgressDialog();
                            btn_add.setClickable(true);
                            edit_name.setEnabled(true);
                            edit_gov.setEnabled(true);
                            edit_phone.setEnabled(true);
                        }
                    } else {
                        Toast.makeText(NewLineLand.this, Massage, Toast.LENGTH_LONG).show();
                        progressDialog.HideProgressDialog();
                        btn_add.setClickable(true);
                        edit_name.setEnabled(true);
                        edit_gov.setEnabled(true);
                        edit_phone.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** err json", e.toString());
                    progressDialog.HideProgressDialog();
                    btn_add.setClickable(true);
                    edit_name.setEnabled(true);
                    edit_gov.setEnabled(true);
                    edit_phone.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                btn_add.setClickable(true);
                edit_name.setEnabled(true);
                edit_gov.setEnabled(true);
                edit_phone.setEnabled(true);
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The submit allows 60 s, three times the pricing call's timeout, likely because it
        // uploads two full-size images, with the same no-retry setting.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, -1,
                0.0F));
        requestQueue.add(objectRequest);
    }


    /**
     * Sets both the process default locale and the resource configuration, so strings, layouts and
     * later Locale-less formatting follow the saved language code.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * The language comes from the "lang" store; with nothing saved it is "ar". Every call reads
     * the preference afresh.
     */
    private String getLangCode() {
        SharedPreferences pref = getSharedPreferences("lang", MODE_PRIVATE);
        String code = pref.getString("key_lang", "ar");
        Log.e("**code", code);
        return code;
    }


    /**
     * Encodes at JPEG quality 100, whatever the source format. Base64.DEFAULT wraps the text with
     * line breaks, and the string is sent as is in addRequest.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        byte[] imageByte = outputStream.toByteArray();
        return android.util.Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Slot 1 comes from request code 1. A cancelled pick or a null result does nothing. If
        // decoding throws IOException the slot keeps its earlier image and text, and no message is
        // shown.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            Uri uri = data.getData();
            String mimeType = String.valueOf(getContentResolver().getType(uri));
            Log.e("** mimeType", mimeType);
            // Slot 1 tests the MIME type as returned, while slot 2 lowercases it first. Any type
            // without "png", "jpeg" or "jpg" is refused, and so is no type at all ("null").
            if (mimeType.contains("png") || mimeType.contains("jpeg") || mimeType.contains("jpg")) {


                try {
                    // The preview, upload button, base64 text and cancel button change together,
                    // so the add button's empty-text check always matches what the user sees.
                    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    image_user1.setVisibility(View.VISIBLE);
                    upload1.setVisibility(View.GONE);
                    image_user1.setImageBitmap(bitmap1);
                    txt_image1 = imageToString(bitmap1);
                    cancle1.setVisibility(View.VISIBLE);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Uri uri1 = data.getData();
            String mimeType = String.valueOf(getContentResolver().getType(uri1));
            mimeType = mimeType.toLowerCase();
            Log.e("** mimeType", mimeType);
            if (mimeType.contains("png") || mimeType.contains("jpeg") || mimeType.contains("jpg")) {
                try {
                    bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), uri1);
                    image_user2.setVisibility(View.VISIBLE);
                    upload2.setVisibility(View.GONE);
                    image_user2.setImageBitmap(bitmap2);
                    txt_image2 = imageToString(bitmap2);
                    cancle2.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(this, getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Prints on the built-in printer. Status 1 prints; 0 and 2 show the error dialog and return
     * early, and so does low voltage. Every early return skips opening Result,
     * while the normal path and the exception path both reach it.
     */
    private String printReciept2() {
        try {


            int p_status = p.getPaperStatus();

            switch (p_status) {
                case 0:
                    // out of paper
                    progressDialog.Diaolg_erro(NewLineLand.this);

                    return "No paper";

                case 2:
                    // hardware error
                    progressDialog.Diaolg_erro(NewLineLand.this);

                    return "Printing error";

                case 1:

                    // voltageCheck false means low battery; nothing is printed and the error
                    // dialog is shown.
                    if (!p.voltageCheck()) {

                        progressDialog.Diaolg_erro(NewLineLand.this);
                        return "Low baterry";
                    }
                    String _date = GetCurrentDate();
                    String _time = GetCurrentTime();
                    // The printed number is the governorate code followed by the phone field, e.g.
                    // "02" and "1234567" print as "021234567". printReciept builds the same text.
                    String phone = edit_gov.getText().toString() + edit_phone.getText().toString();
                    String mobile_UserName = edit_name.getText().toString();


                    // printPhoto writes the logo first. A missing drawable is only logged, and the
                    // text lines still print.
                    printPhoto(R.drawable.logo_mobiwire);
                    // Leading spaces push the title toward the middle of the line; the true flag
                    // is passed to Printer's printText for the title and most later lines.
                    p.printText("         " + "تعاقد خط ارضي", true);

                    p.printText("رقم التليفون  : " + phone);
                    p.printText("الاسم  : " + mobile_UserName);
                    p.printText(valueCh + " : " + valueCharge, true);
                    p.printText(totalach + " : " + TotalAmount, true);
                    if (!operationID.equals("null")) {
                        p.printText(" رقم العملية : " + operationID, true);
                    }
                    p.printText("-------------------------------", true);
                    p.printText(time + "                       " + _time, true); //time
                    p.printText(date + "                 " + _date, true); //date
                    p.printText("اسم المركز : " + centerName, true);
                    p.printText("-------------------------------", true);
                    p.printText("             خدمة العملاء", true);
                    // The contact lines are printed through reverse, which flips their byte order;
                    // the Bluetooth receipt draws the same Info values without reversing.
                    p.printText("           " + reverse(Info.Phone), true);
                    p.printText("         " + reverse(Info.Website), true);
                    // Three empty lines feed blank paper after the last text line.
                    p.printText("", true);
                    p.printText("", true);
                    p.printText("", true);
                    break;

            }

        } catch (Exception ex2) {

            progressDialog.Diaolg_erro(NewLineLand.this);
            Log.e("**err", ex2.toString());
        }
        // Reached after a normal print and after a caught exception, but not after the three early
        // returns. Result gets service key "78" and the Arabic service title.
        Intent intent = new Intent(NewLineLand.this, Result.class);
        intent.putExtra("keyR", "78");
        intent.putExtra("typeR", "تعاقد خط ارضي ");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        return "success";
    }

    /**
     * Locale.US fixes the digits and pattern, whatever default locale loadLanguage set. The result
     * looks like 2024-03-09.
     */
    public String GetCurrentDate() {
        Date resultdate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return dateFormat.format(resultdate.getTime());
    }

    /**
     * 24-hour hours and minutes, also with Locale.US, for example 14:05.
     */
    public String GetCurrentTime() {
        Date resulttime = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return timeFormat.format(resulttime.getTime());
    }

    /**
     * Reverses the bytes of the default-charset encoding and decodes them again. For ASCII text
     * such as "123" this gives "321".
     */
    public String reverse(String str) {

        byte[] bstr = str.getBytes();
        byte[] rbstr = new byte[bstr.length];
        for (int i = 0; i < bstr.length; i++) {
            rbstr[i] = bstr[bstr.length - i - 1];
        }
        return new String(rbstr);
    }


    //printPhoto
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                p.printImage(command, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }


    /**
     * Shows the spinner, then gathers paired devices whose trimmed name contains "POS" or "Razy",
     * keeping at most 10. A device with a null name throws into the catch, which hides the spinner
     * and shows the error dialog; devices matched before that still reach the picker.
     */
    public void printProcess() {

        progressDialog.ShowProgressDialog(false);
        int i = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            for (BluetoothDevice pairedDevice : pairedDevices) {
                bDevice = pairedDevice;
                address[i] = bDevice.getAddress();
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy")) {
                    name[i] = bDevice.getName();
                    bD[i] = bDevice;
                    i++;
                }
                if (i == 10) {
                    break;
                }
            }

        } catch (Exception e1) {
            progressDialog.HideProgressDialog();
            progressDialog.Diaolg_erro(NewLineLand.this);
        }
        // With no match the info dialog explains this, and its button later shows the error
        // dialog. Otherwise the picker lists exactly the first i names.
        if (i == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progressDialog.HideProgressDialog();
        } else {
            dialogList = new String[i];
            for (int k = 0; k < i; k++) {
                dialogList[k] = name[k];
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.pairedDevices));
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    progressDialog.HideProgressDialog();

                }
            });
            // Picking a device only opens the connection. Printing starts when the printer reports
            // code 101 to mHandler, and mHandler is set before openConnection so no callback is
            // missed.
            builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        if (name[which].contains("POS") || name[which].contains("Razy")) {
                            mPrinter = new BluetoothPrinter(bD[which]);
                            mPrinter.setCurrentPrintType(PrinterType.TIII);
                            mPrinter.setEncoding("GBK");
                            mPrinter.setHandler(mHandler);
                            mPrinter.openConnection();
                        }
                    } catch (Exception ex) {
                        progressDialog.HideProgressDialog();
                        progressDialog.Diaolg_erro(NewLineLand.this);
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Its single button both closes it and
     * opens the shared error dialog.
     */
    public void Infodialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
                progressDialog.Diaolg_erro(NewLineLand.this);
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 102: // connect failed
                    Toast.makeText(NewLineLand.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progressDialog.HideProgressDialog();
                    progressDialog.Diaolg_erro(NewLineLand.this);
                    finish();
                    break;
                case 100: // connecting
                    Toast.makeText(NewLineLand.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101: // connected
                    try {

                        Toast.makeText(NewLineLand.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // printReciept sends the canvases at once. The delayed task then closes
                        // the connection and clears every text field on screen.
                        printReciept();
                        // The connection is closed 10 s after the print call, posted so the
                        // main thread is not held.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                findEdits((ViewGroup) getWindow().getDecorView());
                            }
                        }, 10000);

                    } catch (Exception ex2) {
                        // The receipt failed: the printer connection is closed all the same.
                        if (mPrinter != null) {
                            mPrinter.closeConnection();
                        }
                        progressDialog.HideProgressDialog();
                    }
                    break;

                case 103: // disconnected
                    Toast.makeText(NewLineLand.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(NewLineLand.this, Result.class);
                    intent.putExtra("keyR", "78");
                    intent.putExtra("typeR", "تعاقد خط ارضي");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    progressDialog.HideProgressDialog();
                    break;
            }
        }
    };

    /**
     * Walks the view tree depth first, clearing each EditText. ViewGroups are recursed into rather
     * than cleared, and other leaf views are skipped.
     */
    public void findEdits(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                findEdits((ViewGroup) view);
            } else if (view instanceof EditText) {
                ((EditText) view).setText("");
            }
        }
    }

    /**
     * Draws the Bluetooth receipt on a 576-wide PrintGraphics canvas, moving a row cursor h down
     * per line, and sends it as images. It does nothing when mPrinter is null, and always returns
     * "success".
     */
    public String printReciept() {

        String _date = GetCurrentDate();
        String _time = GetCurrentTime();

        if (mPrinter != null) {


            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            // Centres the logo: with getWidth() at 576 and a 200-wide logo, w = 288, then 288 −
            // 100 = 188, then 188 / 2 = 94.
            int w = pg.getWidth() / 2;
            Drawable drawable = getResources().getDrawable(R.drawable.logo_blutooth);
            int d = drawable.getIntrinsicWidth();
            w = (w - d / 2);

            w = w / 2;
            int h = 15;
            Drawable drawable2 = getResources().getDrawable(R.drawable.logo_blutooth);
            int h2 = drawable2.getIntrinsicHeight();

            // Half the logo height plus 105 sets the first text row below the logo. Text is drawn
            // from left x positions, values at 5 and labels further right.
            h = h + h2 / 2;
            pg.drawImage(w, 0, NewLineLand.this, R.drawable.logo_blutooth);
            h = h + 105;
            pg.initPaint2();
            pg.drawText(110, h, header);
            h = h + 30;
            pg.drawText(80, h, "تعاقد خط ارضي");
            pg.initPaint();
            h = h + 40;
            pg.drawText(5, h, edit_gov.getText().toString() + edit_phone.getText().toString());
            pg.drawText(285, h, "رقم التليفون");

            h = h + 35;
            // Uses the same "null" test as printReciept2. The operation row takes 35 more pixels
            // only when an id came back.
            if (!operationID.equals("null")) {
                pg.drawText(5, h, operationID);
                pg.drawText(275, h, "رقم العملية");
                h = h + 35;
            }

            pg.drawText(5, h, edit_name.getText().toString());
            pg.drawText(280, h, "الاسم");
            h = h + 35;
            pg.drawText(5, h, valueCharge);
            pg.drawText(280, h, valueCh);
            h = h + 35;
            pg.drawText(5, h, TotalAmount);
            pg.drawText(270, h, totalach);

            h = h + 50;

            pg.drawText(0, h, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

            h = h + 35;
            pg.initPaint();
            pg.drawText(5, h, _time);
            pg.drawText(325, h, time);

            h = h + 35;
            pg.drawText(5, h, _date);
            pg.drawText(320, h, date);

            h = h + 35;
            pg.drawText(5, h, centerName);
            pg.drawText(250, h, "اسم المركز : ");

            h = h + 35;
            pg.drawText(0, h, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

            h = h + 35;
            pg.drawText(150, h, "خدمة العملاء");

            // h here is at least 555 (more with half the logo height and with an operation row),
            // so this first test passes. The first canvas is sent, and the phone line starts a
            // fresh canvas at 35.
            h = h + 35;
            if (h >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                h = 35;

            }
            pg.drawText(125, h, Info.Phone);

            // After that reset h is 70 here, so this test does not start another canvas on that
            // path.
            h = h + 35;
            if (h >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                h = 35;
            }

            pg.drawText(90, h, Info.Website);


            // Three empty rows add 105 pixels of blank space before the final canvas is sent.
            h = h + 35;

            pg.drawText(100, h, "");

            h = h + 35;
            pg.drawText(100, h, "");
            h = h + 35;
            pg.drawText(100, h, "");
            // The last canvas is printed here, holding the phone, website and padding rows.
            mPrinter.printImage(pg.getCanvasImage());

        }
        return "success";
    }


}
