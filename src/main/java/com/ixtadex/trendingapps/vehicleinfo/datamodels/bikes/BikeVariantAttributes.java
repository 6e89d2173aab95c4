/*
 * Groups a list of BikeVariantAttribute items under one key string, with getters for both and a
 * debugging toString.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeVariantAttributes implements Serializable {

    private String key;
    private List<BikeVariantAttribute> items;

    @Override
    public String toString() {
        return "BikeVariantAttributes{" +
                "key='" + key + '\'' +
                ", items=" + items +
                '}';
    }

    /**
     * Returns the list field directly, or null if it was never filled.
     */
    public List<BikeVariantAttribute> getItems() {
        return items;
    }

    public String getKey() {
        return key;
    }
}
