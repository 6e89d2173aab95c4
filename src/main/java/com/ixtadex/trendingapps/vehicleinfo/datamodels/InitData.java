/*
 * Gathers start-up settings: the list of states, a default state id and name, a default language
 * name and locale, a refresh flag, a data expiry in days, and a list of sections. Gson maps
 * snake_case keys such as default_state_id and data_expiry_days onto the camelCase fields. The
 * states and sections fields map by their own names. Everything is read only through getters.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InitData implements Serializable {

    private List<State> states;
    @SerializedName("default_state_id")
    private int defaultStateId;
    @SerializedName("default_state_name")
    private String defaultStateName;
    @SerializedName("default_language_name")
    private String defaultLanguageName;
    @SerializedName("default_locale")
    private String defaultLocale;
    /**
     * Gson binds is_refresh_allowed here. With no explicit constructor the field starts false, so
     * a missing key leaves it false.
     */
    @SerializedName("is_refresh_allowed")
    private boolean isRefreshAllowed;
    @SerializedName("data_expiry_days")
    private int dataExpiryDays;
    private List<Section> sections;

    @Override
    public String toString() {
        // The boolean and int values are wrapped in quotes as if they were strings, so output
        // reads, for example, dataExpiryDays='7'.
        return "InitData{" +
                "states=" + states +
                ", defaultStateId=" + defaultStateId +
                ", defaultStateName='" + defaultStateName + '\'' +
                ", defaultLanguageName='" + defaultLanguageName + '\'' +
                ", defaultLocale='" + defaultLocale + '\'' +
                ", isRefreshAllowed='" + isRefreshAllowed + '\'' +
                ", dataExpiryDays='" + dataExpiryDays + '\'' +
                ", sections=" + sections +
                '}';
    }

    public int getDataExpiryDays() {
        return dataExpiryDays;
    }

    public String getDefaultLanguageName() {
        return defaultLanguageName;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }

    public int getDefaultStateId() {
        return defaultStateId;
    }

    public String getDefaultStateName() {
        return defaultStateName;
    }

    public List<Section> getSections() {
        return sections;
    }

    public List<State> getStates() {
        return states;
    }

    public boolean isRefreshAllowed() {
        return isRefreshAllowed;
    }
}
