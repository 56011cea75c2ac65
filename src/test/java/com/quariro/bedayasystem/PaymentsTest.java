/*
 * Drives online payment, product lists, tickets and government services from the services entry to
 * Result, through the PaymentFlows steps and the inherited backend. The tests assert the totals
 * shown, the agent's credit after paying (starting from 1000), the invoice fields, the lines given
 * to the built-in printer and what Result's buttons reopen. Some tests change agent "7" in the
 * backend between inquiry and payment, which drives the refused, signed-out and retried paths.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.volley.NetworkDispatcher;
import com.quariro.bedayasystem.activities.BookingTickets.TicketsCategory;
import com.quariro.bedayasystem.activities.BookingTickets.TicketsEnquiry;
import com.quariro.bedayasystem.activities.BookingTickets.TicketsPayment;
import com.quariro.bedayasystem.activities.GovernmentServices.GovernmentServiceCategory;
import com.quariro.bedayasystem.activities.GovernmentServices.GovernmentServicePayment;
import com.quariro.bedayasystem.activities.GovernmentServices.GovernmentServicesInquiry;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.OnlinePayment.CategoryOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.CategoryOnlinePaymentList;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePaymentList;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePaymentList;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.printer_type2.Printer;
import com.quariro.bedayasystem.stub.Backend;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** Online payment, tickets and government services, from sign-in to Result. */
public class PaymentsTest extends PaymentFlows {

    /**
     * NUMBER's bill is 150 plus a cost of 5, so the total is 155 and the credit becomes 1000 - 155
     * = 845. Back from the pay screen reopens the enquiry with service id 237. The receipt holds
     * the number and the invoice id, Result gets the service id as keyR, and its buttons lead to
     * the category and to Home.
     */
    @Test
    public void onlineNumberPaidPrintedOnBuiltInPrinter() throws Exception {
        PaymentOnlinePayment pay = inquire(vezeeta(), NUMBER, PaymentOnlinePayment.class);
        assertEquals("150", shown(pay, R.id.amount));
        assertEquals("5", shown(pay, R.id.serviceCost));
        assertEquals("155", shown(pay, R.id.total));
        assertEquals("Ahmed Ali", shown(pay, R.id.name));
        back(pay, R.id.toolbar_onlinePay);
        EnquiryOnlinePayment again = next(pay, EnquiryOnlinePayment.class);
        assertEquals("237", again.getIntent().getStringExtra("serviceID"));

        Result result = pay(pay);
        assertEquals(845.0, credit(), 0.001);
        JSONObject invoice = lastInvoice();
        assertEquals("237", invoice.getString("ServiceId"));
        List<String> printed = Printer.getInstance().getPrinted();
        assertTrue(printed.toString(), printed.contains("الرقم : 01012345678"));
        assertTrue(printed.toString(), printed.contains(" رقم العملية : " + invoice.getString("InvoiceId")));
        assertEquals("237", result.getIntent().getStringExtra("keyR"));

        click(result, R.id.result_again);
        next(result, CategoryOnlinePayment.class);
        click(result, R.id.result_done);
        next(result, Home.class);
    }

    @Test
    public void inquiryRefusals() throws Exception {
        EnquiryOnlinePayment inquiry = vezeeta();
        // An empty number is refused before any request, and an unknown one shows the server's
        // message. In both cases no invoice is written.
        click(inquiry, R.id.show_res);
        assertEquals(text(R.string.fill_all_f), latestToast());
        type(inquiry, R.id.txtNum, "01000000000");
        click(inquiry, R.id.show_res);
        waitForToast("No bill is due for this number");
        assertTrue(backend.records("invoices").isEmpty());
    }

    @Test
    public void creditBelowTotalGivesNoPayButton() throws Exception {
        // 1500 + 5 = 1505 exceeds the 1000 credit, so the pay button is hidden.
        PaymentOnlinePayment pay = inquire(vezeeta(), "01099999999", PaymentOnlinePayment.class); // 1500 + 5 > 1000
        assertEquals("1505", shown(pay, R.id.total));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_online).getVisibility());
    }

    /** A refused payment (credit spent meanwhile) leaves the pay button usable; paid once the credit is back. */
    @Test
    public void refusedPaymentCanBeRetried() throws Exception {
        PaymentOnlinePayment pay = inquire(vezeeta(), NUMBER, PaymentOnlinePayment.class);
        // Credit is cut after the inquiry, so the server refuses the payment. The button stays
        // clickable, and once the credit is restored the retry pays 155, leaving 845.
        agent("7").put("Credit", 100);
        click(pay, R.id.pay_online);
        waitForToast("Not enough credit");
        assertTrue(pay.findViewById(R.id.pay_online).isClickable());
        agent("7").put("Credit", 1000);
        pay(pay);
        assertEquals(845.0, credit(), 0.001);
    }

    @Test
    public void rejectedTokenSignsOut() throws Exception {
        PaymentOnlinePayment pay = inquire(vezeeta(), NUMBER, PaymentOnlinePayment.class);
        // The backend now rejects the stored token. The app goes to Login, stores "x" as the token
        // and charges nothing.
        agent("7").put("Token", "revoked");
        click(pay, R.id.pay_online);
        next(pay, Login.class);
        assertEquals("x", context().getSharedPreferences("userinfo", 0).getString("usertoken", ""));
        assertEquals(1000.0, credit(), 0.001);
    }

    @Test
    public void productListPaid() throws Exception {
        CategoryOnlinePayment category = openService(services(), R.string.onlinePayment, CategoryOnlinePayment.class);
        click(category, R.id.googlePlay);
        CategoryOnlinePaymentList products = next(category, CategoryOnlinePaymentList.class);
        // Waits until the product list has loaded (its progress layout is gone) before clicking a
        // product.
        waitFor("products", () -> products.findViewById(R.id.linProgressOnlinePay).getVisibility() == View.GONE);
        clickText(products, "Google Play 200");
        EnquiryOnlinePaymentList inquiry = next(products, EnquiryOnlinePaymentList.class);
        PaymentOnlinePaymentList pay = inquire(inquiry, "01011110004", PaymentOnlinePaymentList.class);
        // The product total is 203, leaving 1000 - 203 = 797, under service 254 with sub-type
        // 25402.
        assertEquals("203", shown(pay, R.id.total));
        assertEquals(View.GONE, pay.findViewById(R.id.name).getVisibility()); // the bill has no name

        Result result = pay(pay);
        assertEquals(797.0, credit(), 0.001);
        JSONObject invoice = lastInvoice();
        assertEquals("254", invoice.getString("ServiceId"));
        assertEquals("25402", invoice.getString("cType"));
        List<String> printed = Printer.getInstance().getPrinted();
        assertTrue(printed.toString(), printed.contains("الرقم : 01011110004"));
        // The bill has no name, and no receipt line may hold "llun", which is what reverse would
        // make of the text null.
        assertFalse(printed.toString(), printed.contains("llun"));
        assertEquals("254", result.getIntent().getStringExtra("keyR"));
        assertEquals("ésoJ", pay.reverse("José")); // a Latin name is reversed by characters, not bytes
    }

    @Test
    public void ticketPaid() throws Exception {
        TicketsCategory category = openService(services(), R.string.tickets, TicketsCategory.class);
        // The NetworkDispatcher threads are counted before the requests and compared after the
        // payment, so any request that starts threads of its own makes the counts differ.
        long dispatchers = volleyThreads();
        click(category, R.id.egyptAir);
        TicketsPayment pay = inquire(next(category, TicketsEnquiry.class), "MS2002", TicketsPayment.class);
        assertEquals("860", shown(pay, R.id.total));
        // the enquiry is cleared from the back stack: CLEAR_TASK only works with NEW_TASK
        assertTrue((pay.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        pay(pay);
        // The ticket costs 860, leaving 140.
        assertEquals(140.0, credit(), 0.001);
        assertEquals("241", lastInvoice().getString("ServiceId"));
        assertTrue(printed("الرقم : MS2002"));
        assertEquals(dispatchers, volleyThreads()); // the requests start no threads of their own
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The list leaves out a service the agent's privileges turn off; the parent goes in the body, the child in the query. */
    @Test
    public void governmentServicePaid() throws Exception {
        // A privilege with Turn false for service 3693 is added before the list loads, so "Real
        // Estate Tax" must be left out.
        agent("7").getJSONArray("Privileges").put(Backend.json("ServiceID", 3693, "ServiceName", "Real Estate Tax", "Turn", false));
        GovernmentServiceCategory category = openService(services(), R.string.PaymentGovernmentServices, GovernmentServiceCategory.class);
        waitFor("services", () -> category.findViewById(R.id.linProgressGovernmentServices).getVisibility() == View.GONE);
        // After the progress layout hides, pending main-thread work is run so the list rows are
        // drawn before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findText(category.getWindow().getDecorView(), "Civil Registry Extracts") != null);
        assertTrue(findText(category.getWindow().getDecorView(), "Real Estate Tax") == null);
        clickText(category, "Traffic Violations");
        GovernmentServicesInquiry inquiry = next(category, GovernmentServicesInquiry.class);
        GovernmentServicePayment pay = inquire(inquiry, "ABC123", GovernmentServicePayment.class);
        // Traffic violations total 307.5, leaving 692.5, under service 369 with sub-type 3691.
        assertEquals("307.5", shown(pay, R.id.total));

        Result result = pay(pay);
        assertEquals(692.5, credit(), 0.001);
        JSONObject invoice = lastInvoice();
        assertEquals("369", invoice.getString("ServiceId"));
        assertEquals("3691", invoice.getString("cType"));
        // Pay again returns to the government services list.
        click(result, R.id.result_again);
        next(result, GovernmentServiceCategory.class);
    }
}

