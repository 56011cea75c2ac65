/*
 * Shows the details of one offer: an image, a title and a description handed over as the Intent
 * extras "ImageUrl", "Title" and "Details". The saved language is applied before the layout is
 * inflated. Then init finds the views and calls assign, which reads the extras, picks the toolbar
 * arrow, wires the back button and fills the views through setData. Pressing the toolbar
 * navigation opens Home in a fresh task.
 */
package com.quariro.bedayasystem.activities.MainHome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class OffersDetails extends AppCompatActivity {

    ImageView ImageOffer;
    TextView TitleOffer;
    TextView detailsOffer;
    Toolbar toolbar;
    String ImageUrl;
    String Title;
    String Details;
    TextView TitleTx;
    private Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_offers_details);

        init();
    }

    private void init() {
        ImageOffer=findViewById(R.id.Offer_Image);
        TitleOffer=findViewById(R.id.Title_Offer);
        detailsOffer=findViewById(R.id.DetailsOffer);
        toolbar=findViewById(R.id.toolbar_home);
        TitleTx=findViewById(R.id.Title);
        assign();
    }

    private void assign() {
        // Each extra is null if the sending screen did not put it.
        ImageUrl=getIntent().getStringExtra("ImageUrl");
        Title=getIntent().getStringExtra("Title");
        Details=getIntent().getStringExtra("Details");


        // Only "en" gets the left arrow. Any other code, including the default "ar", gets the
        // right one.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        OnClick();
        setData();
    }

    private void OnClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OffersDetails.this, Home.class);
                // Clearing the task removes this screen, so Back from Home does not return to the
                // offer.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void setData() {
        // The heading is the fixed offer string, resolved in the locale set by loadLanguage.
        TitleTx.setText(getResources().getString(R.string.offer));
        Log.e("** ImageMe","https://app-server.example//DepositsPhoto/"+ImageUrl);
        // Picasso fetches ImageUrl as passed and sets it into ImageOffer once loaded, so the image
        // may appear after the text.
        Picasso.with(this).load(ImageUrl).into(ImageOffer);
        TitleOffer.setText(Title);
        detailsOffer.setText(Details);
    }
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.locale = locale;

        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
    private String getLangCode() {
        SharedPreferences prefs = getSharedPreferences("lang", MODE_PRIVATE);
        // Falls back to "ar" when no language has been saved.
        String code = prefs.getString("key_lang", "ar");
        return code;
    }

}
