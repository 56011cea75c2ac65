/*
 * Shows the landline service menu with two entries, the bill screen and the new-line screen, after
 * applying the saved language. init finds the views, picks the toolbar arrow for the language
 * direction and hides each entry whose stored privilege comes back as "false". onClick then wires
 * the toolbar and the two entries to their screens. loadLanguage must run before setContentView so
 * the layout is inflated with the chosen locale's resources.
 */
package com.quariro.bedayasystem.activities.LandPhone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class CategoryLandPhone extends AppCompatActivity {

    progressDialog p;
    String serviceID;
    String Turn;
    Locale locale;

    Toolbar toolbar;
    CardView lin_newLine;
    LinearLayout line_landPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_category_land_phone);

        init();
        onClick();
    }

    private void init() {
        toolbar=findViewById(R.id.toolbar_cat_landPhone);
        lin_newLine=findViewById(R.id.newLine);
        line_landPhone=findViewById(R.id.LandPhoneBill);
        // Only "en" gets the left arrow. Every other code, including the default "ar", gets the
        // right arrow for right-to-left layouts.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        p = new progressDialog(this);
        // The list is empty when no privilege set is stored, so nothing is hidden and both entries
        // stay visible.
        ArrayList<String> array = getListFromPreference();
        // Hide the entries whose service privilege is switched off
        for (int i = 0; i < array.size(); i++) {
            // The string p returns for the entry acts as the on/off flag, and only the exact text
            // "false" hides an entry.
            Turn = (p.getString(array.get(i)));
            // Keeps only the digits of the entry, so "srv78" gives "78". Every digit is kept, so
            // "s1x0" gives "10", not "1".
            serviceID = array.get(i).replaceAll("[^0-9]", "");
            // Each entry is checked on its own, so the order of the set does not matter, and ids
            // other than 1 and 78 are ignored.
            if (serviceID.equals("1") && Turn.equals("false")) {
                line_landPhone.setVisibility(View.GONE);
            }  else if (serviceID.equals("78") && Turn.equals("false")) {
                lin_newLine.setVisibility(View.GONE);
            }
        }
    }
    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryLandPhone.this, Services.class);
                // NEW_TASK with CLEAR_TASK starts the target in a fresh task and drops this
                // screen, so Back from there does not return here. The other two listeners use the
                // same flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        line_landPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryLandPhone.this, Land_phone_bill.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        lin_newLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryLandPhone.this, NewLineLand.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


    }

    /**
     * Sets both the default Locale and the resource configuration, so strings and layouts resolve
     * in the saved language.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.locale = locale;

        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
    private String getLangCode() {
        SharedPreferences prefs = getSharedPreferences("lang", MODE_PRIVATE);
        // Falls back to "ar" when no language has been saved.
        String code = prefs.getString("key_lang", "ar");
        return code;
    }
    //get PrivilageService
    public ArrayList<String> getListFromPreference() {
        SharedPreferences pref;
        pref = this.getSharedPreferences("pref_privilage", Context.MODE_PRIVATE);
        // This is null when the key was never written, and the list below then stays empty.
        Set<String> set = pref.getStringSet("arr_priviliage", null);
        ArrayList<String> list = new ArrayList<String>();
        if (set != null) {
            list = new ArrayList<String>(set);
        }
        return list;
    }
}
