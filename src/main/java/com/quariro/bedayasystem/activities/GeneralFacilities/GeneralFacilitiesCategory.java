/*
 * Shows three category cards and, below them, a list of providers fetched with Volley for
 * whichever category is chosen. A card tap, or a billsID extra on the starting intent, sets
 * billsID and billsName. These fields serve as the URL segment of the request and as extras handed
 * to the enquiry, so the enquiry can return to the same list. The user's token and id are read
 * from preferences in assign before any load, because the request URL is built from them. The
 * adapter is given this activity, which implements adapter_elect.clickItem through moveDonation,
 * the method that starts the enquiry.
 */
package com.quariro.bedayasystem.activities.GeneralFacilities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quariro.bedayasystem.model.api;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.adapter.adapter_elect;
import com.quariro.bedayasystem.model.AppStatus;
import com.quariro.bedayasystem.model.Electricity;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * General facilities: the bill categories 25, 232 and 234 (hidden by privilege); a tapped one
 * lists its providers from GetListOfBills, as GovernmentServiceCategory does, and a tapped
 * provider opens GeneralFacilitiesEnquiry with title, serviceID, billsID and billsName. Started
 * with billsID / billsName (the enquiry's back arrow), it lists that category again.
 */
public class GeneralFacilitiesCategory extends AppCompatActivity implements adapter_elect.clickItem {

    Toolbar toolbar;
    CardView cardElectricity, cardWater, cardGas;
    LinearLayout linProgress;
    RecyclerView recyclerView;
    progressDialog p;
    String token, userID, billsID, billsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is inflated so the cards use the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_general_facilities_category);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_facilities);
        cardElectricity = findViewById(R.id.cardElectricity);
        cardWater = findViewById(R.id.cardWater);
        cardGas = findViewById(R.id.cardGas);
        linProgress = findViewById(R.id.linProgressFacilities);
        recyclerView = findViewById(R.id.recycleFacilities);
        // assign needs the views found above, since it may hide cards and start a load that shows
        // linProgress.
        assign();
    }

    private void assign() {
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        p = new progressDialog(this);
        SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Missing credentials default to "0" and are placed in the request URL as they are.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // A category is hidden only when its id comes with the flag "false".
        ArrayList<String> arrServices = getListFromPreference();
        // Entries whose ids are not 25, 232 or 234 are skipped; with no stored privileges all
        // three cards stay visible.
        for (int i = 0; i < arrServices.size(); ++i) {
            String Turn = p.getString(arrServices.get(i));
            String serviceID = p.getInt(arrServices.get(i));
            if (serviceID.equals("25") && Turn.equals("false")) {
                cardElectricity.setVisibility(View.GONE);
            } else if (serviceID.equals("232") && Turn.equals("false")) {
                cardWater.setVisibility(View.GONE);
            } else if (serviceID.equals("234") && Turn.equals("false")) {
                cardGas.setVisibility(View.GONE);
            }
        }

        // Both extras are present when the enquiry's back arrow reopens this screen; without
        // billsID nothing loads until a card is tapped.
        billsID = getIntent().getStringExtra("billsID");
        billsName = getIntent().getStringExtra("billsName");
        if (billsID != null) {
            load();
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // backScreen lets a subclass pick another destination; here it is Services,
                // reached in a cleared task.
                Intent intent = new Intent(GeneralFacilitiesCategory.this, backScreen());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardElectricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("25", getResources().getString(R.string.facilityElectricity));
            }
        });
        cardWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("232", getResources().getString(R.string.facilityWater));
            }
        });
        cardGas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("234", getResources().getString(R.string.facilityGas));
            }
        });
    }

    /** Where the back arrow goes. */
    protected Class<?> backScreen() {
        return Services.class;
    }

    /**
     * Sets the category before load, since getList reads billsID for the URL and moveDonation
     * passes both fields on; a second tap replaces them and reloads.
     */
    private void choose(String id, String name) {
        billsID = id;
        billsName = name;
        load();
    }

    private void load() {
        // When offline, only a toast appears: no request is sent and the progress layout stays
        // hidden.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            linProgress.setVisibility(View.VISIBLE);
            getList();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void getList() {
        RequestQueue queue = api.queue(this);
        // The category id, token and user id are path segments of the GET request; no body is
        // sent.
        String url = "https://payments.example//api/InqueryMobServices/service/" + billsID + "/GetListOfBills/"
                + token + "/" + userID;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress layout is hidden on both the success and the error paths, before
                // any parsing.
                linProgress.setVisibility(View.GONE);
                try {
                    Log.e("** res", response.toString());
                    // A missing Response, List, ServiceName or ServiceId key throws JSONException
                    // and lands in the catch, which shows try_again.
                    if (response.getString("Response").equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("List");
                        ArrayList<Electricity> arrayList = new ArrayList<>();
                        // Each list item becomes one Electricity holding the provider's name and
                        // id; an empty List gives an empty adapter.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Electricity electricity = new Electricity();
                            electricity.setServiceName(jsonObject.getString("ServiceName"));
                            electricity.setServiceId(jsonObject.getString("ServiceId"));
                            arrayList.add(electricity);
                        }
                        // A new adapter replaces the previous category's list on every successful
                        // load.
                        recyclerView.setLayoutManager(new LinearLayoutManager(GeneralFacilitiesCategory.this));
                        recyclerView.setAdapter(new adapter_elect(GeneralFacilitiesCategory.this, arrayList));
                    } else {
                        // Any Response other than "Success" shows the server's Message text.
                        Toast.makeText(GeneralFacilitiesCategory.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GeneralFacilitiesCategory.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                linProgress.setVisibility(View.GONE);
                // getClass().equals matches the exact class only, so a subclass of TimeoutError or
                // ServerError falls through to try_again.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(GeneralFacilitiesCategory.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(GeneralFacilitiesCategory.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GeneralFacilitiesCategory.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The request runs asynchronously, and Volley delivers its result to one of the two
        // listeners above on the main thread, so they may touch the views.
        queue.add(jsonObjectRequest);
    }

    /**
     * Carries billsID and billsName along with the provider's serviceID and title, so the enquiry
     * can send its request and rebuild this list when going back.
     */
    @Override
    public void moveDonation(String ServiceId, String ServiceName) {
        Intent intent = new Intent(this, GeneralFacilitiesEnquiry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("title", ServiceName);
        intent.putExtra("serviceID", ServiceId);
        intent.putExtra("billsID", billsID);
        intent.putExtra("billsName", billsName);
        startActivity(intent);
    }

    private void loadLanguage() {
        // The stored code, "ar" by default, becomes the default locale and this activity's
        // configuration.
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    public ArrayList<String> getListFromPreference() {
        Set<String> list = getSharedPreferences("pref_privilage", MODE_PRIVATE).getStringSet("arr_priviliage", null);
        ArrayList<String> arr = new ArrayList<>();
        // A null set leaves an empty list, so no card is hidden.
        if (list != null) {
            arr = new ArrayList<>(list);
        }
        return arr;
    }
}
