/*
 * Wraps a status code and message with one VehicleValuation. data stays null until assigned from
 * outside the class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class VehicleValuationDataResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private VehicleValuation data;

    public VehicleValuation getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
