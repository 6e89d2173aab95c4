/*
 * Holds an int id plus code, name and details strings for one fines entry, read only through
 * getters.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class FineState implements Serializable {

    private int id;
    private String code;
    private String name;
    /**
     * Stored as one string; nothing here splits it into FineDetail objects.
     */
    private String details;

    @Override
    public String toString() {
        return "FineState{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", details='" + details + '\'' +
                '}';
    }

    public String getCode() {
        return code;
    }

    public String getDetails() {
        return details;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
