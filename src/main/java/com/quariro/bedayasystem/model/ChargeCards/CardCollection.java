/*
 * Holds the result fields of one card. Every field has a getter and none has a setter or
 * constructor, so each field stays null unless something outside these methods fills it, for
 * example by reflection. Read a null from any getter as "not sent".
 */
package com.quariro.bedayasystem.model.ChargeCards;

/**
 * One extra card of a multi-card payment (an item of PayCards' CardCollection).
 */
public class CardCollection {
    private String Response;

    private String Message;

    private String CardSerial;

    private String OperationNumber;

    private String NumberOfCount;

    private String InvoiceId;

    private String ChargeCode;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public String getOperationNumber() {
        return OperationNumber;
    }

    public String getNumberOfCount() {
        return NumberOfCount;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public String getChargeCode() {
        return ChargeCode;
    }

    @Override
    public String toString() {
        // Prints every field with a leading "** " marker, and null fields appear as the text null.
        // Example: "** CardCollection{Response='null', Message='null', ...}".
        return "** CardCollection{" +
                "Response='" + Response + '\'' +
                ", Message='" + Message + '\'' +
                ", CardSerial='" + CardSerial + '\'' +
                ", OperationNumber='" + OperationNumber + '\'' +
                ", NumberOfCount='" + NumberOfCount + '\'' +
                ", InvoiceId='" + InvoiceId + '\'' +
                ", ChargeCode='" + ChargeCode + '\'' +
                '}';
    }
}
