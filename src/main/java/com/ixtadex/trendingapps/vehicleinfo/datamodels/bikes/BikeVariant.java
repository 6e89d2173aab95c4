/*
 * One bike variant with its id, name, price and headline figures as strings, plus three attribute
 * lists for overview, specifications and features. Identity for equals and hashCode is the id
 * alone.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeVariant implements Serializable {

    private int id;
    private String variantName;
    private String variantPrice;
    private String maxPower;
    private String kerbWeight;
    private String engineDisplacement;
    private List<BikeVariantAttributes> overview;
    private List<BikeVariantAttributes> specifications;
    private List<BikeVariantAttributes> features;

    public String getEngineDisplacement() {
        return engineDisplacement;
    }

    public List<BikeVariantAttributes> getFeatures() {
        return features;
    }

    public int getId() {
        return id;
    }

    public String getKerbWeight() {
        return kerbWeight;
    }

    public String getMaxPower() {
        return maxPower;
    }

    public List<BikeVariantAttributes> getOverview() {
        return overview;
    }

    public List<BikeVariantAttributes> getSpecifications() {
        return specifications;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getVariantPrice() {
        return variantPrice;
    }

    /** One variant is the same variant wherever it was read from: the compare screens refuse it on both sides. */
    @Override
    public boolean equals(Object o) {
        // Compares ids only, so two variants with the same id but different names or prices are
        // equal, and a HashSet keeps only the first one added. A subclass instance with the same
        // id also matches through instanceof.
        return o instanceof BikeVariant && ((BikeVariant) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal variants share a hash code as equals requires.
        return id;
    }
}
