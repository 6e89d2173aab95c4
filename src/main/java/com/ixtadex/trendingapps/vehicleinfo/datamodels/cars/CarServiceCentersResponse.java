/*
 * Service centres reply: status code, status message and the CarServiceCenter list, which is null
 * rather than empty when the reply omits it.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarServiceCentersResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarServiceCenter> data;

    public List<CarServiceCenter> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
