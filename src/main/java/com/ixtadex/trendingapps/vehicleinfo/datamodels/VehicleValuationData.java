/*
 * One valuation band for a condition label, from minValue to maxValue as doubles. Nothing here
 * checks that minValue does not exceed maxValue.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class VehicleValuationData implements Serializable {

    private String condition;
    private double minValue;
    private double maxValue;

    public String getCondition() {
        return condition;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }
}
