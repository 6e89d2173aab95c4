/*
 * Holds one colour record, a numeric id plus a colour name and a background name, exposed only
 * through getters and shown in toString.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;

public class BikeColor implements Serializable {

    private int id;
    private String colorName;
    private String backgroundName;

    /**
     * Both names are wrapped in single quotes, so a null name still prints as 'null' instead of
     * failing.
     */
    @Override
    public String toString() {
        return "BikeColor{" +
                "id=" + id +
                ", colorName='" + colorName + '\'' +
                ", backgroundName='" + backgroundName + '\'' +
                '}';
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public String getColorName() {
        return colorName;
    }

    public int getId() {
        return id;
    }
}
