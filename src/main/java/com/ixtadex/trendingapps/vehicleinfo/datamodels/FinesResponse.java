/*
 * Wraps a status code and message around a list of FineState entries named data, with getters
 * only. The fields keep 0 or null until filled by reflection or deserialization.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class FinesResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<FineState> data;

    @Override
    public String toString() {
        return "FinesResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<FineState> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
