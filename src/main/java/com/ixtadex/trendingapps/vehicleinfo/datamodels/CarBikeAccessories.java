/*
 * Holds one accessory listing: its title, two prices, store name, image and link. No constructor
 * or setter assigns the fields, so they stay null or 0 until filled from outside the class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class CarBikeAccessories implements Serializable {

    private String title;
    /**
     * The prices are whole ints, so fractional amounts cannot be held.
     */
    private int mrp;
    private int offerPrice;
    private String storeName;
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public int getMrp() {
        return mrp;
    }

    public int getOfferPrice() {
        return offerPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
