/*
 * Checks the services hub and the settings screens. The services list is read by forcing its
 * RecyclerView to lay out every row at once; then titles are compared, or each row is clicked and
 * the started activity is checked. Several tests change shared-preference values (the privilege
 * set, language, printer type) and check the effect on later screens. restoreLocale puts back the
 * default Locale captured when the test instance was built, so a locale changed during one test
 * does not carry into the next.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.activities.AddSupscription;
import com.quariro.bedayasystem.activities.AirCharge.category_airCharge;
import com.quariro.bedayasystem.activities.BookingTickets.TicketsCategory;
import com.quariro.bedayasystem.activities.BuyLines.CateogryBuyLines;
import com.quariro.bedayasystem.activities.Channels.ChanelCategory;
import com.quariro.bedayasystem.activities.ChargeCards.category_chargeCard;
import com.quariro.bedayasystem.activities.CompanyInvoices.CompanyInvoice;
import com.quariro.bedayasystem.activities.Donation.Donation2;
import com.quariro.bedayasystem.activities.Donation.Donations;
import com.quariro.bedayasystem.activities.FinancialTransaction.Financial_transactions_category;
import com.quariro.bedayasystem.activities.FinancialTransaction.OneCardInquiry;
import com.quariro.bedayasystem.activities.GeneralFacilities.GeneralFacilitiesCategory;
import com.quariro.bedayasystem.activities.Gigat.AddGigatEnquiry;
import com.quariro.bedayasystem.activities.GovernmentServices.GovernmentServiceCategory;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Insurances.CategoryInsurances;
import com.quariro.bedayasystem.activities.InternetBills.Internet_bills_categories;
import com.quariro.bedayasystem.activities.LandPhone.CategoryLandPhone;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.Mobile_bills;
import com.quariro.bedayasystem.activities.OnlinePayment.CategoryOnlinePayment;
import com.quariro.bedayasystem.activities.Performa.PerformaInquiry;
import com.quariro.bedayasystem.activities.Products.RequestProducts;
import com.quariro.bedayasystem.activities.ScholasticExpenses.CategoryScholasticExpenses;
import com.quariro.bedayasystem.activities.SellerService.SellerServiceCategory;
import com.quariro.bedayasystem.activities.Setting.CategorySettings;
import com.quariro.bedayasystem.activities.Setting.ChangeLanguage;
import com.quariro.bedayasystem.activities.Setting.ChangePassword;
import com.quariro.bedayasystem.activities.Setting.ChangePrinter;
import org.robolectric.shadows.ShadowAlertDialog;
import com.quariro.bedayasystem.printer_type2.Printer;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;
import com.quariro.bedayasystem.activities.administrative_services;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** Services hub (privilege filter, categories, bottom bar) and the settings screens. */
public class SettingsTest extends AppTest {
    /**
     * JUnit builds a fresh instance for each test, so this holds the default locale as it was
     * before the current test.
     */
    private final Locale initial = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(initial);
    }

    @Test
    public void airChargeHiddenWhenAllItsServicesAreOff() throws Exception {
        // agent2 has every air-charge service off, so that category is hidden while shipping cards
        // stays: the 23 categories of eachCategoryOpensItsScreen minus one gives 22.
        Services services = services(signIn("agent2", "pass456"));
        List<String> titles = titles(services);
        assertFalse(titles.contains(text(R.string.Air_charging)));
        assertTrue(titles.contains(text(R.string.Shipping_Cards)));
        assertEquals(22, titles.size());
    }

    @Test
    public void categoryStaysWhileAnyOfItsServicesIsOn() throws Exception {
        Home home = signIn();
        // scholastic 217 and 258 off, 293 (handled by CategoryScholasticExpenses) on
        context().getSharedPreferences("pref_privilage", 0).edit()
                .putStringSet("arr_priviliage", new HashSet<>(Arrays.asList("217false", "258false", "293true"))).apply();
        assertTrue(titles(services(home)).contains(text(R.string.ScholasticExpenses)));
    }

    @Test
    public void eachCategoryOpensItsScreen() throws Exception {
        Services services = services(signIn());
        // Insertion order must match the list's row order, because each row is checked by its
        // index.
        Map<Integer, Class<?>> targets = new LinkedHashMap<>();
        targets.put(R.string.Air_charging, category_airCharge.class);
        targets.put(R.string.Shipping_Cards, category_chargeCard.class);
        targets.put(R.string.billMisrEtislat, CategoryLandPhone.class);
        targets.put(R.string.internet_bills, Internet_bills_categories.class);
        targets.put(R.string.mobile_bills, Mobile_bills.class);
        targets.put(R.string.add_subscription, AddSupscription.class);
        targets.put(R.string.channels, ChanelCategory.class);
        targets.put(R.string.OneCard, OneCardInquiry.class);
        targets.put(R.string.Donations, Donations.class);
        targets.put(R.string.administrative_Development_Services, administrative_services.class);
        targets.put(R.string.donation2, Donation2.class);
        targets.put(R.string.add_gigat, AddGigatEnquiry.class);
        targets.put(R.string.Financial_transactions, Financial_transactions_category.class);
        targets.put(R.string.generalFacilites, GeneralFacilitiesCategory.class);
        targets.put(R.string.reqProduct, RequestProducts.class);
        targets.put(R.string.performa, PerformaInquiry.class);
        targets.put(R.string.companyInvoices, CompanyInvoice.class);
        targets.put(R.string.buyNewLine, CateogryBuyLines.class);
        targets.put(R.string.ScholasticExpenses, CategoryScholasticExpenses.class);
        targets.put(R.string.Insurances, CategoryInsurances.class);
        targets.put(R.string.onlinePayment, CategoryOnlinePayment.class);
        targets.put(R.string.tickets, TicketsCategory.class);
        targets.put(R.string.PaymentGovernmentServices, GovernmentServiceCategory.class);
        List<View> items = items(services);
        // All 23 categories must be present as rows for this agent.
        assertEquals(targets.size(), items.size());
        int i = 0;
        for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
            View item = items.get(i++);
            assertEquals(text(target.getKey()), title(item));
            item.performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the activity its own click started.
            Intent started = shadowOf(services).getNextStartedActivity();
            assertEquals(target.getValue().getName(), started.getComponent().getClassName());
            // Mobile bills opened from the hub must carry keyCheck "false".
            if (target.getValue() == Mobile_bills.class) assertEquals("false", started.getStringExtra("keyCheck"));
        }
    }

    @Test
    public void bottomBarAndToolbarNavigate() throws Exception {
        Services services = services(signIn());
        bar(services, 0);
        assertEquals(CategorySettings.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
        bar(services, 1);
        // Index 1 starts Services itself again.
        assertEquals(Services.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
        bar(services, 2);
        next(services, SellerServiceCategory.class);
        // navigate clicks the toolbar's ImageButton, and that leads back to Home.
        assertTrue(navigate(services));
        next(services, Home.class);
    }

    @Test
    public void englishChosenGivesEnglishTitles() throws Exception {
        Home home = signIn();
        bar(home, 0);
        CategorySettings settings = next(home, CategorySettings.class);
        click(settings, R.id.SettingLanguage);
        ChangeLanguage language = next(settings, ChangeLanguage.class);
        ((RadioButton) language.findViewById(R.id.lang_english)).setChecked(true);
        click(language, R.id.done_chang_lang);
        // The choice is saved as "en" under key_lang in the "lang" preferences. The Home reached
        // afterwards builds its services list with English titles.
        assertEquals("en", context().getSharedPreferences("lang", 0).getString("key_lang", ""));
        List<String> titles = titles(services(next(language, Home.class)));
        assertTrue(titles.toString(), titles.contains("Air charge") && titles.contains("Ticket booking"));
    }

    @Test
    public void printerTypeIsSavedAndShownAgain() throws Exception {
        // Saved before sign-in, so screens created later read English.
        context().getSharedPreferences("lang", 0).edit().putString("key_lang", "en").apply();
        Home home = signIn();
        bar(home, 0);
        CategorySettings settings = next(home, CategorySettings.class);
        click(settings, R.id.settingPrinter);
        ChangePrinter printer = next(settings, ChangePrinter.class);
        // the stored language applies here too
        assertEquals("Bluetooth printer", shown(printer, R.id.bluetooth_printer));
        // With no printer type saved yet, the wireless option starts selected.
        assertTrue(((RadioButton) printer.findViewById(R.id.wirless_printer)).isChecked());
        ((RadioButton) printer.findViewById(R.id.bluetooth_printer)).setChecked(true);
        click(printer, R.id.done_choosePrinter);
        assertEquals(text(R.string.done_change), latestToast());
        Home saved = next(printer, Home.class);
        assertEquals("bluetooth", context().getSharedPreferences("printer_shared", 0).getString("printerType", ""));
        // A freshly started ChangePrinter must read the saved bluetooth choice back.
        ChangePrinter again = start(ChangePrinter.class, new Intent(context(), ChangePrinter.class));
        assertTrue(((RadioButton) again.findViewById(R.id.bluetooth_printer)).isChecked());
        // a pay screen reads it: with no paired printer the Bluetooth path says so, the built-in printer stays idle
        CategoryOnlinePayment online = openService(services(saved), R.string.onlinePayment, CategoryOnlinePayment.class);
        click(online, R.id.vezeta);
        PaymentOnlinePayment pay = inquire(next(online, EnquiryOnlinePayment.class), "01012345678", PaymentOnlinePayment.class);
        click(pay, R.id.pay_online);
        waitForToast(text(R.string.paiddone));
        // With Bluetooth chosen and no paired device, the pay screen shows an alert with that
        // message, and the built-in printer records nothing.
        assertEquals(text(R.string.unableToFindPairedDevices),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Printer.getInstance().getPrinted().isEmpty());
    }

    @Test
    public void passwordChangeSignsOutAndNewPasswordWorks() throws Exception {
        Home home = signIn();
        bar(home, 0);
        CategorySettings settings = next(home, CategorySettings.class);
        click(settings, R.id.ChangePassword);
        ChangePassword change = next(settings, ChangePassword.class);
        click(change, R.id.doneChange);
        // An empty form is refused with the fill-all-fields toast.
        assertEquals(text(R.string.fill_all_f), latestToast());
        type(change, R.id.oldPass, "pass123");
        type(change, R.id.newPass, "newpass1");
        type(change, R.id.retryNewPass, "newpass2");
        click(change, R.id.doneChange);
        // New and repeated passwords differ, so the mismatch toast appears.
        assertEquals(text(R.string.valdPass), latestToast());
        type(change, R.id.retryNewPass, "newpass1");
        click(change, R.id.doneChange);
        waitForToast("Done change password");
        next(change, Login.class);
        // After a change the saved token becomes "x" and Login opens. The backend then holds the
        // new password, and signing in with it must succeed.
        assertEquals("x", context().getSharedPreferences("userinfo", 0).getString("usertoken", ""));
        assertEquals("newpass1", agent("7").getString("Password"));
        signIn("agent1", "newpass1");
    }

    /** Taps the bottom bar: 0 = settings, 1 = centre, 2 = seller services. */
    static void bar(Activity a, int child) {
        // Clicks the child at that index inside R.id.space. performClick returns true only when a
        // click listener ran, so a child without one fails the test.
        assertTrue(((ViewGroup) a.findViewById(R.id.space)).getChildAt(child).performClick());
    }

    /**
     * Clicks the first ImageButton among the toolbar's direct children and returns the click's
     * result, or false when there is none.
     */
    private static boolean navigate(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar_services);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return toolbar.getChildAt(i).performClick();
        }
        return false;
    }

    /** The list's rows, all laid out at once (the screen is shorter than the list). */
    private static List<View> items(Services services) {
        RecyclerView list = services.findViewById(R.id.recycle_home);
        // Measuring and laying out at exactly 1000×50000 gives the RecyclerView room to attach
        // every row, so its child count equals the number of items and not only those that fit a
        // normal screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 50000);
        // Copies the attached children in child order.
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) rows[i] = list.getChildAt(i);
        return Arrays.asList(rows);
    }

    private static String title(View row) {
        // Reads a services row's title text.
        return ((TextView) row.findViewById(R.id.txtHomeTitle)).getText().toString();
    }

    /**
     * Lays out the rows and maps each one to its title.
     */
    private static List<String> titles(Services services) {
        return items(services).stream().map(SettingsTest::title).collect(Collectors.toList());
    }
}
