package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.printer_type2.Printer;
import com.quariro.bedayasystem.stub.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Base of the app's tests: the backend stand-in per test, and a user's steps through the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    // Created per test: an HTTPS server made before Robolectric installs Conscrypt fails its first handshake.
    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        Printer.getInstance().clear();
    }

    @After
    public void stopBackend() {
        backend.close();
        FirebaseApp.clearInstancesForTest();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int stringRes) {
        return context().getString(stringRes);
    }

    /** Waits for the toast with that text. */
    protected void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until `from` starts `next`, then creates and shows that screen with the intent it was given. */
    protected <T extends Activity> T next(Activity from, Class<T> next) throws InterruptedException {
        waitFor(next.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
    }

    /** Clicks a view that starts a picker for a result and returns that request. */
    protected ShadowActivity.IntentForResult pick(Activity a, int id) {
        click(a, id);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Robolectric may also keep the picker in the started-activities queue: drop it there too.
        if (shadowOf(a).peekNextStartedActivity() == request.intent) shadowOf(a).getNextStartedActivity();
        return request;
    }

    /** Clicks the view (or its nearest clickable parent) that shows exactly this text. */
    protected void clickText(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue(v.performClick());
    }

    protected static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The app from its launcher: signs in on Login and returns the Home screen it opens. */
    protected Home signIn(String user, String password) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.login_user, user);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
        return next(login, Home.class);
    }

    protected Home signIn() throws InterruptedException {
        return signIn("agent1", "pass123");
    }

    /** Home -> Services. */
    protected Services services(Home home) throws InterruptedException {
        click(home, R.id.home_services);
        return next(home, Services.class);
    }

    protected Services services() throws InterruptedException {
        return services(signIn());
    }

    /** Scrolls Services' list until the entry with that title shows, taps it and returns the screen it opens. */
    protected <T extends Activity> T openService(Services services, int title, Class<T> screen) throws InterruptedException {
        RecyclerView list = services.findViewById(R.id.recycle_home);
        for (int i = 0; findText(list, text(title)) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        clickText(services, text(title));
        return next(services, screen);
    }

    /** Taps the toolbar's back arrow. */
    protected void back(Activity a, int toolbar) {
        Toolbar t = a.findViewById(toolbar);
        for (int i = 0; i < t.getChildCount(); i++) {
            if (t.getChildAt(i) instanceof ImageButton) assertTrue(t.getChildAt(i).performClick());
        }
    }

    protected String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the number on a one-number inquiry, asks, and returns the pay screen it opens. */
    protected <T extends Activity> T inquire(Activity inquiry, String number, Class<T> payScreen) throws InterruptedException {
        type(inquiry, R.id.txtNum, number);
        click(inquiry, R.id.show_res);
        return next(inquiry, payScreen);
    }

    protected boolean printed(String line) {
        return Printer.getInstance().getPrinted().contains(line);
    }

    /** Agent 7's (agent1's) credit at the stand-in. */
    protected double credit() throws Exception {
        return agent("7").getDouble("Credit");
    }

    /** The stand-in's agent record (credit, ...). */
    protected JSONObject agent(String id) {
        return backend.agentById(id);
    }
}
