package com.quariro.bedayasystem.printer;

/** The Bluetooth receipt printer models; the screens use only TIII. */
public enum PrinterType {
    TIII
}
