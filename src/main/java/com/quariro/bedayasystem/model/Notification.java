package com.quariro.bedayasystem.model;

/**
 * A stored or pushed notification. As a Gson target its JSON keys are the field names,
 * e.g. {"Address":"...","Description":"..."}.
 */
public class Notification {
    private String Id;

    private String Address;

    private String Description;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
