/*
 * Chooses where "Again" leads after a payment by inspecting the extras that started this screen.
 * Back and done share one listener that opens Home. again() tests keyR against single codes and
 * three id lists in a fixed order. It then falls back to the general-facilities category when
 * typeR is a String, and to Services otherwise; every navigation clears the task.
 */
package com.quariro.bedayasystem.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.AirCharge.ChargeFaka.ChargeFaka;
import com.quariro.bedayasystem.activities.BookingTickets.TicketsCategory;
import com.quariro.bedayasystem.activities.ChargeCards.charge_cards;
import com.quariro.bedayasystem.activities.FinancialTransaction.Financial_transactions_category;
import com.quariro.bedayasystem.activities.GeneralFacilities.GeneralFacilitiesCategory;
import com.quariro.bedayasystem.activities.GovernmentServices.GovernmentServiceCategory;
import com.quariro.bedayasystem.activities.Insurances.CategoryInsurances;
import com.quariro.bedayasystem.activities.LandPhone.NewLineLand;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.OnlinePayment.CategoryOnlinePayment;
import com.quariro.bedayasystem.activities.ScholasticExpenses.CategoryScholasticExpenses;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The screen after a payment. "keyR" names the flow that paid (a service id, or a caller code:
 * "2" charge cards, "12" wallet transactions, "200" school fees, "78" new landline, "369" government services); "typeR" is
 * an int for charge cards and a String or absent elsewhere. "Again" repeats that flow; back and
 * "done" go Home.
 */
public class Result extends AppCompatActivity {
    /**
     * Service ids paid through the online-payment flow. Each of them returns to
     * CategoryOnlinePayment.
     */
    private static final List<String> ONLINE = Arrays.asList("237", "238", "239", "247", "248", "249", "250", "251",
            "252", "253", "254", "255", "256", "257", "421");
    /**
     * Ticket-booking ids, each returning to TicketsCategory.
     */
    private static final List<String> TICKETS = Arrays.asList("240", "241", "242", "243", "244", "245", "246");
    /**
     * Ids whose Again button reopens ChargeFaka with the same ServiceID.
     */
    private static final List<String> MARD = Arrays.asList("291", "376", "292");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_result);
        Toolbar toolbar = findViewById(R.id.toolbar_result);
        Button again = findViewById(R.id.result_again);
        Button done = findViewById(R.id.result_done);
        if (getLangCode().equals("en")) toolbar.setNavigationIcon(R.drawable.left__arrow);
        else toolbar.setNavigationIcon(R.drawable.right__arrow);
        // One listener serves both the toolbar arrow and the done button.
        View.OnClickListener home = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(Result.this, Home.class));
            }
        };
        toolbar.setNavigationOnClickListener(home);
        done.setOnClickListener(home);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(again());
            }
        });
    }

    private Intent again() {
        Bundle extras = getIntent().getExtras();
        // String.valueOf turns a missing keyR into the text "null", which matches no case, so the
        // checks below never see a null key. With no extras at all, the key is "".
        String key = extras == null ? "" : String.valueOf(extras.getString("keyR"));
        // Read as Object because charge cards store an int here and other flows a String; the
        // instanceof test below depends on this.
        Object type = extras == null ? null : extras.get("typeR");
        // The order matters: specific codes win over the String-typeR fallback. For example, keyR
        // "2" with a String typeR still goes to charge cards.
        if (key.equals("2")) {
            // getIntExtra returns 0 when typeR is absent or not an int, and SpinnerPosition also
            // defaults to 0.
            return new Intent(this, charge_cards.class)
                    .putExtra("key_card", getIntent().getIntExtra("typeR", 0))
                    .putExtra("SpinnerPosition", getIntent().getIntExtra("SpinnerPosition", 0));
        } else if (MARD.contains(key)) {
            // The paid id is passed back, so ChargeFaka reopens for the same card.
            return new Intent(this, ChargeFaka.class).putExtra("ServiceID", key);
        } else if (key.equals("78")) {
            return new Intent(this, NewLineLand.class);
        } else if (key.equals("12")) {
            return new Intent(this, Financial_transactions_category.class);
        } else if (key.equals("200")) {
            return new Intent(this, CategoryScholasticExpenses.class);
        } else if (ONLINE.contains(key)) {
            return new Intent(this, CategoryOnlinePayment.class);
        } else if (TICKETS.contains(key)) {
            return new Intent(this, TicketsCategory.class);
        } else if (key.equals("369")) {
            return new Intent(this, GovernmentServiceCategory.class);
        } else if (key.equals("220") || key.equals("419")) {
            return new Intent(this, CategoryInsurances.class);
        } else if (type instanceof String) {
            // a general-facilities payment: keyR is the provider, typeR its title
            return new Intent(this, GeneralFacilitiesCategory.class);
        }
        // Reached by any key not listed above without a String typeR, for example "60" from the
        // proforma screen.
        return new Intent(this, Services.class);
    }

    private void open(Intent intent) {
        // Clearing the task leaves the opened screen alone on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
