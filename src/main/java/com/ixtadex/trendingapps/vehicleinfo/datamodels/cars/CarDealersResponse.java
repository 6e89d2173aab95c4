/*
 * Dealers reply: status code, status message and the dealer list, which stays null when the reply
 * has no data field.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarDealersResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<CarDealer> data;

    public List<CarDealer> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
