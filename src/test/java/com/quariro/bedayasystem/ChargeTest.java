/*
 * Drives the app under Robolectric through air-charge (Mard) and charge-card purchases. Each test
 * signs in, taps through Services and the category screens and confirms the quote dialog. It then
 * checks the fake backend's invoices and agent credit, the lines the Printer captured and the
 * Result screen that opens next. The helpers openMard and openCards reach the purchase screens,
 * choose sets the spinners once they have loaded, dialogWith polls for a dialog, and images counts
 * the raster blocks read back from a shadow Bluetooth socket. Asynchronous loads are always
 * awaited with the inherited waitFor and waitForToast before anything is asserted.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.quariro.bedayasystem.activities.AirCharge.ChargeFaka.CategoryFaka;
import com.quariro.bedayasystem.activities.AirCharge.ChargeFaka.ChargeFaka;
import com.quariro.bedayasystem.activities.AirCharge.category_airCharge;
import com.quariro.bedayasystem.activities.ChargeCards.category_chargeCard;
import com.quariro.bedayasystem.activities.ChargeCards.charge_cards;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.printer_type2.Printer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Air charge (Mard) and charge cards, from Services to the receipt and Result. */
public class ChargeTest extends AppTest {

    @Test
    public void vodafoneAirChargeIsPaidPrintedAndDone() throws Exception {
        // Opens ChargeFaka through Services, the air-charge menu and the Vodafone Mard tile; its
        // card list arrives asynchronously.
        ChargeFaka charge = openMard(signIn(), R.id.card_mard_vod);
        // Typing before the transaction layout shows and the spinner holds both card types would
        // race the load, so the wait checks both.
        waitFor("card types", () -> charge.findViewById(R.id.TransactionLayout).getVisibility() == View.VISIBLE
                && ((Spinner) charge.findViewById(R.id.spinner_type_card)).getCount() == 2);
        type(charge, R.id.airch_phnum, "01012345678");
        click(charge, R.id.show_details_MardCharging);
        // The quote echoes the phone with a bill of 15 and a total of 16, so this charge costs one
        // more than its face value.
        Dialog quote = dialogWith(R.id.yes);
        assertEquals("01012345678", textOf(quote, R.id.phone_number_air));
        assertEquals("15", textOf(quote, R.id.passport_bill));
        assertEquals("16", textOf(quote, R.id.passport_totalCost));
        assertTrue(quote.findViewById(R.id.yes).performClick());
        waitForToast("Paid successfully");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.donePrint), shadowOf(ask).getMessage().toString());
        assertTrue(ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The positive button on the print prompt prints the receipt, and next waits until charge
        // starts Result.
        Result result = next(charge, Result.class);

        assertEquals("291", result.getIntent().getStringExtra("keyR"));
        // Credit starts at 1000 in these tests and the 16 total is deducted: 1000 - 16 = 984.
        assertEquals(984.0, credit(), 0.001);
        JSONObject invoice = backend.records("invoices").get(0);
        assertEquals("01012345678", invoice.getString("Phone"));
        assertEquals("VB15", invoice.getString("cType"));
        List<String> printed = Printer.getInstance().getPrinted();
        // Receipt lines are matched whole, padding spaces included, so any change to the receipt
        // layout breaks these checks.
        assertTrue(printed.toString(), printed.contains("رقم التليفون           01012345678"));
        assertTrue(printed.toString(), printed.contains("قيمة الشحن                   15"));
        assertTrue(printed.toString(), printed.contains("رقم العملية : " + invoice.getString("InvoiceId")));
    }

    /** Empty, 10 digits, a foreign prefix (continued anyway), then a token the server rejects. */
    @Test
    public void phoneChecksAndRejectedToken() throws Exception {
        Home home = signIn();
        JSONObject lists = backend.data.getJSONObject("mardLists");
        JSONArray orange = lists.getJSONArray("orange");
        // Emptying the orange list in the backend data before opening gives the spinner an adapter
        // with no items; the saved list is put back afterwards so the second screen loads two
        // cards.
        lists.put("orange", new JSONArray());
        ChargeFaka empty = openMard(home, R.id.card_mard_orange);
        waitFor("empty card list", () -> ((Spinner) empty.findViewById(R.id.spinner_type_card)).getAdapter() != null);
        type(empty, R.id.airch_phnum, "01212345678");
        click(empty, R.id.show_details_MardCharging);
        // With no card to pick, a well-formed 11-digit number still gets the fill-all-fields
        // toast.
        waitForToast(text(R.string.fill_all_f));
        lists.put("orange", orange);

        ChargeFaka charge = openMard(home, R.id.card_mard_orange);
        waitFor("cards", () -> ((Spinner) charge.findViewById(R.id.spinner_type_card)).getCount() == 2);
        // Unlike on the Vodafone screen, the transaction layout stays hidden here once the cards
        // have loaded.
        assertEquals(View.GONE, charge.findViewById(R.id.TransactionLayout).getVisibility());
        click(charge, R.id.show_details_MardCharging);
        waitForToast(text(R.string.fill_all_f));
        // Ten digits get the num_11 toast rather than the fill-all one.
        type(charge, R.id.airch_phnum, "0121234567");
        click(charge, R.id.show_details_MardCharging);
        waitForToast(text(R.string.num_11));
        type(charge, R.id.airch_phnum, "01512345678");
        click(charge, R.id.show_details_MardCharging);
        // This prefix gets an attention dialog with a continue button instead of a toast.
        Dialog attention = dialogWith(R.id.yesContinue);

        // The token is changed on the backend only after the dialog is up, so the pay request
        // itself is refused; the app then opens Login and no invoice is written.
        agent("7").put("Token", "revoked");
        assertTrue(attention.findViewById(R.id.yesContinue).performClick());
        next(charge, Login.class);
        assertEquals("x", context().getSharedPreferences("userinfo", 0).getString("usertoken", ""));
        assertTrue(backend.records("invoices").isEmpty());
    }

    /** Three cards: one payment, three receipts with their own codes; then "again" on Result. */
    @Test
    public void threeCardsThenBuyAgain() throws Exception {
        charge_cards cards = openCards(signIn(), R.id.card_vod_cards);
        // Value position 1 and count position 2; the invoice Count asserted below shows that the
        // count position stands for three cards.
        choose(cards, 1, 2);
        click(cards, R.id.btn_showDetails_cardCh);
        Dialog quote = dialogWith(R.id.yes);
        assertEquals("10.5", textOf(quote, R.id.passport_totalCost));
        assertTrue(quote.findViewById(R.id.yes).performClick());
        // Only the first receipt's card-number header exists at this point, because the later
        // receipts are scheduled on a delay.
        waitFor("first receipt", () -> Printer.getInstance().getPrinted().contains("رقم الكارت"));
        // the next receipt waits 5 s without holding the main thread
        assertEquals(1, Collections.frequency(Printer.getInstance().getPrinted(), "رقم الكارت"));
        // Advancing the main looper's clock by 10 s runs the delayed receipts and the start of
        // Result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Result result = next(cards, Result.class);

        // Three cards at 10.5 each: 1000 - 31.5 = 968.5.
        assertEquals(1000 - 3 * 10.5, credit(), 0.001);
        JSONObject invoice = backend.records("invoices").get(0);
        assertEquals(3, invoice.getInt("Count"));
        assertEquals("VC10", invoice.getString("cType"));
        List<String> printed = Printer.getInstance().getPrinted();
        Set<String> codes = new HashSet<>();
        // Each code is the line printed right after a card-number header; the set drops repeats,
        // so a size of three means three different codes.
        for (int i = 0; i < printed.size(); i++) {
            if (printed.get(i).equals("رقم الكارت")) codes.add(printed.get(i + 1));
        }
        assertEquals(printed.toString(), 3, codes.size());
        for (String code : codes) assertTrue(code, code.matches("[0-9]{14}"));

        // The again button reopens charge_cards, which reloads its three values, preselects "10
        // EGP" and shows the Vodafone network name.
        click(result, R.id.result_again);
        charge_cards again = next(result, charge_cards.class);
        Spinner values = again.findViewById(R.id.spinner_value_cardCh);
        waitFor("card values", () -> values.getCount() == 3);
        assertEquals("10 EGP", values.getSelectedItem());
        assertEquals(text(R.string.card_vod), shown(again, R.id.typeNetwork));
    }

    /** agent4: the three Mard ids and cards 42/44 are off; 20 in credit cannot pay three cards. */
    @Test
    public void privilegesHideTilesAndShortCreditRefusesCards() throws Exception {
        // Visibility is checked on the category screens themselves, so no purchase is needed to
        // see the privileges take effect.
        Home home = signIn("agent4", "pass444");
        Services services = services(home);
        category_airCharge air = openService(services, R.string.Air_charging, category_airCharge.class);
        assertEquals(View.GONE, air.findViewById(R.id.card_mard).getVisibility());
        category_chargeCard menu = openService(services, R.string.Shipping_Cards, category_chargeCard.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.card_vod_cards).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.card_orange_cards).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.card_etislat_cards).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.card_we_cards).getVisibility());

        click(menu, R.id.card_vod_cards);
        charge_cards cards = next(menu, charge_cards.class);
        choose(cards, 1, 2);
        click(cards, R.id.btn_showDetails_cardCh);
        assertTrue(dialogWith(R.id.yes).findViewById(R.id.yes).performClick());
        // Three cards at 10.5 come to 31.5, which is more than the 20 in credit; the refusal
        // leaves agent 4101 at 20 with no invoice and nothing printed.
        waitForToast("Not enough credit");
        assertEquals(20.0, agent("4101").getDouble("Credit"), 0.001);
        assertTrue(backend.records("invoices").isEmpty());
        assertTrue(Printer.getInstance().getPrinted().isEmpty());
    }

    /** A paired "PT200" printer (the scan filter used to miss it) gets the whole receipt: both canvases. */
    @Test
    public void bluetoothPrintsTheWholeCardReceipt() throws Exception {
        // Granting BLUETOOTH_CONNECT lets the app's calls on the bonded devices go through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("PT200-1");
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(headset).setName("Headset");
        // Two devices are bonded, but only the one named PT200-1 should be offered in the picker.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(headset, printer)));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The reader copies whatever reaches the socket's sink into sent under a lock, because
        // images reads the same buffer from the test thread; a read of 0 or -1 ends the loop.
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = sink.read(buf)) > 0; ) {
                    synchronized (sent) {
                        sent.write(buf, 0, n);
                    }
                }
            } catch (IOException ended) {
                // the test is over
            }
        });
        // As a daemon, the reader cannot keep the JVM alive if it stays blocked on the sink.
        reader.setDaemon(true);
        reader.start();
        // Setting printerType to bluetooth in printer_shared before signing in routes printing to
        // Bluetooth.
        context().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").apply();
        try {
            charge_cards cards = openCards(signIn(), R.id.card_etislat_cards);
            // The first value and a count of one; the price is 5.5, as the credit check below
            // shows.
            choose(cards, 0, 0);
            click(cards, R.id.btn_showDetails_cardCh);
            assertTrue(dialogWith(R.id.yes).findViewById(R.id.yes).performClick());
            waitFor("printer picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null);
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            // The headset is left out, so the picker lists just the printer.
            assertEquals(Arrays.asList("PT200-1"), Arrays.asList(shadowOf(picker).getItems()));
            shadowOf(picker).clickOnItem(0);
            // images returns -1 while stray or partial bytes are present, so polling goes on until
            // exactly two complete blocks have arrived.
            waitFor("images sent", () -> images(sent) == 2);
            // the connection closes 10 s later, without holding the main thread; then Result opens
            assertNull(shadowOf(cards).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Result result = next(cards, Result.class);

            // For this Etisalat card, Result gets typeR 3, the invoice cType is empty, and credit
            // drops by 5.5.
            assertEquals(3, result.getIntent().getIntExtra("typeR", 0));
            assertEquals(1000 - 5.5, credit(), 0.001);
            assertEquals("", backend.records("invoices").get(0).getString("cType"));
        } finally {
            reader.interrupt();
        }
    }

    /** How many whole raster images ("GS v 0" blocks) were sent, -1 if anything else was. */
    private static int images(ByteArrayOutputStream sent) {
        byte[] d;
        synchronized (sent) {
            d = sent.toByteArray();
        }
        int n = 0;
        int i = 0;
        // Each block is 0x1D 0x76 0x30 followed by a mode byte, a little-endian width at bytes 4
        // to 5 and a height at bytes 6 to 7, so it spans 8 + width * height bytes. For example,
        // width bytes 0x30 0x00 (48) and height bytes 0x64 0x00 (100) skip 8 + 4800 = 4808 bytes.
        // The loop stops at the first header that does not match or at a tail shorter than 8
        // bytes.
        while (i + 8 <= d.length && d[i] == 0x1D && d[i + 1] == 0x76 && d[i + 2] == 0x30) {
            i += 8 + ((d[i + 4] & 0xFF) | (d[i + 5] & 0xFF) << 8) * ((d[i + 6] & 0xFF) | (d[i + 7] & 0xFF) << 8);
            n++;
        }
        // Leftover bytes, or a last block that claims more bytes than were received, leave i
        // unequal to the length and give -1.
        return i == d.length ? n : -1;
    }

    private ChargeFaka openMard(Home home, int tile) throws InterruptedException {
        // The path from Services through the air-charge menu and the Mard tile to the network tile
        // on CategoryFaka.
        category_airCharge air = openService(services(home), R.string.Air_charging, category_airCharge.class);
        click(air, R.id.card_mard);
        CategoryFaka faka = next(air, CategoryFaka.class);
        click(faka, tile);
        return next(faka, ChargeFaka.class);
    }

    private charge_cards openCards(Home home, int tile) throws InterruptedException {
        // The path from Services through the charge-card menu to the chosen network tile.
        category_chargeCard menu = openService(services(home), R.string.Shipping_Cards, category_chargeCard.class);
        click(menu, tile);
        return next(menu, charge_cards.class);
    }

    /** Picks the card value and the count (spinner positions) once the values are loaded. */
    private void choose(charge_cards cards, int value, int count) throws InterruptedException {
        Spinner values = cards.findViewById(R.id.spinner_value_cardCh);
        // Waiting until the spinner holds more than value entries makes sure that position exists
        // before it is selected; the count spinner is set without waiting.
        waitFor("card values", () -> values.getCount() > value);
        values.setSelection(value);
        ((Spinner) cards.findViewById(R.id.spinnerNumCards)).setSelection(count);
    }

    /** The latest showing dialog that holds the view id. */
    private Dialog dialogWith(int id) throws InterruptedException {
        // A one-slot array carries the match out of the lambda, which cannot assign to a local
        // variable.
        Dialog[] found = new Dialog[1];
        waitFor("dialog with " + id, () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searching newest first means a later dialog wins, and isShowing skips dialogs that
            // were already dismissed.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String textOf(Dialog dialog, int id) {
        // Fails with a NullPointerException if the dialog has no view with that id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
