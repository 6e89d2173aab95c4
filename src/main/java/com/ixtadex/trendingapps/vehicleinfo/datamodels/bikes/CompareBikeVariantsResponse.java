/*
 * Holds a status code and a status message together with one BikeVariantsComparison object,
 * exposed only through getters and toString.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;

public class CompareBikeVariantsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private BikeVariantsComparison data;

    /**
     * The data part is printed with BikeVariantsComparison's own toString, so its format is
     * decided there, and null prints as data=null.
     */
    @Override
    public String toString() {
        return "CompareBikeVariantsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public BikeVariantsComparison getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
