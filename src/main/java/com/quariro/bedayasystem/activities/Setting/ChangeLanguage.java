/*
 * Lets the user pick Arabic or English and saves the choice as "key_lang" in the "lang"
 * preferences. The settings screens read that value when they are created. The screen applies the
 * stored language before inflating and marks the current choice on the radio buttons. On Done it
 * saves the selection, then restarts at Home in a cleared task; the back arrow returns to
 * CategorySettings instead.
 */
package com.quariro.bedayasystem.activities.Setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;

import java.util.Locale;

public class ChangeLanguage extends AppCompatActivity {

    Toolbar toolbar ;
    RadioButton arabic , english;
    Button done;
    RadioGroup radioGroup;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so this screen's own strings inflate in the stored language.
        loadLanguage();
        setContentView(R.layout.activity_change_language);
        init();
        onClick();

    }


    private void init(){

        toolbar = findViewById(R.id.toolbar_chooseLang);
        radioGroup = findViewById(R.id.radioGroup);

        arabic = findViewById(R.id.lang_arabic);
        english = findViewById(R.id.lang_english);
        done = findViewById(R.id.done_chang_lang);
        assign();
    }

    /**
     * Reads the stored code directly rather than through getLangCode(), with the same "ar"
     * default. A value other than "en" or "ar" matches neither branch, so the buttons keep their
     * layout state and no navigation icon is set.
     */
    private void assign(){

        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String lang = preferences.getString("key_lang", "ar");

        if (lang.equals("en")) {
            arabic.setChecked(false);
            english.setChecked(true);
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (lang.equals("ar")) {
            arabic.setChecked(true);
            english.setChecked(false);
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
    }

    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ChangeLanguage.this, CategorySettings.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns -1 when no button is checked. In that case neither branch runs, nothing
                // is saved and no toast shows, but the screen still goes on to Home.
                int selectId = radioGroup.getCheckedRadioButtonId();
                if (selectId == R.id.lang_english) {
                    saveLanguage("en");
                    Toast.makeText(ChangeLanguage.this, getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                } else if (selectId == R.id.lang_arabic) {
                    saveLanguage("ar");
                    Toast.makeText(ChangeLanguage.this, getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                }
                // Restarting at Home in a cleared task drops this screen and earlier ones, so
                // every screen shown afterwards is created fresh. This activity does not reapply
                // the locale to itself after saving.
                Intent i = new Intent(ChangeLanguage.this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            }
        });
    }


    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. A
     * getLangCode() call made right after therefore already sees the new code.
     */
    private void saveLanguage(String language){
        SharedPreferences preferences = getSharedPreferences("lang",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_lang",language);
        editor.apply();
    }

    /**
     * The same locale setup as the other settings screens. When nothing is stored, the "ar"
     * default from getLangCode() applies.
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
        String lan = preferences.getString("key_lang","ar");
        return lan;//END getLangCode()
    }
}
