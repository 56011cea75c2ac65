package com.quariro.bedayasystem.activities.BookingTickets;

import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;

/** Pays a ticket booking found by TicketsEnquiry. */
public class TicketsPayment extends PaymentOnlinePayment {
    @Override
    protected Class<?> inquiry() {
        return TicketsEnquiry.class;
    }
}
