/*
 * Carries a status, a message and a raw result string. Gson maps the JSON keys status and message
 * onto statusCode and statusMessage, while result keeps its own name. The constructor also lets
 * code build an instance directly without JSON.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExternalVehicleDetailsResponse implements Serializable {

    @SerializedName("status")
    private int statusCode;
    @SerializedName("message")
    private String statusMessage;
    /**
     * Kept as plain text; nothing here parses it into a structure.
     */
    private String result;

    public ExternalVehicleDetailsResponse(int statusCode, String statusMessage, String result) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.result = result;
    }

    @Override
    public String toString() {
        return "ExternalVehicleDetailsResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", result='" + result + '\'' +
                '}';
    }

    public String getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
