/*
 * Holds a fine's name and its charge, both as strings, behind getters.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class FineDetail implements Serializable {

    private String fineCharge;
    private String fineName;

    @Override
    public String toString() {
        // Prints fineName before fineCharge, the reverse of the field order.
        return "FineDetail{" +
                "fineName='" + fineName + '\'' +
                ", fineCharge='" + fineCharge + '\'' +
                '}';
    }

    public String getFineCharge() {
        return fineCharge;
    }

    public String getFineName() {
        return fineName;
    }
}
