package com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.GeneralFacilities.GeneralFacilitiesCategory;
import com.quariro.bedayasystem.activities.ScholasticExpenses.CategoryScholasticExpenses;

/**
 * The sub-services of a school-fee parent (serviceID, serviceName from CategoryScholasticExpenses):
 * the provider list of GeneralFacilitiesCategory for that one parent, without the category cards;
 * a tapped item opens its inquiry with the item's serviceID and serviceName.
 */
public class ExhaustionAbsenceCategory extends GeneralFacilitiesCategory {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        i.putExtra("billsID", i.getStringExtra("serviceID"));
        i.putExtra("billsName", i.getStringExtra("serviceName"));
        super.onCreate(savedInstanceState);
        findViewById(R.id.linFacilities).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.facilitiesName)).setText(i.getStringExtra("serviceName"));
    }

    /** The inquiry of a tapped sub-service. */
    protected Class<?> inquiry() {
        return InquiryExhaustionAbsance.class;
    }

    @Override
    protected Class<?> backScreen() {
        return CategoryScholasticExpenses.class;
    }

    @Override
    public void moveDonation(String ServiceId, String ServiceName) {
        Intent intent = new Intent(this, inquiry());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("serviceID", ServiceId);
        intent.putExtra("serviceName", ServiceName);
        startActivity(intent);
    }
}
