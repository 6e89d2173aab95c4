/*
 * Holds only a status code and a status message, with no payload field, read through getters and
 * shown in toString.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;

public class BikeDealersEnquiryResponse implements Serializable {

    private int statusCode;
    private String statusMessage;

    @Override
    public String toString() {
        return "BikeDealersEnquiryResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                '}';
    }

    /**
     * Gives 0 if the field was never filled, because int fields default to zero.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
