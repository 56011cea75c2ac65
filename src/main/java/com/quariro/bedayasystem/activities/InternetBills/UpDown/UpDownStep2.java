package com.quariro.bedayasystem.activities.InternetBills.UpDown;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of an upgrade or downgrade: shows the customer that UpDownStep1 found and the
 * promotions it was handed ("ArrayPromotions", a JSON array as text; each shown with its values).
 */
public class UpDownStep2 extends AppCompatActivity {
    Toolbar toolbar;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_up_down_step2);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbarUp2);
        if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpDownStep2.this, UpDownStep1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.customerNameUp2)).setText(getIntent().getStringExtra("CustomerName"));
        ((TextView) findViewById(R.id.accountNumberUp2)).setText(getIntent().getStringExtra("AccountNumber"));
        ((TextView) findViewById(R.id.customerPhoneUp2)).setText(getIntent().getStringExtra("CustomerPhone"));
        ArrayList<String> promotions = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("ArrayPromotions"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject promotion = array.optJSONObject(i);
                if (promotion == null) {
                    promotions.add(array.getString(i));
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (Iterator<String> keys = promotion.keys(); keys.hasNext(); ) {
                    text.append(text.length() == 0 ? "" : " - ").append(promotion.getString(keys.next()));
                }
                promotions.add(text.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.promotionsUp2);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, promotions));
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences pref = getSharedPreferences("lang", 0);
        return pref.getString("key_lang", "ar");
    }
}
