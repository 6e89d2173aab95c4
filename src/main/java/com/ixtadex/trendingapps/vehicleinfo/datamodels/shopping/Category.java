/*
 * A shopping category: its name and the stores listed under it, both set only from outside this
 * class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    private String name;
    private List<Store> stores;

    public String getName() {
        return name;
    }

    public List<Store> getStores() {
        return stores;
    }
}
