/*
 * Start screen guarded by the stored session. onCreate reads the token and id from "userinfo" and
 * sends the agent to Login when the token is "0" (never stored) or "x" (signed out). Otherwise it
 * shows the cached name and credit, wires the four section buttons and the bottom bar, and, only
 * when online, refreshes the credit through api.getCredit and asks the server for offers. Each
 * offer in the reply becomes a row in linOffers that opens OffersDetails. The language is applied
 * before any layout is inflated.
 */
package com.quariro.bedayasystem.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.AgentServices;
import com.quariro.bedayasystem.activities.MainHome.OffersDetails;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.Notification.NotificationList;
import com.quariro.bedayasystem.activities.SellerService.SellerServiceCategory;
import com.quariro.bedayasystem.activities.Setting.CategorySettings;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The agent's start screen: centre name, credit, offers, the entries to the app's sections and the
 * bottom bar. Without a stored session it returns to Login.
 */
public class Home extends AppCompatActivity {
    /**
     * txtCredit first shows the cached "credit" value and is then handed to api.getCredit for the
     * online refresh.
     */
    private TextView txtName, txtCredit;
    private LinearLayout linOffers;
    /**
     * Read once in onCreate and sent with both online calls.
     */
    private String token, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the stored language, which is
        // Arabic when none is stored.
        loadLanguage();
        SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // "0" is the getString default, so a missing key also counts as signed out; "x" is what
        // UpDownStep2 writes after a 503 reply.
        if (token.equals("0") || token.equals("x")) {
            Intent intent = new Intent(this, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Returning here skips setContentView and every findViewById on an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_home);
        txtName = findViewById(R.id.home_name);
        txtCredit = findViewById(R.id.home_credit);
        linOffers = findViewById(R.id.lin_offers);
        // Cached values show at once, even offline; an empty name is shown when none was saved.
        txtName.setText(preferences.getString("userName", ""));
        txtCredit.setText(preferences.getString("credit", "0"));
        onClick();
        set_Bottom_Nav(savedInstanceState);
        // When offline nothing is requested: the cached credit stays and the offers list stays
        // empty.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            new api(this).getCredit(userID, token, txtCredit);
            getOffers();
        }
    }

    /**
     * Each entry pairs a button id with the screen it opens.
     */
    private void onClick() {
        open(R.id.home_services, Services.class);
        open(R.id.home_notifications, NotificationList.class);
        open(R.id.home_bills_without, Bills_without_service_category.class);
        open(R.id.home_agent_services, AgentServices.class);
    }

    /**
     * screen is final because the anonymous listener captures it; the flags clear the task, so
     * Back from the opened screen does not come back here.
     */
    private void open(int buttonId, final Class<?> screen) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, screen);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * The body sends the agent id under "Id" and the token under "tooken"; the reply is read as an
     * "Offers" array of objects holding Title, Details and Image.
     */
    private void getOffers() {
        RequestQueue requestQueue = api.queue(this);
        JSONObject object = new JSONObject();
        try {
            object.put("Id", userID);
            object.put("tooken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The offers endpoint is assumed, in the style of the other servicesapi calls. The
        // images live under DepositsPhoto on the same host (OffersDetails).
        String url = "https://app-server.example//api/servicesapi/offers";
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "Offers" key or a bad item throws, is only logged, and stops the
                    // loop; rows already added stay. For example, with three offers where the
                    // second lacks "Details", only the first row appears.
                    JSONArray offers = response.getJSONArray("Offers");
                    for (int i = 0; i < offers.length(); i++) {
                        addOffer(offers.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    Log.e("** offers", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** offers", error.toString());
            }
        });
        // No retry policy is set, so Volley's default timeout and retries apply.
        requestQueue.add(objectRequest);
    }

    private void addOffer(JSONObject offer) throws JSONException {
        final String title = offer.getString("Title");
        final String details = offer.getString("Details");
        // Image holds a file name appended to the DepositsPhoto path; for example, "a.png" gives
        // ".../DepositsPhoto/a.png".
        final String imageUrl = "https://app-server.example//DepositsPhoto/" + offer.getString("Image");
        // The item_offer root must be a TextView or this cast fails; inflating with attachToRoot
        // false and then calling addView adds each row exactly once.
        TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_offer, linOffers, false);
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, OffersDetails.class);
                intent.putExtra("ImageUrl", imageUrl);
                intent.putExtra("Title", title);
                intent.putExtra("Details", details);
                // Unlike the other navigation here, no task-clearing flags are set, so Back from
                // OffersDetails returns to Home.
                startActivity(intent);
            }
        });
        linOffers.addView(item);
    }

    /**
     * The bar has two side items, index 0 with the settings icon and index 1 with the agent icon,
     * plus a centre button that opens Services.
     */
    private void set_Bottom_Nav(Bundle savedInstanceState) {
        SpaceNavigationView spaceNavigationView = findViewById(R.id.space);
        spaceNavigationView.initWithSaveInstanceState(savedInstanceState);
        spaceNavigationView.addSpaceItem(new SpaceItem("", R.drawable.settings));
        spaceNavigationView.addSpaceItem(new SpaceItem("", R.drawable.ageent));
        spaceNavigationView.setCentreButtonColor(getResources().getColor(R.color.black2));
        spaceNavigationView.setCentreButtonIcon(R.drawable.address);
        spaceNavigationView.setActiveCentreButtonIconColor(getResources().getColor(R.color.white2));
        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                go(Services.class);
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                // Index 1 opens SellerServiceCategory; every other index, that is 0, opens
                // CategorySettings. Reselecting an item navigates the same way.
                go(itemIndex == 1 ? SellerServiceCategory.class : CategorySettings.class);
            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                go(itemIndex == 1 ? SellerServiceCategory.class : CategorySettings.class);
            }
        });
    }

    /**
     * Same task-clearing flags as open(), so the bar never stacks screens on top of Home.
     */
    private void go(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    private void loadLanguage() {
        // The new Configuration carries only the locale, and it is applied to this activity's
        // resources.
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
