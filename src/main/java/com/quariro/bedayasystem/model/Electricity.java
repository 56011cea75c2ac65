package com.quariro.bedayasystem.model;

/**
 * A service of a GetListOfBills list: its id and name.
 */
public class Electricity {
    private String ServiceId;
    private String ServiceName;

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }
}
