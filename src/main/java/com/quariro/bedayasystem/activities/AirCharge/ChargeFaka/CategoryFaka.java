/*
 * Shows three card-charge options, hides each one the stored privilege list disables, and opens
 * ChargeFaka with the tapped option's service ID. onCreate applies the saved language before
 * inflating the layout. init then finds the views and calls assign, which sets the toolbar arrow
 * direction and filters the cards. onClick attaches the listeners last, once the views exist. The
 * privilege list and the language code both come from SharedPreferences and are read fresh on each
 * call.
 */
package com.quariro.bedayasystem.activities.AirCharge.ChargeFaka;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.AirCharge.category_airCharge;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class CategoryFaka extends AppCompatActivity {
    LinearLayout cardMardEtislat, cardMardVod, cardOrangeAhsnaNas;
    progressDialog progressDialog;
    /**
     * Scratch values for the loop in assign. After the loop they hold the last entry's values, or
     * stay null if the list is empty.
     */
    String enabled, serviceID;

    Locale locale;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout is inflated with resources for the saved
        // locale.
        loadLanguage();
        setContentView(R.layout.activity_category_faka);
        init();
        onClick();
    }

    private void init() {
        cardMardEtislat = findViewById(R.id.card_mard_etislat);
        cardMardVod = findViewById(R.id.card_mard_vod);
        cardOrangeAhsnaNas = findViewById(R.id.card_mard_orange);
        toolbar = findViewById(R.id.toolbar_cat_air_charging);
        assign();
    }

    private void assign() {
        // Only "en" gets the left arrow. Every other code, including the "ar" default, gets the
        // right arrow for right-to-left reading.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        // A new helper per screen; in this class it is used only to read the enabled flag and
        // service ID of each privilege entry.
        progressDialog = new progressDialog(this);
        ArrayList<String> ser = getListFromPreference();
        // For each stored entry, progressDialog supplies an enabled flag and a service ID, and a
        // card is hidden only when its ID matches and the flag is exactly "false". For example,
        // "376" with "false" hides the Orange card, while "376" with "true", or an unknown ID,
        // changes nothing. The loop only hides, so entry order and duplicates don't matter, and an
        // empty list leaves all three cards as laid out.
        for (int i = 0; i < ser.size(); i++) {
            enabled = progressDialog.getString(ser.get(i));
            serviceID = progressDialog.getInt(ser.get(i));

            if (serviceID.equals("291") && enabled.equals("false")) {
                cardMardVod.setVisibility(View.GONE);
            } else if (serviceID.equals("376") && enabled.equals("false")) {
                cardOrangeAhsnaNas.setVisibility(View.GONE);
            } else if (serviceID.equals("292") && enabled.equals("false")) {
                cardMardEtislat.setVisibility(View.GONE);
            }
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryFaka.this, category_airCharge.class);
                // NEW_TASK together with CLEAR_TASK wipes the current task so the target becomes
                // its root; pressing back there will not return to this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            }
        });
        cardMardVod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryFaka.this, ChargeFaka.class);
                // The ID sent here is the same one assign checks, so a visible card sends a
                // service the privilege list did not mark as disabled.
                i.putExtra("ServiceID", "291");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        cardOrangeAhsnaNas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryFaka.this, ChargeFaka.class);
                i.putExtra("ServiceID", "376");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        cardMardEtislat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryFaka.this, ChargeFaka.class);
                i.putExtra("ServiceID", "292");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }

    private void loadLanguage() {
        // Sets both the JVM default locale and this activity's resource configuration, so later
        // string and layout lookups resolve in the saved language.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        // Falls back to "ar" when no language has been saved.
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    /**
     * Copies the stored string set into a list in no defined order. A missing set yields an empty
     * list rather than null, so assign can loop without a null check.
     */
    public ArrayList<String> getListFromPreference() {
        SharedPreferences prefs = getSharedPreferences("pref_privilage", MODE_PRIVATE);

        Set<String> set = prefs.getStringSet("arr_priviliage", null);
        if (set != null) {
            return new ArrayList<String>(set);
        } else {
            return new ArrayList<>();
        }
    }
}
