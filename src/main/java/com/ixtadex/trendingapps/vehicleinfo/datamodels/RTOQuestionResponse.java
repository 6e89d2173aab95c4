/*
 * Bundles a status code and message with a list of question records; nothing here checks the code,
 * so callers must decide whether the data is usable.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class RTOQuestionResponse implements Serializable {

    /**
     * Primitive, so an absent code reads as 0 rather than null.
     */
    private int statusCode;
    private String statusMessage;
    private List<RTOQuestion> data;

    @Override
    public String toString() {
        return "RTOQuestionResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<RTOQuestion> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
