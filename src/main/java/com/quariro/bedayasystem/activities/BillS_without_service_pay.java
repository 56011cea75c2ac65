/*
 * Turns the inquiry's extras into extras named for the inherited online-payment screen, lets that
 * screen build the page, and overrides payBill to send the request through the Retrofit
 * ApiService. The launching intent is edited in place before super.onCreate, so the inherited
 * onCreate already finds the added extras. The toolbar listener is set afterwards, so it replaces
 * whatever the base screen installed. The payment callback runs on the main thread because Service
 * posts Retrofit callbacks through a main-looper Handler.
 */
package com.quariro.bedayasystem.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.Network.ApiService;
import com.quariro.bedayasystem.Network.Service;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePaymentList;
import com.quariro.bedayasystem.model.Bills.PayBill;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Pays a bill found by Bills_without_service_inquiry. "Type" names the provider (TE Data renewal,
 * Etisalat landline, Etisalat mobile bill), "Amount" is a String for TE Data and a number for the
 * others. The bill is shown, paid through ApiService.payBills (TE Data, with the customer's name
 * and the renewal's end date) or payBillsWithoutData, and then printed and closed with Result by
 * PaymentOnlinePaymentList. The inquiries give no fee, so the actual amount is the bill's amount and
 * the commission "0". Back hands title_service back to the inquiry.
 */
public class BillS_without_service_pay extends PaymentOnlinePaymentList {
    private String type, serviceID, phone, amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        // Type is compared with the provider string resources, so it must match them in the
        // current language; any value matching neither R.string.tedata nor R.string.etisalat maps
        // to "71".
        type = i.getStringExtra("Type");
        // the service ids of these providers on the internet and mobile bill screens
        serviceID = type.equals(getString(R.string.tedata)) ? "3" : type.equals(getString(R.string.etisalat)) ? "36" : "71";
        // The full number is the gov prefix followed by phone, e.g. "02" and "12345678" give
        // "0212345678"; payBill still sends the bare phone separately.
        phone = i.getStringExtra("gov") + i.getStringExtra("phone");
        // Amount is read as an Object because its type differs by provider; String.valueOf gives
        // "150" for the String "150" and "150.0" for a double 150.0.
        amount = String.valueOf(i.getExtras().get("Amount"));
        i.putExtra("serviceID", serviceID);
        i.putExtra("Value", serviceID);
        i.putExtra("serviceName", type);
        // Without Name the extra becomes the literal text "null", not a null value.
        i.putExtra("CustomerName", i.hasExtra("Name") ? i.getStringExtra("Name") : "null");
        i.putExtra("number", phone);
        i.putExtra("AmountInServiceProvider", amount);
        i.putExtra("EndUserPay", amount);
        i.putExtra("ServiceCost", "0");
        i.putExtra("BalancePayable", true);
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar_onlinePay);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent back = new Intent(BillS_without_service_pay.this, Bills_without_service_inquiry.class);
                back.putExtra("title_service", type);
                back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(back);
            }
        });
    }

    @Override
    protected void payBill() {
        SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // When no user is stored, both values default to "0" and are sent to the server as they
        // are.
        String userID = preferences.getString("userid", "0");
        String token = preferences.getString("usertoken", "0");
        ApiService api = Service.getService().creatRetrofite();
        // Both variants send the prefixed number and then the bare phone, followed by the amount
        // twice and a "0" commission.
        Call<PayBill> call = getIntent().hasExtra("Name")
                ? api.payBills(userID, token, serviceID, phone, getIntent().getStringExtra("phone"), amount, amount, "0",
                getIntent().getStringExtra("Name"), getIntent().getStringExtra("EndDate"))
                : api.payBillsWithoutData(userID, token, serviceID, phone, getIntent().getStringExtra("phone"), amount, amount, "0");
        // Final so the callback can re-enable it on the error paths, letting the payment be
        // retried.
        final Button btnPay = findViewById(R.id.pay_online);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, retrofit2.Response<PayBill> response) {
                PayBill bill = response.body();
                // Hidden first so every response branch leaves the dialog closed.
                progressDialog.HideProgressDialog();
                // Comparing from the literal side keeps a null getResponse on the failure branch
                // instead of throwing.
                if (bill != null && "Success".equals(bill.getResponse())) {
                    Toast.makeText(BillS_without_service_pay.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                    // Stored in the inherited operationID before either print routine runs.
                    operationID = String.valueOf(bill.getInvoiceId());
                    // Only "wireless" (also the default) and "bluetooth" print; any other stored
                    // type prints nothing.
                    String printer = getSharedPreferences("printer_shared", MODE_PRIVATE).getString("printerType", "wireless");
                    if (printer.equals("wireless")) {
                        printReciept2();
                    } else if (printer.equals("bluetooth")) {
                        printProcess();
                    }
                } else if (bill != null && "Invalied SecretKey ".equals(bill.getMessage())) {
                    // Reached only when the message matches exactly, trailing space included; the
                    // stored token and id become "x", credit becomes "0", and Login then starts in
                    // a cleared task.
                    preferences.edit().putString("usertoken", "x").apply();
                    preferences.edit().putString("userid", "x").apply();
                    preferences.edit().putString("credit", "0").apply();
                    Intent intent = new Intent(BillS_without_service_pay.this, Login.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    btnPay.setClickable(true);
                    // A null body, which Retrofit gives for a non-2xx reply, shows err_try;
                    // otherwise the server's own message is shown.
                    Toast.makeText(BillS_without_service_pay.this, bill == null ? getString(R.string.err_try) : bill.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                progressDialog.HideProgressDialog();
                btnPay.setClickable(true);
                // Only a socket timeout gets the notConnect text; every other failure shows
                // try_again.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(BillS_without_service_pay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BillS_without_service_pay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
