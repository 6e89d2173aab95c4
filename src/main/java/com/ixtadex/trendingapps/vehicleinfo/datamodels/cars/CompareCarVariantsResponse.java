/*
 * Compare reply: status code, status message and one CarVariantsComparison holding the three
 * attribute sections, which is null when the reply has none.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;

public class CompareCarVariantsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private CarVariantsComparison data;

    public CarVariantsComparison getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
