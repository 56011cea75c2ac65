package com.quariro.bedayasystem.activities.GeneralFacilities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.GovernmentServices.GovernmentServicesInquiry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscriber / meter number of a general-facilities provider: GovernmentServicesInquiry's
 * GetInvoce with the provider (serviceID) in the query and its category (billsID) as the body's
 * ServiceId; on success GeneralFacilitiesPay gets the amounts with number, title, serviceId (the
 * provider), billsID and billsName. Back returns to the category's providers.
 */
public class GeneralFacilitiesEnquiry extends GovernmentServicesInquiry {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.serviceName)).setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected String parent() {
        return getIntent().getStringExtra("billsID");
    }

    @Override
    protected Intent backIntent() {
        Intent i = new Intent(this, GeneralFacilitiesCategory.class);
        i.putExtra("billsID", getIntent().getStringExtra("billsID"));
        i.putExtra("billsName", getIntent().getStringExtra("billsName"));
        return i;
    }

    @Override
    protected Intent payIntent(JSONObject response) throws JSONException {
        Intent intent = new Intent(this, GeneralFacilitiesPay.class);
        intent.putExtra("CustomerName", response.getString("CustomerName"));
        intent.putExtra("number", Phone);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("serviceId", ServiceID);
        intent.putExtra("billsID", getIntent().getStringExtra("billsID"));
        intent.putExtra("billsName", getIntent().getStringExtra("billsName"));
        return intent;
    }
}
