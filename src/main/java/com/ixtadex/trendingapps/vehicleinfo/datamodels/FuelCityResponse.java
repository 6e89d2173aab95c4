/*
 * Wraps a status code and message around a list of FuelStateCities, each pairing a state name with
 * its cities. The getters hand back the stored references, not copies.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class FuelCityResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<FuelStateCities> data;

    @Override
    public String toString() {
        return "FuelCityResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<FuelStateCities> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
