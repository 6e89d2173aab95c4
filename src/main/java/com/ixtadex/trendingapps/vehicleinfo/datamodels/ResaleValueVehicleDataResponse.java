/*
 * Wraps a status code and message with a list of ResaleValueVehicleData entries. The list stays
 * null until assigned from outside the class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class ResaleValueVehicleDataResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<ResaleValueVehicleData> data;

    public List<ResaleValueVehicleData> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
