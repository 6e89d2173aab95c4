/*
 * A named group of a variant's attributes: key names the group and items holds its name and value
 * pairs.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarVariantAttributes implements Serializable {

    private String key;
    private List<CarVariantAttribute> items;

    public List<CarVariantAttribute> getItems() {
        return items;
    }

    public String getKey() {
        return key;
    }
}
