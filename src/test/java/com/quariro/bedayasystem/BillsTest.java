/*
 * Robolectric end-to-end tests that drive the bill and wallet screens as a user would, from
 * sign-in onward, against a fresh Backend for each test. They check what the screens show, the
 * agent's credit, the records the backend stored and the exact lines sent to the printer. Every
 * test assumes the agent starts with a credit of 1000, so expected credits are written as 1000
 * minus the amount charged. The helpers chain the screens in order and wait on the main looper for
 * each activity, toast or dialog.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.quariro.bedayasystem.activities.BillS_without_service_pay;
import com.quariro.bedayasystem.activities.Bills_without_service_category;
import com.quariro.bedayasystem.activities.Bills_without_service_inquiry;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.Mobile_bills;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.activities.FinancialTransaction.Financial_transaction;
import com.quariro.bedayasystem.activities.FinancialTransaction.Financial_transactions_category;
import com.quariro.bedayasystem.activities.InternetBills.Internet_bills_categories;
import com.quariro.bedayasystem.activities.InternetBills.Internet_bills_inquire;
import com.quariro.bedayasystem.activities.InternetBills.UpDown.UpDownStep1;
import com.quariro.bedayasystem.activities.InternetBills.UpDown.UpDownStep2;
import com.quariro.bedayasystem.activities.LandPhone.CategoryLandPhone;
import com.quariro.bedayasystem.activities.LandPhone.Land_phone_bill;
import com.quariro.bedayasystem.activities.LandPhone.NewLineLand;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** Landline, internet, bills without service, mobile bills and wallet transactions, from sign-in. */
public class BillsTest extends AppTest {

    /**
     * Goes from Services to the internet-bills category and taps the given provider tile. Which
     * tile is tapped decides the stored ServiceId; for example, the link tile leads to invoices
     * with ServiceId 8.
     */
    private Internet_bills_inquire internetBill(int tile) throws Exception {
        Internet_bills_categories categories = openService(services(), R.string.internet_bills, Internet_bills_categories.class);
        click(categories, tile);
        return next(categories, Internet_bills_inquire.class);
    }

    @Test
    public void internetBillFoundIsPaidPrintedAndEndsOnResult() throws Exception {
        // The backend knows this number with a due bill of 242.5, so the inquiry opens the pay
        // screen instead of showing a toast.
        PaymentOnlinePayment pay = inquire(internetBill(R.id.link), "0233334444", PaymentOnlinePayment.class);
        assertEquals("Laila Fouad", shown(pay, R.id.name));
        assertEquals("242.5", shown(pay, R.id.total));
        click(pay, R.id.pay_online);
        next(pay, Result.class);
        // The credit drops by exactly the total: 1000 - 242.5 = 757.5. The comparison uses a
        // tolerance of 0.001 because the credit is read as a double.
        assertEquals(1000 - 242.5, credit(), 0.001);
        // Printed lines are matched exactly, including the Arabic labels, the spacing and the
        // leading space, so any change to the receipt layout breaks these checks.
        assertTrue(printed("الرقم : 0233334444"));
        assertTrue(printed(" اجمالي التكلفة : 242.5"));
        assertEquals("8", backend.records("invoices").get(0).getString("ServiceId"));
    }

    @Test
    public void internetNumberNotFoundShowsTheServerMessage() throws Exception {
        Internet_bills_inquire inquiry = internetBill(R.id.tedata);
        type(inquiry, R.id.txtNum, "0200000000");
        click(inquiry, R.id.show_res);
        // The server's message comes back as a toast, and getNextStartedActivity returning null
        // shows that no pay screen was launched.
        waitForToast("No bill is due for this number");
        assertNull(shadowOf(inquiry).getNextStartedActivity());
    }

    @Test
    public void landlineBillIsPaid() throws Exception {
        CategoryLandPhone category = openService(services(), R.string.billMisrEtislat, CategoryLandPhone.class);
        click(category, R.id.LandPhoneBill);
        // Landline bills use the same PaymentOnlinePayment screen; what differs is the stored
        // ServiceId of 1 and the 87 taken from the credit.
        PaymentOnlinePayment pay = inquire(next(category, Land_phone_bill.class), "0223456789", PaymentOnlinePayment.class);
        click(pay, R.id.pay_online);
        next(pay, Result.class);
        assertEquals(1000 - 87, credit(), 0.001);
        assertEquals("1", backend.records("invoices").get(0).getString("ServiceId"));
    }

    @Test
    public void upDownShowsTheCustomerAndChangesThePromotion() throws Exception {
        Internet_bills_categories categories = openService(services(), R.string.internet_bills, Internet_bills_categories.class);
        click(categories, R.id.upgradeDown);
        UpDownStep1 step1 = next(categories, UpDownStep1.class);
        type(step1, R.id.govern_codeUp, "02");
        type(step1, R.id.tel_numUp, "99999999");
        click(step1, R.id.show_resUp);
        // An unknown number must leave step 1 open with the toast, and the retry with a known
        // number on the same screen must then move on.
        waitForToast("Customer not found");
        type(step1, R.id.tel_numUp, "23456789");
        click(step1, R.id.show_resUp);
        UpDownStep2 step2 = next(step1, UpDownStep2.class);
        assertEquals("Hany Samir", shown(step2, R.id.customerNameUp2));
        assertEquals("ACC-55012", shown(step2, R.id.accountNumberUp2));
        ListView promotions = step2.findViewById(R.id.promotionsUp2);
        assertEquals(2, promotions.getAdapter().getCount());
        assertTrue(promotions.getAdapter().getItem(0).toString().contains("Super 30"));
        // Clicks the second row (position and id 1) without a view, which asks for Mega 70. After
        // a successful change the app returns to Home.
        promotions.performItemClick(null, 1, 1);
        waitForToast("Changed to Mega 70");
        next(step2, Home.class);
        // The backend keeps change requests in order, so index 0 is this first change and index 1
        // below is the later one.
        assertEquals("ACC-55012", backend.records("upDownChanges").get(0).getString("AccountNumber"));
        assertEquals("Mega 70", backend.records("upDownChanges").get(0).getString("Promotion"));
        // the customer now has it: asking again is refused and the screen stays
        UpDownStep2 again = start(UpDownStep2.class, step2.getIntent());
        ((ListView) again.findViewById(R.id.promotionsUp2)).performItemClick(null, 1, 1);
        // Step 2 is rebuilt from the same intent, and asking for the promotion the customer now
        // has is refused with a toast without leaving the screen.
        waitForToast("The customer already has Mega 70");
        assertNull(shadowOf(again).getNextStartedActivity());
        ((ListView) again.findViewById(R.id.promotionsUp2)).performItemClick(null, 0, 0);
        waitForToast("Changed to Super 30");
        assertEquals("Super 30", backend.records("upDownChanges").get(1).getString("Promotion"));
    }

    /** Home's "bills without service" tile, a provider, the inquiry, then BillS_without_service_pay. */
    private BillS_without_service_pay billWithoutService(int tile, String gov, String phone) throws Exception {
        Home home = signIn();
        click(home, R.id.home_bills_without);
        Bills_without_service_category category = next(home, Bills_without_service_category.class);
        click(category, tile);
        Bills_without_service_inquiry inquiry = next(category, Bills_without_service_inquiry.class);
        type(inquiry, R.id.code_gov_bill_without, gov);
        type(inquiry, R.id.phone_land_bill_without, phone);
        click(inquiry, R.id.enquiry_land_bill_without);
        return next(inquiry, BillS_without_service_pay.class);
    }

    @Test
    public void teDataRenewalIsPaidThroughBillsWithoutService() throws Exception {
        BillS_without_service_pay pay = billWithoutService(R.id.tedata_without_service, "02", "25557777");
        assertEquals("Karim Adel", shown(pay, R.id.name));
        // The amount is compared as text, so its format ("199" here, "150.0" for Etisalat below)
        // is part of what is checked.
        assertEquals("199", shown(pay, R.id.amount));
        click(pay, R.id.pay_online);
        next(pay, Result.class);
        assertEquals(1000 - 199, credit(), 0.001);
        JSONObject invoice = backend.records("invoices").get(0);
        assertEquals("3", invoice.getString("ServiceId"));
        assertEquals("Karim Adel", invoice.getString("CustomerName"));
        // The governorate code and the number, typed in separate fields, appear joined on the
        // receipt: "02" and "25557777" print as "0225557777".
        assertTrue(printed("الرقم : 0225557777"));
        // After payment the backend no longer returns a bill for service 3 and this number.
        assertNull(backend.bill("3", "0225557777"));
    }

    @Test
    public void etisalatLandlineBillIsPaidThroughBillsWithoutService() throws Exception {
        BillS_without_service_pay pay = billWithoutService(R.id.etisalat_without_service, "02", "24446666");
        assertEquals("150.0", shown(pay, R.id.amount));
        click(pay, R.id.pay_online);
        next(pay, Result.class);
        // 850 = 1000 - 150, the bill amount, which is stored under ServiceId 36.
        assertEquals(850, credit(), 0.001);
        assertEquals("36", backend.records("invoices").get(0).getString("ServiceId"));
        assertTrue(printed(" قيمة الفاتورة : 150.0"));
    }

    /** A picker result whose content the resolver serves as a PNG. */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Reports every URI as image/png, which is the type the screen checks. The bytes
         * themselves come from the stream that pickImage registers on the resolver.
         */
        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The provider returns no rows, and insert, delete and update change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private void pickImage(NewLineLand screen, int button, String name) {
        ShadowActivity.IntentForResult request = pick(screen, button);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The authority a5.images must match the one the Images provider is registered under, or
        // getType has no provider to reach.
        Uri uri = Uri.parse("content://a5.images/" + name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A freshly created ARGB_8888 bitmap is fully transparent. The quality value of 100 is
        // ignored, because PNG compression is lossless.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Opens the new-line screen from the landline category and fills the governorate, phone and
     * name. No images are attached, so each test decides what to pick.
     */
    private NewLineLand newLine() throws Exception {
        CategoryLandPhone category = openService(services(), R.string.billMisrEtislat, CategoryLandPhone.class);
        click(category, R.id.newLine);
        NewLineLand screen = next(category, NewLineLand.class);
        type(screen, R.id.gov_newLine, "02");
        type(screen, R.id.phone_newLine, "27778888");
        type(screen, R.id.name_newLine, "Mostafa Kamel");
        return screen;
    }

    @Test
    public void newLineWithBothImagesIsStoredAndPrinted() throws Exception {
        // Registered before the picks so getType finds the provider. The test without images skips
        // this and uses a file URI instead.
        Robolectric.setupContentProvider(Images.class, "a5.images");
        NewLineLand screen = newLine();
        pickImage(screen, R.id.upload1, "one.png");
        pickImage(screen, R.id.upload2, "two.png");
        click(screen, R.id.add_newLine);
        // Waits for a dialog that is showing and holds the yes button, so a different dialog shown
        // first does not match.
        waitFor("the cost dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation shows the full cost of 260, the same amount later taken from the credit
        // (1000 - 260 = 740) and printed.
        assertEquals("260", ((TextView) confirm.findViewById(R.id.passport_totalCost)).getText().toString());
        assertTrue(confirm.findViewById(R.id.yes).performClick());
        // Tapping yes must close the dialog before the Result screen starts.
        assertFalse(confirm.isShowing());
        next(screen, Result.class);
        List<JSONObject> requests = backend.records("newLandLines");
        assertEquals(1, requests.size());
        assertEquals("27778888", requests.get(0).getString("Phone"));
        // Both picked images reach the backend as non-empty attachment fields of the one stored
        // request.
        assertFalse(requests.get(0).getString("FirstAttachment").isEmpty());
        assertFalse(requests.get(0).getString("SecondAttachment").isEmpty());
        assertEquals(1000 - 260, credit(), 0.001);
        assertTrue(printed("         تعاقد خط ارضي"));
        assertTrue(printed("اجمالي التكلفة : 260"));
    }

    @Test
    public void newLineWithoutImagesAsksForBoth() throws Exception {
        NewLineLand screen = newLine();
        // a picked file with no type is refused, not a crash
        ShadowActivity.IntentForResult request = pick(screen, R.id.upload1);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/one.png")));
        // The file URI gets the confirmImage toast, so the screen holds no image when add is
        // tapped.
        assertEquals(text(R.string.confirmImage), latestToast());
        click(screen, R.id.add_newLine);
        assertEquals(text(R.string.add_twoImage), latestToast());
        // With fewer than two images the add button only shows a toast. This is checked by
        // confirming that no request text sent to the backend contains GetInvoce.
        assertTrue(backend.requests.stream().noneMatch(r -> r.contains("GetInvoce")));
    }

    @Test
    public void vodafoneMobileBillIsPaid() throws Exception {
        Mobile_bills bills = openService(services(), R.string.mobile_bills, Mobile_bills.class);
        click(bills, R.id.relative_vod_bill);
        // Vodafone's tile opens the nested Mobile_bills.Inquiry screen, and paying takes 321.5
        // (1000 - 321.5 = 678.5) under ServiceId 4.
        PaymentOnlinePayment pay = inquire(next(bills, Mobile_bills.Inquiry.class), "01012345678", PaymentOnlinePayment.class);
        assertEquals("Ahmed Ali", shown(pay, R.id.name));
        click(pay, R.id.pay_online);
        next(pay, Result.class);
        assertEquals(1000 - 321.5, credit(), 0.001);
        assertEquals("4", backend.records("invoices").get(0).getString("ServiceId"));
    }

    @Test
    public void recreatedMobileBillsStillOpensTheOperator() throws Exception {
        signIn();
        // signIn runs first only to leave a signed-in session behind. The screen itself is built
        // directly with a keyCheck extra of "false".
        ActivityController<Mobile_bills> controller = Robolectric.buildActivity(Mobile_bills.class,
                new Intent(context(), Mobile_bills.class).putExtra("keyCheck", "false")).setup();
        // recreate() destroys the activity and builds a new instance, as a configuration change
        // would. controller.get() then returns the new instance, whose tiles must still work.
        controller.recreate();
        click(controller.get(), R.id.relative_orange_bill);
        EnquiryOnlinePayment inquiry = next(controller.get(), Mobile_bills.Inquiry.class);
        // The inquiry's service name shows that the Orange tile's choice was passed to the new
        // screen.
        assertEquals(text(R.string.orange_bill), shown(inquiry, R.id.serviceName));
    }

    /**
     * Picks a wallet provider card, types the mobile number and amount, and taps pay. It returns
     * without waiting, so each test waits for the outcome it expects: the quote dialog, a toast or
     * nothing.
     */
    private Financial_transaction wallet(int card, String mobile, String amount) throws Exception {
        Financial_transactions_category category = openService(services(), R.string.Financial_transactions, Financial_transactions_category.class);
        click(category, card);
        Financial_transaction screen = next(category, Financial_transaction.class);
        type(screen, R.id.mobile_fin, mobile);
        type(screen, R.id.amount_fin, amount);
        click(screen, R.id.pay_fin);
        return screen;
    }

    /**
     * Waits for a showing dialog that holds the yes_fin button, then returns it.
     */
    private Dialog quote() throws Exception {
        waitFor("the quote", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.yes_fin) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void walletCashInIsRecordedAndTakesTheQuotedTotal() throws Exception {
        Financial_transaction screen = wallet(R.id.fin_vodafoneCash, "01012345678", "100");
        Dialog confirm = quote();
        // For an amount of 100 the quote shows 103.0, so the total includes the service cost and
        // is displayed with one decimal.
        assertEquals("103.0", ((TextView) confirm.findViewById(R.id.total_fin)).getText().toString());
        assertTrue(confirm.findViewById(R.id.yes_fin).performClick());
        assertFalse(confirm.isShowing());
        next(screen, Result.class);
        JSONObject cashIn = backend.records("financialTransactions").get(0);
        assertEquals("74", cashIn.getString("ServiceId"));
        assertEquals("01012345678", cashIn.getString("Mobile"));
        // 897 = 1000 - 103: the credit loses the quoted total, not just the amount.
        assertEquals(897, credit(), 0.001);
        assertTrue(printed("اجمالي التكلفة :103.0"));
    }

    @Test
    public void walletNumberMustHave11Digits() throws Exception {
        // The number has 10 digits. The num_11 toast appears, and no getserviceCost request is
        // sent, so the check runs before any quote.
        wallet(R.id.fin_orangeMoney, "0101234567", "100");
        assertEquals(text(R.string.num_11), latestToast());
        assertTrue(backend.requests.stream().noneMatch(r -> r.contains("getserviceCost")));
    }

    @Test
    public void walletCashInAboveTheCreditIsRefused() throws Exception {
        // 998 fits within the starting 1000 on its own; the refusal comes after the quote, once
        // the cost is part of the total.
        Financial_transaction screen = wallet(R.id.fin_etisalatCash, "01112223333", "998");
        quote().findViewById(R.id.yes_fin).performClick();
        waitForToast(text(R.string.notenough_credit));
        // A refused payment leaves no stored transaction, an unchanged credit of 1000 and no new
        // screen.
        assertTrue(backend.records("financialTransactions").isEmpty());
        assertEquals(1000, credit(), 0.001);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void walletQuoteWithARejectedTokenSignsOut() throws Exception {
        Services services = services();
        // The token is overwritten after sign-in, so the next request that sends it, the quote,
        // carries a value the backend rejects.
        context().getSharedPreferences("userinfo", 0).edit().putString("usertoken", "stale").commit();
        Financial_transactions_category category = openService(services, R.string.Financial_transactions, Financial_transactions_category.class);
        click(category, R.id.fin_momkn);
        Financial_transaction screen = next(category, Financial_transaction.class);
        // "12345" is not 11 digits, yet this card still sends the quote request, which is what
        // lets the rejected token be noticed.
        type(screen, R.id.mobile_fin, "12345");
        type(screen, R.id.amount_fin, "50");
        click(screen, R.id.pay_fin);
        next(screen, Login.class);
        // Being signed out leaves the stored token as exactly "x", and the test relies on that
        // value.
        assertEquals("x", context().getSharedPreferences("userinfo", 0).getString("usertoken", ""));
    }
}
