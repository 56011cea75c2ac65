/*
 * Holds the first card's result at the top level and the remaining cards in a list. As in
 * CardCollection, the class has only getters, so its values must be written from outside these
 * methods, and any field that is not filled reads as null.
 */
package com.quariro.bedayasystem.model.ChargeCards;

import java.util.ArrayList;

/**
 * Result of paying for cards: the first card at the top level, the others in CardCollection.
 */
public class PayCards {
    private String Response;

    private String Message;

    private String ChargeCode;

    private String CardSerial;

    private String InvoiceId;

    /**
     * Starts as an empty list, so getCardCollection returns a list and not null unless the field
     * is replaced. The getter hands out this same list, not a copy.
     */
    private ArrayList<CardCollection> CardCollection = new ArrayList<>();

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getChargeCode() {
        return ChargeCode;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public ArrayList<CardCollection> getCardCollection() {
        return CardCollection;
    }

    @Override
    public String toString() {
        // The list is printed through ArrayList's toString, which calls each item's toString. For
        // example, "CardCollection=[** CardCollection{...}]", or "CardCollection=[]" when there
        // are no extra cards.
        return "** PayCards{" +
                "Response='" + Response + '\'' +
                ", Message='" + Message + '\'' +
                ", ChargeCode='" + ChargeCode + '\'' +
                ", CardSerial='" + CardSerial + '\'' +
                ", InvoiceId='" + InvoiceId + '\'' +
                ", CardCollection=" + CardCollection +
                '}';
    }
}
