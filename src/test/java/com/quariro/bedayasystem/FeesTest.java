/*
 * Drives the fee screens (general facilities, school fees and insurance) from the services entry
 * through inquiry and payment to Result, using the helpers and the `backend` field it inherits
 * from AppTest. Each test checks the same kinds of things: what the screens show, the agent's
 * remaining credit, the invoice the backend recorded and, for electricity, the printed receipt.
 * The paying tests expect exactly one invoice and a credit of 1000 minus the amount paid. So each
 * test relies on a fresh backend whose agent starts at 1000, which is the credit the enquiry-only
 * test asserts.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariro.bedayasystem.activities.GeneralFacilities.GeneralFacilitiesCategory;
import com.quariro.bedayasystem.activities.GeneralFacilities.GeneralFacilitiesEnquiry;
import com.quariro.bedayasystem.activities.GeneralFacilities.GeneralFacilitiesPay;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Insurances.CategoryInsurances;
import com.quariro.bedayasystem.activities.Insurances.InquiryInsurances;
import com.quariro.bedayasystem.activities.Insurances.PayInsurances;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.activities.ScholasticExpenses.CategoryScholasticExpenses;
import com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence.ExhaustionAbsenceCategory;
import com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence.InquiryExhaustionAbsance;
import com.quariro.bedayasystem.activities.ScholasticExpenses.ExhaustionAbsence.PayExhaustionAbsance;
import com.quariro.bedayasystem.activities.ScholasticExpenses.InquiryExpenses;
import com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses.InquiryUniversityExpenses;
import com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses.PayUniversityExpenses;
import com.quariro.bedayasystem.activities.ScholasticExpenses.UniversityExpenses.UniversityExpensesCategory;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** General facilities, school fees and insurance, from the app's start to Result. */
public class FeesTest extends AppTest {

    /**
     * Opens general facilities, taps the electricity card and returns the enquiry screen for one
     * provider. The provider name is clicked only after it appears in the window, because the list
     * fills after the category opens and an early click would find no row.
     */
    private GeneralFacilitiesEnquiry electricityProvider() throws Exception {
        GeneralFacilitiesCategory category = openService(services(), R.string.generalFacilites, GeneralFacilitiesCategory.class);
        click(category, R.id.cardElectricity);
        waitFor("providers", () -> findText(category.getWindow().getDecorView(), "South Cairo Electricity") != null);
        clickText(category, "South Cairo Electricity");
        return next(category, GeneralFacilitiesEnquiry.class);
    }

    /**
     * Asserts there is exactly one invoice, so a stray second payment fails the test instead of
     * being hidden by taking the last record.
     */
    private JSONObject lastInvoice() {
        List<JSONObject> invoices = backend.records("invoices");
        assertEquals(1, invoices.size());
        return invoices.get(0);
    }

    /**
     * Full electricity path for number 40012345. The bill of 190.5 leaves 1000 - 190.5 = 809.5
     * credit, and the invoice carries service 25 with sub-type 2501.
     */
    @Test
    public void electricityBillFoundPaidAndPrinted() throws Exception {
        GeneralFacilitiesEnquiry enquiry = electricityProvider();
        assertEquals("South Cairo Electricity", shown(enquiry, R.id.serviceName));
        GeneralFacilitiesPay pay = inquire(enquiry, "40012345", GeneralFacilitiesPay.class);
        assertEquals("Karim Fathy", shown(pay, R.id.name_elect));
        assertEquals("190.5", shown(pay, R.id.total_elect));
        // The credit and invoice checks come after Result opens, which is when the payment has
        // completed.
        click(pay, R.id.pay_elect);
        next(pay, Result.class);
        assertEquals(809.5, credit(), 0.001);
        JSONObject invoice = lastInvoice();
        assertEquals("25", invoice.getString("ServiceId"));
        assertEquals("2501", invoice.getString("cType"));
        // The provider name must appear among the printed receipt lines.
        assertTrue(printed("South Cairo Electricity"));
    }

    /**
     * A stored privilege set holding the single entry "234false" hides the gas card while the
     * water card stays visible. It is written after signIn and before the category opens, so the
     * category reads it when it builds its cards.
     */
    @Test
    public void facilityCategoriesFollowPrivileges() throws Exception {
        Home home = signIn();
        context().getSharedPreferences("pref_privilage", 0).edit()
                .putStringSet("arr_priviliage", Collections.singleton("234false")).commit();
        GeneralFacilitiesCategory category = openService(services(home), R.string.generalFacilites, GeneralFacilitiesCategory.class);
        assertEquals(View.GONE, category.findViewById(R.id.cardGas).getVisibility());
        assertEquals(View.VISIBLE, category.findViewById(R.id.cardWater).getVisibility());
    }

    @Test
    public void facilityEnquiryChecksInputAndShowsTheServersMessage() throws Exception {
        GeneralFacilitiesEnquiry enquiry = electricityProvider();
        // With the number field empty, the fill-all-fields toast is shown at once.
        click(enquiry, R.id.show_res);
        assertEquals(text(R.string.fill_all_f), latestToast());
        type(enquiry, R.id.txtNum, "40099999");
        click(enquiry, R.id.show_res);
        // An unknown number gets the server's own message shown as a toast.
        waitForToast("No bill is due for this number");
        // the pay screen's back arrow hands the provider back: the enquiry still works
        GeneralFacilitiesPay pay = inquire(enquiry, "40012345", GeneralFacilitiesPay.class);
        // After the back arrow, the reopened enquiry still shows the provider name and can inquire
        // again.
        back(pay, R.id.toolbar_electricityBills_pay);
        GeneralFacilitiesEnquiry again = next(pay, GeneralFacilitiesEnquiry.class);
        assertEquals("South Cairo Electricity", shown(again, R.id.serviceName));
        inquire(again, "40012345", GeneralFacilitiesPay.class);
        // Inquiries alone never charge, so the credit stays at its starting 1000.
        assertEquals(1000, credit(), 0.001);
    }

    /** School fee of a sub-service: category card -> list -> inquiry by national id -> pay screen. */
    private Activity schoolFee(int card, Class<? extends Activity> categoryClass, String item,
                               Class<? extends Activity> inquiryClass, String nationalId,
                               Class<? extends Activity> payClass) throws Exception {
        // Shared path for school sub-services. It taps a card on the school-fees screen, waits
        // until the list shows `item`, picks it and inquires by national id. It returns whatever
        // pay screen class the caller names.
        CategoryScholasticExpenses school = openService(services(), R.string.ScholasticExpenses, CategoryScholasticExpenses.class);
        click(school, card);
        Activity category = next(school, categoryClass);
        waitFor("sub-services", () -> findText(category.getWindow().getDecorView(), item) != null);
        clickText(category, item);
        Activity inquiry = next(category, inquiryClass);
        return inquire(inquiry, nationalId, payClass);
    }

    /**
     * Flattens the detail list into "label=value;" pairs, taking the first two TextViews of each
     * row in order. For example, three rows give "Faculty=Faculty of Engineering;Year=Third
     * year;Term=Spring 2026;". Each row must be a ViewGroup whose first two children are
     * TextViews, or the casts fail.
     */
    private String details(Activity pay) {
        StringBuilder s = new StringBuilder();
        ViewGroup list = pay.findViewById(R.id.recycle_details);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            s.append(((TextView) row.getChildAt(0)).getText()).append('=').append(((TextView) row.getChildAt(1)).getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void universityFeeShowsItsDetailsAndIsPaid() throws Exception {
        Activity pay = schoolFee(R.id.univerisityExpenses, UniversityExpensesCategory.class, "Cairo University",
                InquiryUniversityExpenses.class, "30202021234569", PayUniversityExpenses.class);
        // Runs pending main-thread work so the detail rows exist before details reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Faculty=Faculty of Engineering;Year=Third year;Term=Spring 2026;", details(pay));
        assertEquals("30202021234569", shown(pay, R.id.nationalID));
        click(pay, R.id.payExpenses);
        next(pay, Result.class);
        // 144 credit left means 1000 - 144 = 856 was paid. The invoice records service 293 with
        // sub-type 29301.
        assertEquals(144, credit(), 0.001);
        JSONObject invoice = lastInvoice();
        assertEquals("293", invoice.getString("ServiceId"));
        assertEquals("29301", invoice.getString("cType"));
    }

    @Test
    public void exhaustionAbsenceFeeShowsItsDetailsAndIsPaid() throws Exception {
        Activity pay = schoolFee(R.id.ExhaustionAbsence, ExhaustionAbsenceCategory.class, "Absence fees",
                InquiryExhaustionAbsance.class, "30505051234568", PayExhaustionAbsance.class);
        // The absence fee leaves 876, so 124 was paid, under service 322.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("School=Al Salam Preparatory;Days absent=18;", details(pay));
        click(pay, R.id.payExpenses);
        next(pay, Result.class);
        assertEquals(876, credit(), 0.001);
        assertEquals("322", lastInvoice().getString("ServiceId"));
    }

    /**
     * The "none" printer type keeps the pay screen open after paying. Once the paid toast shows,
     * the pay button must no longer be clickable, so the same fee cannot be charged twice.
     */
    @Test
    public void aPaidFeeCannotBePaidAgainFromTheSameScreen() throws Exception {
        // a printer type that prints nothing keeps the screen open after the payment
        context().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "none").commit();
        Activity pay = schoolFee(R.id.ExhaustionAbsence, ExhaustionAbsenceCategory.class, "Absence fees",
                InquiryExhaustionAbsance.class, "30505051234568", PayExhaustionAbsance.class);
        click(pay, R.id.payExpenses);
        waitForToast(text(R.string.paiddone));
        assertFalse(pay.findViewById(R.id.payExpenses).isClickable());
    }

    @Test
    public void ministryFeeByNationalIdIsPaidOnTheSharedPayScreen() throws Exception {
        // The ministry card skips the sub-service list and goes straight to an inquiry labelled
        // national id. It pays on the online-payment screen: 1000 - 645 = 355 under service 217.
        CategoryScholasticExpenses school = openService(services(), R.string.ScholasticExpenses, CategoryScholasticExpenses.class);
        click(school, R.id.TheMinistryofEducation);
        InquiryExpenses inquiry = next(school, InquiryExpenses.class);
        assertEquals(text(R.string.national_id), shown(inquiry, R.id.textName));
        PaymentOnlinePayment pay = inquire(inquiry, "30901011234567", PaymentOnlinePayment.class);
        assertEquals("Youssef Adel", shown(pay, R.id.name));
        click(pay, R.id.pay_online);
        next(pay, Result.class);
        assertEquals(645, credit(), 0.001);
        assertEquals("217", lastInvoice().getString("ServiceId"));
    }

    @Test
    public void insurancePolicyIsPaid() throws Exception {
        // The insurer card leads to a policy-number inquiry. Back from the pay screen reopens the
        // inquiry titled with that insurer.
        CategoryInsurances insurers = openService(services(), R.string.Insurances, CategoryInsurances.class);
        click(insurers, R.id.InsurancesAllianz);
        InquiryInsurances inquiry = next(insurers, InquiryInsurances.class);
        type(inquiry, R.id.insuranceNumber, "55120077");
        click(inquiry, R.id.show_details_inqInsurances);
        PayInsurances pay = next(inquiry, PayInsurances.class);
        assertEquals("Salma Ibrahim", shown(pay, R.id.name));
        assertEquals("55120077", shown(pay, R.id.number));
        // back hands the insurer to the inquiry
        back(pay, R.id.toolbar_onlinePay);
        InquiryInsurances again = next(pay, InquiryInsurances.class);
        assertEquals(text(R.string.InsurancesAllianz), shown(again, R.id.titleName));
        // The payment is still made from the first pay screen after back. It leaves 721 (279
        // paid), and the invoice keeps the policy number in its Phone field and gets an id.
        click(pay, R.id.pay_online);
        next(pay, Result.class);
        assertEquals(721, credit(), 0.001);
        JSONObject invoice = lastInvoice();
        assertEquals("220", invoice.getString("ServiceId"));
        assertEquals("55120077", invoice.getString("Phone"));
        assertNotNull(invoice.getString("InvoiceId"));
    }
}
