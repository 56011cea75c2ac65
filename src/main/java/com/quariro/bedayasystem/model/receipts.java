/*
 * Describes one receipt: ids, a name, an amount, a photo reference, an order number, a status, and
 * the related agent, bank and user, with getters and setters only.
 */
package com.quariro.bedayasystem.model;

public class receipts {
    /**
     * ID and BankID are primitive ints and read 0 until set, while Value is a Double that can be
     * null.
     */
    private int ID ;
    private int BankID ;
    private String Name ;
    private Double Value ;
    /**
     * Photo, OrderNo, Status, agentId, Bank and User are plain Strings, stored as given.
     */
    private String  Photo ;
    private String  OrderNo ;
    private String  Status ;
    private String  agentId ;
    /**
     * Bank holds text beside the numeric BankID, and the setters change each one on its own, so
     * nothing keeps the two in step.
     */
    private String  Bank ;
    private String  User ;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getBankID() {
        return BankID;
    }

    public void setBankID(int bankID) {
        BankID = bankID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Double getValue() {
        return Value;
    }

    public void setValue(Double value) {
        Value = value;
    }



    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }
}
