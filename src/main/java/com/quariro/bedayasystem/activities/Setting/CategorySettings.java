/*
 * Shows the settings hub and routes the user from it to other screens. It applies the stored
 * language before inflating the layout. It then wires three cards, the toolbar back arrow and a
 * two-item bottom navigation bar, and each of these opens another screen. Every navigation here
 * adds NEW_TASK with CLEAR_TASK, so the target starts as the root of a fresh task and this screen
 * is not left on the back stack. The language code is read from the "lang" preferences file under
 * "key_lang", with "ar" as the default. ChangeLanguage writes to that same store.
 */
package com.quariro.bedayasystem.activities.Setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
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
import com.quariro.bedayasystem.activities.SellerService.SellerServiceCategory;

import java.util.Locale;

public class CategorySettings extends AppCompatActivity {

    /**
     * Filled by init(). The listeners set in onclick() need these references, so init() must run
     * before onclick().
     */
    CardView cardView_language , cardView_printer,cardView_password;
    Toolbar toolbar ;
    /**
     * Holds the last locale built by loadLanguage(). Nothing else in this class reads it.
     */
    Locale locale ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that resources resolved during inflation, such as strings,
        // already use the stored language.
        loadLanguage();
        setContentView(R.layout.activity_settings);

        // Must follow setContentView because it looks up R.id.space in the inflated layout. The
        // saved state lets the bar restore itself when the activity is recreated.
        set_Bottom_Nav(savedInstanceState);

        init();
        // Depends on the views found in init(). Swapping these two calls would attach listeners to
        // null references.
        onclick();
    }


    private void init(){

        cardView_printer = findViewById(R.id.settingPrinter);
        cardView_language = findViewById(R.id.SettingLanguage);
        cardView_password = findViewById(R.id.ChangePassword);
        toolbar = findViewById(R.id.toolbar_cat_seller);


        assign();
    }
    private void assign(){
        // Only the exact code "en" gets the left arrow. "ar" and any other stored value fall
        // through to the right arrow.
        if (getLangCode().equals("en")){
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
    }

    private void onclick(){

        // The back arrow does not simply finish this screen. It opens Home as the root of a new,
        // cleared task.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategorySettings.this , Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategorySettings.this , ChangeLanguage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategorySettings.this , ChangePrinter.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategorySettings.this , ChangePassword.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    /**
     * Builds a Locale from the stored code, makes it the process-wide default and pushes it into
     * this activity's Resources. For example, the default "ar" yields the Arabic locale and "en"
     * the English one.
     */
    private void loadLanguage() {
        String local = getLangCode();
        locale = new Locale(local);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    } //END loadLanguage()


    private String getLangCode(){
        SharedPreferences preferences = getSharedPreferences("lang",MODE_PRIVATE);
        // A missing key falls back to "ar", so Arabic is used until ChangeLanguage saves another
        // code.
        String lan = preferences.getString("key_lang","ar");
        return lan;//END getLangCode()
    }

    /**
     * Adds two items, so index 0 is the settings icon and index 1 is the second icon.
     * changeCurrentItem(0) marks index 0 as the current item.
     */
    public void set_Bottom_Nav(Bundle savedInstanceState){
        SpaceNavigationView spaceNavigationView = findViewById(R.id.space);
        spaceNavigationView.initWithSaveInstanceState(savedInstanceState);
        spaceNavigationView.addSpaceItem(new SpaceItem( "", R.drawable.settings));
        spaceNavigationView.addSpaceItem(new SpaceItem( "", R.drawable.ageent));
        spaceNavigationView.setCentreButtonColor(getResources().getColor(R.color.black2));
        spaceNavigationView.setCentreButtonIcon(R.drawable.address);
        spaceNavigationView.changeCurrentItem(0);
        spaceNavigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                // The centre button opens Services in a cleared task, independent of which item is
                // selected.
                Intent intent = new Intent(CategorySettings.this, Services.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            @Override
            public void onItemClick(int itemIndex, String itemName) {
                // Logs every tapped index at error level.
                Log.e("** index", itemIndex+"");
                // Index 1 opens SellerServiceCategory. Any other index, which with two items can
                // only be 0, relaunches this same screen as the root of a new task.
                if (itemIndex == 1){
                    Intent intent = new Intent(CategorySettings.this, SellerServiceCategory.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(CategorySettings.this, CategorySettings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                // Uses the same routing as onItemClick, so tapping the already selected item still
                // navigates and recreates the target.
                if (itemIndex == 1){
                    Intent intent = new Intent(CategorySettings.this, SellerServiceCategory.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(CategorySettings.this, CategorySettings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
