/*
 * One selectable entry for a resale valuation: vehicle type, brand, model, year, variant and
 * distance driven. year and kmDriven are strings, not numbers.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class ResaleValueVehicleData implements Serializable {

    private String vehicleType;
    private int brandId;
    private String brandName;
    private int modelId;
    private String modelName;
    private String year;
    private int variantId;
    private String variantName;
    private String kmDriven;

    /**
     * The only constructor sets kmDriven alone, leaving the ids at 0 and the other strings null.
     * With no no-arg constructor, code creating one directly must always supply a kmDriven value.
     */
    public ResaleValueVehicleData(String kmDriven) {
        this.kmDriven = kmDriven;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getKmDriven() {
        return kmDriven;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public int getVariantId() {
        return variantId;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getYear() {
        return year;
    }
}
