/*
 * A mutable holder of one orderable product's code, name, description, price and image URL. All
 * five are kept as strings with plain getters and setters. Nothing here checks or converts them.
 */
package com.quariro.bedayasystem.model;

/**
 * A product that the agent can order.
 */
public class Product {
    private String Code;
    private String Description;
    private String Name;
    /**
     * The price is kept as text, so a caller must parse it before any arithmetic. A null or
     * non-numeric value then fails at that caller.
     */
    private String Price;
    private String ImgUrl;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
