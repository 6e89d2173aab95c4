/*
 * Wraps a status code and message with a list of CarBikeAccessories entries. With no setter or
 * constructor, data is null, not an empty list, until something outside the class assigns it.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class CarBikeAccessoriesResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarBikeAccessories> data;

    public List<CarBikeAccessories> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
