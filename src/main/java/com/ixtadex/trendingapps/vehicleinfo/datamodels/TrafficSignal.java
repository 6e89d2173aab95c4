/*
 * Names one traffic signal and points to its image by URL; both fields are read-only.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class TrafficSignal implements Serializable {

    private String name;
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
