/*
 * Shows a menu of two insurance services and sends the user to the inquiry screen with the chosen
 * service's display name and ID. Any card whose stored privilege is switched off is hidden first.
 * onCreate fixes the order: apply the saved language, inflate the layout, bind views and check
 * privileges, then attach click handlers. The privileges come from a string set in shared
 * preferences, and the language code from a separate preference file.
 */
package com.quariro.bedayasystem.activities.Insurances;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class CategoryInsurances extends AppCompatActivity {

    Toolbar toolbar;
    CardView cardAlinaz, MasrInsurance;
    progressDialog progressDialog;
    Locale locale;
    String Turn, serviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout and its strings inflate under the saved locale
        // rather than the device one.
        loadLanguage();
        setContentView(R.layout.activity_category_insurances);
        init();
        onClick();
    }

    private void init() {
        cardAlinaz = findViewById(R.id.InsurancesAllianz);
        MasrInsurance = findViewById(R.id.MasrInsurance);
        toolbar = findViewById(R.id.toolbar_insurances);

        assign();
    }

    private void assign() {
        // Any code other than "en" gets the right-pointing arrow, including the default "ar".
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        progressDialog = new progressDialog(this);

        // An empty list, as when no set was ever saved, skips the loop and leaves both cards
        // visible.
        ArrayList<String> arrayListPrivilege = getListFromPreference();

        // hide the services whose stored privilege is turned off
        for (int i = 0; i < arrayListPrivilege.size(); i++) {
            Turn = progressDialog.getString(arrayListPrivilege.get(i));
            // Keeps only the digits, so an entry such as "svc220" yields "220". An entry with
            // extra digits, such as "220a1", yields "2201" and matches neither card.
            serviceID = arrayListPrivilege.get(i).replaceAll("[^0-9]", "");

            // Only the exact text "false" hides a card. Set order does not matter, because each
            // entry can only hide its own card.
            if (serviceID.equals("220") && (Turn.equals("false"))) {
                cardAlinaz.setVisibility(View.GONE);
            } else if (serviceID.equals("419") && (Turn.equals("false"))) {
                MasrInsurance.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the stored set into a list so it can be walked by index, and returns an empty list
     * rather than null when nothing is stored.
     */
    public ArrayList<String> getListFromPreference() {
        Set<String> set = getSharedPreferences("pref_privilage", MODE_PRIVATE).getStringSet("arr_priviliage", null);
        ArrayList<String> array = new ArrayList<>();
        if (set != null) {
            array = new ArrayList<>(set);
        }
        return array;
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryInsurances.this, Home.class);
                // Clearing the task along with the new-task flag leaves Home as the only activity,
                // so Back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardAlinaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("InsurancesName", getResources().getString(R.string.InsurancesAllianz));
                // Must match the ID checked in assign; the inquiry screen sends it unchanged as
                // the service ID of its request.
                intent.putExtra("ServiceID", "220");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        MasrInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryInsurances.this, InquiryInsurances.class);
                intent.putExtra("InsurancesName", getResources().getString(R.string.masrInsuranceAlhya));
                intent.putExtra("ServiceID", "419");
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
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }
}
