package com.quariro.bedayasystem;

import android.app.Activity;

import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.OnlinePayment.CategoryOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;
import com.quariro.bedayasystem.activities.Result;

import org.json.JSONObject;

import java.util.List;

/** The user's steps of the payment tests: Services entries, the one-number inquiry, the payment. */
public abstract class PaymentFlows extends AppTest {

    static final String NUMBER = "01012345678"; // Vezeeta bill: 150 + cost 5

    /** Online payment -> Vezeeta -> the number asked. */
    protected EnquiryOnlinePayment vezeeta() throws Exception {
        CategoryOnlinePayment category = openService(services(), R.string.onlinePayment, CategoryOnlinePayment.class);
        click(category, R.id.vezeta);
        return next(category, EnquiryOnlinePayment.class);
    }

    /** Pays on the pay screen and returns Result. */
    protected Result pay(Activity payScreen) throws Exception {
        click(payScreen, R.id.pay_online);
        waitForToast(text(R.string.paiddone));
        return next(payScreen, Result.class);
    }

    protected JSONObject lastInvoice() {
        List<JSONObject> invoices = backend.records("invoices");
        return invoices.get(invoices.size() - 1);
    }
}
