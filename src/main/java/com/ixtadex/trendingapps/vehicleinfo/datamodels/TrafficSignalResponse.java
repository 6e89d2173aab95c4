/*
 * Bundles a status code and message with a list of TrafficSignal records; the getter hands back
 * the stored list itself, so edits by a caller change this object.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class TrafficSignalResponse implements Serializable {

    /**
     * An absent code reads as 0, the int default.
     */
    private int statusCode;
    private String statusMessage;
    private List<TrafficSignal> data;

    @Override
    public String toString() {
        return "TrafficSignalResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<TrafficSignal> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

}
