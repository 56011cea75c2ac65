/*
 * Applies the stored language, inflates four network tiles, hides those whose privilege flag is
 * "false", and gives each tile a listener that starts charge_cards with a fixed number in a fresh
 * task. The tile numbers come from openCards, which captures each one in a final parameter so
 * every listener keeps its own. Only SharedPreferences are read; nothing is fetched.
 */
package com.quariro.bedayasystem.activities.ChargeCards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * The charge-card networks. Each tile opens charge_cards with its int key_card (1 Vodafone,
 * 2 Orange, 3 Etisalat, 4 WE) and is hidden when the privilege of its service (10, 42, 43, 44)
 * is "false".
 */
public class category_chargeCard extends AppCompatActivity {
    progressDialog p;
    Toolbar toolbar;
    LinearLayout cardVod, cardOrange, cardEtislat, cardWe;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the tiles are inflated in the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_category_charge_card);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_cat_chargeCard);
        cardVod = findViewById(R.id.card_vod_cards);
        cardOrange = findViewById(R.id.card_orange_cards);
        cardEtislat = findViewById(R.id.card_etislat_cards);
        cardWe = findViewById(R.id.card_we_cards);
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        p = new progressDialog(this);
        ArrayList<String> array = getListFromPreference();
        // Each privilege entry is checked once; the else-if chain stops at the first id that
        // matches, and ids are compared as text, so "10" never matches "100".
        for (int i = 0; i < array.size(); i++) {
            String turn = p.getString(array.get(i));
            String serviceID = p.getInt(array.get(i));
            // A tile is hidden only for the flag "false"; an entry for "42" with any other flag,
            // or no entry at all, leaves the second tile visible.
            if (serviceID.equals("10") && turn.equals("false")) {
                cardVod.setVisibility(View.GONE);
            } else if (serviceID.equals("42") && turn.equals("false")) {
                cardOrange.setVisibility(View.GONE);
            } else if (serviceID.equals("43") && turn.equals("false")) {
                cardEtislat.setVisibility(View.GONE);
            } else if (serviceID.equals("44") && turn.equals("false")) {
                cardWe.setVisibility(View.GONE);
            }
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(category_chargeCard.this, Services.class);
                // Clearing the task makes Services the only activity, so Back from it does not
                // come back to this menu.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // Hidden tiles also get listeners, but a GONE view takes no taps.
        cardVod.setOnClickListener(openCards(1));
        cardOrange.setOnClickListener(openCards(2));
        cardEtislat.setOnClickListener(openCards(3));
        cardWe.setOnClickListener(openCards(4));
    }

    /** key_card must be an int: charge_cards reads it with getIntExtra. */
    private View.OnClickListener openCards(final int keyCard) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(category_chargeCard.this, charge_cards.class);
                // keyCard is captured from the final parameter, so the third tile always sends 3,
                // whenever it is tapped.
                intent.putExtra("key_card", keyCard);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        };
    }

    private void loadLanguage() {
        // The stored code becomes the process-wide default locale as well as this activity's
        // configuration.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        return getSharedPreferences("lang", MODE_PRIVATE).getString("key_lang", "ar");
    }

    public ArrayList<String> getListFromPreference() {
        SharedPreferences pref = getSharedPreferences("pref_privilage", MODE_PRIVATE);
        // Null becomes an empty list, so with no stored privileges all four tiles stay visible.
        Set<String> set = pref.getStringSet("arr_priviliage", null);
        return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
    }
}
