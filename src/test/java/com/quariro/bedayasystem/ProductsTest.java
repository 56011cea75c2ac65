/*
 * Drives the product-request screen from a signed-in Home: it opens the screen from the services
 * list, waits until a named product's row appears, taps that row's order button, and then checks
 * toasts, the next screen and the orders held by the fake backend. One test covers an order that
 * is stored. The other covers a product removed from the backend after it was listed, and a
 * session token the server refuses.
 */
package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.Products.RequestProducts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ProductsTest extends AppTest {

    private RequestProducts openProducts(Home home) throws Exception {
        return openService(services(home), R.string.reqProduct, RequestProducts.class);
    }

    private void listed(RequestProducts screen, String name) throws Exception {
        waitFor("products listed", () -> findText(screen.getWindow().getDecorView(), name) != null);
    }

    /** Taps the order button of the product with that name. */
    private void order(RequestProducts screen, String name) {
        View item = findText(screen.getWindow().getDecorView(), name);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        assertTrue(item.findViewById(R.id.btnOrderProduct).performClick());
    }

    @Test
    public void productOrderedIsStoredThenHome() throws Exception {
        RequestProducts screen = openProducts(signIn());
        listed(screen, "Receipt paper");
        order(screen, "Receipt paper");
        waitForToast(text(R.string.sendReqSuccess));
        next(screen, Home.class);
        List<JSONObject> orders = backend.records("orders");
        assertEquals(1, orders.size());
        assertEquals("PP-58", orders.get(0).getString("Code"));
        assertEquals("7", orders.get(0).getString("AgentId"));
    }

    @Test
    public void refusedOrderAndRejectedTokenShowTheServersMessage() throws Exception {
        RequestProducts screen = openProducts(signIn());
        listed(screen, "Home router");
        // the product is withdrawn after the list was shown
        backend.data.getJSONArray("products").remove(0);
        order(screen, "Home router");
        waitForToast("Product not found");
        // Once the refusal arrives, the most recent dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.records("orders").isEmpty());

        // Overwrites the saved token, so the next request from the reopened screen carries a token
        // the backend rejects.
        context().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("usertoken", "stale").apply();
        back(screen, R.id.toolbar_product);
        // Going back leads to Home, and the screen is opened again from there so that its product
        // request goes out with the stale token.
        RequestProducts again = openProducts(next(screen, Home.class));
        waitForToast("Invalied SecretKey ");
        // After the refused request the progress area must be hidden, not left visible.
        assertEquals(View.GONE, again.findViewById(R.id.linProgressProduct).getVisibility());
    }
}
