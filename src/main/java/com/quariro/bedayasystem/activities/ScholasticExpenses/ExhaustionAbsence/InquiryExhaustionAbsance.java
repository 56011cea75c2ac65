package com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.GovernmentServices.GovernmentServicesInquiry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A school fee by national id: GovernmentServicesInquiry's GetInvoce with the sub-service (serviceID)
 * in the query and the fixed parent as the body's ServiceId, as the pay screen sends it; on success
 * the pay screen gets the amounts, CustomerName, BalancePayable, NationalID, serviceID, serviceName
 * and the invoice details as the text of a JSON array.
 */
public class InquiryExhaustionAbsance extends GovernmentServicesInquiry {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.textName)).setText(getResources().getString(R.string.national_id));
    }

    @Override
    protected String parent() {
        return "322";
    }

    protected int parentName() {
        return R.string.ExhaustionAbsence;
    }

    protected Class<?> payScreen() {
        return PayExhaustionAbsance.class;
    }

    protected Class<?> backScreen() {
        return ExhaustionAbsenceCategory.class;
    }

    @Override
    protected Intent backIntent() {
        Intent i = new Intent(this, backScreen());
        i.putExtra("serviceID", parent());
        i.putExtra("serviceName", getResources().getString(parentName()));
        return i;
    }

    @Override
    protected Intent payIntent(JSONObject response) throws JSONException {
        Intent intent = new Intent(this, payScreen());
        intent.putExtra("InvoiceDetails", response.getJSONArray("InvoiceDetails").toString());
        intent.putExtra("CustomerName", response.getString("CustomerName"));
        intent.putExtra("NationalID", Phone);
        intent.putExtra("serviceID", ServiceID);
        intent.putExtra("serviceName", getIntent().getStringExtra("serviceName"));
        return intent;
    }
}
