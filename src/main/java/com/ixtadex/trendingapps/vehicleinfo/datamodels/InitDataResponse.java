/*
 * Wraps a status code and message around one InitData object held as data. Because it is a single
 * object, callers check it for null rather than for emptiness.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class InitDataResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private InitData data;

    @Override
    public String toString() {
        return "InitDataResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public InitData getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
