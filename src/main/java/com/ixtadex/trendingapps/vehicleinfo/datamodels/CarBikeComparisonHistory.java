/*
 * Records one comparison of two vehicles, side X against side Y, as a history row. Each side keeps
 * a model name and data string and a variant name and data string. There is one full set for cars
 * and one for bikes, plus a vehicle type label and a search order. Only setters and getters are
 * present, and nothing here decides which set is meant for a given row. A caller can therefore
 * fill both sets at once, or leave the unused set null.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class CarBikeComparisonHistory implements Serializable {

    /**
     * id has a setter but no getter, so it can be written but not read back through this class.
     */
    private int id;
    /**
     * vehicleType is a free string with no check against the car or bike fields that are filled.
     */
    private String vehicleType;
    /**
     * Each Name field is paired with a Data field of the same side and level. Both are plain
     * strings, so any structured content in Data is kept as text and parsed elsewhere.
     */
    private String carModelXName;
    private String carModelXData;
    private String carModelYName;
    private String carModelYData;
    private String carVariantXName;
    private String carVariantXData;
    private String carVariantYName;
    private String carVariantYData;
    /**
     * The bike fields mirror the eight car fields one for one, with the same X and Y pairing.
     */
    private String bikeModelXName;
    private String bikeModelXData;
    private String bikeModelYName;
    private String bikeModelYData;
    private String bikeVariantXName;
    private String bikeVariantXData;
    private String bikeVariantYName;
    private String bikeVariantYData;
    /**
     * searchOrder is an unchecked int, so nothing here keeps it unique or in sequence.
     */
    private int searchOrder;

    public String getCarModelXName() {
        return carModelXName;
    }

    public String getCarModelXData() {
        return carModelXData;
    }

    public String getCarModelYName() {
        return carModelYName;
    }

    public String getCarModelYData() {
        return carModelYData;
    }

    public String getCarVariantXName() {
        return carVariantXName;
    }

    public String getCarVariantXData() {
        return carVariantXData;
    }

    public String getCarVariantYName() {
        return carVariantYName;
    }

    public String getCarVariantYData() {
        return carVariantYData;
    }

    public String getBikeModelXName() {
        return bikeModelXName;
    }

    public String getBikeModelXData() {
        return bikeModelXData;
    }

    public String getBikeModelYName() {
        return bikeModelYName;
    }

    public String getBikeModelYData() {
        return bikeModelYData;
    }

    public String getBikeVariantXName() {
        return bikeVariantXName;
    }

    public String getBikeVariantXData() {
        return bikeVariantXData;
    }

    public String getBikeVariantYName() {
        return bikeVariantYName;
    }

    public String getBikeVariantYData() {
        return bikeVariantYData;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setCarModelXName(String carModelXName) {
        this.carModelXName = carModelXName;
    }

    public void setCarModelXData(String carModelXData) {
        this.carModelXData = carModelXData;
    }

    public void setCarModelYName(String carModelYName) {
        this.carModelYName = carModelYName;
    }

    public void setCarModelYData(String carModelYData) {
        this.carModelYData = carModelYData;
    }

    public void setCarVariantXName(String carVariantXName) {
        this.carVariantXName = carVariantXName;
    }

    public void setCarVariantXData(String carVariantXData) {
        this.carVariantXData = carVariantXData;
    }

    public void setCarVariantYName(String carVariantYName) {
        this.carVariantYName = carVariantYName;
    }

    public void setCarVariantYData(String carVariantYData) {
        this.carVariantYData = carVariantYData;
    }

    public void setBikeModelXName(String bikeModelXName) {
        this.bikeModelXName = bikeModelXName;
    }

    public void setBikeModelXData(String bikeModelXData) {
        this.bikeModelXData = bikeModelXData;
    }

    public void setBikeModelYName(String bikeModelYName) {
        this.bikeModelYName = bikeModelYName;
    }

    public void setBikeModelYData(String bikeModelYData) {
        this.bikeModelYData = bikeModelYData;
    }

    public void setBikeVariantXName(String bikeVariantXName) {
        this.bikeVariantXName = bikeVariantXName;
    }

    public void setBikeVariantXData(String bikeVariantXData) {
        this.bikeVariantXData = bikeVariantXData;
    }

    public void setBikeVariantYName(String bikeVariantYName) {
        this.bikeVariantYName = bikeVariantYName;
    }

    public void setBikeVariantYData(String bikeVariantYData) {
        this.bikeVariantYData = bikeVariantYData;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
