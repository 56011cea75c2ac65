package com.quariro.bedayasystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.quariro.bedayasystem.activities.OnlinePayment.PaymentOnlinePayment;
import com.quariro.bedayasystem.activities.Result;
import com.quariro.bedayasystem.printer_type2.Printer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

/**
 * Receipts on a paired Bluetooth printer. Robolectric's Bluetooth shadows stand in for the device:
 * bonded devices are set on the default adapter, and every RFCOMM socket is one shared shadow socket
 * whose output pipe a reader thread drains (the pipe holds only 1 KB, so a write waits for it).
 */
public class PrintingTest extends PaymentFlows {

    /** Reads everything written to the shared RFCOMM socket into the returned buffer, until interrupted. */
    static Thread drain(BluetoothSocket socket, final ByteArrayOutputStream into) {
        final InputStream sink = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = sink.read(buffer)) > 0; ) {
                    synchronized (into) {
                        into.write(buffer, 0, n);
                    }
                }
            } catch (Exception stopped) {
                // interrupted at the end of the test
            }
        });
        reader.setDaemon(true);
        reader.start();
        return reader;
    }

    /** Number of whole "GS v 0" raster images (576 px = 72 bytes a row) in the bytes, or -1 if they are not all whole. */
    static int rasterImages(byte[] b) {
        int images = 0;
        int i = 0;
        while (i < b.length) {
            if (b.length - i < 8) return -1;
            assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00}, Arrays.copyOfRange(b, i, i + 4));
            int rowBytes = (b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8;
            int rows = (b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8;
            assertEquals(72, rowBytes);
            i += 8 + rowBytes * rows;
            if (i > b.length) return -1;
            images++;
        }
        return images;
    }

    @Test
    public void bluetoothReceiptSentAsImages() throws Exception {
        context().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").apply();
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("POS-58 printer");
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(headset).setName("Headset");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(printer, headset)));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = drain(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()), received);
        try {
            PaymentOnlinePayment pay = inquire(vezeeta(), NUMBER, PaymentOnlinePayment.class);
            click(pay, R.id.pay_online);
            waitForToast(text(R.string.paiddone));
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(1, shadowOf(picker).getItems().length);
            assertEquals("POS-58 printer", shadowOf(picker).getItems()[0].toString());
            shadowOf(picker).clickOnItem(0);

            waitFor("whole images", () -> {
                synchronized (received) {
                    return rasterImages(received.toByteArray()) > 0;
                }
            });
            // the connection closes 10 s later, without holding the main thread; then Result opens
            assertNull(shadowOf(pay).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Result result = next(pay, Result.class);
            assertEquals("237", result.getIntent().getStringExtra("keyR"));
            assertEquals(845.0, credit(), 0.001);
            byte[] bytes = received.toByteArray();
            int dark = 0;
            for (int i = 8; i < bytes.length; i++) if (bytes[i] != 0) dark++;
            assertTrue("a drawn receipt has dark pixels", dark > 100);
            assertTrue(Printer.getInstance().getPrinted().isEmpty());
        } finally {
            reader.interrupt();
        }
    }
}
