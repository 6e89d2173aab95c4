/*
 * Pairs a name with a list of RTO details, set once by the constructor and then only read.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class RTOInformation implements Serializable {

    /**
     * Stores the given list reference itself, so later changes by the caller show through
     * getRtoList.
     */
    public RTOInformation(String name, List<RTODetail> rtoList) {
        this.name = name;
        this.rtoList = rtoList;
    }

    private String name;
    private List<RTODetail> rtoList;

    @Override
    public String toString() {
        return "RTOInformation{" +
                "name='" + name + '\'' +
                ", rtoList=" + rtoList +
                '}';
    }

    public String getName() {
        return name;
    }

    public List<RTODetail> getRtoList() {
        return rtoList;
    }
}
