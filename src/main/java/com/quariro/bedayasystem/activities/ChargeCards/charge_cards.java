/*
 * Sells prepaid charge cards for one of four networks, picked by the "key_card" extra, and prints
 * a receipt for each card bought. On create it reads the session from preferences and asks the
 * server for a service provider id. It then asks for the card list, which fills the value spinner,
 * while a second spinner offers a count of 1 to 5. The details button requests an invoice for the
 * chosen value and shows a confirmation dialog; its yes button pays through one of two Retrofit
 * calls, chosen by typeService. A successful payment fills arrayListCounter with one CardCounter
 * per card and prints them, either on the built-in printer p one at a time through mHandler or on
 * a paired Bluetooth printer as drawn images, before Result opens. Mutable fields such as amount,
 * totalAmount, code, CRSN, operationID and index carry data between these steps, so the order
 * invoice, pay, print must hold.
 */
package com.quariro.bedayasystem.activities.ChargeCards;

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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.Network.ApiService;
import com.quariro.bedayasystem.Network.Service;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.adapter.adapter_chargeCards;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.CardCounter;
import com.quariro.bedayasystem.model.ChargeCards.CardCollection;
import com.quariro.bedayasystem.model.ChargeCards.PayCards;
import com.quariro.bedayasystem.model.CustomSpinnerAdapter;
import com.quariro.bedayasystem.model.Info;
import com.quariro.bedayasystem.model.Utils;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.model.progressDialog;
import com.quariro.bedayasystem.printer.BluetoothPrinter;
import com.quariro.bedayasystem.printer.PrintGraphics;
import com.quariro.bedayasystem.printer.PrinterType;
import com.quariro.bedayasystem.printer_type2.Printer;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class charge_cards extends AppCompatActivity implements adapter_chargeCards.InterfacePositionCard {

    /**
     * Holds the "userinfo" store; the error branches reassign it before they overwrite the session
     * keys.
     */
    SharedPreferences preferences;
    /**
     * userID and token come from preferences and go with every request. amount, cost, returns and
     * totalAmount are set from the invoice response, then reassigned card by card while printing.
     * d, t, ph, valueCh, totalach, air and header are fixed labels set in init(), and
     * printReciept() draws several of them. type is the printer type that picks the print path.
     */
    String userID, credit, token, ph, header, t, d, valueCh, totalach, air, amount, cost, returns, type, cType, centerName;
    /**
     * progress covers network calls and the Bluetooth flow; progressPrint stays up for the whole
     * run of printReciept2() until its last card.
     */
    progressDialog progress,progressPrint;
    /**
     * typeService is the "Type" from the card list and picks the payment call. countNum is read
     * from spinnerNum when the invoice arrives. code, CRSN and operationID hold the card currently
     * being printed.
     */
    String totalAmount, operationID, typeService = "", code, CRSN, countNum;
    /**
     * Parsed from the selected spinner text by getDoubleFromString(); both receipt methods compare
     * it exactly against 5.0, 7.0 and 10.0 to pick the hint lines.
     */
    Double valueCard;
    /**
     * show_details starts the invoice request; yes and no belong to the confirmation dialog and
     * are looked up again each time an invoice arrives.
     */
    Button show_details,yes,no;
    /**
     * index is the next card printReciept2() will print. It moves forward there and is reset when
     * a payment succeeds.
     */
    int position, value_ID,index=0,network_ID,SelectedPosition,SpinnerPosition;
    TextView t_credit;
    Spinner spinner_value_cardCh,spinnerNum;
    RecyclerView recyclerCards;
    Toolbar toolbar;
    ApiService apiRetrofit;
    Dialog myDialog;
    api api;
    ImageView image_company_cards;
    /**
     * Filled by getNewCards() in the same loop as the spinner values, so arr_type.get(value_ID)
     * gives the "Value" paired with the chosen "Key".
     */
    ArrayList<String> arr_type;
    TextView txt_bill, txt_commision, txt_serviceCost, txt_totalCost, txt_type,txt_typeProcess;
    Button done;
    EditText txt;
    ImageView show;
    TextView typeNetwork;
    private AlertDialog alertDialog;
    /**
     * Cards to print after a payment: the top-level card first, then each successful entry from
     * the card collection. Each payment replaces it with a new list.
     */
    ArrayList<CardCounter> arrayListCounter;
    int x = 0;
    String typeOperation = "";
    /**
     * Built-in printer used by the "wireless" path in printReciept2() and printPhoto().
     */
    Printer p = Printer.getInstance();
    private PrintGraphics pg;
    private BluetoothAdapter bAdapter;
    /**
     * bD and name are parallel arrays of at most 10 matching paired devices; printProcess() stops
     * at 10 so their indexes stay in range.
     */
    private BluetoothDevice bDevice, bD[] = new BluetoothDevice[10];
    private String[] dialogList;
    private AlertDialog.Builder alert;
    private String address[] = new String[10], name[] = new String[10];
    /**
     * Stays null until a device is chosen in printProcess(); printReciept() draws nothing while it
     * is null.
     */
    private BluetoothPrinter mPrinter = null;
    /**
     * ServiceID is set in onCreate from the network position and used in every request;
     * ServiceProviderId comes from getServiceProviderId(); txt_typeNetwork is the network label
     * shown in the confirmation dialog.
     */
    String ServiceID,ServiceProviderId,txt_typeNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadLanguage() runs before setContentView so that the layout and strings resolve in the
        // stored language.
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_charge_cards);
        // init() must run before the position checks below, because it binds typeNetwork and
        // image_company_cards and reads the SpinnerPosition extra.
        init();
        // With a value outside 1 to 4, including the default 0, no branch below runs and ServiceID
        // stays null, so the requests send the text "null" as the service id.
        position = getIntent().getIntExtra("key_card", 0);
        // This progress dialog stays up until getNewCards() or an error handler in the chain hides
        // it.
        progress.ShowProgressDialog(false);
        if (position == 1) {
            typeNetwork.setText(getResources().getString(R.string.card_vod));
            txt_typeNetwork = getResources().getString(R.string.card_vod);
            image_company_cards.setImageResource(R.drawable.vodafone);
            ServiceID = "10";
        } else if (position == 2) {
            typeNetwork.setText(getResources().getString(R.string.card_orange));
            image_company_cards.setImageResource(R.drawable.orange);
            txt_typeNetwork = getResources().getString(R.string.card_orange);
            ServiceID = "42";
        } else if (position == 3) {
            typeNetwork.setText(getResources().getString(R.string.card_etislat));
            txt_typeNetwork = getResources().getString(R.string.card_etislat);
            image_company_cards.setImageResource(R.drawable.etislat);
            ServiceID = "43";
        } else if (position == 4) {
            typeNetwork.setText(getResources().getString(R.string.card_we));
            image_company_cards.setImageResource(R.drawable.we);
            txt_typeNetwork = getResources().getString(R.string.card_we);
            ServiceID = "44";
        }
        // Starts the chain getServiceProviderId() then getNewCards(), which ends by filling
        // spinner_value_cardCh.
        getServiceProviderId();
        show_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when the device reports a connection are the selection fields captured and
                // the invoice requested; otherwise a toast is shown and nothing changes.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The item text is turned into a number; for example a selected item "10"
                    // gives valueCard 10.0, which is sent on as "10.0".
                    String input = spinner_value_cardCh.getSelectedItem() + "";
                    valueCard = getDoubleFromString(input);
                    // value_ID later indexes arr_type, so the adapter's item id must line up with
                    // the position of the matching "Value".
                    value_ID = Integer.parseInt(spinner_value_cardCh.getSelectedItemId() + "");
                    // network_ID keeps the network for the receipt methods and for the Result
                    // extras.
                    network_ID = position;
                    // Saved so that Result receives the same selection through the
                    // "SpinnerPosition" extra.
                    SpinnerPosition = spinner_value_cardCh.getSelectedItemPosition();
                    progress.ShowProgressDialog(false);
                    // The progress shown on the line above is hidden by getinvoce()'s handlers.
                    getinvoce(valueCard + "", ServiceID);
                } else {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }

        });

    }

    /**
     * Binds the views, builds the network helpers and labels, reads the printer type and session
     * from preferences, and sets the toolbar and count spinner.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar_choose_charging);
        t_credit = findViewById(R.id.creditUser_c);
        show_details = findViewById(R.id.btn_showDetails_cardCh);
        typeNetwork = findViewById(R.id.typeNetwork);
        image_company_cards = findViewById(R.id.image_company_cards);
        spinner_value_cardCh = findViewById(R.id.spinner_value_cardCh);
        spinnerNum=findViewById(R.id.spinnerNumCards);
        // Retrofit service used by the two payment calls; the Volley queue from api serves the
        // inquiry calls.
        apiRetrofit = Service.getService().creatRetrofite();
        api = new api(this);
        progressPrint = new progressDialog(this);
        progress = new progressDialog(this);
        // Empty until getNewCards() replaces it with the card keys from the server.
        values = new ArrayList<>();
        d = "التاريخ";
        t = "الوقت";
        ph = "كود الشحن";
        valueCh = "قيمة الكارت";
        totalach = "اجمالي التكلفة";
        air = "خدمة كروت الشحن";
        header = "شركة المثال";
        arr_type = new ArrayList<>();
        // A printer type that is neither "wireless" nor "bluetooth" means nothing is printed after
        // a payment.
        SharedPreferences sh = getSharedPreferences("printer_shared", MODE_PRIVATE);
        type = sh.getString("printerType", "wireless");
        // Missing keys fall back to "0", so a missing session still sends "0" as both agent id and
        // secret key.
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName = preferences.getString("userName", "0");
        // getCredit is handed the t_credit view together with the session values.
        credit = api.getCredit(userID, token, t_credit);
        // The back arrow points left for "en" and right for any other stored language, since the
        // default language is "ar".
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the category screen and clears the task, so Back does not come back
                // to this screen.
                startActivity(new Intent(charge_cards.this, category_chargeCard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        // The selection restored from the extra is only applied once getNewCards() sets the
        // adapter, because the list is empty until then.
        SpinnerPosition = getIntent().getIntExtra("SpinnerPosition", 0);
        Log.e("** SpinnerPosition",SpinnerPosition+"");
        setSpinnerNum();

    }

    /**
     * Fills spinnerNum with the strings "1" to "5"; the chosen text is later parsed with
     * Integer.parseInt for the "Count" field.
     */
    private void setSpinnerNum() {
        ArrayList<String> nums=new ArrayList<>();
        for(int i=1;i<=5;i++){
            nums.add(i+"");
        }
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, nums);
        spinnerNum.setAdapter(adapter);
    }

    //getting cards values from spinner and get invoices from api
    public void getinvoce(final String shippingVal, String serviceId) {
        // Each call asks api for its queue; the request below is posted to it.
        RequestQueue queue = api.queue(charge_cards.this);
        // The agent id, secret key and service id go in the JSON body, and the card value goes in
        // the query string.
        JSONObject js = new JSONObject();
        try {
            js.put("AgentId", userID);
            js.put("SecretKey", token);
            js.put("ServiceId", serviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
        }

        // On success the response fills the amount fields and builds the confirmation dialog whose
        // yes button leads to payment.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example//api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + shippingVal, js, new Response.Listener<JSONObject>() {
            @Override

            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response", response.toString());
                    // Only "Success" and "Error" are handled; the "Error" branch tells the expired
                    // session apart from other messages.
                    String res = response.getString("Response");
                    if (res.equals("Success")) {
                        String message = response.getString("Message");
                        // These four values are kept in fields because the payment calls send them
                        // and the receipts print them after this listener returns.
                        amount = response.getString("AmountInServiceProvider");
                        cost = response.getString("ServiceCost");
                        returns = response.getString("Commission");
                        totalAmount = response.getString("EndUserPay");
                        String willBeDeducted = response.getString("WillBeDeducted");
                        Boolean balancePayable = response.getBoolean("BalancePayable");
                        String credit = response.getString("LasttCredit");


                        // A new dialog is built for each invoice, and the yes/no fields are
                        // rebound to its buttons.
                        myDialog = new Dialog(charge_cards.this);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(R.layout.diaolg_aircharge);
                        txt_bill = myDialog.findViewById(R.id.passport_bill);
                        txt_commision = myDialog.findViewById(R.id.passport_commision);
                        txt_serviceCost = myDialog.findViewById(R.id.passport_serviceCost);
                        txt_totalCost = myDialog.findViewById(R.id.passport_totalCost);
                        yes = myDialog.findViewById(R.id.yes);
                        no = myDialog.findViewById(R.id.no);
                        txt_type = myDialog.findViewById(R.id.txtType);
                        txt_typeProcess=myDialog.findViewById(R.id.typeProcess);
                        txt_typeProcess.setText(getResources().getString(R.string.valueCard));
                        txt_bill.setText(amount + "");
                        txt_serviceCost.setText(cost + "");
                        txt_totalCost.setText(totalAmount + "");
                        txt_commision.setText(returns + "");
                        txt_type.setText(txt_typeNetwork);
                        myDialog.show();

                        // When the balance cannot cover the payment, yes is hidden and no carries
                        // the not-enough-credit text, so the dialog can only be closed.
                        if (balancePayable == false) {
                            yes.setVisibility(View.GONE);
                            no.setText(getResources().getString(R.string.notenough_credit));
                        }
                        // The count is fixed when the invoice arrives; changing spinnerNum while
                        // the dialog is open does not change it.
                        countNum=spinnerNum.getSelectedItem().toString();
                        Log.e("** c",countNum);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The button is disabled and the dialog dismissed before the call,
                                // so a second tap cannot send a second payment.
                                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                                    yes.setEnabled(false);
                                    progress.ShowProgressDialog(false);
                                    myDialog.dismiss();
                                    //Call pay card
                                    if (!typeService.equals("Cp") && !typeService.equals("BEE") && !typeService.equals("Momken") && !typeService.equals("Masary") && !typeService.equals("Smart")) {
                                        payWithoutCType();

                                    } else {
                                        cType = arr_type.get(value_ID);
                                        Log.e("** ctype", cType);
                                        payUsingCType();
                                    }

                                } else {
                                    Toast.makeText(charge_cards.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject js = new JSONObject();
                                String url = "";
                                if (typeService.equals("Cp") || typeService.equals("BEE") || typeService.equals("Momken") || typeService.equals("Masary") || typeService.equals("Smart")) {
                                    cType = arr_type.get(value_ID);
                                    url = "https://payments.example//api/PaymentMobServices/PayInvoice?cType=" + cType;

                                } else {
                                    url = "https://payments.example//api/PaymentMobServices/PayInvoice";
                                }
                                try {
                                    js.put("AgentId", userID);
                                    js.put("SecretKey", token);
                                    js.put("ServiceId", ServiceID);
                                    js.put("CustomerPhone", "");
                                    js.put("AmountInServiceProvider", amount);
                                    js.put("ActualAmount", totalAmount);
                                    js.put("Commission", returns);
                                    js.put("Count",Integer.parseInt(countNum));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progress.HideProgressDialog();
                                }
                                Log.e("** url",url);
                                myDialog.dismiss();
                            }


                        });

                        // Hidden here because the dialog now holds the screen; the payment path
                        // shows progress again.
                        progress.HideProgressDialog();
                    } else if (res.equals("Error")) {
                        String message = response.getString("Message");
                        // The match is exact, trailing space included. On that message the token
                        // and user id become "x" and credit becomes "0" before Login opens, so the
                        // old session is not reused.
                        if (message.equals("Invalied SecretKey ")) {
                            preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(charge_cards.this, Login.class);
                            startActivity(intent);

                        } else {
                            Toast.makeText(charge_cards.this, message, Toast.LENGTH_SHORT).show();
                            progress.HideProgressDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("** err ", e.toString());
                progress.HideProgressDialog();
                // getClass().equals compares exact classes, so subclasses of TimeoutError or
                // ServerError fall to the generic message.
                if (e.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (e.getClass().equals(com.android.volley.ServerError.class)) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }


            }
        });
        // A 120000 ms timeout with a retry count of -1; Volley retries only while the attempt
        // count is at most the maximum, so the invoice request is sent once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 2 * 1000, -1, 0.0F));
        queue.add(jsonObjectRequest);
    }
    /**
     * Pays with the cType taken from arr_type, then builds arrayListCounter from the response and
     * starts the print path that matches type.
     */
    private void payUsingCType() {
        // Customer phone is sent empty; Count is parsed from countNum, which only ever holds "1"
        // to "5".
        Call<PayCards> call = apiRetrofit.payCardCtype(cType,userID, token, ServiceID, "", amount, totalAmount, returns,Integer.parseInt(countNum));
        call.enqueue(new Callback<PayCards>() {
            @Override
            public void onResponse(Call<PayCards> call, retrofit2.Response<PayCards> response) {
                // An HTTP error status carries no body: it is handled as a failed call.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                Log.e("** response pay", response.body().toString());
                String res = response.body().getResponse();
                // Any response value other than "Success" or "Error" leaves the progress dialog
                // showing.
                if (res.equals("Success")) {
                    code = response.body().getChargeCode();
                    String c = "";
                    CRSN = response.body().getCardSerial();
                    operationID = response.body().getInvoiceId();

                    // Dashes and spaces are removed from the charge code; for example "1234-5678
                    // 9012" becomes "123456789012".
                    for (int i = 0; i < code.length(); i++) {
                        if (code.charAt(i) != '-' && code.charAt(i) != ' ') {
                            c += code.charAt(i);
                        }
                    }
                    code = c;
                    Log.e("** code", code);
                    //save first response
                    CardCounter cardCounter = new CardCounter();
                    cardCounter.setChargeCode(code);
                    cardCounter.setResponse(res);
                    cardCounter.setCardSerial(CRSN);
                    cardCounter.setServiceCost(cost + "");
                    cardCounter.setTotalAmount(totalAmount + "");
                    cardCounter.setOperationID(operationID);
                    // A new list and index 0 make printReciept2() start from this card rather than
                    // from an earlier payment's cards.
                    arrayListCounter = new ArrayList<>();
                    index = 0;
                    arrayListCounter.add(cardCounter);
                    //save other cards
                    ArrayList<CardCollection> arrayListCards = new ArrayList<>();
                    // Only collection entries whose Response is "Success" are added, so fewer
                    // cards than the count requested can be printed.
                    arrayListCards = response.body().getCardCollection();
                    for (int i = 0; i < arrayListCards.size(); i++) {
                        CardCounter counter = new CardCounter();
                        CardCollection collection = arrayListCards.get(i);
                        String result = collection.getResponse();
                        if(result.equals("Success")) {
                            counter.setMessage(collection.getMessage());
                            counter.setResponse(collection.getResponse());
                            counter.setCardSerial(collection.getCardSerial());
                            counter.setOperationNumber(collection.getOperationNumber());
                            counter.setNumberOfCount(collection.getNumberOfCount());
                            counter.setOperationID(collection.getInvoiceId());
                            // Every extra card gets the same invoice cost and total as the first
                            // card.
                            counter.setServiceCost(cost + "");
                            counter.setTotalAmount(totalAmount + "");
                            String ccode = collection.getChargeCode();
                            String c1 = "";
                            for (int j = 0; j < ccode.length(); j++) {
                                if (ccode.charAt(j) != '-' && ccode.charAt(j) != ' ') {
                                    c1 += ccode.charAt(j);
                                }
                            }
                            // Each extra code is stripped of dashes and spaces in the same way as
                            // the first one.
                            Log.e("** card " + i, c1);
                            counter.setChargeCode(c1);
                            arrayListCounter.add(counter);
                        }

                    }

                    // The network progress is hidden before printing; the wireless path then shows
                    // progressPrint for its whole run.
                    progress.HideProgressDialog();
                    Toast.makeText(charge_cards.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                    // "wireless" prints at once on the built-in printer; "bluetooth" first asks
                    // the user to choose a paired device.
                    if (type.equals("wireless")) {
                        progressPrint.ShowProgressDialog(true);
                        printReciept2();

                    } else if (type.equals("bluetooth")) {

                        printProcess();
                    }
                } else if (res.equals("Error")) {
                    String message = response.body().getMessage();
                    // Same session reset as in getinvoce(), but Login opens with the task cleared.
                    if (message.equals("Invalied SecretKey ")) {
                        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent intent = new Intent(charge_cards.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        Toast.makeText(charge_cards.this, message, Toast.LENGTH_SHORT).show();
                        progress.HideProgressDialog();
                    }


                }
            }

            @Override
            public void onFailure(Call<PayCards> call, Throwable t) {
                Log.e("** err", t.toString());
                progress.HideProgressDialog();
                // A socket timeout gets the no-connection text; every other failure, including the
                // HTTP status from onResponse, gets the generic retry text.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof com.android.volley.ServerError) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same flow as payUsingCType() but without a cType, used for any typeService outside the five
     * listed names.
     */
    private void payWithoutCType() {
        // Sends the invoice values kept in fields by getinvoce(); the count spinner's choice goes
        // as Count.
        Call<PayCards> call = apiRetrofit.payCard(userID, token, ServiceID, "", amount, totalAmount, returns,Integer.parseInt(countNum));
        call.enqueue(new Callback<PayCards>() {
            @Override
            public void onResponse(Call<PayCards> call, retrofit2.Response<PayCards> response) {
                // An HTTP error status carries no body: it is handled as a failed call.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                Log.e("** response pay", response.body().toString());
                String res = response.body().getResponse();
                if (res.equals("Success")) {
                    // The list and index are reset before the codes are read, so the print run
                    // starts from this payment's first card.
                    arrayListCounter = new ArrayList<>();
                    index = 0;
                    code = response.body().getChargeCode();
                    CRSN = response.body().getCardSerial();
                    String c = "";
                    operationID = response.body().getInvoiceId();
                    // The charge code is kept without dashes and spaces before it is stored and
                    // printed.
                    for (int i = 0; i < code.length(); i++) {
                        if (code.charAt(i) != '-' && code.charAt(i) != ' ') {
                            c += code.charAt(i);
                        }
                    }
                    code = c;
                    Log.e("** code", code);
                    //save first response
                    CardCounter cardCounter = new CardCounter();
                    cardCounter.setChargeCode(code);
                    cardCounter.setResponse(res);
                    cardCounter.setCardSerial(CRSN);
                    cardCounter.setServiceCost(cost + "");
                    cardCounter.setTotalAmount(totalAmount + "");
                    cardCounter.setOperationID(operationID);
                    arrayListCounter.add(cardCounter);
                    //save other cards
                    ArrayList<CardCollection> arrayListCards = new ArrayList<>();
                    arrayListCards = response.body().getCardCollection();
                    // Only collection entries reporting "Success" are kept, in the order the
                    // server gives them.
                    for (int i = 0; i < arrayListCards.size(); i++) {
                        CardCounter counter = new CardCounter();
                        CardCollection collection = arrayListCards.get(i);
                        String result = collection.getResponse();
                        if(result.equals("Success")) {
                            counter.setMessage(collection.getMessage());
                            counter.setResponse(collection.getResponse());
                            counter.setCardSerial(collection.getCardSerial());
                            counter.setOperationNumber(collection.getOperationNumber());
                            counter.setNumberOfCount(collection.getNumberOfCount());
                            counter.setOperationID(collection.getInvoiceId());
                            counter.setServiceCost(cost + "");
                            counter.setTotalAmount(totalAmount + "");
                            String ccode = collection.getChargeCode();
                            String c1 = "";
                            for (int j = 0; j < ccode.length(); j++) {
                                if (ccode.charAt(j) != '-' && ccode.charAt(j) != ' ') {
                                    c1 += ccode.charAt(j);
                                }
                            }
                            Log.e("** card " + i, c1);
                            counter.setChargeCode(c1);
                            arrayListCounter.add(counter);
                        }

                    }
                    progress.HideProgressDialog();
                    Toast.makeText(charge_cards.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                    // Print path chosen by the stored printer type, as after a cType payment.
                    if (type.equals("wireless")) {
                        progressPrint.ShowProgressDialog(true);
                        printReciept2();

                    } else if (type.equals("bluetooth")) {

                        printProcess();
                    }
                } else if (res.equals("Error")) {
                    String message = response.body().getMessage();
                    // An invalid key clears the saved session and sends the user to Login with a
                    // fresh task.
                    if (message.equals("Invalied SecretKey ")) {
                        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent intent = new Intent(charge_cards.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        Toast.makeText(charge_cards.this, message, Toast.LENGTH_SHORT).show();
                        progress.HideProgressDialog();
                    }


                }
            }

            @Override
            public void onFailure(Call<PayCards> call, Throwable t) {
                Log.e("** err", t.toString());
                progress.HideProgressDialog();
                // Failures are sorted by type only to choose the toast text; the progress dialog
                // is always hidden first.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof com.android.volley.ServerError) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Prints arrayListCounter[index] for the "wireless" printer type, then posts itself 5 s later
     * for the next card. After the last card it opens Result. Paper status 0 or 2, or a
     * failed voltage check, returns at once, which skips the remaining cards and Result.
     */
    private String printReciept2() {
        // Paper status 1 is the only value that prints; 0 and 2 show an error dialog and return
        // their messages, and other values print nothing and go on to scheduling.
        int status = 0;
        try {
            status = p.getPaperStatus();
            if (status == 0) {
                progress.Diaolg_erro(this);
                return "No paper";
            } else if (status == 1) {
                if (!p.voltageCheck()) {
                    progress.Diaolg_erro(this);
                    return "Low baterry";
                }
                // These local d and t hide the label fields of the same names, so the receipt
                // prints the current date and time.
                String d = GetCurrentDate();
                String t = GetCurrentTime();
                String typeNetwork = "", hint = "";

                // The receipt label and hint depend on network_ID, and for networks 1 and 3 also
                // on valueCard. For example, network 3 with value 7.0 gets the multi-line hint,
                // while a value of 7.5 gets the short one.
                if (network_ID == 1) {

                    typeNetwork = "كارت فودافون";
                    if (valueCard == 5.0) {
                        hint = "لشحن رصيد\n*858*code#\nلشحن 160د قيقة لكل الشبكات صالحة لمدة 3 ايام\n*858*1*code#\nلشحن 160 فلكس صالحة لمدة 3 ايام\n*858*2*code#";
                    } else if (valueCard == 10.0) {
                        hint = "لشحن رصيد\n*858*code#\nلشحن 450د قيقة لكل الشبكات صالحة لمدة 7 ايام\n*858*1*code#\nلشحن 450فلكس صالحة لمدة 7ايام\n*858*2*code# ";
                    } else {
                        hint = "للشحن اضغط : # كود الشحن *858* ";
                    }


                } else if (network_ID == 2) {
                    typeNetwork = "كارت أورنج";
                    hint = "للشحن اضغط : # كود الشحن *102# ";
                } else if (network_ID == 3) {
                    typeNetwork = "كارت اتصالات";
                    if (valueCard == 5.0) {
                        hint = "لشحن رصيد\n*556*code#\nلشحن 160 مكس صالحة لمدة 3 ايام\n*556*1*code#\nلشحن 160 دقيقة صالحة لمدة 3 ايام\n*556*2*code#";
                    } else if (valueCard == 7.0) {
                        hint = "لشحن رصيد\n*556*code#\nلشحن 300 مكس صالحة لمدة 3 ايام\n*556*1*code#\nلشحن 300 دقيقة صالحة لمدة 3 ايام\n*556*2*code#";
                    } else if (valueCard == 10.0) {
                        hint = "لشحن رصيد\n*556*code#\nلشحن 450 مكس صالحة لمدة 7 ايام\n*556*1*code#\nلشحن 450 دقيقة صالحة لمدة 7 ايام\n*556*2*code# ";
                    } else {
                        hint = "للشحن اضغط : # كود الشحن *556* ";
                    }

                } else if (network_ID == 4) {
                    typeNetwork = "كارت  وي";
                    hint = "للشحن اضغط : # كود الشحن *555* ";
                }
                // The card at index is copied into the shared fields before printing, overwriting
                // the invoice values kept there.
                CRSN = arrayListCounter.get(index).getCardSerial();
                code = arrayListCounter.get(index).getChargeCode();
                amount = arrayListCounter.get(index).getTotalAmount();
                totalAmount = arrayListCounter.get(index).getTotalAmount();
                operationID = arrayListCounter.get(index).getOperationID();
                Log.e("** amount", amount);
                Log.e("** tamount", totalAmount);
                // The logo bitmap is sent first, so it sits at the top of each receipt.
                printPhoto(R.drawable.logo_mobiwire);
                p.printText("            "+typeNetwork, true);
                p.printText( "رقم الكارت",true);
                p.printText(code, 2);
                p.printText("رقم المسلسل : " + CRSN, true);
                p.printText("قيمة الشحن : " + amount, true);
                p.printText("اجمالي التكلفة : " + totalAmount, true);
                // The operation number line is left out when the id is the text "null".
                if(!operationID.equals("null")) {
                    p.printText("رقم العملية : " + operationID, true);
                }
                p.printText("--------------------------------", true);
                p.printText("الوقت" + "                        " + t, true);
                p.printText("التاريخ" + "                  " + d, true);
                p.printText("اسم المركز : " + centerName, true);
                p.printText(hint, true);
                p.printText("--------------------------------", true);
                p.printText("             خدمة العملاء", true);
                // The phone number and website are passed through reverse() before printing.
                p.printText("           " + reverse(Info.Phone), true);
                p.printText("         "+reverse(Info.Website), true);
                p.printText("", true);
                p.printText("", true);
                p.printText("", true);

            } else if (status == 2) {
                progress.Diaolg_erro(this);
                return "Printing error";
            }
        } catch (Exception e) {
            progress.Diaolg_erro(this);
            Log.e("**err", e.toString());
        }
        // The next card is printed 5 s later, posted to mHandler so the main thread is not held.
        if (index < (arrayListCounter.size()-1)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    index++;
                    printReciept2();
                }
            }, 5000);

        } else {
            // After the last card the progress closes and Result opens with keyR "2", the network
            // and the spinner position.
            progressPrint.HideProgressDialog();
            Intent intent = new Intent(this, Result.class);
            intent.putExtra("keyR", "2");
            intent.putExtra("typeR", network_ID);
            intent.putExtra("SpinnerPosition", SpinnerPosition);
            startActivity(intent);
        }
        return "success";
    }


    /**
     * Lists paired Bluetooth devices whose names contain one of the listed markers, up to 10. The
     * user picks one, and a BluetoothPrinter opens a connection to it; the outcome arrives at
     * mHandler as messages 100 to 103.
     */
    public void printProcess() {

        int count = 0;
        // This progress is hidden when the dialog is cancelled, when nothing is found, or by the
        // handler.
        progress.ShowProgressDialog(false);
        try {

            // getDefaultAdapter() returns null on a device without Bluetooth; the resulting
            // exception is caught below, and with count still 0 the not-found dialog follows.
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();

            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                // The address is stored at the current count slot for every bonded device, even
                // one whose name does not match.
                address[count] = bDevice.getAddress();

                // Each name is trimmed before the substring checks, while name[] keeps the
                // untrimmed name for display.
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy") || bDevice.getName().trim().contains("PT200") || bDevice.getName().trim().contains("T12") || bDevice.getName().trim().contains("RM") || bDevice.getName().trim().contains("TIII") || bDevice.getName().trim().contains("AB")) {
                    name[count] = bDevice.getName();
                    bD[count] = bt;
                    count = count + 1;

                }

                // Stops once 10 devices match, since bD and name hold only 10 entries.
                if (count == 10)
                    break;
            }

        } catch (Exception e) {
            progress.Diaolg_erro(this);
        }

        // With no matching device the info dialog explains why and the method returns without a
        // chooser.
        if (count == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
            return;
        }

        // The chooser lists only the first count names, so its item index matches bD and name.
        dialogList = new String[count];

        for (int t = 0; t < count; t++) {
            dialogList[t] = name[t];
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pairedDevices));

        // Dismissing the chooser hides the progress and leaves the cards unprinted.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                progress.HideProgressDialog();
            }
        });

        builder.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                try {

                    // The name is checked again before a BluetoothPrinter is built from the device
                    // at the same index.
                    if (name[item].contains("POS") || name[item].contains("Razy") || name[item].contains("PT200") || name[item].contains("T12") || name[item].contains("RM") || name[item].contains("TIII") || name[item].contains("AB")) {
                        mPrinter = new BluetoothPrinter(bD[item]);
                        // The TIII print type and GBK encoding are set before the connection
                        // opens.
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        // mHandler receives the connection results, and printing starts only when
                        // code 101 arrives.
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();
                    }

                } catch (Exception e) {
                    progress.HideProgressDialog();
                    progress.Diaolg_erro(charge_cards.this);
                }


            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Shows a message that cannot be dismissed by Back; its button closes it and then shows the
     * error dialog.
     */
    public void Infodialog(String result) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(result);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
                progress.Diaolg_erro(charge_cards.this);
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Built on the main thread when the activity is constructed, so its messages and delayed
     * runnables run on the UI thread. printReciept2() uses it for its 5 s steps, and
     * BluetoothPrinter posts connection codes to it.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: // connecting to printer
                    Toast.makeText(charge_cards.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101: // connection successful;
                    try {
                        Toast.makeText(charge_cards.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // Each card's values are copied into the shared fields that printReciept()
                        // reads, so the fields must be set before each call.
                        for(int i=0;i<arrayListCounter.size();i++) {
                            code = arrayListCounter.get(i).getChargeCode();
                            CRSN = arrayListCounter.get(i).getCardSerial();
                            amount = arrayListCounter.get(i).getTotalAmount();
                            operationID = arrayListCounter.get(i).getOperationID();
                            printReciept();
                        }
                        // All receipts are drawn first; the connection is closed 10 s later,
                        // without holding the main thread.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                // Ten seconds after the images are sent, every EditText in the
                                // window is cleared.
                                findEdits((ViewGroup) getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception e) {
                        // The receipt failed: the printer connection is closed all the same.
                        if (mPrinter != null) {
                            mPrinter.closeConnection();
                        }
                        // The info dialog's button then shows the error dialog on top.
                        Infodialog(getResources().getString(R.string.errorFindPairedDevices));
                        progress.HideProgressDialog();
                    }
                    break;

                case 102: // connection failed
                {
                    Toast.makeText(charge_cards.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.Diaolg_erro(charge_cards.this);
                    // A failed connection closes this screen, so the cards are not printed or
                    // retried here.
                    finish();
                    progress.HideProgressDialog();


                    break;
                }
                case 103: // printer disconnected
                {
                    Toast.makeText(charge_cards.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // On disconnection Result opens with the same extras the wireless path sends.
                    Intent intent = new Intent(charge_cards.this, Result.class);
                    intent.putExtra("keyR", "2");
                    intent.putExtra("typeR", network_ID);
                    intent.putExtra("SpinnerPosition", SpinnerPosition);
                    startActivity(intent);
                    progress.HideProgressDialog();
                    break;
                }

                default:
                    break;
            }
        }
    };


    /**
     * Walks the view tree depth first and sets every EditText it finds to an empty string. An
     * EditText is not a ViewGroup, so the two checks never both apply to one view.
     */
    public void findEdits(ViewGroup layout) {
        int i = 0;
        int count;
        View o;
        count = layout.getChildCount();
        for (i = 0; i < count; i++) {
            o = layout.getChildAt(i);
            if (o instanceof ViewGroup) {
                findEdits((ViewGroup) o);
            } else if (o instanceof EditText) {
                ((EditText) o).setText("");
            }
        }
    }


    /**
     * Draws one card's receipt from the shared fields on a PrintGraphics canvas 576 pixels wide
     * and sends it to mPrinter as one or two images. Nothing is drawn when mPrinter is null. The
     * hint lines are chosen as in printReciept2(), split into separate strings so that each is
     * drawn on its own row.
     */
    public String printReciept() {
        String d = GetCurrentDate();
        String t = GetCurrentTime();
        String typeNetwork = "", hint = "", offer = "", offerDetails = "", code2 = "", code3 = "";

        if (network_ID == 1) {
            typeNetwork = "كارت فودافون";
            if (valueCard == 5.0) {
                hint = "*858*code# لشحن رصيد";
                offer = "لشحن 160د قيقة لكل الشبكات صالحة";
                offerDetails = "لشحن 160 فلكس صالحة لمدة 3 ايام";
                code2 = "*858*1*code# لمدة 3 ايام";
                code3 = "*858*2*code#";
            } else if (valueCard == 10.0) {
                hint = "*858*code# لشحن رصيد";
                offer = "لشحن 450د قيقة لكل الشبكات صالحة";
                offerDetails = "لشحن 450 فلكس صالحة لمدة 7 ايام";
                code2 = "*858*1*code# لمدة 7 ايام";
                code3 = "*858*2*code#";
            } else {
                hint = "*858*code# : للشحن اضغط ";
            }


        } else if (network_ID == 2) {
            typeNetwork = "كارت أورنج";
            hint = "للشحن اضغط : # كود الشحن *102# ";
        } else if (network_ID == 3) {
            typeNetwork = "كارت اتصالات";
            if (valueCard == 5.0) {
                hint = "*556*code# لشحن رصيد";
                offer = "لشحن 160 مكس صالحة لمدة 3 ايام";
                offerDetails = "لشحن 160 دقيقة صالحة لمدة 3 ايام";
                code2 = "*556*1*code#";
                code3 = "*556*2*code#";
            } else if (valueCard == 7.0) {
                hint = "*556*code# لشحن رصيد";
                offer = "لشحن 300 مكس صالحة لمدة 3 ايام";
                offerDetails = "لشحن 300 دقيقة صالحة لمدة 3 ايام";
                code2 = "*556*1*code#";
                code3 = "*556*2*code#";
            } else if (valueCard == 10.0) {
                hint = "*556*code# لشحن رصيد";
                offer = "لشحن 450 مكس صالحة لمدة 7 ايام";
                offerDetails = "لشحن 450 دقيقة صالحة لمدة 7 ايام";
                code2 = "*556*1*code#";
                code3 = "*556*2*code#";
            } else {
                hint = "*556*code# : للشحن اضغط ";
            }

        } else if (network_ID == 4) {
            typeNetwork = "كارت وي";
            hint = "للشحن اضغط : # كود الشحن *555* ";
        }
        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            // The logo x is (half the width − half the logo width) / 2; for example a width of 576
            // and a logo 200 wide give (288 − 100) / 2 = 94.
            int x = pg.getWidth() / 2;
            Drawable myDrawable = getResources().getDrawable(R.drawable.logo_blutooth);
            int y, z;
            z = myDrawable.getIntrinsicWidth();
            y = myDrawable.getIntrinsicHeight();
            x = ((x - z / 2) / 2);
            // y starts at 15 plus half the logo height and then grows by each step below, so every
            // drawText row sits below the one before it.
            y = 15 + y / 2;
            pg.drawImage(x, 0, this, R.drawable.logo_blutooth);
            pg.initPaint2();
            pg.drawText(110, y += 70 + 35, header);
            pg.initPaint2();
            pg.drawText(110, y += 30, typeNetwork);
            pg.initPaint();
            pg.drawText(295, y += 50, ph);
            pg.initPaint4();
            pg.drawText(5, y += 45, code);
            pg.initPaint();
            pg.drawText(5, y += 40, "" + CRSN);
            pg.drawText(260, y, "الرقم المسلسل");
            if(!operationID.equals("null")) {
                pg.drawText(5, y += 35, "" + operationID);
                pg.drawText(260, y, "رقم العملية");

            }
            pg.drawText(5, y += 35, amount);
            pg.drawText(270, y, valueCh);
            pg.drawText(5, y += 35, "" + totalAmount);
            pg.drawText(270, y, totalach);

            // Networks 3 and 1 draw the five hint rows at x 50 for the listed values; any other
            // case draws the single hint at x 100.
            if (network_ID == 3) {
                if (valueCard == 10.0 || valueCard == 5.0 || valueCard == 7.0) {
                    pg.drawText(50, y += 35, hint);
                    pg.drawText(50, y += 35, offer);
                    pg.drawText(50, y += 35, code2);
                    pg.drawText(50, y += 35, offerDetails);
                    pg.drawText(50, y += 35, code3);

                } else {
                    pg.drawText(100, y += 35, hint);
                }


            } else if (network_ID == 1) {
                // Network 1 gets the five-line hint only for values 5 and 10, else the short one.
                if (valueCard == 5.0 || valueCard == 10.0) {
                    pg.drawText(50, y += 35, hint);
                    pg.drawText(50, y += 35, offer);
                    pg.drawText(50, y += 35, code2);
                    pg.drawText(50, y += 35, offerDetails);
                    pg.drawText(50, y += 35, code3);
                } else {
                    pg.drawText(100, y += 35, hint);
                }
            } else {
                pg.drawText(100, y += 35, hint);

            }


            pg.drawText(0, y += 35, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            pg.initPaint();
            pg.drawText(5, y += 35, t);
            pg.drawText(325, y, "الوقت");

            pg.drawText(5, y += 35, d);
            pg.drawText(320, y, "التاريخ");

            pg.drawText(5, y += 35, centerName);
            pg.drawText(250, y, "اسم المركز : ");

            pg.drawText(0, y += 35, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            pg.drawText(150, y += 35, "خدمة العملاء");
            y += 35;
            // Before this check y has grown by at least 620 from a start of at least 15, so it is
            // past 410. The first canvas is always sent here, and the phone and website go on a
            // new one that starts at y 35.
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
            pg.drawText(100, y += 35, "");
            pg.drawText(100, y += 35, "");
            pg.drawText(100, y += 35, "");
            // The last canvas holds the contact lines and three empty rows, and is sent as the
            // final image.
            mPrinter.printImage(pg.getCanvasImage());
        }
        return "success";

    }

    /**
     * Reverses the bytes of the string in the default charset; for example "123" becomes "321".
     */
    public String reverse(String input) {
        byte[] strAsByteArray = input.getBytes();

        byte[] result = new byte[strAsByteArray.length];

        for (int i = 0; i < strAsByteArray.length; i++)
            result[i] =
                    strAsByteArray[strAsByteArray.length - i - 1];

        return new String(result);
    }

    /**
     * Decodes the drawable and turns it into printer bytes through Utils.decodeBitmap, sent with
     * its pixel size; a missing or failed image is only logged.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bt = null;
            bt = BitmapFactory.decodeResource(this.getResources(), img);
            if (bt != null) {
                byte[] buffer = Utils.decodeBitmap(bt);
                int iHeight = bt.getHeight();
                int iWidth = bt.getWidth();
                p.printImage(buffer, iWidth, iHeight);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Reads the first number in the text: leading non-digits are skipped, then digits, dots and
     * commas are collected, and commas become dots. For example "card 12,5 units" builds "012.5",
     * which gives 12.5. Empty text or text without digits gives 0.0, a minus sign is dropped so
     * "-5" gives 5.0, and "1.2.3" makes parseDouble throw.
     */
    public static double getDoubleFromString(String src) {
        if (TextUtils.isEmpty(src))
            return 0.0;
        int len = src.length();
        char ch;
        String s = "0";
        boolean start = false;
        for (int i = 0; i < len; i++) {
            ch = src.charAt(i);
            if (start) {
                if (!Character.isDigit(ch) && ch != '.' && ch != ',')
                    break;
                if (ch == ',')
                    ch = '.';
                s += ch;
            } else {
                if (Character.isDigit(ch)) {
                    s += ch;
                    start = true;
                }
            }
        }
        return Double.parseDouble(s);
    }

    /**
     * Locale.US keeps the date format and digits fixed, whatever default locale loadLanguage()
     * set.
     */
    public String GetCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf2.format(date.getTime());
    }

    public String GetCurrentTime() {
        Date date = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.US);
        return sdf2.format(date.getTime());
    }

    /**
     * The stored language code, or "ar" when none is saved; loadLanguage() and the toolbar arrow
     * both depend on it.
     */
    private String getLangCode() {
        SharedPreferences pref = getSharedPreferences("lang", Context.MODE_PRIVATE);
        return pref.getString("key_lang", "ar");
    }

    Locale locale;

    /**
     * Sets both the JVM default locale and the resource configuration, so strings and later
     * default-locale formatting follow the stored language.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    /**
     * Card keys shown in spinner_value_cardCh; getNewCards() replaces the list each time it
     * succeeds.
     */
    ArrayList<String> values;

    /**
     * GET with token, user id and service id in the path. On "Success" it reads
     * Data.ServiceProviderId and passes it to getNewCards(); otherwise it shows the message and
     * hides progress.
     */
    private void getServiceProviderId() {
        RequestQueue queue = api.queue(charge_cards.this);
        String url = "https://payments.example//api/InqueryMobServices/GetNewOption/"+token+"/"+userID+"/"+ServiceID;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** reponse",response.toString());
                    String res = response.getString("Response");
                    // "Message" is read before the result is checked, so a response without it
                    // ends in the JSONException branch even on success.
                    String message = response.getString("Message");
                    if (res.equals("Success")) {
                        JSONObject data=response.getJSONObject("Data");
                        ServiceProviderId=data.getString("ServiceProviderId");
                        Log.e("** service provider",ServiceProviderId);
                        getNewCards(ServiceProviderId);

                    } else {
                        progress.HideProgressDialog();
                        Toast.makeText(charge_cards.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                }

            }

        } ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err serviceProvider",error.toString());
                progress.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(com.android.volley.ServerError.class)) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Loads the card values for this service and provider. The response "Type" is kept in
     * typeService, and for the five listed types each card's "Value" is added to arr_type at the
     * same index as its "Key".
     */
    private void getNewCards(String serviceProviderId) {
        RequestQueue queue = api.queue(charge_cards.this);
        String url = "https://payments.example//api/InqueryMobServices/GetNewCard/"+token+"/"+userID+"/"+ServiceID+"/"+serviceProviderId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.getString("Response");
                    Log.e("** reponse",response.toString());
                    if (res.equals("Success")) {
                        ArrayList<String> arr = new ArrayList<>();
                        typeService= response.getString("Type");
                        JSONArray array = response.getJSONArray("CardList");
                        if (typeService.equals("Cp") || typeService.equals("Momken") ||typeService.equals("BEE") || typeService.equals("Masary") || typeService.equals("Smart")) {
                            for (int i = 0; i <array.length(); i++) {
                                JSONObject js = array.getJSONObject(i);
                                arr.add(js.getString("Key"));
                                // arr_type is appended to, not cleared, so its indexes match the
                                // spinner only while this runs once for the activity.
                                arr_type.add(js.getString("Value"));
                            }
                            values = arr;
                        } else {
                            for (int i = 0; i <array.length(); i++) {
                                JSONObject js = array.getJSONObject(i);
                                arr.add(js.getString("Key"));
                            }
                            values = arr;
                        }
                        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(charge_cards.this, values);
                        adapter.notifyDataSetChanged();
                        spinner_value_cardCh.setAdapter(adapter);
                        // Restores the selection passed in the intent, now that the adapter holds
                        // the values.
                        spinner_value_cardCh.setSelection(SpinnerPosition);
                        progress.HideProgressDialog();

                    } else if (res.equals("Error")) {
                        String message = response.getString("Message");
                        // As in the other handlers, the exact message with its trailing space
                        // resets the session and opens Login in a fresh task.
                        if (message.equals("Invalied SecretKey ")) {
                            progress.HideProgressDialog();
                            preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(charge_cards.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {
                            Toast.makeText(charge_cards.this, message, Toast.LENGTH_SHORT).show();
                            progress.HideProgressDialog();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err cards",error.toString());
                progress.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(com.android.volley.ServerError.class)) {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(charge_cards.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Callback from adapter_chargeCards; it stores the reported position in SelectedPosition and
     * logs it.
     */
    @Override
    public void getPosition(int position) {
        SelectedPosition = position;
        Log.e("** position ", position + "");
    }

}
