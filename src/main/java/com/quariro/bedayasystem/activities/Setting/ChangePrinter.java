/*
 * Lets the user choose a bluetooth or wireless printer type and stores it as "printerType" in the
 * "printer_shared" preferences. When nothing is saved, the type defaults to "wireless". The screen
 * applies the stored language before inflating and marks the saved type on the radio buttons.
 * After Done it returns to Home in a cleared task whether or not a type was saved; the back arrow
 * returns to CategorySettings instead.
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

public class ChangePrinter extends AppCompatActivity {


    Toolbar toolbar ;
    RadioGroup radioGroup;
    RadioButton bluetooth , wireless;
    Button done;
    Locale locale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so this screen's strings inflate in the stored language.
        loadLanguage();
        setContentView(R.layout.activity_change_printer);
        init();
        onClick();
    }

    private void init(){
        toolbar = findViewById(R.id.toolbar_chooseprinter);
        done = findViewById(R.id.done_choosePrinter);

        radioGroup = findViewById(R.id.radioGroupPrinter);
        bluetooth = findViewById(R.id.bluetooth_printer);
        wireless = findViewById(R.id.wirless_printer);

        assign();
    }


    private void assign(){

        // getLangCode() is read twice here. A code other than "en" or "ar" sets no navigation
        // icon.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        SharedPreferences preferences = getSharedPreferences("printer_shared", MODE_PRIVATE);
        String type = preferences.getString("printerType", "wireless");

        // check the saved printer type and select the matching button;
        // wireless is the default type

        if(type.equals("bluetooth")) {
            bluetooth.setChecked(true);
            wireless.setChecked(false);
        }else if (type.equals("wireless")){
            wireless.setChecked(true);
            bluetooth.setChecked(false);

        }

    }

    private void onClick(){

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ChangePrinter.this, CategorySettings.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns -1 when no button is checked. Then nothing is saved and no toast shows,
                // but Home still opens.
                int selectId = radioGroup.getCheckedRadioButtonId();
                if (selectId == R.id.bluetooth_printer) {
                    savePrinterType("bluetooth");
                    Toast.makeText(ChangePrinter.this, getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                } else if (selectId == R.id.wirless_printer) {
                    savePrinterType("wireless");
                    Toast.makeText(ChangePrinter.this, getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                }
                Intent i = new Intent(ChangePrinter.this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }

    /**
     * Receives only the two literals "bluetooth" and "wireless", which are exactly the values
     * assign() recognises when reading them back.
     */
    private void savePrinterType(String type){
        SharedPreferences preferences = getSharedPreferences("printer_shared",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("printerType",type);
        editor.apply();
    }

    /**
     * The same locale setup as the other settings screens, with "ar" applying when no code is
     * stored.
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
