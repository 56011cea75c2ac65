/*
 * Shows one notification's title and description, both read from the launching Intent's extras,
 * and returns to Home from the toolbar. onCreate applies the stored language before inflating the
 * layout, then init binds the views and calls assign to fill them, and onClick wires the back
 * arrow last; assign must follow init because it writes into the views init finds.
 */
package com.quariro.bedayasystem.activities.Notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;

import java.util.Locale;

public class NotificationDescription extends AppCompatActivity {
    TextView textView_desc;
    TextView textView_title;
    Toolbar toolbar;
    String title;
    String desc;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be set before setContentView so the inflated layout picks up strings in
        // the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_notification_description);
        init();
        onClick();
    }

    private void init() {
        textView_desc = findViewById(R.id.descNotification);
        textView_title = findViewById(R.id.titleNotification);
        toolbar = findViewById(R.id.toolbarNotification);
        assign();
    }

    private void assign() {
        // The extra keys must match those NotificationList.moveNextPage puts; a missing key yields
        // null.
        title = getIntent().getStringExtra("titleNotification");
        desc = getIntent().getStringExtra("descNotification");
        textView_title.setText(title);
        textView_desc.setText(desc);

        // Only "en" gets the left arrow; any other code, including the "ar" default, gets the
        // right arrow.
        if (getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);

    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotificationDescription.this,Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Falls back to "ar" when no language was saved.
     */
    private String getLangCode(){
        SharedPreferences preferences = getSharedPreferences("lang",MODE_PRIVATE);
        String lang = preferences.getString("key_lang", "ar");
        return lang;
    }
}
