/*
 * Variants reply for a model: status code, status message and the CarVariant list, in which
 * entries sharing an id compare equal.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarVariantsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarVariant> data;

    public List<CarVariant> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
