/*
 * Bundles a status code and message with a list of Language records; nothing here ties the list to
 * the code.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class RcDlInfoResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    /**
     * Stays null if the source omits it, so callers must null-check before iterating.
     */
    private List<Language> data;

    @Override
    public String toString() {
        return "RcDlInfoResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<Language> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
