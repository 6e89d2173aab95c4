/*
 * Car brand with id, name and image URL. The only constructor sets id and brandName and nothing
 * sets imageUrl, so brands built through it return null for the image.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;

public class CarBrand implements Serializable {

    private int id;
    private String brandName;
    private String imageUrl;

    public CarBrand(int id, String brandName) {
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
