/*
 * Carries a status code, status message and one LicenseDetails, all set once through the
 * constructor and then only read. The constructor does not check for null, so details may be null,
 * and callers must check it before calling isEmptyResponse on it.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class LicenseDetailsResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private LicenseDetails details;

    public LicenseDetailsResponse(int statusCode, String statusMessage, LicenseDetails details) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.details = details;
    }

    public LicenseDetails getDetails() {
        return details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
