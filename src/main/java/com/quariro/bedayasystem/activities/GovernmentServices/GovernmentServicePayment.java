package com.quariro.bedayasystem.activities.GovernmentServices;

import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;

/** Pays a government service found by GovernmentServicesInquiry. */
public class GovernmentServicePayment extends PaymentOnlinePayment {
    @Override
    protected Class<?> inquiry() {
        return GovernmentServicesInquiry.class;
    }
}
