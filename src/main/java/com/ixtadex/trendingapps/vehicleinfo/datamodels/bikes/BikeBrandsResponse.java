/*
 * Carries a status code, a status message and a list of BikeBrand entries, read through getters
 * and printed by toString for debugging.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeBrandsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<BikeBrand> data;

    /**
     * A never-set object prints as BikeBrandsResponse{statusCode=0, statusMessage='null',
     * data=null}, because concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "BikeBrandsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<BikeBrand> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
