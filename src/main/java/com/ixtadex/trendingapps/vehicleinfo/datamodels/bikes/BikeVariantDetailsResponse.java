/*
 * Wraps a status code and a status message around a single BikeVariant under details, for
 * responses about one variant.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;

public class BikeVariantDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private BikeVariant details;

    @Override
    public String toString() {
        return "BikeVariantDetailsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", details=" + details +
                '}';
    }

    /**
     * Returns the stored BikeVariant as is; null means no details were set on this object.
     */
    public BikeVariant getDetails() {
        return details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
