/*
 * Robolectric tests for the Services entries: each test opens a screen from Services with the
 * inherited openService, fills it in or submits it, then checks backend records, credit, toasts
 * and Printer lines. The performa helper fills all eight proforma fields, and the tests vary only
 * the amount and the commission.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quariro.bedayasystem.activities.Donation.Donations;
import com.quariro.bedayasystem.activities.FinancialTransaction.OneCardInquiry;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;
import com.quariro.bedayasystem.activities.Performa.PerformaInquiry;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.printer_type2.Printer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The Services entries: a one-number inquiry paid, a proforma paid, the plain entries. */
public class EntriesTest extends AppTest {

    /**
     * Fills fixed package, date, phone and governorate values and takes the amount and commission
     * from the caller; it does not submit.
     */
    private PerformaInquiry performa(String amount, String commission) throws InterruptedException {
        PerformaInquiry p = openService(services(), R.string.performa, PerformaInquiry.class);
        type(p, R.id.performa_packageName, "Gold 40");
        type(p, R.id.performa_packageNumber, "PK-40");
        type(p, R.id.performa_date, "2026-12-01");
        type(p, R.id.performa_number, "PF-7781");
        type(p, R.id.performa_amount, amount);
        type(p, R.id.performa_phone, "01055556666");
        type(p, R.id.performa_gov, "Giza");
        type(p, R.id.performa_commission, commission);
        return p;
    }

    @Test
    public void oneCardInquiryPaidFromServices() throws Exception {
        OneCardInquiry inquiry = openService(services(), R.string.OneCard, OneCardInquiry.class);
        assertEquals(text(R.string.OneCard), shown(inquiry, R.id.serviceName));
        // Inquiring with the number opens PaymentOnlinePayment with a total of 102; paying leaves
        // 1000 - 102 = 898.
        PaymentOnlinePayment pay = inquire(inquiry, "4400123456", PaymentOnlinePayment.class);
        assertEquals("102", shown(pay, R.id.total));
        click(pay, R.id.pay_online);
        next(pay, Result.class);
        assertEquals(898.0, credit(), 0.001);
        JSONObject invoice = backend.records("invoices").get(0);
        // The OneCard invoice carries 27 both as its service id and as its type code.
        assertEquals("27", invoice.getString("ServiceId"));
        assertEquals("27", invoice.getString("cType"));
        List<String> receipt = Printer.getInstance().getPrinted();
        assertTrue(receipt.toString(), receipt.contains("الرقم : 4400123456"));
        // The operation-number line starts with a space, and the match has to include it.
        assertTrue(receipt.toString(), receipt.contains(" رقم العملية : " + invoice.getString("InvoiceId")));
    }

    @Test
    public void proformaPaidByItsFields() throws Exception {
        PerformaInquiry p = performa("300", "4.5");
        click(p, R.id.performa_pay);
        next(p, Result.class);
        // The toast is read directly, without waiting, once Result has opened.
        assertEquals("Proforma paid", latestToast());
        JSONObject proforma = backend.records("proformas").get(0);
        assertEquals("Gold 40", proforma.getString("PackageName"));
        assertEquals("PK-40", proforma.getString("PackageNumber"));
        assertEquals("PF-7781", proforma.getString("PerformaNumber"));
        assertEquals("4.5", proforma.getString("AgentCommetion"));
        // 1000 - 300 = 700, so the 4.5 commission is recorded on the proforma but not deducted
        // from credit.
        assertEquals(700.0, credit(), 0.001);
    }

    @Test
    public void proformaRefusedOnEmptyFieldOrShortCredit() throws Exception {
        PerformaInquiry p = performa("300", "");
        click(p, R.id.performa_pay);
        // The empty commission is rejected at once, so the toast can be read without waiting.
        assertEquals(text(R.string.fill_all_f), latestToast());
        type(p, R.id.performa_commission, "4.5");
        // An amount of 1500 with the fields complete goes to the backend, which refuses it because
        // credit is only 1000.
        type(p, R.id.performa_amount, "1500");
        click(p, R.id.performa_pay);
        waitForToast("Not enough credit");
        assertTrue(backend.records("proformas").isEmpty());
        assertEquals(1000.0, credit(), 0.001);
        // The pay button is clickable again after the refusal, so the agent can retry.
        assertTrue(p.findViewById(R.id.performa_pay).isClickable());
    }

    @Test
    public void donationsShowsItsTitleAndGoesBackToServices() throws Exception {
        Donations d = openService(services(), R.string.Donations, Donations.class);
        assertEquals(text(R.string.Donations), shown(d, R.id.entryName));
        // Tapping back on the entry toolbar returns to Services.
        back(d, R.id.toolbar_entry);
        next(d, Services.class);
    }
}
