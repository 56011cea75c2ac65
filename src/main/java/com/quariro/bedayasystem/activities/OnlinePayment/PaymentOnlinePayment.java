package com.quariro.bedayasystem.activities.OnlinePayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;

/**
 * The pay screen of a one-number inquiry. It takes the inquiry's nine extras (ServiceID,
 * ServiceName, Name, Number, the amounts and BalancePayable) and hands them to the pay, print and
 * Result work of PaymentOnlinePaymentList under the names that screen reads; the service id is also
 * its cType. Back returns to the inquiry with lower-case serviceID and serviceName. The inquiries
 * of single services (OneCardInquiry, Land_phone_bill, ...) are EnquiryOnlinePayment subclasses that
 * set serviceID/serviceName before its onCreate and name their own backScreen().
 */
public class PaymentOnlinePayment extends PaymentOnlinePaymentList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        i.putExtra("serviceID", serviceId());
        i.putExtra("serviceName", i.getStringExtra("ServiceName"));
        i.putExtra("Value", i.getStringExtra("ServiceID"));
        i.putExtra("CustomerName", i.getStringExtra("Name"));
        i.putExtra("number", i.getStringExtra("Number"));
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar_onlinePay);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent back = new Intent(PaymentOnlinePayment.this, inquiry());
                back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                back.putExtra("serviceID", getIntent().getStringExtra("ServiceID"));
                back.putExtra("serviceName", getIntent().getStringExtra("ServiceName"));
                startActivity(back);
            }
        });
    }

    /** The ServiceId the payment sends (and Result's keyR); the cType is always the inquiry's ServiceID. */
    protected String serviceId() {
        return getIntent().getStringExtra("ServiceID");
    }

    /** The inquiry screen that opened this one: the "inquiry" extra's class, else EnquiryOnlinePayment. */
    protected Class<?> inquiry() {
        try {
            return Class.forName(getIntent().getStringExtra("inquiry"));
        } catch (Exception e) {
            return EnquiryOnlinePayment.class;
        }
    }
}
