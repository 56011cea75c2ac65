/*
 * Pairs a service id and name with an on/off Turn flag. The package-private fields default to 0,
 * null and false, and other classes in this package can read them directly.
 */
package com.quariro.bedayasystem.model;

public class privilage {
    int ServiceID;
    String ServiceName;
    boolean Turn;

    public int getServiceID() {
        return ServiceID;
    }

    public void setServiceID(int serviceID) {
        ServiceID = serviceID;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public boolean isTurn() {
        return Turn;
    }

    public void setTurn(boolean turn) {
        Turn = turn;
    }
}
