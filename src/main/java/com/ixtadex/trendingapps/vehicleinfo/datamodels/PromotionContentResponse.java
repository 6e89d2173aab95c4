/*
 * Wraps a list of promotion entries; with no setter or argument constructor, the list stays null
 * unless deserialization fills it.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class PromotionContentResponse implements Serializable {

    private List<PromotionContent> promotions;

    @Override
    public String toString() {
        return "PromotionContentResponse{" +
                "promotions=" + promotions +
                '}';
    }

    public List<PromotionContent> getPromotions() {
        return promotions;
    }

}
