package com.quariro.bedayasystem.activities.GovernmentServices;

import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;

/**
 * Pays a government service found by GovernmentServicesInquiry: as the inquiry does, the parent
 * "369" goes in the body's ServiceId and the chosen service (ServiceID) in the query (cType).
 */
public class GovernmentServicePayment extends PaymentOnlinePayment {
    @Override
    protected String serviceId() {
        return "369";
    }

    @Override
    protected Class<?> inquiry() {
        return GovernmentServicesInquiry.class;
    }
}
