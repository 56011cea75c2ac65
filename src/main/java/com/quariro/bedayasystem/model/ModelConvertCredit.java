package com.quariro.bedayasystem.model;

/**
 * Reply of transformationCredit. The field is named as the JSON key "status".
 */
public class ModelConvertCredit {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "** ModelConvertCredit{" +
                "status='" + status + '\'' +
                '}';
    }
}
