/*
 * Gives each Services entry a fixed screen. A subclass passes a string resource id to the
 * constructor, and onCreate does the rest: it applies the saved language, inflates the shared
 * layout, puts that string in entryName and wires the toolbar arrow back to Services. The language
 * code is read from the "lang" preferences twice, once to set the locale and once to choose the
 * arrow.
 */
package com.quariro.bedayasystem.activities.MainHome;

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

/**
 * A Services entry whose content nothing in the app gives (no service names, no extras): its
 * title in the toolbar and the back arrow to Services.
 */
public abstract class ServicesEntry extends AppCompatActivity {
    /**
     * A string resource id, not text, so setText(int) resolves it in the locale that loadLanguage
     * has just set.
     */
    private final int title;

    protected ServicesEntry(int title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, so that the layout and the title resolve in the stored
        // language.
        loadLanguage();
        setContentView(R.layout.activity_services_entry);
        Toolbar toolbar = findViewById(R.id.toolbar_entry);
        ((TextView) findViewById(R.id.entryName)).setText(title);
        // English gets the left arrow. Every other code, including the default "ar", gets the
        // right arrow.
        if (getLangCode().equals("en")) toolbar.setNavigationIcon(R.drawable.left__arrow);
        else toolbar.setNavigationIcon(R.drawable.right__arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServicesEntry.this, Services.class);
                // Clearing the task leaves Services as the only screen, so the system back key
                // cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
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
        // When no language was ever saved, "ar" is used.
        return preferences.getString("key_lang", "ar");
    }
}
