/*
 * Builds its cards from two parallel arrays. For each index it finds the card view, hides it when
 * a privilege entry reduces to that id with the flag "false", and attaches a listener that sends
 * the id to Financial_transaction. The language is applied before the layout is inflated, and the
 * toolbar returns to Services in a cleared task.
 */
package com.quariro.bedayasystem.activities.FinancialTransaction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * The wallet transactions: one card per service (73, 74, 75, 340, 363), hidden when its stored
 * privilege is "false"; a card opens Financial_transaction with its serviceID (a String).
 */
public class Financial_transactions_category extends AppCompatActivity {
    /**
     * Position i of CARDS pairs with position i of IDS, so the two arrays must keep the same
     * length and order.
     */
    private static final int[] CARDS = {R.id.fin_orangeMoney, R.id.fin_vodafoneCash, R.id.fin_etisalatCash,
            R.id.fin_momkn, R.id.fin_cashMasr};
    private static final String[] IDS = {"73", "74", "75", "340", "363"};
    Toolbar toolbar;
    progressDialog progressDialog;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_financial_transactions_category);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_fin_category);
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Financial_transactions_category.this, Services.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        progressDialog = new progressDialog(this);
        ArrayList<String> privileges = getListFromPreference();
        for (int i = 0; i < CARDS.length; i++) {
            // Declared final inside the loop so each listener keeps the id of its own card.
            final String serviceID = IDS[i];
            CardView card = findViewById(CARDS[i]);
            // Every entry is checked, not just the first match; hiding a card twice has no further
            // effect.
            for (String privilege : privileges) {
                // All digits in the entry are joined and must equal the id exactly, so digits 3,
                // 4, 0 give "340" and match only that card, never an id "34".
                if (privilege.replaceAll("[^0-9]", "").equals(serviceID) && progressDialog.getString(privilege).equals("false")) {
                    card.setVisibility(View.GONE);
                }
            }
            // The listener is attached even to hidden cards, but a GONE card cannot be tapped.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Financial_transactions_category.this, Financial_transaction.class);
                    intent.putExtra("serviceID", serviceID);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    public ArrayList<String> getListFromPreference() {
        Set<String> set = getSharedPreferences("pref_privilage", MODE_PRIVATE).getStringSet("arr_priviliage", null);
        ArrayList<String> array = new ArrayList<>();
        // With no stored set the list stays empty and every card stays visible.
        if (set != null) {
            array = new ArrayList<>(set);
        }
        return array;
    }

    /**
     * Must run before setContentView so the cards' text comes from the chosen locale.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }
}
