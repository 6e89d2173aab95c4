/*
 * Holds a car-brands reply: status code, status message and the brand list. No setter or
 * constructor here assigns them, so decoding must fill them.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarBrandsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarBrand> data;

    public List<CarBrand> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
