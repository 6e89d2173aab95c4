/*
 * One shop entry: name, icon and url as text; nothing here checks that the url or the icon is well
 * formed.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping;

import java.io.Serializable;

public class Store implements Serializable {

    private String name;
    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
