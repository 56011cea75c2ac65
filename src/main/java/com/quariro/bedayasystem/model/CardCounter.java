package com.quariro.bedayasystem.model;

/**
 * One bought card kept for its receipt. OperationNumber and NumberOfCount are stored but never
 * read back.
 */
public class CardCounter {
    private String ChargeCode;
    private String Response;
    private String CardSerial;
    private String ServiceCost;
    private String TotalAmount;
    private String OperationID;
    private String Message;
    private String OperationNumber;
    private String NumberOfCount;

    public String getChargeCode() {
        return ChargeCode;
    }

    public void setChargeCode(String chargeCode) {
        ChargeCode = chargeCode;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public void setCardSerial(String cardSerial) {
        CardSerial = cardSerial;
    }

    public void setServiceCost(String serviceCost) {
        ServiceCost = serviceCost;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * The receipts compare this with "null", so a missing id comes back as the text "null".
     */
    public String getOperationID() {
        return String.valueOf(OperationID);
    }

    public void setOperationID(String operationID) {
        OperationID = operationID;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setOperationNumber(String operationNumber) {
        OperationNumber = operationNumber;
    }

    public void setNumberOfCount(String numberOfCount) {
        NumberOfCount = numberOfCount;
    }
}
