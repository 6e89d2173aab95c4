/*
 * Holds a state's id, name and list of Language records, with the name read from the JSON key
 * state_name.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class State implements Serializable {

    private int id;
    /**
     * Needed because the JSON key differs from the field name; with Gson's default naming it would
     * look for stateName instead and leave the field null.
     */
    @SerializedName("state_name")
    private String stateName;
    private List<Language> languages;

    @Override
    public String toString() {
        return "State{" +
                "id=" + id +
                ", stateName='" + stateName + '\'' +
                ", languages=" + languages +
                '}';
    }

    public int getId() {
        return id;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public String getStateName() {
        return stateName;
    }

}
