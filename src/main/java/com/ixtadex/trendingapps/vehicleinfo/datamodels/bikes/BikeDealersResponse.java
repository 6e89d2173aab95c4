/*
 * Wraps a status code, a status message and a list of BikeDealer entries, all read-only from
 * outside through getters.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeDealersResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<BikeDealer> data;

    @Override
    public String toString() {
        return "BikeDealersResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Hands back the stored list itself rather than a copy, so a caller's edits to it change this
     * object; it is null if never set.
     */
    public List<BikeDealer> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
