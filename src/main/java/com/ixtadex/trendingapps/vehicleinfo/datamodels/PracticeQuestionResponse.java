/*
 * Wraps a status code and message around the list of PracticeQuestion objects. Because those
 * questions carry mutable answer fields, callers change answer state on the very instances in the
 * list returned by getData.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class PracticeQuestionResponse implements Serializable {

    private int statusCode;
    private String statusMessage;
    private List<PracticeQuestion> data;

    @Override
    public String toString() {
        return "PracticeQuestionResponse{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }

    public List<PracticeQuestion> getData() {
        return data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
