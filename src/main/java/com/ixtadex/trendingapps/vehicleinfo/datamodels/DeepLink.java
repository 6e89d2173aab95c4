/*
 * Wraps one link string behind a getter. A null link prints as DeepLink{link='null'}.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class DeepLink implements Serializable {

    private String link;

    @Override
    public String toString() {
        return "DeepLink{" +
                "link='" + link + '\'' +
                '}';
    }

    public String getLink() {
        return link;
    }
}
