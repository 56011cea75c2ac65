package com.quariro.bedayasystem.activities.LandPhone;

import android.os.Bundle;
import android.widget.TextView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;

/**
 * The landline bill: the one-number inquiry of service 1 (the number is gov code + phone), then the
 * shared pay screen. Back returns to CategoryLandPhone.
 */
public class Land_phone_bill extends EnquiryOnlinePayment {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("serviceID", "1");
        getIntent().putExtra("serviceName", getString(R.string.billMisrEtislat));
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textName)).setText(R.string.phone_num);
    }

    @Override
    protected Class<?> backScreen() {
        return CategoryLandPhone.class;
    }
}
