/*
 * Models reply: status code, status message and the CarModel list; nothing here checks the code
 * before the list is read.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarModelsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarModel> data;

    public List<CarModel> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
