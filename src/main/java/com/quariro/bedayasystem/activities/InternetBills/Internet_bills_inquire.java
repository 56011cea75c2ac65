package com.quariro.bedayasystem.activities.InternetBills;

import android.os.Bundle;
import android.widget.TextView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;

/**
 * An internet bill: the provider is named by the "title" extra of Internet_bills_categories, which
 * maps to its service id; then the one-number inquiry and the shared pay screen. Coming back from
 * the pay screen it gets serviceID and serviceName instead of a title.
 */
public class Internet_bills_inquire extends EnquiryOnlinePayment {
    private static final int[] TITLES = {R.string.etisalat, R.string.tedata, R.string.linkdotnet, R.string.etislat_kh,
            R.string.tedata_dis, R.string.adsl_nor, R.string.distrubutor_nor, R.string.newWe, R.string.manualNewWe,
            R.string.alfager, R.string.orangeDsl, R.string.vodDsl};
    private static final String[] IDS = {"36", "3", "8", "2", "33", "126", "125", "195", "196", "211", "31", "129"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            getIntent().putExtra("serviceName", title);
            getIntent().putExtra("serviceID", "");
            for (int i = 0; i < TITLES.length; i++) {
                if (title.equals(getString(TITLES[i]))) getIntent().putExtra("serviceID", IDS[i]);
            }
        }
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textName)).setText(R.string.phone_num);
    }

    @Override
    protected Class<?> backScreen() {
        return Internet_bills_categories.class;
    }
}
