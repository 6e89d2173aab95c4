/*
 * Wraps a status code and message around a list of DrivingSchool entries named data, read only
 * through getters.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class DrivingSchoolsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<DrivingSchool> data;

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an empty response prints
        // data=null instead of throwing.
        return "DrivingSchoolsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<DrivingSchool> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
