package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quariro.bedayasystem.activities.AddSupscription;
import com.quariro.bedayasystem.activities.Home;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class SubscriptionTest extends AppTest {

    /**
     * Reaches the screen from home through the services list, tapping the entry whose text is
     * add_subscription.
     */
    private AddSupscription open(Home home) throws Exception {
        return openService(services(home), R.string.add_subscription, AddSupscription.class);
    }

    /** Waits until the step's list shows the item, then taps it. */
    private void choose(AddSupscription screen, String item) throws Exception {
        waitFor(item, () -> findText(screen.getWindow().getDecorView(), item) != null);
        clickText(screen, item);
    }

    @Test
    public void providerThenSpeedThenFormAddsThePaidSubscription() throws Exception {
        AddSupscription screen = open(signIn());
        choose(screen, "Fiber Home");
        choose(screen, "30 Mbps - 250");
        // The form appears only after a package is chosen, so its fields are waited for before
        // typing.
        waitFor("the form", () -> screen.findViewById(R.id.subscriberName) != null);
        type(screen, R.id.subscriberName, "Karim Samy");
        type(screen, R.id.subscriberPhone, "01055556666");
        click(screen, R.id.addSubscriptionButton);
        waitForToast(text(R.string.added));
        next(screen, Home.class);
        List<JSONObject> added = backend.records("subscriptions");
        assertEquals(1, added.size());
        // The stored ids are strings and belong to the provider and package picked above.
        assertEquals("1", added.get(0).getString("ServiceProviderId"));
        assertEquals("11", added.get(0).getString("ServicePackageId"));
        assertEquals("Karim Samy", added.get(0).getString("CustomerName"));
        assertEquals("01055556666", added.get(0).getString("Phone"));
        assertEquals(750.0, credit(), 0.001);
    }

    @Test
    public void formChecksShortCreditAndBackThroughTheSteps() throws Exception {
        AddSupscription screen = open(signIn("agent2", "pass456"));
        choose(screen, "Sky Net");
        choose(screen, "50 Mbps - 400");
        waitFor("the form", () -> screen.findViewById(R.id.subscriberName) != null);
        click(screen, R.id.addSubscriptionButton);
        // With both fields empty the fill_all_f message comes first; the seven-digit phone that
        // follows gets num_11.
        assertEquals(text(R.string.fill_all_f), latestToast());
        type(screen, R.id.subscriberName, "Hoda Ali");
        type(screen, R.id.subscriberPhone, "0105555");
        click(screen, R.id.addSubscriptionButton);
        assertEquals(text(R.string.num_11), latestToast());
        type(screen, R.id.subscriberPhone, "01055557777");
        click(screen, R.id.addSubscriptionButton);
        // An eleven-digit phone gets past the form, and the refusal for credit comes back instead.
        waitForToast("Not enough credit");
        assertTrue(backend.records("subscriptions").isEmpty());
        // The refusal must store no subscription and leave agent 8's credit at 250.
        assertEquals(250.0, agent("8").getDouble("Credit"), 0.001);

        // back to the provider's packages (only its own), then back to the providers
        back(screen, R.id.toolbar_newSubscription);
        choose(screen, "50 Mbps - 400");
        // Fiber Home's package must be absent, which shows the list holds only the chosen
        // provider's packages.
        assertNull(findText(screen.getWindow().getDecorView(), "30 Mbps - 250"));
        back(screen, R.id.toolbar_subscription);
        // After going back, the provider list works again and another provider opens its own
        // packages.
        choose(screen, "Fiber Home");
        choose(screen, "100 Mbps - 1200");
    }
}
