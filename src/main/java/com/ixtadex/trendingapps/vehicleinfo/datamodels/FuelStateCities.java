/*
 * Pairs a state name with its list of FuelCity entries. Unlike most types here it has a
 * constructor, so code can build it directly.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class FuelStateCities implements Serializable {

    private String name;
    private List<FuelCity> cityList;

    public FuelStateCities(String name, List<FuelCity> cityList) {
        this.name = name;
        // Stores the caller's list reference, so later changes to that list show through
        // getCityList.
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        return "FuelStateCities{" +
                "name='" + name + '\'' +
                ", cityList=" + cityList +
                '}';
    }

    public List<FuelCity> getCityList() {
        return cityList;
    }

    public String getName() {
        return name;
    }
}
