/*
 * Holds a status code, a status message and a list of ChallanDetails named details, read only
 * through getters. No setter or constructor assigns the fields, so they stay 0 or null unless
 * filled by reflection or deserialization.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class ChallanDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<ChallanDetails> details;

    @Override
    public String toString() {
        return "ChallanDetailsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", details=" + details +
                '}';
    }

    public List<ChallanDetails> getDetails() {
        return details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
