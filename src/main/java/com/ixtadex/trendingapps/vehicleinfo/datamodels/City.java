/*
 * A city record whose only constructor sets its id, the owning state's id and name, and the city
 * name. Only getters follow, so no method changes a field after construction.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class City implements Serializable {

    private int id;
    private int stateId;
    private String stateName;
    private String cityName;

    public City(int id, int stateId, String stateName, String cityName) {
        this.id = id;
        this.stateId = stateId;
        this.stateName = stateName;
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public int getId() {
        return id;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }
}
