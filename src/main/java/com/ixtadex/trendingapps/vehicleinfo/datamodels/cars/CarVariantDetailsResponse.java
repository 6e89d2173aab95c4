/*
 * Reply to a variant details request: status code and message plus one CarVariant, whose id alone
 * decides its equality with other variants.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;

public class CarVariantDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private CarVariant details;

    public CarVariant getDetails() {
        return details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
