/*
 * Applies the stored language before inflating the layout, then counts how many of the three
 * air-charge privileges are switched off and wires the toolbar and the single card to start a new
 * task. Only SharedPreferences are read here; nothing is fetched over the network.
 */
package com.quariro.bedayasystem.activities.AirCharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.AirCharge.ChargeFaka.CategoryFaka;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * The air-charge menu. Its one entry opens CategoryFaka; the entry is hidden when the privileges
 * switch off all three of its services (291, 376 and 292).
 */
public class category_airCharge extends AppCompatActivity {
    progressDialog p;
    Toolbar toolbar;
    LinearLayout cardMard;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the chosen locale's resources.
        loadLanguage();
        setContentView(R.layout.activity_category_air_charge);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_cat_airCharge);
        cardMard = findViewById(R.id.card_mard);
        // Any language other than "en", including the default "ar", gets the right-pointing arrow
        // used for right-to-left layouts.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        p = new progressDialog(this);
        ArrayList<String> array = getListFromPreference();
        // Counts entries whose id, as returned by p.getInt, is 291, 376 or 292 and whose flag is
        // "false"; for example 291 and 376 off with 292 on gives off = 2, and the card stays
        // visible.
        int off = 0;
        for (int i = 0; i < array.size(); i++) {
            String serviceID = p.getInt(array.get(i));
            if ((serviceID.equals("291") || serviceID.equals("376") || serviceID.equals("292")) && p.getString(array.get(i)).equals("false")) {
                off++;
            }
        }
        // Only exactly three matches hide the card; an empty privilege list leaves off at 0.
        if (off == 3) {
            cardMard.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(category_airCharge.this, Services.class);
                // NEW_TASK with CLEAR_TASK clears the current task, so the started screen becomes
                // its only activity and Back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardMard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(category_airCharge.this, CategoryFaka.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void loadLanguage() {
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
        // A missing set yields an empty list, so the loop runs zero times; the set is copied into
        // a list for indexed access.
        Set<String> set = pref.getStringSet("arr_priviliage", null);
        return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
    }
}
