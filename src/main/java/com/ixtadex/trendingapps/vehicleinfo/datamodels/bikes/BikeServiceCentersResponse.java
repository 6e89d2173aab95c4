/*
 * Wraps a status code and message with a list of BikeServiceCenter entries, null until assigned
 * from outside the class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeServiceCentersResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<BikeServiceCenter> data;

    public List<BikeServiceCenter> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
