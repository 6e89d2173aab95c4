/*
 * Pairs a status code and a status message with a single BikeModel under details, not a list, for
 * responses about one model.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;

public class BikeModelDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private BikeModel details;

    @Override
    public String toString() {
        return "BikeModelDetailsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", details=" + details +
                '}';
    }

    /**
     * Returns null when no details were filled, so callers should check before reading the model's
     * fields.
     */
    public BikeModel getDetails() {
        return details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
