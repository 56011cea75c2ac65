/*
 * Specialises the inherited inquiry for one product of a category. The title joins serviceName and
 * Key, so "Cards" and "Gold" show as "Cards - Gold". Back goes to CategoryOnlinePaymentList with
 * the category's serviceID and serviceName so the same list reloads, and the invoice URL gains the
 * product's Value. openPay copies the inquiry reply into a PaymentOnlinePaymentList intent, adding
 * this screen's four extras and renaming Name and Number.
 */
package com.quariro.bedayasystem.activities.OnlinePayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;

/**
 * The inquiry of a product chosen in CategoryOnlinePaymentList (extras serviceID, serviceName, Key,
 * Value): EnquiryOnlinePayment's number and GetInvoce, with the product's Value (the id the payment
 * sends as cType) as shhipping_val, then PaymentOnlinePaymentList with the extras it reads.
 */
public class EnquiryOnlinePaymentList extends EnquiryOnlinePayment {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.serviceName);
        title.setText(getIntent().getStringExtra("serviceName") + " - " + getIntent().getStringExtra("Key"));
        Toolbar toolbar = findViewById(R.id.toolbar_onlinePay);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent back = new Intent(EnquiryOnlinePaymentList.this, CategoryOnlinePaymentList.class);
                back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                back.putExtra("serviceID", getIntent().getStringExtra("serviceID"));
                back.putExtra("serviceName", getIntent().getStringExtra("serviceName"));
                startActivity(back);
            }
        });
    }

    @Override
    protected String invoiceUrl() {
        // For example, a base URL U and a Value of "7" give U?shhipping_val=7. The value is
        // appended as stored.
        return super.invoiceUrl() + "?shhipping_val=" + getIntent().getStringExtra("Value");
    }

    @Override
    protected void openPay(Intent inquiry) {
        // Copying the inquiry intent keeps all of its extras; setClass changes only the target
        // screen.
        Intent intent = new Intent(inquiry).setClass(this, PaymentOnlinePaymentList.class);
        intent.putExtra("serviceID", getIntent().getStringExtra("serviceID"));
        intent.putExtra("serviceName", getIntent().getStringExtra("serviceName"));
        intent.putExtra("Key", getIntent().getStringExtra("Key"));
        intent.putExtra("Value", getIntent().getStringExtra("Value"));
        // The pay screen reads CustomerName and number, so the reply's Name and Number are copied
        // under those names.
        intent.putExtra("CustomerName", inquiry.getStringExtra("Name"));
        intent.putExtra("number", inquiry.getStringExtra("Number"));
        startActivity(intent);
    }
}
