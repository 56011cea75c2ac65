/*
 * Holds one center's name, number and credit. The number and credit are primitive ints, so they
 * read 0 until set and cannot be null.
 */
package com.quariro.bedayasystem.model;

public class credit_agent {
   private String CenterName;
   private int CenterNumber;
   private int creadit;

    public String getCenterName() {
        return CenterName;
    }

    public void setCenterName(String centerName) {
        CenterName = centerName;
    }

    public int getCenterNumber() {
        return CenterNumber;
    }

    public void setCenterNumber(int centerNumber) {
        CenterNumber = centerNumber;
    }

    public int getCreadit() {
        return creadit;
    }

    public void setCreadit(int creadit) {
        this.creadit = creadit;
    }
}
