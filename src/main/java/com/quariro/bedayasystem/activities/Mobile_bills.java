/*
 * Routes a tapped mobile operator to a bill inquiry. frg_mobil_bill calls back through the
 * itemClick methods, and each one passes a fixed service id and a title resource to inquiry().
 * inquiry() then starts the nested Inquiry with serviceID and serviceName extras. Inquiry reuses
 * EnquiryOnlinePayment, labels its field as a mobile number and sends back to this screen, while
 * backMain goes to Services; every move clears the task.
 */
package com.quariro.bedayasystem.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;
import com.quariro.bedayasystem.fragments.fragment_mobile_bill.frg_mobil_bill;

/**
 * Mobile bills: hosts frg_mobil_bill (the operators, hidden by privilege) and opens the one-number
 * inquiry of the chosen operator's service, then the shared pay screen. The fragment's listener is
 * set again when the FragmentManager restores it.
 */
public class Mobile_bills extends AppCompatActivity implements frg_mobil_bill.itemClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bills);
        // Looking the fragment up by tag reuses one restored after a configuration change instead
        // of adding a second copy on top of it.
        frg_mobil_bill fragment = (frg_mobil_bill) getSupportFragmentManager().findFragmentByTag("mobile_bill");
        if (fragment == null) {
            fragment = new frg_mobil_bill();
            getSupportFragmentManager().beginTransaction().add(R.id.mobile_bills_container, fragment, "mobile_bill").commit();
        }
        // Runs on both paths, so a newly added fragment and a restored one each report to this
        // activity.
        fragment.setListener(this);
    }

    @Override
    public void onItemClick_Vodbill() {
        // The string id passed here becomes the serviceID the inquiry sends. Each operator is tied
        // to one fixed id.
        inquiry("4", R.string.vod_bill);
    }

    @Override
    public void onItemClick_Orangebill() {
        inquiry("5", R.string.orange_bill);
    }

    @Override
    public void onItemClick_Etislatbill() {
        inquiry("71", R.string.etislat_mobile_bill);
    }

    @Override
    public void onItemClick_Etislatkh() {
        inquiry("6", R.string.etislat_kh);
    }

    @Override
    public void onItemClick_We() {
        inquiry("109", R.string.we_bill);
    }

    @Override
    public void backMain() {
        Intent intent = new Intent(this, Services.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void inquiry(String serviceID, int serviceName) {
        Intent intent = new Intent(this, Inquiry.class);
        intent.putExtra("serviceID", serviceID);
        // The title is resolved to text now, in the current locale, because the inquiry reads
        // serviceName as a String extra.
        intent.putExtra("serviceName", getString(serviceName));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** The inquiry of one operator's bill; back returns to the operators. */
    public static class Inquiry extends EnquiryOnlinePayment {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // super.onCreate inflates the layout, so textName can only be found after it.
            super.onCreate(savedInstanceState);
            ((TextView) findViewById(R.id.textName)).setText(R.string.mobile_num);
        }

        @Override
        protected Class<?> backScreen() {
            // Sends the inherited inquiry's back step to the operator list rather than to
            // Services.
            return Mobile_bills.class;
        }
    }
}
