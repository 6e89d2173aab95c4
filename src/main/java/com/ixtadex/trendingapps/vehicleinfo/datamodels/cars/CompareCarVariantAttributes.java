/*
 * A named group of compared attributes, shaped like CarVariantAttributes but holding
 * CompareCarVariantAttribute items.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CompareCarVariantAttributes implements Serializable {

    private String key;
    private List<CompareCarVariantAttribute> items;

    public List<CompareCarVariantAttribute> getItems() {
        return items;
    }

    public String getKey() {
        return key;
    }
}
