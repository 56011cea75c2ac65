/*
 * Collects eight proforma fields, checks connectivity and that none is empty, then sends them
 * through Retrofit with the stored user token and id. While a request is in flight, the pay button
 * is unclickable and a progress dialog shows; both are restored in every callback. A "Success"
 * reply toasts its message and opens Result with keyR "60". A rejected-key message overwrites the
 * stored credentials and opens Login, and any other reply just shows its message.
 */
package com.quariro.bedayasystem.activities.Performa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.Network.Service;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.Bills.PayPerforma;
import com.quariro.bedayasystem.model.progressDialog;

import java.net.SocketTimeoutException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Pays a pending proforma: the form's fields go to DisterMob/PayPendingProforma (ApiService.payPerforma)
 * with the agent's id and key. The reply's Message is shown; a paid proforma opens Result.
 */
public class PerformaInquiry extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Read only through text(), and passed to payPerforma in this order, which is the order of
     * that call's parameters.
     */
    private EditText packageName, packageNumber, performaDate, performaNumber, amount, phone, gov, commission;
    private Button pay;
    private SharedPreferences preferences;
    /**
     * Loaded once in init from "userinfo". Each is "0" when its key is absent, and both are
     * overwritten with "x" when the key is rejected.
     */
    private String token, userID;
    private progressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so that all layout strings resolve in the stored language.
        loadLanguage();
        setContentView(R.layout.activity_performa_inquiry);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_performa);
        packageName = findViewById(R.id.performa_packageName);
        packageNumber = findViewById(R.id.performa_packageNumber);
        performaDate = findViewById(R.id.performa_date);
        performaNumber = findViewById(R.id.performa_number);
        amount = findViewById(R.id.performa_amount);
        phone = findViewById(R.id.performa_phone);
        gov = findViewById(R.id.performa_gov);
        commission = findViewById(R.id.performa_commission);
        pay = findViewById(R.id.performa_pay);
        progressDialog = new progressDialog(this);
        if (getLangCode().equals("en")) toolbar.setNavigationIcon(R.drawable.left__arrow);
        else toolbar.setNavigationIcon(R.drawable.right__arrow);
        // The same preferences object is reused in the reply handler to overwrite the credentials.
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PerformaInquiry.this, Services.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection check comes first, so offline taps neither validate the form nor
                // show the dialog.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (!filled()) {
                        Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Made unclickable before the call so a second tap cannot send the same
                        // payment again. Both callbacks make it clickable once more.
                        pay.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        payPerforma();
                    }
                } else {
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean filled() {
        for (EditText field : new EditText[]{packageName, packageNumber, performaDate, performaNumber, amount, phone, gov, commission}) {
            // Tests isEmpty only, so a field holding just spaces counts as filled.
            if (field.getText().toString().isEmpty()) return false;
        }
        return true;
    }

    private String text(EditText field) {
        return field.getText().toString();
    }

    private void payPerforma() {
        // The call is asynchronous. Retrofit on Android delivers both callbacks on the main
        // thread, so they may touch the views directly.
        Service.getService().creatRetrofite().payPerforma(text(packageName), text(packageNumber), text(performaDate),
                text(performaNumber), text(amount), text(phone), text(gov), text(commission), token, userID)
                .enqueue(new Callback<PayPerforma>() {
            @Override
            public void onResponse(Call<PayPerforma> call, retrofit2.Response<PayPerforma> response) {
                // Hidden first so that every branch below leaves the screen usable.
                progressDialog.HideProgressDialog();
                pay.setClickable(true);
                PayPerforma body = response.body();
                // Retrofit's body() is null for non-2xx HTTP codes as well as empty bodies, so
                // server errors land here with the generic retry message.
                if (body == null) {
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else if (body.getResponse().equals("Success")) {
                    Toast.makeText(PerformaInquiry.this, body.getMessage(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(PerformaInquiry.this, Result.class);
                    // keyR "60" matches none of Result's cases and carries no typeR, so Result's
                    // Again button falls back to Services.
                    intent.putExtra("keyR", "60");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (body.getMessage().equals("Invalied SecretKey ")) {
                    // Values are replaced rather than removed: token and id become "x" and credit
                    // "0" before Login opens.
                    preferences.edit().putString("usertoken", "x").apply();
                    preferences.edit().putString("userid", "x").apply();
                    preferences.edit().putString("credit", "0").apply();
                    Intent intent = new Intent(PerformaInquiry.this, Login.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(PerformaInquiry.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PayPerforma> call, Throwable t) {
                Log.e("** err performa", t.toString());
                progressDialog.HideProgressDialog();
                pay.setClickable(true);
                // A timeout gets the connection message; every other failure gets the generic
                // try-again message.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadLanguage() {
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
}
