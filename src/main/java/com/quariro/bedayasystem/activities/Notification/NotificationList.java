/*
 * Lists the stored notifications of the current user and opens a detail screen for the tapped one.
 * onCreate applies the saved language and inflates the layout, then init binds the views and calls
 * assign, which reads the user ID from the "userinfo" preferences, queries DateBaseNotification
 * for that user and shows either the RecyclerView with its card or the empty-state layout. The
 * adapter calls back through moveNextPage, which hands the title and description to
 * NotificationDescription as Intent extras.
 */
package com.quariro.bedayasystem.activities.Notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.Notification.DateBaseNotification;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.adapter.adapter_notfy;

import java.util.Locale;

/**
 * Implementing adapter_notfy.interfaceNotification lets the adapter pass a tapped item's title and
 * description back to this activity.
 */
public class NotificationList extends AppCompatActivity implements adapter_notfy.interfaceNotification {
    Toolbar toolbar;
    RecyclerView recyclerNotification;
    adapter_notfy adapter_notfy;
    String userID;
    SharedPreferences preferences;
    DateBaseNotification dateBaseNotification;
    RelativeLayout layNoNotify;
    RelativeLayout layProgress;
    Locale locale;
    CardView cardNotfy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_notifications);
        init();
        onClick();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbarNotify);
        recyclerNotification = findViewById(R.id.recycleNotification);
        layNoNotify = findViewById(R.id.layNoNotify);
        layProgress = findViewById(R.id.layProgressNotify);
        cardNotfy = findViewById(R.id.cardnotfy);
        assign();

    }

    private void assign() {
        if (getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // With no saved user the ID falls back to "0", and the query still runs for that value.
        userID = preferences.getString("userid", "0");
        dateBaseNotification = new DateBaseNotification(this);

        // The list is fetched twice, once to test for entries and again for the adapter, so the
        // adapter shows the second result.
        if (dateBaseNotification.getNotifications(userID).size() > 0) {
            adapter_notfy = new adapter_notfy(dateBaseNotification.getNotifications(userID), this);
            recyclerNotification.setAdapter(adapter_notfy);
            recyclerNotification.setLayoutManager(new LinearLayoutManager(this));
            recyclerNotification.setVisibility(View.VISIBLE);
            layNoNotify.setVisibility(View.GONE);
            cardNotfy.setVisibility(View.VISIBLE);
        } else {
            // With no notifications only layNoNotify stays visible; layProgress is bound but its
            // visibility is never changed in this class.
            recyclerNotification.setVisibility(View.GONE);
            layNoNotify.setVisibility(View.VISIBLE);
            cardNotfy.setVisibility(View.GONE);
        }

    }


    private void onClick() {


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NotificationList.this, Home.class);
                // CLEAR_TOP finishes this screen and anything above an existing Home in the task
                // instead of stacking a second Home.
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

    private String getLangCode(){
        SharedPreferences preferences = getSharedPreferences("lang",MODE_PRIVATE);
        String lang = preferences.getString("key_lang", "ar");
        return lang;
    }


    @Override
    public void moveNextPage(String title, String desc) {
        // These keys are the ones NotificationDescription reads in assign; CLEAR_TOP finishes any
        // activities above an existing NotificationDescription before it is shown.
        Intent intent = new Intent(this, NotificationDescription.class);
        intent.putExtra("titleNotification", title);
        intent.putExtra("descNotification", desc);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
