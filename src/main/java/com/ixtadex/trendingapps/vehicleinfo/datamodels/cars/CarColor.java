/*
 * One colour of a car model, given as a colour name and a background name, both read-only text.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;

public class CarColor implements Serializable {

    private String colorName;
    private String backgroundName;

    public String getBackgroundName() {
        return backgroundName;
    }

    public String getColorName() {
        return colorName;
    }
}
