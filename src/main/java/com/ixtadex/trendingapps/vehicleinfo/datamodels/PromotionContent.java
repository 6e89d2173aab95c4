/*
 * Describes one promotion by name, image, link and action name. All four are read-only strings
 * with no constructor or setter in this class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class PromotionContent implements Serializable {

    private String promoName;
    private String promoImage;
    private String promoUrl;
    private String actionName;

    public String getActionName() {
        return actionName;
    }

    public String getPromoImage() {
        return promoImage;
    }

    public String getPromoName() {
        return promoName;
    }

    public String getPromoUrl() {
        return promoUrl;
    }
}
