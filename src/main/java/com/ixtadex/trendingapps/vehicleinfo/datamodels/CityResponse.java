/*
 * Pairs a status code and message with a list of City entries named data, exposed only through
 * getters, so the fields keep 0 or null until filled reflectively.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class CityResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<City> data;

    @Override
    public String toString() {
        return "CityResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this object.
     */
    public List<City> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
