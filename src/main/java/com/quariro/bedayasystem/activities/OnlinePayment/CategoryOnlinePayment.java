/*
 * Shows a grid of online-payment service cards, hides those the user lacks a privilege for, and
 * opens a follow-up screen carrying the chosen service's ID and localized name. onCreate applies
 * the stored language before inflating the layout; init binds the fifteen cards and the toolbar,
 * then assign sets the back arrow and calls getPrivilege, which reads a string set from the
 * "pref_privilage" preferences and hides matching cards. onClick then wires the toolbar back to
 * Services and each card to its destination. Each service ID appears both in its click listener
 * and in getPrivilege, so the two must be changed together.
 */
package com.quariro.bedayasystem.activities.OnlinePayment;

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

public class CategoryOnlinePayment extends AppCompatActivity {
    /**
     * Each card is bound in init, given a listener in onClick and may be hidden in getPrivilege,
     * so adding a service means editing all three places.
     */
    private CardView fawryPay, vezeeta, edf3ly, wafrha, linx, crossFire, concer, amazon, wolfteam,
    skype, googlePlay, xbox, playstation, itones, pubg;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_category_online_payment);
        init();
        onClick();
    }

    private void init() {
        fawryPay = findViewById(R.id.fawryPay);
        vezeeta = findViewById(R.id.vezeta);
        edf3ly = findViewById(R.id.edf3ly);
        wafrha = findViewById(R.id.wafrha);
        linx = findViewById(R.id.linx);
        crossFire = findViewById(R.id.crossFire);
        concer = findViewById(R.id.concer);
        amazon = findViewById(R.id.amazon);
        wolfteam = findViewById(R.id.wolfteam);
        skype = findViewById(R.id.skype);
        googlePlay = findViewById(R.id.googlePlay);
        xbox = findViewById(R.id.xbox);
        playstation = findViewById(R.id.playstation);
        itones = findViewById(R.id.itones);
        pubg = findViewById(R.id.pubg);
        toolbar = findViewById(R.id.toolbar_onlinePay);
        // assign runs only after every card is bound, because getPrivilege calls setVisibility on
        // them and would hit null fields otherwise.
        assign();
    }

    private void assign() {
        if (getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else toolbar.setNavigationIcon(R.drawable.right__arrow);

        // Privileges are applied once per onCreate, so a change to the stored set only shows after
        // the activity is created again.
        getPrivilege();
    }

    /**
     * The first five cards (vezeeta, fawryPay, edf3ly, wafrha, linx) open EnquiryOnlinePayment and
     * the other ten open CategoryOnlinePaymentList; each passes "serviceID" as a String and
     * "serviceName" looked up from string resources at click time, so the name follows the locale
     * set by loadLanguage.
     */
    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, Services.class);
                // Back leads to Services here, not Home; CLEAR_TOP finishes the activities above
                // an existing Services instance instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        vezeeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The ID is sent as text, and the same literal is compared in getPrivilege, so
                // both must stay identical.
                intent.putExtra("serviceID","237");
                intent.putExtra("serviceName",getResources().getString(R.string.vezeeta));
                startActivity(intent);
            }
        });
        fawryPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The order of putExtra calls has no effect because extras are looked up by key.
                intent.putExtra("serviceName",getResources().getString(R.string.fawryPay));
                intent.putExtra("serviceID","238");
                startActivity(intent);
            }
        });
        edf3ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","239");
                intent.putExtra("serviceName",getResources().getString(R.string.edf3ly));
                startActivity(intent);
            }
        });
        wafrha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","248");
                intent.putExtra("serviceName",getResources().getString(R.string.wafrhaCom));
                startActivity(intent);
            }
        });
        linx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, EnquiryOnlinePayment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","247");
                intent.putExtra("serviceName",getResources().getString(R.string.linx));
                startActivity(intent);
            }
        });
        crossFire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // From this card onward the destination switches to CategoryOnlinePaymentList
                // while the extras keep the same two keys.
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","249");
                intent.putExtra("serviceName",getResources().getString(R.string.crossFire));
                startActivity(intent);
            }
        });
        wolfteam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","250");
                intent.putExtra("serviceName",getResources().getString(R.string.wolfteam));
                startActivity(intent);
            }
        });
        concer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","251");
                intent.putExtra("serviceName",getResources().getString(R.string.concer));
                startActivity(intent);
            }
        });
        amazon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","252");
                intent.putExtra("serviceName",getResources().getString(R.string.amazon));
                startActivity(intent);
            }
        });
        skype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","253");
                intent.putExtra("serviceName",getResources().getString(R.string.skype));
                startActivity(intent);
            }
        });
        googlePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","254");
                intent.putExtra("serviceName",getResources().getString(R.string.googlePlay));
                startActivity(intent);
            }
        });
        xbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","255");
                intent.putExtra("serviceName",getResources().getString(R.string.xbox));
                startActivity(intent);
            }
        });
        playstation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","256");
                intent.putExtra("serviceName",getResources().getString(R.string.playstation));
                startActivity(intent);
            }
        });
        itones.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceID","257");
                intent.putExtra("serviceName",getResources().getString(R.string.itones));
                startActivity(intent);
            }
        });
        pubg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOnlinePayment.this, CategoryOnlinePaymentList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This ID breaks the consecutive run of the other list cards; getPrivilege tests
                // the same "421" literal for pubg.
                intent.putExtra("serviceID","421");
                intent.putExtra("serviceName",getResources().getString(R.string.pubg));
                startActivity(intent);
            }
        });
    }

    // Hides every service card whose stored privilege is "false".
    private void getPrivilege(){

        // The progressDialog instance is used here only for its getString and getInt lookups on
        // each stored entry.
        progressDialog progressDialog = new progressDialog(this);
        // If no set was ever saved the list is empty, the loop never runs and every card keeps its
        // layout visibility.
        ArrayList<String> arrStr = getListFromPreference();
        for (int i = 0;i<arrStr.size();i++){
            // Both lookups return Strings: service is compared with "false" as a flag, and
            // serviceID, despite coming from getInt, is compared as text with the IDs used in
            // onClick.
            String service = progressDialog.getString(arrStr.get(i));
            String serviceID = progressDialog.getInt(arrStr.get(i));
            // Each entry can match at most one branch, and only an exact "false" hides a card; for
            // example an entry giving ID "252" with "false" hides amazon, while "252" with "true",
            // or an ID not in this chain, falls through every branch. The chain only hides cards
            // and never makes one visible again.
            if (serviceID.equals("237") && service.equals("false"))
                vezeeta.setVisibility(View.GONE);
            else if (serviceID.equals("238") && service.equals("false"))
                fawryPay.setVisibility(View.GONE);
            else if (serviceID.equals("239") && service.equals("false"))
                edf3ly.setVisibility(View.GONE);
            else if (serviceID.equals("248") && service.equals("false"))
                wafrha.setVisibility(View.GONE);
            else if (serviceID.equals("247") && service.equals("false"))
                linx.setVisibility(View.GONE);
            else if (serviceID.equals("249") && service.equals("false"))
                crossFire.setVisibility(View.GONE);
            else if (serviceID.equals("250") && service.equals("false"))
                wolfteam.setVisibility(View.GONE);
            else if (serviceID.equals("251") && service.equals("false"))
                concer.setVisibility(View.GONE);
            else if (serviceID.equals("252") && service.equals("false"))
                amazon.setVisibility(View.GONE);
            else if (serviceID.equals("253") && service.equals("false"))
                skype.setVisibility(View.GONE);
            else if (serviceID.equals("254") && service.equals("false"))
                googlePlay.setVisibility(View.GONE);
            else if (serviceID.equals("255") && service.equals("false"))
                xbox.setVisibility(View.GONE);
            else if (serviceID.equals("256") && service.equals("false"))
                playstation.setVisibility(View.GONE);
            else if (serviceID.equals("257") && service.equals("false"))
                itones.setVisibility(View.GONE);
            else if (serviceID.equals("421") && service.equals("false"))
                pubg.setVisibility(View.GONE);
        }
    }

    /**
     * Same language setup as the notification screens, run before setContentView so card labels
     * and later service names resolve in the saved language.
     */
    private void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode(){
        SharedPreferences preferences = getSharedPreferences("lang",MODE_PRIVATE);
        // With no stored choice the language defaults to "ar", which also selects the
        // right-pointing back arrow in assign.
        String lang = preferences.getString("key_lang", "ar");
        return lang;
    }

    /**
     * Copies the stored set into a new ArrayList so callers can change the list without touching
     * the preference's set; iteration order of the set is unspecified, which does not matter here
     * because getPrivilege handles each entry on its own.
     */
    public ArrayList<String> getListFromPreference() {
        SharedPreferences prefs = getSharedPreferences("pref_privilage", MODE_PRIVATE);
        // The null default tells apart a missing key, which then leaves the empty list created on
        // the next line.
        Set<String> set = prefs.getStringSet("arr_priviliage", null);
        ArrayList<String> newArrayList = new ArrayList<>();
        if (set != null)
            newArrayList = new ArrayList<>(set);

        return newArrayList;
    }
}
