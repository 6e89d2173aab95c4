/*
 * Wraps a status code and message with one VehicleDetails. details stays null until assigned from
 * outside the class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class VehicleDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private VehicleDetails details;

    public VehicleDetails getDetails() {
        return details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
