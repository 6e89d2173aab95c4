/*
 * Describes one car variant: name, price, transmission, fuel and engine as text, plus three
 * grouped attribute lists for overview, specifications and features. Identity rests on id alone,
 * which both equals and hashCode use.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarVariant implements Serializable {

    private int id;
    private String variantName;
    private String variantPrice;
    private String transmissionType;
    private String fuelType;
    private String engineDisplacement;
    private List<CarVariantAttributes> overview;
    private List<CarVariantAttributes> specifications;
    private List<CarVariantAttributes> features;

    public String getEngineDisplacement() {
        return engineDisplacement;
    }

    public List<CarVariantAttributes> getFeatures() {
        return features;
    }

    public String getFuelType() {
        return fuelType;
    }

    public int getId() {
        return id;
    }

    public List<CarVariantAttributes> getOverview() {
        return overview;
    }

    public List<CarVariantAttributes> getSpecifications() {
        return specifications;
    }

    public String getTransmissionType() {
        return transmissionType;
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
        return o instanceof CarVariant && ((CarVariant) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, matching equals, so sets and maps treat variants with the
        // same id as one entry; any two variants left at the default id 0 also count as one.
        return id;
    }
}
