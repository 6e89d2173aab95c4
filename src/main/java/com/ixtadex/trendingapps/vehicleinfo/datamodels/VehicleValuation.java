/*
 * Holds the five choices made for a resale valuation, from brand through distance driven, and the
 * resulting price bands.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class VehicleValuation implements Serializable {

    /**
     * All five selections use ResaleValueVehicleData, whose only constructor sets just kmDriven,
     * so fields not assigned elsewhere read 0 or null.
     */
    private ResaleValueVehicleData selectedBrand;
    private ResaleValueVehicleData selectedModel;
    private ResaleValueVehicleData selectedYear;
    private ResaleValueVehicleData selectedVariant;
    private ResaleValueVehicleData selectedKmDriven;
    /**
     * Price bands, one VehicleValuationData per condition; null until assigned from outside the
     * class.
     */
    private List<VehicleValuationData> priceValuations;

    public List<VehicleValuationData> getPriceValuations() {
        return priceValuations;
    }

    public ResaleValueVehicleData getSelectedBrand() {
        return selectedBrand;
    }

    public ResaleValueVehicleData getSelectedKmDriven() {
        return selectedKmDriven;
    }

    public ResaleValueVehicleData getSelectedModel() {
        return selectedModel;
    }

    public ResaleValueVehicleData getSelectedVariant() {
        return selectedVariant;
    }

    public ResaleValueVehicleData getSelectedYear() {
        return selectedYear;
    }
}
