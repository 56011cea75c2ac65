/*
 * Shows a menu of school-expense services as cards and opens the matching screen for the card that
 * is tapped. After the saved language is applied, init finds the cards and assign hides each card
 * whose service is switched off in the stored privilege list. Each card's click passes its service
 * id and localized name as extras. Three cards open InquiryExpenses and the other two open their
 * own category screens. The ids tested in assign and the ids sent on click are the same five
 * literals, so they must change together.
 */
package com.quariro.bedayasystem.activities.ScholasticExpenses;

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
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence.ExhaustionAbsenceCategory;
import com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses.UniversityExpensesCategory;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class CategoryScholasticExpenses extends AppCompatActivity  {
    /**
     * Used here only for its getString lookup of each privilege entry; no dialog is shown from
     * this screen.
     */
    progressDialog progressDialog;
    Locale locale;
    Toolbar toolbar;
    CardView cardScholastic;
    CardView cardExamFees,cardFee_enrollment_teachers,cardUniversityExpenses,cardExhaustionAbsence;
    /**
     * Scratch values reused on each pass of the loop in assign; afterwards they hold the values
     * from the last entry.
     */
    String serviceID,Turn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_category_scholastic_expenses);
        init();
        onClick();
    }

    private void init() {
        progressDialog = new progressDialog(CategoryScholasticExpenses.this);
       cardScholastic = findViewById(R.id.TheMinistryofEducation);
       toolbar = findViewById(R.id.toolbar_expenses);
       cardExamFees = findViewById(R.id.examFees);
       cardFee_enrollment_teachers = findViewById(R.id.Fee_enrollment_teachers);
       cardUniversityExpenses = findViewById(R.id.univerisityExpenses);
       cardExhaustionAbsence = findViewById(R.id.ExhaustionAbsence);
       assign();
    }

    private void assign() {
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        // When no set is saved the list is empty, so every card stays visible.
        ArrayList<String> arrServices = getListFromPreference();

        for (int i = 0; i < arrServices.size(); ++i) {

            // Turn is compared with the exact string "false"; any other value, including "False",
            // keeps the card shown.
            Turn = progressDialog.getString(arrServices.get(i));
            // Removing every non-digit keeps all digits in order, so "srv_217" and "a2b17" both
            // give "217" and match by their digits alone.
            serviceID = arrServices.get(i).replaceAll("[^0-9]", "");
            // Entries whose digits match none of the five ids change nothing.
            if (serviceID.equals("217") && Turn.equals("false")) {
                cardScholastic.setVisibility(View.GONE);
            }
            else if  (serviceID.equals("258") && Turn.equals("false")) {
                cardExamFees.setVisibility(View.GONE);
            }
            else if  (serviceID.equals("293") && Turn.equals("false")) {
                cardUniversityExpenses.setVisibility(View.GONE);
            }
            else if  (serviceID.equals("322") && Turn.equals("false")) {
                cardExhaustionAbsence.setVisibility(View.GONE);
            }
            else if  (serviceID.equals("360") && Turn.equals("false")) {
                cardFee_enrollment_teachers.setVisibility(View.GONE);
            }
        }
    }

    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CategoryScholasticExpenses.this, Home.class);
                // Starting Home as the root of a cleared task means back from Home does not return
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardScholastic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryScholasticExpenses.this, InquiryExpenses.class);
                // The target screen receives the id and the localized name as extras; 217 is the
                // same id tested in assign for this card.
                intent.putExtra("serviceID","217");
                intent.putExtra("serviceName",getResources().getString(R.string.TheMinistryofEducation));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardExamFees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryScholasticExpenses.this, InquiryExpenses.class);
                intent.putExtra("serviceID","258");
                intent.putExtra("serviceName",getResources().getString(R.string.examFee));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

        cardFee_enrollment_teachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryScholasticExpenses.this, InquiryExpenses.class);
                intent.putExtra("serviceID","360");
                intent.putExtra("serviceName",getResources().getString(R.string.Fee_enrollment_teachers));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardExhaustionAbsence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the three inquiry cards, this card opens a sub-category screen, though it
                // still passes its id 322.
                Intent intent = new Intent(CategoryScholasticExpenses.this, ExhaustionAbsenceCategory.class);
                intent.putExtra("serviceID","322");
                intent.putExtra("serviceName",getResources().getString(R.string.ExhaustionAbsence));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardUniversityExpenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryScholasticExpenses.this, UniversityExpensesCategory.class);
                intent.putExtra("serviceID","293");
                intent.putExtra("serviceName",getResources().getString(R.string.univerisityExpenses));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }


    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    //get lang from preferences
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");

    }

    public ArrayList<String> getListFromPreference() {
        SharedPreferences preferences = getSharedPreferences("pref_privilage", Context.MODE_PRIVATE);
        // A null default means a missing set becomes an empty list; copying into a new list means
        // the loop never works on the set that SharedPreferences returned.
        Set<String> setStr = preferences.getStringSet("arr_priviliage", null);
        ArrayList<String> returnArr = new ArrayList<>();
        if (setStr != null)
            returnArr = new ArrayList<>(setStr);

        return returnArr;
    }
}
