/*
 * Collects CompareBikeVariantAttribute items under a single key string, giving read access through
 * getters and a printable toString.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class CompareBikeVariantAttributes implements Serializable {

    private String key;
    private List<CompareBikeVariantAttribute> items;

    @Override
    public String toString() {
        return "CompareBikeVariantAttributes{" +
                "key='" + key + '\'' +
                ", items=" + items +
                '}';
    }

    /**
     * Returns the live list of comparison attributes, or null if the field was never set.
     */
    public List<CompareBikeVariantAttribute> getItems() {
        return items;
    }

    public String getKey() {
        return key;
    }
}
