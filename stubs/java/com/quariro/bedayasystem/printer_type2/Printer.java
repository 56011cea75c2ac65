// Stand-in for the POS terminal's built-in printer, a device not had here.
// It always reports paper ready and a good battery, and keeps every text and image it is given,
// in order, so that a run or a test can read the receipt back with getPrinted().
package com.quariro.bedayasystem.printer_type2;

import java.util.ArrayList;
import java.util.List;

public class Printer {

    private static final Printer INSTANCE = new Printer();

    private final List<String> printed = new ArrayList<>();

    private Printer() {
    }

    public static Printer getInstance() {
        return INSTANCE;
    }

    /** 0 no paper, 1 ready, 2 printer error. */
    public int getPaperStatus() {
        return 1;
    }

    public boolean voltageCheck() {
        return true;
    }

    public void printText(String text, boolean flag) {
        printed.add(text);
    }

    public void printText(String text) {
        printed.add(text);
    }

    public void printText(String text, int size) {
        printed.add(text);
    }

    public void printTextCenter(String text, boolean flag) {
        printed.add(text);
    }

    public void printImage(byte[] data, int width, int height) {
        printed.add("[image " + width + "x" + height + "]");
    }

    public List<String> getPrinted() {
        return printed;
    }

    public void clear() {
        printed.clear();
    }
}
