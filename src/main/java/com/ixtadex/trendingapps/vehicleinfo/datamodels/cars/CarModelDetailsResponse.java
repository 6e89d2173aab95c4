/*
 * Reply to a model details request: status code and message plus one CarModel, which is null when
 * the reply carries no details field.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;

public class CarModelDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private CarModel details;

    public CarModel getDetails() {
        return details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
