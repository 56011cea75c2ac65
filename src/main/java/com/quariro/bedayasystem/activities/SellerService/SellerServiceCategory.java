/*
 * A menu screen for the seller services section, where each card opens its own screen and a bottom
 * navigation bar links to the settings, this section again and the services screen. Before the
 * layout is inflated, onCreate applies the language saved in the "lang" preferences, so the text
 * and the toolbar arrow match that language. The views are then looked up and their click handlers
 * attached, and the bottom bar is built last. Every navigation here starts the target with
 * CLEAR_TOP, NEW_TASK and CLEAR_TASK, so the existing task is cleared and Back does not return to
 * this screen.
 */
package com.quariro.bedayasystem.activities.SellerService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.Setting.CategorySettings;

import java.util.Locale;

public class SellerServiceCategory extends AppCompatActivity {

    /**
     * Card views found in init(), each wired in onclick() to start one seller-service activity.
     */
    CardView cardView_convertCredit, cardView_creditAgent, cardView_newCenter,cardView_contactUs,cardUpload,cardView_AddService,cardRequestCredit;
    Toolbar toolbar;
   /**
    * The Locale built by loadLocale() from the stored language code; it also becomes the
    * process-wide default Locale.
    */
   Locale myLocale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView so the layout's strings and resources resolve in the
        // stored language rather than the device language.
        loadLocale();
        setContentView(R.layout.activity_seller_service);
        // The views must be looked up before onclick() attaches listeners to them, or those calls
        // would hit null fields.
        init();
        onclick();
        // The saved state is passed through so the navigation view can restore its own state after
        // a recreation.
        set_Bottom_Nav(savedInstanceState);
    }

    private void init() {
        cardView_convertCredit = findViewById(R.id.creditConvert);
        cardView_creditAgent = findViewById(R.id.agentCredit);
        cardView_newCenter = findViewById(R.id.newCenter);
        toolbar = findViewById(R.id.toolbar_cat_seller);
        cardView_AddService = findViewById(R.id.cardAddService);
        cardUpload = findViewById(R.id.uploadReceipt);
        cardView_contactUs = findViewById(R.id.contactUs);
        cardRequestCredit = findViewById(R.id.cardRequestCredit);
        assign();
    }
    /**
     * Only the exact code "en" gets the left arrow; any other stored code, including the "ar"
     * default, gets the right arrow.
     */
    private void assign() {
        if(getLangCode().equals("en"))
        {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
    }
    /**
     * Each listener builds an explicit Intent and sets the same three flags, so the chosen screen
     * becomes the root of a fresh task.
     */
    private void onclick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent n = new Intent(SellerServiceCategory.this, Home.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; it removes every activity
                // in the task, this one included, before Home starts.
                n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(n);
            }
        });

        cardView_creditAgent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent n = new Intent(SellerServiceCategory.this, CreditAgents.class);
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                         startActivity(n);
                    }
                }

        );

        cardView_convertCredit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent n = new Intent(SellerServiceCategory.this, CreditTransfer.class);
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(n);
                    }
                }

        );

        cardView_newCenter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent n = new Intent(SellerServiceCategory.this, CreateNewCenter.class);
                        // This is the only card that sends an extra; CreateNewCenter receives the
                        // "typeOp" key with the value "inSystem".
                        n.putExtra("typeOp","inSystem");
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(n);
                    }
                }

        );


        cardView_contactUs.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent n = new Intent(SellerServiceCategory.this, ContactUs.class);
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(n);
                    }
                }

        );


        cardUpload.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent n = new Intent(SellerServiceCategory.this, UploadReciept.class);
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(n);
                    }
                }

        );


        cardView_AddService.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent n = new Intent(SellerServiceCategory.this, AddService.class);
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(n);



                    }
                }

        );
        cardRequestCredit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent n = new Intent(SellerServiceCategory.this, RequestCredit.class);
                        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(n);



                    }
                }

        );
    }


    private void loadLocale() {
        // The language code is read again here rather than passed in, so loadLocale and assign
        // both depend on the same preference read.
        myLocale = new Locale(getLangCode());
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // The update is applied to this activity's Resources through the deprecated
        // Configuration.locale field, which affects resources loaded from here on.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        String lang;
        SharedPreferences pref = getSharedPreferences("lang", MODE_PRIVATE);
        // With no saved choice the code falls back to "ar", so a first run shows the right-arrow
        // icon.
        lang = pref.getString("key_lang", "ar");
        return lang;
    }



    /**
     * Builds a two-item SpaceNavigationView with a centre button and routes its clicks; the items
     * have empty labels, so only their icons tell them apart.
     */
    public void set_Bottom_Nav(Bundle savedInstanceState) {

        SpaceNavigationView spaceNavigationView = findViewById(R.id.space);
        spaceNavigationView.initWithSaveInstanceState(savedInstanceState);
        spaceNavigationView.addSpaceItem(new SpaceItem("", R.drawable.settings));
        spaceNavigationView.addSpaceItem(new SpaceItem("",R.drawable.ageent));
        // Index 1 is the second item added, the one that leads back to this screen, so it is shown
        // as selected.
        spaceNavigationView.changeCurrentItem(1);
        spaceNavigationView.setCentreButtonColor(getResources().getColor(R.color.black2));
        spaceNavigationView.setCentreButtonIcon(R.drawable.address);
        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                // The centre button opens Services as the new task root.
                Intent n = new Intent(SellerServiceCategory.this, Services.class);
                n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(n);
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                // With two items, index 1 reopens this activity and every other index (index 0,
                // the settings icon) opens CategorySettings.
                if (itemIndex == 1) {

                    Intent n = new Intent(SellerServiceCategory.this, SellerServiceCategory.class);
                    n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(n);

                } else {
                    Intent n = new Intent(SellerServiceCategory.this, CategorySettings.class);
                    n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(n);

                }
            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                // A reselect is handled like a click, so tapping the highlighted item restarts
                // this screen from scratch.
                if (itemIndex == 1) {

                    Intent n = new Intent(SellerServiceCategory.this, SellerServiceCategory.class);
                    n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(n);

                } else {
                    Intent n = new Intent(SellerServiceCategory.this, CategorySettings.class);
                    n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(n);
                }
            }
        });
    }
}
