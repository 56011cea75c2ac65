package com.quariro.bedayasystem.model;

/**
 * Customer-service contacts printed at the foot of every receipt. Kept ASCII: the built-in
 * printer path reverses their bytes.
 */
public class Info {
    public static final String Phone = "19999";
    public static final String Website = "www.agent-payments.example";
}
