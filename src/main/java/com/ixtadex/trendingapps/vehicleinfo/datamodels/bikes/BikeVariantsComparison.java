/*
 * Groups compared attributes into overview, specifications and features lists of
 * CompareBikeVariantAttributes, matching the three sections BikeVariant keeps for each variant.
 * Each list stays null until filled from outside the class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeVariantsComparison implements Serializable {

    private List<CompareBikeVariantAttributes> overview;
    private List<CompareBikeVariantAttributes> specifications;
    private List<CompareBikeVariantAttributes> features;

    public List<CompareBikeVariantAttributes> getFeatures() {
        return features;
    }

    public List<CompareBikeVariantAttributes> getOverview() {
        return overview;
    }

    public List<CompareBikeVariantAttributes> getSpecifications() {
        return specifications;
    }
}
