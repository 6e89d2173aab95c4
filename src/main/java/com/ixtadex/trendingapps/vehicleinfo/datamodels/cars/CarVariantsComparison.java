/*
 * Result of comparing variants, split like CarVariant into overview, specifications and features.
 * Each attribute in it carries a list of values rather than a single value, and a section missing
 * from the reply stays null.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarVariantsComparison implements Serializable {

    private List<CompareCarVariantAttributes> overview;
    private List<CompareCarVariantAttributes> specifications;
    private List<CompareCarVariantAttributes> features;

    public List<CompareCarVariantAttributes> getFeatures() {
        return features;
    }

    public List<CompareCarVariantAttributes> getOverview() {
        return overview;
    }

    public List<CompareCarVariantAttributes> getSpecifications() {
        return specifications;
    }
}
