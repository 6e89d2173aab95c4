package com.next.api.response;

/** The Next source's answer to a sent code: the id of the code to verify. */
public class SendSmsAlertResponse {
    private String statusCode;
    private String statusDesc;
    private Integer recordId;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public Integer getRecordId() {
        return recordId;
    }
}
