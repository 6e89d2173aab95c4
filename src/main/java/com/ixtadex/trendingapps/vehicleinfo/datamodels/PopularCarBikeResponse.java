/*
 * Wraps a status code and message around one PopularCarBike object as data, with getters only. A
 * null data prints as data=null in toString.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class PopularCarBikeResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private PopularCarBike data;

    @Override
    public String toString() {
        return "PopularCarBikeResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public PopularCarBike getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
