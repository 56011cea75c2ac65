/*
 * Carries the details of a bill request: credentials, two separate phone fields, an agent id and a
 * service id, all as Strings that stay null until set. InquiryBill holds one as its Obj field and
 * prints it through this toString.
 */
package com.quariro.bedayasystem.model.Bills;

public class Obj {
    private String SecretKey;
    /**
     * customerPhone and Phone are separate fields, and setting one leaves the other untouched.
     */
    private String customerPhone;

    private String Username;

    private String Phone;

    /**
     * Stored as a String rather than a boolean, so its value is whatever text was set.
     */
    private String IsRequestFromSubSystem;

    private String AgentId;

    private String ServiceId;

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getUsername ()
    {
        return Username;
    }

    public void setUsername (String Username)
    {
        this.Username = Username;
    }

    public String getPhone ()
    {
        return Phone;
    }

    public void setPhone (String Phone)
    {
        this.Phone = Phone;
    }

    public String getIsRequestFromSubSystem ()
    {
        return IsRequestFromSubSystem;
    }

    public void setIsRequestFromSubSystem (String IsRequestFromSubSystem)
    {
        this.IsRequestFromSubSystem = IsRequestFromSubSystem;
    }

    public String getAgentId ()
    {
        return AgentId;
    }

    public void setAgentId (String AgentId)
    {
        this.AgentId = AgentId;
    }

    public String getServiceId ()
    {
        return ServiceId;
    }

    public void setServiceId (String ServiceId)
    {
        this.ServiceId = ServiceId;
    }

    @Override
    public String toString()
    {
        // Prints all seven fields, SecretKey included, and a null field prints as null.
        return "ClassPojo [SecretKey = "+SecretKey+", customerPhone = "+customerPhone+", Username = "+Username+", Phone = "+Phone+", IsRequestFromSubSystem = "+IsRequestFromSubSystem+", AgentId = "+AgentId+", ServiceId = "+ServiceId+"]";
    }

}
