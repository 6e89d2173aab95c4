/*
 * Reply to a dealer enquiry: only a status code and a message, with no data; the code is 0 until
 * decoding sets it.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;

public class CarDealersEnquiryResponse implements Serializable {

    private int statusCode;
    private String statusMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
