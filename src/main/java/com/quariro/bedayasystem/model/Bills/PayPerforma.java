/*
 * Holds a two-field reply, Response and Message, as Strings that stay null until set, with no
 * toString of its own.
 */
package com.quariro.bedayasystem.model.Bills;

public class PayPerforma
{
    private String Response;

    private String Message;

    public String getResponse ()
    {
        return Response;
    }

    public void setResponse (String Response)
    {
        this.Response = Response;
    }

    public String getMessage ()
    {
        return Message;
    }

    public void setMessage (String Message)
    {
        this.Message = Message;
    }
}
