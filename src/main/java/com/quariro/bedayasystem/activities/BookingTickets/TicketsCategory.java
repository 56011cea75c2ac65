/*
 * Lists seven ticket-booking providers as cards, hides those the stored privilege list disables,
 * and sends a tap to TicketsEnquiry with the provider's service ID and display name. onCreate
 * applies the saved language and inflates the layout. init then finds the views, and assign sets
 * the toolbar arrow and runs getPrivilege. Listeners are attached afterwards in onClick. The
 * toolbar arrow returns to Services, and every navigation here clears the task so this screen is
 * not left underneath.
 */
package com.quariro.bedayasystem.activities.BookingTickets;

import android.content.Context;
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

public class TicketsCategory extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * One card per provider. Each maps to a fixed service ID, 240 to 246 in field order, both in
     * onClick and in getPrivilege.
     */
    private CardView cinemaCom,egyptAir, airCairo, alarabia, nesma, ehgazly, goBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout and strings resolve in the saved language.
        loadLanguage();
        setContentView(R.layout.activity_category_tickets);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_tickets);
        cinemaCom = findViewById(R.id.cinemaCom);
        egyptAir = findViewById(R.id.egyptAir);
        airCairo = findViewById(R.id.airCairo);
        alarabia = findViewById(R.id.alarabiaAir);
        nesma = findViewById(R.id.nesmaAir);
        ehgazly = findViewById(R.id.e7gazly);
        goBus = findViewById(R.id.goBus);
        assign();
    }

    private void assign() {
        // Any code other than "en", including the "ar" default, gets the right-pointing arrow.
        if(getLangCode().equals("en")){
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        getPrivilege();
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsCategory.this,Services.class);
                // Clearing the task makes Services the new root, so pressing back from it does not
                // come back here.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        cinemaCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsCategory.this,TicketsEnquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // TicketsEnquiry reads these two extras by the keys "serviceID" and "serviceName".
                // The name is resolved from resources at tap time, so it is in the language set by
                // loadLanguage.
                i.putExtra("serviceID" , "240");
                i.putExtra("serviceName" , getResources().getString(R.string.cinemacom));
                startActivity(i);
            }
        });
        egyptAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsCategory.this,TicketsEnquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("serviceID" , "241");
                i.putExtra("serviceName" , getResources().getString(R.string.egyptAir));
                startActivity(i);
            }
        });
        airCairo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsCategory.this,TicketsEnquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("serviceID" , "242");
                i.putExtra("serviceName" , getResources().getString(R.string.airCairo));
                startActivity(i);
            }
        });
        alarabia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsCategory.this,TicketsEnquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("serviceID" , "243");
                i.putExtra("serviceName" , getResources().getString(R.string.alarabia));
                startActivity(i);
            }
        });
        nesma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsCategory.this,TicketsEnquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("serviceID" , "244");
                i.putExtra("serviceName" , getResources().getString(R.string.nesma));
                startActivity(i);
            }
        });
        ehgazly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsCategory.this,TicketsEnquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("serviceID" , "245");
                i.putExtra("serviceName" , getResources().getString(R.string.ehgazly));
                startActivity(i);
            }
        });
        goBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TicketsCategory.this,TicketsEnquiry.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // goBus uses 246, the last ID getPrivilege checks. A new provider needs a card, a
                // listener here and a branch there, all with the same ID.
                i.putExtra("serviceID" , "246");
                i.putExtra("serviceName" , getResources().getString(R.string.goBus));
                startActivity(i);
            }
        });
    }

    /**
     * Hides each card whose service ID appears in a stored entry whose enabled flag is exactly
     * "false"; progressDialog supplies the flag and the ID for each entry. For example, "245" with
     * "false" hides the ehgazly card, while "true", or an ID outside 240 to 246, leaves everything
     * as is. Because the loop only hides, entry order and duplicates have no effect, and an empty
     * list shows every card as laid out.
     */
    private void getPrivilege() {
        String enabled, serviceID;
        progressDialog progressDialog = new progressDialog(TicketsCategory.this);
        ArrayList<String> pri = getListFromPreference();
        for(int i = 0 ; i< pri.size() ; i++ ){
            enabled = progressDialog.getString(pri.get(i));
            serviceID = progressDialog.getInt(pri.get(i));

            if (serviceID.equals("240") && enabled.equals("false")) {
                cinemaCom.setVisibility(View.GONE);

            } else if (serviceID.equals("241") && enabled.equals("false")) {
                egyptAir.setVisibility(View.GONE);

            } else if (serviceID.equals("242") && enabled.equals("false")) {
                airCairo.setVisibility(View.GONE);

            } else if (serviceID.equals("243") && enabled.equals("false")) {
                alarabia.setVisibility(View.GONE);

            } else if (serviceID.equals("244") && enabled.equals("false")) {
                nesma.setVisibility(View.GONE);

            } else if (serviceID.equals("245") && enabled.equals("false")) {
                ehgazly.setVisibility(View.GONE);
            }else if (serviceID.equals("246") && enabled.equals("false")) {
                goBus.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the stored privilege set as a list in no defined order, or an empty list when none
     * is stored, so getPrivilege never loops over null.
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

    private void loadLanguage() {
        // Sets the JVM default locale and this activity's resource configuration to the saved
        // code.
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        // Defaults to "ar" when no language has been saved.
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

}
