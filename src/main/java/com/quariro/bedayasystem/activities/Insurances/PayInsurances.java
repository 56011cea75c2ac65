package com.quariro.bedayasystem.activities.Insurances;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;

/**
 * Pays an insurance policy found by InquiryInsurances on the shared pay screen: CustomerName and
 * InsuranceNumber are its Name and Number. Back returns to InquiryInsurances with InsurancesName
 * and ServiceID.
 */
public class PayInsurances extends PaymentOnlinePayment {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        i.putExtra("Name", i.getStringExtra("CustomerName"));
        i.putExtra("Number", i.getStringExtra("InsuranceNumber"));
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar_onlinePay);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent back = new Intent(PayInsurances.this, InquiryInsurances.class);
                back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                back.putExtra("InsurancesName", getIntent().getStringExtra("ServiceName"));
                back.putExtra("ServiceID", getIntent().getStringExtra("ServiceID"));
                startActivity(back);
            }
        });
    }
}
