/*
 * Shows a menu of three bill services paid without a service lookup, each opening the same inquiry
 * screen with a different title. The saved language is applied before the layout is inflated, and
 * the toolbar arrow is mirrored to match it. Every navigation from here, the toolbar's included,
 * clears the current task, so this screen is not kept behind the next one.
 */
package com.quariro.bedayasystem.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;

import java.util.Locale;

public class Bills_without_service_category extends AppCompatActivity {
    Toolbar toolbar;
    TextView tedate, etislat_internet, etislat_mobile;
    Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout's strings resolve in the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_bills_without_service_category);
        init();
        onClick();
    }

    // it is a method get data saved from SharedPreference and return it
    private String getLangCode() {
        // Falls back to ar when no language has been saved.
        SharedPreferences sharedPreferences = getSharedPreferences("lang", MODE_PRIVATE);
        String langCode = sharedPreferences.getString("key_lang", "ar");
        return langCode;
    }
    /**
     * The three listeners differ only in the title_service extra; the inquiry screen gets the
     * localized title text, not an ID.
     */
    private void onClick() {
        tedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bills_without_service_category.this, Bills_without_service_inquiry.class);
                intent.putExtra("title_service", getResources().getString(R.string.tedata));
                // NEW_TASK with CLEAR_TASK finishes every activity in the task before the inquiry
                // screen starts, so Back from there does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        etislat_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bills_without_service_category.this, Bills_without_service_inquiry.class);
                intent.putExtra("title_service", getResources().getString(R.string.etisalat));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        etislat_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bills_without_service_category.this, Bills_without_service_inquiry.class);
                intent.putExtra("title_service", getResources().getString(R.string.etislat_mobile_bill));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes to Home the same way, starting a fresh task instead of
                // finishing this one.
                Intent intent = new Intent(Bills_without_service_category.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_bill_without);
        tedate = findViewById(R.id.tedata_without_service);
        etislat_internet = findViewById(R.id.etisalat_without_service);
        etislat_mobile = findViewById(R.id.etisalat_mobile_without_service);
        // Only en gets the left arrow; ar and any other saved code get the right-pointing one.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        }

    }

    private void loadLanguage() {
        // Locale.setDefault changes the default for the whole process, not just this activity, so
        // later locale-dependent formatting anywhere uses the saved language.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The new Configuration carries only the locale; it is pushed into this activity's
        // resources so string lookups use it.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
