package com.quariro.bedayasystem.activities.MainHome;

import android.os.Bundle;
import android.widget.TextView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;

/**
 * A Services entry that sells one service by one number: EnquiryOnlinePayment's inquiry for that
 * service id under its Services title, then the shared pay screen; the back arrow returns to Services.
 */
public abstract class ServicesInquiry extends EnquiryOnlinePayment {
    private final String serviceId;
    private final int title, label;

    protected ServicesInquiry(String serviceId, int title, int label) {
        this.serviceId = serviceId;
        this.title = title;
        this.label = label;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("serviceID", serviceId).putExtra("serviceName", getString(title));
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textName)).setText(label);
    }

    @Override
    protected Class<?> backScreen() {
        return Services.class;
    }
}
