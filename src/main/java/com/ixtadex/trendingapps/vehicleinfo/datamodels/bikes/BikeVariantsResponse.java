/*
 * Carries a status code, a status message and a list of BikeVariant entries, with no setters, so
 * the fields can only be read from outside.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeVariantsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<BikeVariant> data;

    @Override
    public String toString() {
        return "BikeVariantsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * The same list instance is returned on each call, so changes made through one caller are seen
     * by every other caller.
     */
    public List<BikeVariant> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
