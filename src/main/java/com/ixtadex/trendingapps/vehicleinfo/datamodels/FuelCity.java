/*
 * Pairs a city id with its name; both are only readable here and default to 0 and null.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class FuelCity implements Serializable {

    private int id;
    private String cityName;

    public String getCityName() {
        return cityName;
    }

    public int getId() {
        return id;
    }
}
