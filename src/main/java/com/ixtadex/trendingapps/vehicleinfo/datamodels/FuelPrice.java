/*
 * Holds petrol and diesel prices together with the city and state they apply to, all as strings,
 * behind getters.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class FuelPrice implements Serializable {

    /**
     * The prices are strings, so arithmetic or sorting means parsing them outside this class.
     */
    private String petrol;
    private String diesel;
    private String city;
    private String state;

    @Override
    public String toString() {
        return "FuelPrice{" +
                "petrol='" + petrol + '\'' +
                ", diesel='" + diesel + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                '}';
    }

    public String getCity() {
        return city;
    }

    public String getDiesel() {
        return diesel;
    }

    public String getPetrol() {
        return petrol;
    }

    public String getState() {
        return state;
    }
}
