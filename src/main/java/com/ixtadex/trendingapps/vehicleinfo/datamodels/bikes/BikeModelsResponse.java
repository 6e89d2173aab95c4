/*
 * Holds a status code, a status message and a list of BikeModel entries, exposed only through
 * getters and toString.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeModelsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<BikeModel> data;

    /**
     * The data list is printed through its own toString, so each BikeModel contributes whatever
     * text its toString produces.
     */
    @Override
    public String toString() {
        return "BikeModelsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<BikeModel> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
