/*
 * Holds one bill inquiry reply as plain fields with getters and setters, with the request details
 * nested in an Obj. Amounts are boxed Doubles and flags are boxed Booleans, so a value that was
 * never set stays null. Only getBalancePayable turns null into a plain false. toString joins the
 * reply fields from Response through EndUserPay and adds Obj's own toString output.
 */
package com.quariro.bedayasystem.model.Bills;

public class InquiryBill {
    private String Response;

    /**
     * ServiceCost, Commission, AmountInServiceProvider and EndUserPay are Double and may be null,
     * and unboxing a null one into a double throws NullPointerException.
     */
    private Double ServiceCost;

    private String Message;

    /**
     * Kept as a String, unlike the Double cost fields, so no numeric conversion happens on set or
     * get.
     */
    private String WillBeDeducted;

    /**
     * Nested request details, null until setObj is called.
     */
    private Obj Obj;

    private Boolean InvoiceIsPending;

    private Double Commission;

    private Double AmountInServiceProvider;

    private String LasttCredit;

    private String NewServiceId;

    private Boolean BalancePayable;

    private Double EndUserPay;
    /**
     * NoteTheDateOfPayment and CustomerName are plain Strings, stored and returned without any
     * parsing.
     */
    private String NoteTheDateOfPayment;
    private String CustomerName;
    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    public Double getServiceCost ()
    {
        return ServiceCost;
    }

    public void setServiceCost (Double ServiceCost)
    {
        this.ServiceCost = ServiceCost;
    }

    public String getMessage ()
    {
        return Message;
    }

    public void setMessage (String  Message)
    {
        this.Message = Message;
    }

    public String getWillBeDeducted ()
    {
        return WillBeDeducted;
    }

    public void setWillBeDeducted (String WillBeDeducted)
    {
        this.WillBeDeducted = WillBeDeducted;
    }

    public Obj getObj()
    {
        return Obj;
    }

    public void setObj (com.quariro.bedayasystem.model.Bills.Obj obj)
    {
        this.Obj = obj;
    }

    /**
     * Returns the raw Boolean, which can be null, unlike getBalancePayable, so branching on it
     * directly unboxes it and throws when it was never set.
     */
    public Boolean getInvoiceIsPending() {
        return InvoiceIsPending;
    }

    public void setInvoiceIsPending(Boolean
                                            invoiceIsPending) {
        InvoiceIsPending = invoiceIsPending;
    }

    public Double getCommission() {
        return Commission;
    }

    public void setCommission(Double commission) {
        Commission = commission;
    }

    public Double getAmountInServiceProvider() {
        return AmountInServiceProvider;
    }

    public void setAmountInServiceProvider(Double amountInServiceProvider) {
        AmountInServiceProvider = amountInServiceProvider;
    }

    public String getLasttCredit() {
        return LasttCredit;
    }

    public void setLasttCredit(String lasttCredit) {
        LasttCredit = lasttCredit;
    }

    public String getNewServiceId() {
        return NewServiceId;
    }

    public void setNewServiceId(String newServiceId) {
        NewServiceId = newServiceId;
    }

    /**
     * BalancePayable as a boolean; false while it was never set (absent from the response).
     */
    public boolean getBalancePayable() {
        return Boolean.TRUE.equals(BalancePayable);
    }

    public void setBalancePayable(Boolean balancePayable) {
        BalancePayable = balancePayable;
    }

    public Double getEndUserPay() {
        return EndUserPay;
    }

    public void setEndUserPay(Double endUserPay) {
        EndUserPay = endUserPay;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getNoteTheDateOfPayment() {
        return NoteTheDateOfPayment;
    }

    public void setNoteTheDateOfPayment(String noteTheDateOfPayment) {
        NoteTheDateOfPayment = noteTheDateOfPayment;
    }

    @Override
    public String toString()
    {
        // Built by plain concatenation, so null fields print as the word null and a null Obj
        // prints null instead of its fields.
        return "ClassPojo [Response = "+Response+", ServiceCost = "+ServiceCost+", Message = "+Message+", WillBeDeducted = "+WillBeDeducted+", Obj = "+Obj+", InvoiceIsPending = "+InvoiceIsPending+", Commission = "+Commission+", AmountInServiceProvider = "+AmountInServiceProvider+", LasttCredit = "+LasttCredit+", NewServiceId = "+NewServiceId+", BalancePayable = "+BalancePayable+", EndUserPay = "+EndUserPay+"]";
    }
}
