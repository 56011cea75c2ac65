/*
 * A plain, mutable holder of a bank's numeric id and its name, filled through the setters and read
 * through the getters.
 */
package com.quariro.bedayasystem.model;

/**
 * A bank from the deposit-receipt bank list.
 */
public class Bank {
    private int Id;
    private String BankName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }
}
