/*
 * Shows a menu of five mobile-bill entries with a back arrow, passes each tap to the itemClick
 * listener, and hides entries whose privilege is switched off. onCreateView applies the saved
 * language, inflates and binds the views through init, wires the click handlers, then walks the
 * privilege keys stored under "pref_privilage". For each key, the digits in the key give a service
 * id and progress.getString(key) gives its on/off value. The host must call setListener before any
 * tap, because every handler calls itemClick directly.
 */
package com.quariro.bedayasystem.fragments.fragment_mobile_bill;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class frg_mobil_bill extends Fragment {
    LinearLayout vod_bill,orange_bill,etislat_bill,etislat_kh,we_bill;
    Toolbar toolbar;
    itemClick itemClick;
    progressDialog progress;
    Locale locale;
    /**
     * Turn and serviceID are overwritten on each pass of the privilege loop, so after onCreateView
     * they hold only the last key's values.
     */
    String Turn ,serviceID,credit;
    String userID,token;
    SharedPreferences preferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must run before inflate so that the inflated layout resolves its strings in the saved
        // language.
        loadLanguage();
        View view=inflater.inflate(R.layout.frg_mobile_bill,container,false);
        init(view);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like the bill handlers below, this dereferences itemClick, so a fragment shown
                // without setListener fails on the first tap.
                itemClick.backMain();
            }
        });
        vod_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick_Vodbill();

            }
        });
        orange_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick_Orangebill();

            }
        });
        etislat_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick_Etislatbill();
            }
        });
        etislat_kh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick_Etislatkh();
            }
        });
        we_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick_We();
            }
        });
        // When no set is stored the list is empty, the loop does not run, and all five entries
        // stay visible.
        ArrayList<String>  privliageList=   getListFromPreference();

        // hide the services whose privilege is turned off
        for (int i=0 ;i<privliageList.size();i++){

            Turn=progress.getString(privliageList.get(i));
            serviceID=privliageList.get(i);
            // the service id is the numeric part of the privilege key
            serviceID = serviceID.replaceAll("[^0-9]", "");

            // Only the exact string "false" hides an entry. Ids 4, 5, 6, 71 and 109 map to
            // vod_bill, orange_bill, etislat_kh, etislat_bill and we_bill, and any other id is
            // ignored. For example, a key whose digits are "71" with the value "false" hides
            // etislat_bill.
            if(serviceID.equals("4")&&Turn.equals("false")){
                vod_bill.setVisibility(View.GONE);
            }
            else if(serviceID.equals("5")&&Turn.equals("false")){
                orange_bill.setVisibility(View.GONE);
            }
            else if(serviceID.equals("6")&&Turn.equals("false")){
                etislat_kh.setVisibility(View.GONE);
            }
            else if(serviceID.equals("71")&&Turn.equals("false")){
                etislat_bill.setVisibility(View.GONE);
            }
            else if(serviceID.equals("109")&&Turn.equals("false")){
                we_bill.setVisibility(View.GONE);
            }

        }
        return view;
    }

    private void init(View view) {

        progress=new  progressDialog (getActivity());
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        vod_bill=view.findViewById(R.id.relative_vod_bill);
        orange_bill=view.findViewById(R.id.relative_orange_bill);
        etislat_bill=view.findViewById(R.id.frg_etislat_bill);
        etislat_kh=view.findViewById(R.id.frg_etislat_bill_kh);
        we_bill=view.findViewById(R.id.frg_we_bill);
        toolbar=view.findViewById(R.id.toolbar_mobileBills);

        // Any language code other than "en" gets the right-pointing arrow, which covers the
        // default "ar".
        if (getLangCode().equals("en")){
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
    }
    private void loadLanguage(){
        locale=new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config=new Configuration();
        config.locale=locale;
        getResources().updateConfiguration(config,getResources().getDisplayMetrics());
    }


    /**
     * Reads "key_lang" from the "lang" store and returns "ar" when nothing has been saved. The
     * fragment must be attached, since getActivity() is dereferenced.
     */
    private String getLangCode(){
        SharedPreferences sp=getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        String lang=sp.getString("key_lang","ar");
        return lang;
    }
    /**
     * The host implements one callback per bill entry, plus backMain for the toolbar arrow.
     */
    public interface itemClick{

        void onItemClick_Vodbill();
        void onItemClick_Orangebill();
        void onItemClick_Etislatbill();
        void onItemClick_Etislatkh();
        void onItemClick_We();
        void backMain();
    }
    public void setListener(itemClick listener){
        itemClick = listener;
    }

    /**
     * Copies the stored string set into a list, returning an empty list rather than null when the
     * key is absent. Set order is undefined, but the caller treats each key on its own.
     */
    public  ArrayList<String> getListFromPreference(){
        Set<String> set = getActivity().getSharedPreferences("pref_privilage", Context.MODE_PRIVATE).getStringSet("arr_priviliage", null);
        ArrayList<String> arrayList=new ArrayList<>();
        if (set != null) arrayList = new ArrayList<String>(set);
        return arrayList;
    }
}
