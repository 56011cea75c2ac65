package com.quariro.bedayasystem.model.MardCards;

/**
 * An air-charge list entry: Key is shown, Value goes into URLs, Amount is the shipping value.
 */
public class ServiceList {
    private String Amount;
    private String Key;
    private String Value;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
