/*
 * Holds the reply to a bill payment: a response, a message and the invoice id, each a String that
 * stays null until set.
 */
package com.quariro.bedayasystem.model.Bills;

public class PayBill {
    private String Response;

    private String Message;

    private String InvoiceId;

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    public String getMessage()
    {
        return Message;
    }

    public void setMessage (String  Message)
    {
        this.Message = Message;
    }

    public String getInvoiceId ()
    {
        return InvoiceId;
    }

    public void setInvoiceId (String InvoiceId)
    {
        this.InvoiceId = InvoiceId;
    }

    @Override
    public String toString()
    {
        // Wraps each value in single quotes, so an unset field prints as 'null'.
        return "** PayBill{" +
                "Response='" + Response + '\'' +
                ", Message='" + Message + '\'' +
                ", InvoiceId='" + InvoiceId + '\'' +
                '}';
    }
}
