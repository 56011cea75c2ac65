/*
 * Covers sign-in, session restore and rejection, offers on Home, and creating an account from
 * Login, with the "userinfo" preferences acting as the session store. fillCenter is shared with
 * SellerTest. It fills the new-center form used from Login, the seller services and AgentServices.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Login;
import com.quariro.bedayasystem.activities.MainHome.OffersDetails;
import com.quariro.bedayasystem.activities.SellerService.CreateNewCenter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void signInShowsNameAndCredit() throws Exception {
        Home home = signIn();
        assertEquals("Nile Center", shown(home, R.id.home_name));
        // The credit arrives after the name and must be waited for. It is the same 1000.0 shown
        // when a saved session for user 7 opens Home.
        waitFor("credit", () -> "1000.0".equals(shown(home, R.id.home_credit)));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNoSession() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.login_button);
        // Empty fields are refused before any request, with the fill-all-fields toast.
        assertEquals(text(R.string.fill_all_f), latestToast());
        type(login, R.id.login_user, "agent1");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_button);
        waitForToast("Wrong user name or password");
        // The token still reads the lookup default "0", so no session was saved, and no screen was
        // started.
        assertEquals("0", session().getString("usertoken", "0"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensHomeDirectly() throws Exception {
        // With a user id and an accepted token already saved, Login forwards straight to Home
        // without any input.
        session().edit().putString("userid", "7").putString("usertoken", "tok-7-k2m9q").putString("userName", "Nile Center").apply();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Home home = next(login, Home.class);
        waitFor("credit", () -> "1000.0".equals(shown(home, R.id.home_credit)));
    }

    @Test
    public void rejectedTokenClearsSessionAndOpensLogin() throws Exception {
        // Home opens with the expired token, and its request is rejected. The app then writes "x"
        // into token and user id and "0" into credit, and returns to Login.
        session().edit().putString("userid", "7").putString("usertoken", "tok-7-expired").apply();
        Home home = next(Robolectric.buildActivity(Login.class).setup().get(), Home.class);
        next(home, Login.class);
        assertEquals("x", session().getString("usertoken", ""));
        assertEquals("x", session().getString("userid", ""));
        assertEquals("0", session().getString("credit", ""));
    }

    @Test
    public void offerTappedOpensItsDetails() throws Exception {
        Home home = signIn();
        LinearLayout offers = home.findViewById(R.id.lin_offers);
        // Offers are added to the layout after loading, so this waits for both of them.
        waitFor("offers", () -> offers.getChildCount() == 2);
        clickText(home, "Cards offer");
        OffersDetails details = next(home, OffersDetails.class);
        assertEquals("Cards offer", shown(details, R.id.Title_Offer));
        assertEquals("Five charge cards for the price of four", shown(details, R.id.DetailsOffer));
    }

    @Test
    public void newAccountIsCreatedAndSignsIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.login_create_account);
        CreateNewCenter form = next(login, CreateNewCenter.class);
        assertEquals(text(R.string.createNewAcc), shown(form, R.id.titleToolbar));
        fillCenter(form, "agent9", "Sun Center", "0101234567");
        click(form, R.id.Add_Agent_Button);
        // A 10-digit mobile is refused with the 11-digit toast. An existing number then gets the
        // server's phone-exists toast, and a new number succeeds.
        assertEquals(text(R.string.num_11), latestToast());
        type(form, R.id.Agent_Mobile, "01011112222");
        click(form, R.id.Add_Agent_Button);
        waitForToast(text(R.string.phoneExist));
        type(form, R.id.Agent_Mobile, "01077778888");
        click(form, R.id.Add_Agent_Button);
        waitForToast(text(R.string.added));
        next(form, Login.class);

        // fillCenter gives every account the password secret9, so the new account signs in with
        // it.
        Home home = signIn("agent9", "secret9");
        assertEquals("Sun Center", shown(home, R.id.home_name));
    }

    private SharedPreferences session() {
        return context().getSharedPreferences("userinfo", 0);
    }

    /** Fills the new-center form (CreateNewCenter, or frg_AddAgent's fields of the same ids). */
    static void fillCenter(android.app.Activity form, String user, String center, String mobile) {
        ((TextView) form.findViewById(R.id.Agent_Name)).setText(user);
        ((TextView) form.findViewById(R.id.Agent_Password)).setText("secret9");
        ((TextView) form.findViewById(R.id.Agent_center_Name)).setText(center);
        ((TextView) form.findViewById(R.id.Agent_full_Name)).setText("Sara Nabil");
        ((TextView) form.findViewById(R.id.Agent_Email)).setText("sara.n@Mail-2.example.com.eg");
        ((TextView) form.findViewById(R.id.Agent_Mobile)).setText(mobile);
        ((TextView) form.findViewById(R.id.Agent_NationalIdNumber)).setText("29505051234567");
        // The city, governorate and village fields exist only on some forms, so they are filled
        // only where findViewById finds them.
        if (form.findViewById(R.id.city) != null) {
            ((TextView) form.findViewById(R.id.city)).setText("Giza");
            ((TextView) form.findViewById(R.id.gov)).setText("Giza");
            ((TextView) form.findViewById(R.id.village)).setText("Saft");
        }
    }
}
