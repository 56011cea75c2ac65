package com.quariro.bedayasystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.OnlinePayment.CategoryOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;
import com.quariro.bedayasystem.activities.Result;

import org.json.JSONObject;

import java.util.List;

/** The user's steps of area 3's tests: Services entries, the one-number inquiry, the payment. */
public abstract class A3Flows extends AppTest {

    static final String NUMBER = "01012345678"; // Vezeeta bill: 150 + cost 5

    /** Home -> Services -> the entry with that title. */
    protected <T extends Activity> T service(int title, Class<T> screen) throws Exception {
        Home home = signIn();
        click(home, R.id.home_services);
        Services services = next(home, Services.class);
        RecyclerView list = services.findViewById(R.id.recycle_home);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // this area's entries are the last ones
        shadowOf(Looper.getMainLooper()).idle();
        clickText(services, text(title));
        return next(services, screen);
    }

    protected String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Online payment -> Vezeeta -> the number asked. */
    protected EnquiryOnlinePayment vezeeta() throws Exception {
        CategoryOnlinePayment category = service(R.string.onlinePayment, CategoryOnlinePayment.class);
        click(category, R.id.vezeta);
        return next(category, EnquiryOnlinePayment.class);
    }

    protected <T extends Activity> T inquire(Activity inquiry, String number, Class<T> payScreen) throws Exception {
        type(inquiry, R.id.txtNum, number);
        click(inquiry, R.id.show_res);
        return next(inquiry, payScreen);
    }

    /** Pays on the pay screen and returns Result. */
    protected Result pay(Activity payScreen) throws Exception {
        click(payScreen, R.id.pay_online);
        waitForToast(text(R.string.paiddone));
        return next(payScreen, Result.class);
    }

    protected JSONObject lastInvoice() {
        List<JSONObject> invoices = backend.records("invoices");
        return invoices.get(invoices.size() - 1);
    }
}
