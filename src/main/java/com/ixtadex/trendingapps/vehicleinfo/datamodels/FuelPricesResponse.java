/*
 * Wraps a status code and message around a single FuelPrice rather than a list. Callers therefore
 * check data for null instead of testing for emptiness.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class FuelPricesResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private FuelPrice data;

    @Override
    public String toString() {
        return "FuelPricesResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public FuelPrice getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
