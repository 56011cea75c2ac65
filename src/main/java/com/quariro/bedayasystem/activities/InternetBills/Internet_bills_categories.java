/*
 * Shows a menu of internet-bill providers as tappable tiles, hides the tiles whose privilege
 * entries are switched off, and opens the matching inquiry screen when a tile is tapped. onCreate
 * applies the saved language before inflating the layout. Then init binds the views and reads the
 * stored session values, the privilege loop hides tiles, and onclick attaches the listeners last,
 * after every tile field is set. The privilege list comes from a string set in the pref_privilage
 * preferences, and the digits of each entry are compared against fixed IDs, each tied to one tile.
 * Most tiles open Internet_bills_inquire with only a localized title extra.
 */
package com.quariro.bedayasystem.activities.InternetBills;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.InternetBills.UpDown.UpDownStep1;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class Internet_bills_categories extends AppCompatActivity {
    Toolbar toolbar;
    Locale locale;
    RequestQueue requestQueue;
    /**
     * One layout per provider tile. Each has an ID check in the privilege loop of onCreate and a
     * listener in onclick, so adding a tile means binding it in init and adding it in both places.
     */
    LinearLayout etisalat, tedata, link, etislat_kh, tedata_dis, dis_rangeDsl, norDsl, disNorDsl, upDown, vodDsl, newWe, alfagr, manualNewWe;
    SharedPreferences preferences;
    progressDialog p;
    /**
     * Turn and serviceID are overwritten on each pass of the privilege loop, so afterwards they
     * hold only the last entry's values.
     */
    String Turn, serviceID, token, userID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be set before setContentView so the inflated layout picks up the strings
        // and resources of the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_internet_bills);
        init();
        // The list is empty when no privilege set was saved, in which case the loop does nothing
        // and every tile stays visible.
        ArrayList<String> arr=getListFromPreference();
        //Examine services turn on or off
        for(int i=0 ; i<arr.size(); i++){
         // The on/off flag for this entry is read through the progressDialog helper's getString,
         // using the full entry as the key. Only the exact text "false" hides a tile, and any
         // other value leaves it shown.
         Turn=p.getString(arr.get(i));
         // Strips every non-digit character, so an entry like "srv36" becomes "36". Digits
         // scattered through an entry are joined together, and an entry with no digits gives an
         // empty ID that matches no branch.
         serviceID= arr.get(i).replaceAll("[^0-9]", "");
         // Each ID hides exactly one tile, and IDs not listed here are ignored. The set holds no
         // duplicates and each branch targets a different tile, so the iteration order of the set
         // does not change the result.
         if(serviceID.equals("36") && Turn.equals("false")){
           etisalat.setVisibility(View.GONE);
         }else if (serviceID.equals("8") && Turn.equals("false")){
           link.setVisibility(View.GONE);
         }else if (serviceID.equals("3") && Turn.equals("false")){
           tedata.setVisibility(View.GONE);
         }else  if (serviceID.equals("2") && Turn.equals("false")){
           etislat_kh.setVisibility(View.GONE);
         }else  if (serviceID.equals("33") && Turn.equals("false")){
           tedata_dis.setVisibility(View.GONE);
         }else if (serviceID.equals("31") && Turn.equals("false")){
           dis_rangeDsl.setVisibility(View.GONE);
         }else if (serviceID.equals("125") && Turn.equals("false")){
           disNorDsl.setVisibility(View.GONE);
         }else if (serviceID.equals("126") && Turn.equals("false")){
           norDsl.setVisibility(View.GONE);
         }else if (serviceID.equals("129") && Turn.equals("false")){
           vodDsl.setVisibility(View.GONE);
         }else if (serviceID.equals("34") && Turn.equals("false")){
           upDown.setVisibility(View.GONE);
             Log.e("** Turn",Turn);
         }else if (serviceID.equals("195") && Turn.equals("false")){
           newWe.setVisibility(View.GONE);
         }else if (serviceID.equals("211") && Turn.equals("false")){
           alfagr.setVisibility(View.GONE);
         }else if (serviceID.equals("196") && Turn.equals("false")){
           manualNewWe.setVisibility(View.GONE);
         }
        }
        // Listeners are attached after the visibility pass. Hidden tiles still get listeners, but
        // being GONE they cannot be tapped.
        onclick();
    }

    private void init(){
        toolbar = findViewById(R.id.inter_billstoolbar);
        // This is the activity's own Volley queue. It is stopped both when leaving through the
        // toolbar and in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        p=new progressDialog(this);
        // Only the exact code "en" gets the left arrow. The default "ar" and any other code get
        // the right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        etisalat = findViewById(R.id.etisalat);
        tedata = findViewById(R.id.tedata);
        link = findViewById(R.id.link);
        etislat_kh = findViewById(R.id.etisalat_kh);
        tedata_dis = findViewById(R.id.tedata_dis);
        dis_rangeDsl = findViewById(R.id.disOrangeDsl);
        norDsl = findViewById(R.id.norDsl);
        disNorDsl = findViewById(R.id.disNorDsl);
        upDown = findViewById(R.id.upgradeDown);
        vodDsl = findViewById(R.id.vodDsl);
        newWe=findViewById(R.id.newWe);
        alfagr=findViewById(R.id.alfagr);
        manualNewWe=findViewById(R.id.manualNewWe);

        // Token and user ID fall back to "0" when no session is stored.
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

    }
    /**
     * Each listener builds its Intent at tap time, so titles are resolved from resources in the
     * current locale.
     */
    public void onclick() {

        etisalat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.etisalat));
                intent.putExtras(bundle);
                // Started without flags, so this menu stays on the back stack and Back returns to
                // it.
                startActivity(intent);
            }
        });


        tedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.tedata));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.linkdotnet));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        etislat_kh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.etislat_kh));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        tedata_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.tedata_dis));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        dis_rangeDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, InquiryOrangeDSL.class);
                // Unlike the other tiles, this screen is started with NEW_TASK plus CLEAR_TASK.
                // That empties the task, so this menu is no longer behind it and Back does not
                // return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("title",getResources().getString(R.string.orangeDsl));
                startActivity(intent);
            }
        });

        norDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.adsl_nor));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        disNorDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.distrubutor_nor));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        upDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed, because the next screen collects the customer phone parts
                // itself.
                Intent intent=new Intent(Internet_bills_categories.this, UpDownStep1.class);
                startActivity(intent);
            }
        });

        vodDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, InquiryVodafoneDsl.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.vodDsl));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pending work in the queue is halted before navigating away. Services is then
                // started as the only activity in a fresh task.
                requestQueue.stop();
                Intent intent = new Intent(Internet_bills_categories.this, Services.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        newWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.newWe));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        manualNewWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.manualNewWe));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        alfagr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.alfager));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void loadLanguage() {
        // Builds a locale from the saved code, makes it the JVM default, and applies it to this
        // context's resource configuration so later resource lookups use that language.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    /**
     * Reads the code from the lang preferences and falls back to "ar" when none was saved.
     */
    private String getLangCode() {
        SharedPreferences pref = getSharedPreferences("lang", MODE_PRIVATE);
        return pref.getString("key_lang", "ar");
    }
 // Load array from sharedPreferences
    public ArrayList<String> getListFromPreference(){
        SharedPreferences pref = getSharedPreferences("pref_privilage", Context.MODE_PRIVATE);
        // The key may be absent, in which case null is returned. The list is then left empty
        // rather than null, so the caller can loop without a check.
        Set<String> set = pref.getStringSet("arr_priviliage", null);
        ArrayList<String> listPriviliage = new ArrayList<String>();
        if (set!=null) {
            listPriviliage = new ArrayList<String>(set);
        }
        return listPriviliage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed. The toolbar handler also
        // calls stop, so this can run a second time after leaving that way.
        requestQueue.stop();
    }
}
