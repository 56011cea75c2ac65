/*
 * Manages one RFCOMM connection to a receipt printer. openConnection connects on its own thread
 * and sets socket and out; printImage turns a bitmap into one raster command and writes it to out;
 * closeConnection flushes, closes and clears both. printImage silently does nothing until out is
 * set, so a caller should print only after message 101 has arrived.
 */
package com.quariro.bedayasystem.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A receipt printer reached over Bluetooth (RFCOMM, serial port profile).
 * Reports to the handler: 100 connecting, 101 connected, 102 failed, 103 closed.
 */
public class BluetoothPrinter {

    /**
     * The standard Serial Port Profile service UUID, through which the printer accepts a plain
     * byte stream.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private PrinterType printType;
    private String encoding;
    private Handler handler;
    /**
     * Volatile because the connect thread writes socket and out while other threads read them.
     */
    private volatile BluetoothSocket socket;
    private volatile OutputStream out;

    public BluetoothPrinter(BluetoothDevice device) {
        this.device = device;
    }

    public void setCurrentPrintType(PrinterType printType) {
        this.printType = printType;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Connects on a background thread; the result arrives as message 101 or 102. */
    public void openConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(100);
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect() blocks until the link is up or fails, which is why it runs on a
                    // separate thread and not the caller's.
                    socket.connect();
                    out = socket.getOutputStream();
                    post(101);
                } catch (IOException e) {
                    // Clears a half-opened socket, so out stays null and later printImage calls
                    // keep skipping.
                    closeSocket();
                    post(102);
                }
            }
        }).start();
    }

    /** Sends the bitmap as an ESC/POS raster image ("GS v 0"); does nothing when not connected. */
    public void printImage(Bitmap bitmap) {
        if (out == null || bitmap == null) {
            return;
        }
        try {
            out.write(toRaster(bitmap));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeConnection() {
        try {
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeSocket();
        // Message 103 is sent even if no connection was ever opened.
        post(103);
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        // Nulled after closing, so a printImage call after close returns at once.
        out = null;
    }

    private void post(int what) {
        if (handler != null) {
            // obtainMessage targets the handler's own thread, so messages posted from the connect
            // thread are delivered there.
            handler.obtainMessage(what).sendToTarget();
        }
    }

    /** GS v 0: 1 bit per pixel, rows of ceil(width / 8) bytes, most significant bit first, dark = 1. */
    private static byte[] toRaster(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] data = new byte[8 + rowBytes * height];
        // Header of the "GS v 0" command: mode 0, then the row width in bytes and the height in
        // dots, each written low byte first. For example, a 384-pixel-wide, 600-row image gives
        // rowBytes 48 (bytes 48, 0) and a height of 0x258 (bytes 0x58, 0x02).
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (rowBytes & 0xFF);
        data[5] = (byte) ((rowBytes >> 8) & 0xFF);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                // Integer luminance with weights 299/587/114 out of 1000. A pixel prints dark only
                // if it is mostly opaque and lum is below 128. Pure red gives 255*299/1000 = 76,
                // so it prints; a fully transparent pixel never prints.
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) >= 128 && luminance < 128) {
                    // Pixel x lands in byte x/8 of its row, at bit 7 - x%8. For example, x = 10
                    // goes to byte 1 with mask 0x80 >> 2 = 0x20.
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
