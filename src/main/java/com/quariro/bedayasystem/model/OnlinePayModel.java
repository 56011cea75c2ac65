package com.quariro.bedayasystem.model;

/**
 * A Key / Value pair from the server's list.
 */
public class OnlinePayModel {
    private String Key;
    private String Value;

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
