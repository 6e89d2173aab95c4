/*
 * Bike brand with id, name and image URL, all read-only after construction.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;

public class BikeBrand implements Serializable {

    private int id;
    private String brandName;
    private String imageUrl;

    /**
     * The only constructor sets id and brandName; imageUrl has no setter, so brands built through
     * it return null from getImageUrl.
     */
    public BikeBrand(int id, String brandName) {
        this.id = id;
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
