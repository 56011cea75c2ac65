package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quariro.bedayasystem.activities.Home;
import com.quariro.bedayasystem.activities.MainHome.Services;
import com.quariro.bedayasystem.activities.OnlinePayment.CategoryOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.EnquiryOnlinePayment;
import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.printer_type2.Printer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** Online payment, tickets and government services, from sign-in to Result. */
public class A3PaymentsTest extends AppTest {

    /** Home -> Services -> the entry with that title. */
    private <T extends Activity> T service(int title, Class<T> screen) throws Exception {
        Home home = signIn();
        click(home, R.id.home_services);
        Services services = next(home, Services.class);
        RecyclerView list = services.findViewById(R.id.recycle_home);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // this area's entries are the last ones
        shadowOf(Looper.getMainLooper()).idle();
        clickText(services, text(title));
        return next(services, screen);
    }

    private String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Online payment -> Vezeeta -> the number asked. */
    private EnquiryOnlinePayment vezeeta() throws Exception {
        CategoryOnlinePayment category = service(R.string.onlinePayment, CategoryOnlinePayment.class);
        click(category, R.id.vezeta);
        return next(category, EnquiryOnlinePayment.class);
    }

    private <T extends Activity> T inquire(Activity inquiry, String number, Class<T> payScreen) throws Exception {
        type(inquiry, R.id.txtNum, number);
        click(inquiry, R.id.show_res);
        return next(inquiry, payScreen);
    }

    /** Pays on the pay screen and returns Result; the last invoice the stand-in recorded. */
    private Result pay(Activity payScreen) throws Exception {
        click(payScreen, R.id.pay_online);
        waitForToast(text(R.string.paiddone));
        return next(payScreen, Result.class);
    }

    private JSONObject lastInvoice() {
        List<JSONObject> invoices = backend.records("invoices");
        return invoices.get(invoices.size() - 1);
    }

    @Test
    public void onlineNumberPaidPrintedOnBuiltInPrinter() throws Exception {
        PaymentOnlinePayment pay = inquire(vezeeta(), "01012345678", PaymentOnlinePayment.class);
        assertEquals("150", shown(pay, R.id.amount));
        assertEquals("5", shown(pay, R.id.serviceCost));
        assertEquals("155", shown(pay, R.id.total));
        assertEquals("Ahmed Ali", shown(pay, R.id.name));

        Result result = pay(pay);
        assertEquals(845.0, agent("7").getDouble("Credit"), 0.001);
        JSONObject invoice = lastInvoice();
        assertEquals("237", invoice.getString("ServiceId"));
        List<String> printed = Printer.getInstance().getPrinted();
        assertTrue(printed.toString(), printed.contains("الرقم : 01012345678"));
        assertTrue(printed.toString(), printed.contains(" رقم العملية : " + invoice.getString("InvoiceId")));
        assertEquals("237", result.getIntent().getStringExtra("keyR"));
    }
}
