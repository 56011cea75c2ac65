package com.quariro.bedayasystem.activities.ScholasticExpenses;

import android.os.Bundle;
import android.widget.TextView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;

/**
 * A school fee (217, 258, 360, with serviceID and serviceName from CategoryScholasticExpenses) by
 * national id: EnquiryOnlinePayment's inquiry, then the shared pay screen.
 */
public class InquiryExpenses extends EnquiryOnlinePayment {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textName)).setText(getResources().getString(R.string.national_id));
    }

    @Override
    protected Class<?> backScreen() {
        return CategoryScholasticExpenses.class;
    }
}
