/*
 * Exercises each seller service reached through Home's bottom bar and the seller category screen,
 * against the fake backend kept by the shared test base. Each test types into a form, clicks, and
 * waits for a toast or shown text. It then asserts both the screen that follows and what the
 * backend stored or changed. The seller helper taps the bar and then a card, in that order.
 * newAgent finds a created agent by user name. receiptImage serves a generated PNG through a
 * registered content provider, so a picker result points at readable image data.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.MainHome.AgentServices;
import com.quariro.bedayasystem.activities.SellerService.AddService;
import com.quariro.bedayasystem.activities.SellerService.ContactUs;
import com.quariro.bedayasystem.activities.SellerService.CreateNewCenter;
import com.quariro.bedayasystem.activities.SellerService.CreditAgents;
import com.quariro.bedayasystem.activities.SellerService.CreditTransfer;
import com.quariro.bedayasystem.activities.SellerService.RequestCredit;
import com.quariro.bedayasystem.activities.SellerService.SellerServiceCategory;
import com.quariro.bedayasystem.activities.SellerService.UploadReciept;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** The seller services, each from Home's bottom bar, and adding an agent from Home. */
public class SellerTest extends AppTest {

    @Test
    public void transferMovesCreditAndHomeShowsIt() throws Exception {
        Home home = signIn();
        CreditTransfer transfer = seller(home, R.id.creditConvert, CreditTransfer.class);
        type(transfer, R.id.centerNum, "8");
        click(transfer, R.id.confirm);
        // Confirming the center number looks the center up, and the name field filling in shows
        // the lookup has returned.
        waitFor("center name", () -> "Mona Adel".equals(shown(transfer, R.id.agentName)));
        type(transfer, R.id.value_agent, "50");
        type(transfer, R.id.notes_agent, "stock");
        click(transfer, R.id.check_transfer);
        // The check step must report enough credit before the pay button is used.
        waitFor("credit check", () -> text(R.string.enough_credit).equals(shown(transfer, R.id.status_transfer)));
        click(transfer, R.id.pay_transfer);
        waitForToast("Done Transformation");
        Home after = next(transfer, Home.class);
        // The sender starts at the 1000.0 shown after sign-in and center 8 at the 250 listed in
        // subAgentsCreditIsListed, so a 50 transfer gives 1000 − 50 = 950.0 on Home and 250 + 50 =
        // 300 for center 8.
        waitFor("new credit", () -> "950.0".equals(shown(after, R.id.home_credit)));
        assertEquals(300.0, agent("8").getDouble("Credit"), 0.001);
    }

    @Test
    public void transferRefusesUnknownCenterAndShortCredit() throws Exception {
        CreditTransfer transfer = seller(signIn(), R.id.creditConvert, CreditTransfer.class);
        type(transfer, R.id.centerNum, "404");
        click(transfer, R.id.confirm);
        waitForToast("Center Not Found");
        // An unknown center must not end the session: the saved token is still the one from
        // sign-in.
        assertEquals("tok-7-k2m9q", context().getSharedPreferences("userinfo", 0).getString("usertoken", ""));
        type(transfer, R.id.centerNum, "72");
        click(transfer, R.id.confirm);
        waitFor("center name", () -> "Karim Said".equals(shown(transfer, R.id.agentName)));
        type(transfer, R.id.value_agent, ".");
        type(transfer, R.id.notes_agent, "stock");
        click(transfer, R.id.check_transfer);
        assertEquals(text(R.string.fill_all_f), latestToast()); // no number: asked again, no crash
        type(transfer, R.id.value_agent, "5000");
        click(transfer, R.id.check_transfer);
        // 5000 is more than the sender's credit, so the check refuses it and the pay button stays
        // hidden.
        waitForToast(text(R.string.no_enough_credit));
        assertTrue(transfer.findViewById(R.id.pay_transfer).getVisibility() != View.VISIBLE);
        // the credit checked, then spent elsewhere before the transfer: its status is shown
        type(transfer, R.id.value_agent, "500");
        click(transfer, R.id.check_transfer);
        waitFor("credit check", () -> text(R.string.enough_credit).equals(shown(transfer, R.id.status_transfer)));
        // Dropping agent 7's credit to 100 in the backend between check and pay makes the server
        // refuse the 500 transfer, and center 72 keeps its 80.
        agent("7").put("Credit", 100);
        click(transfer, R.id.pay_transfer);
        waitForToast("Not Enough Credit");
        assertEquals(80.0, agent("72").getDouble("Credit"), 0.001);
    }

    @Test
    public void subAgentsCreditIsListed() throws Exception {
        CreditAgents agents = seller(signIn(), R.id.agentCredit, CreditAgents.class);
        RecyclerView list = agents.findViewById(R.id.recycle_credit_agent);
        // Rows are bound after the data arrives, so this waits for an adapter and at least two
        // laid-out rows.
        waitFor("list", () -> list.getAdapter() != null && list.getChildCount() >= 2);
        List<String> rows = new java.util.ArrayList<>();
        // Each row is flattened by row to "name number credit", which is the form of the expected
        // strings.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(row(list.getChildAt(i)));
        assertTrue(rows.toString(), rows.contains("Delta Center 8 250") && rows.contains("Giza Center 72 80"));
    }

    @Test
    public void serviceProposalIsStored() throws Exception {
        AddService add = seller(signIn(), R.id.cardAddService, AddService.class);
        type(add, R.id.serviceName, "Gas bills");
        type(add, R.id.serviceDes, "Pay the gas company's bills");
        click(add, R.id.addService);
        waitForToast(text(R.string.sendreqadd));
        next(add, Home.class);
        // The proposal lands in the backend's serviceProposals records with the typed name.
        assertEquals("Gas bills", backend.records("serviceProposals").get(0).getString("ServiceName"));
    }

    @Test
    public void ticketNeedsBothFieldsAndIsStored() throws Exception {
        ContactUs ticket = seller(signIn(), R.id.contactUs, ContactUs.class);
        type(ticket, R.id.title_ticket, "Printer");
        click(ticket, R.id.addTicket);
        // A title without details is refused with the fill-all-fields toast.
        assertEquals(text(R.string.fill_all_f), latestToast());
        type(ticket, R.id.details_ticket, "The receipt is cut short");
        click(ticket, R.id.addTicket);
        waitForToast(text(R.string.addTicket));
        next(ticket, Home.class);
        JSONObject stored = backend.records("tickets").get(0);
        // Joins three stored fields so that one assertion checks the signed-in agent's id and both
        // typed texts.
        assertEquals("7 Printer The receipt is cut short", stored.getString("AgentId") + " " + stored.getString("Title") + " " + stored.getString("Des"));
    }

    @Test
    public void ticketWithRejectedTokenSignsOut() throws Exception {
        Home home = signIn();
        // Renewing agent 7's token in the backend after sign-in leaves the app's saved token
        // stale, so the ticket request is rejected.
        agent("7").put("Token", "tok-7-renewed");
        ContactUs ticket = seller(home, R.id.contactUs, ContactUs.class);
        type(ticket, R.id.title_ticket, "Printer");
        type(ticket, R.id.details_ticket, "Paper jam");
        click(ticket, R.id.addTicket);
        next(ticket, Login.class);
        // On rejection the saved token becomes "x", Login opens, and no ticket is kept.
        assertEquals("x", context().getSharedPreferences("userinfo", 0).getString("usertoken", ""));
        assertTrue(backend.records("tickets").isEmpty());
    }

    @Test
    public void creditRequestIsRecorded() throws Exception {
        RequestCredit request = seller(signIn(), R.id.cardRequestCredit, RequestCredit.class);
        type(request, R.id.amount, "300");
        type(request, R.id.notes, "weekend");
        click(request, R.id.send);
        // The success toast includes the id the backend assigned, so the test waits for the record
        // first and reads its RequestId to build the expected text.
        waitFor("request", () -> backend.records("creditRequests").size() == 1);
        JSONObject stored = backend.records("creditRequests").get(0);
        waitForToast("Credit request " + stored.getString("RequestId") + " sent");
        next(request, Home.class);
        assertEquals(300.0, stored.getDouble("Amount"), 0.001);
    }

    @Test
    public void depositReceiptIsUploaded() throws Exception {
        UploadReciept upload = seller(signIn(), R.id.uploadReceipt, UploadReciept.class);
        Spinner banks = upload.findViewById(R.id.spinnerBank);
        // The bank list loads from the backend. It must hold two entries before index 1, the
        // second bank, can be selected.
        waitFor("banks", () -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        banks.setSelection(1);
        Intent pick = pick(upload, R.id.uploadImage).intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The first pick returns a content URI whose authority has no registered provider, so no
        // image can be read and the screen asks for one again.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://unknown/1")));
        assertEquals(text(R.string.confirmImage), latestToast());
        pick = pick(upload, R.id.uploadImage).intent;
        // The second pick returns the URI served by receiptImage, after which the receipt preview
        // becomes visible.
        Uri image = receiptImage(upload);
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.imageReceipt).getVisibility());
        type(upload, R.id.orderNo_receipt, "A-77");
        type(upload, R.id.value_receipt, ".");
        type(upload, R.id.name_receipt, "Omar Hassan");
        // Runs queued main-thread work before the submit click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(upload, R.id.done_upload);
        assertEquals(text(R.string.fill_all_f), latestToast()); // no number: asked again, no crash
        type(upload, R.id.value_receipt, "200");
        click(upload, R.id.done_upload);
        waitForToast("Saved");
        next(upload, Home.class);
        JSONObject stored = backend.records("deposits").get(0);
        // Bank index 1 is stored as BankId 2 and the typed 200 as 200.0. A positive ImageChars
        // shows the encoded image reached the backend.
        assertEquals("2 200.0 A-77", stored.getInt("BankId") + " " + stored.getDouble("Amount") + " " + stored.getString("OrderNo"));
        assertTrue(stored.getInt("ImageChars") > 0);
    }

    @Test
    public void newCenterInSystemIsTheCallersSubAgent() throws Exception {
        CreateNewCenter form = seller(signIn(), R.id.newCenter, CreateNewCenter.class);
        StartTest.fillCenter(form, "agent9", "Sun Center", "01077778888");
        click(form, R.id.Add_Agent_Button);
        waitForToast(text(R.string.added));
        next(form, Home.class);
        // The center is created by signed-in agent 7, so the new agent's parent is 7.
        assertEquals("7", newAgent("agent9").getString("ParentId"));
    }

    @Test
    public void agentAddedFromAgentServices() throws Exception {
        Home home = signIn();
        click(home, R.id.home_agent_services);
        // The Home card opens AgentServices, whose form shares the new-center field ids that
        // fillCenter fills.
        AgentServices services = next(home, AgentServices.class);
        StartTest.fillCenter(services, "agent10", "Moon Center", "01099990000");
        click(services, R.id.Add_Agent_Button);
        waitForToast(text(R.string.added));
        next(services, Home.class);
        assertEquals("7", newAgent("agent10").getString("ParentId"));
    }

    /**
     * Bar index 2 opens the seller category. The given card is then clicked, and the started
     * screen is returned as the requested class.
     */
    private <T extends Activity> T seller(Home home, int card, Class<T> screen) throws InterruptedException {
        SettingsTest.bar(home, 2);
        SellerServiceCategory category = next(home, SellerServiceCategory.class);
        click(category, card);
        return next(category, screen);
    }

    /**
     * Joins a credit-list row's name, number and credit texts with single spaces.
     */
    private static String row(View item) {
        return ((TextView) item.findViewById(R.id.txtAgentName)).getText() + " " + ((TextView) item.findViewById(R.id.txtAgentNumber)).getText()
                + " " + ((TextView) item.findViewById(R.id.txtAgentCredit)).getText();
    }

    private JSONObject newAgent(String user) throws Exception {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (int i = 0; i < backend.data.getJSONArray("agents").length(); i++) {
            JSONObject a = backend.data.getJSONArray("agents").getJSONObject(i);
            if (a.getString("UserName").equals(user)) found.add(a);
        }
        // Requires exactly one agent with that user name, so a duplicate creation fails here.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** A PNG in a picker's content provider. */
    private static Uri receiptImage(Activity a) {
        Uri uri = Uri.parse("content://receipts/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40×20 ARGB bitmap compressed to PNG at quality 100 supplies the image bytes.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers a provider for the "receipts" authority whose getType reports image/png; its
        // query, insert, delete and update do nothing.
        ShadowContentResolver.registerProviderInternal("receipts", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return "image/png"; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Binds the PNG bytes to this URI on the activity's shadow resolver, so opening the URI
        // yields them.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }
}
