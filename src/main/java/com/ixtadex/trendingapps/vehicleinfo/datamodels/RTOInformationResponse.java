/*
 * Wraps a status code and message with a list of RTOInformation entries. The list is null, not
 * empty, until assigned from outside the class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class RTOInformationResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<RTOInformation> data;

    public List<RTOInformation> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
