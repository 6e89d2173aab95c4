/*
 * Registration lookup result for one vehicle: owner, registration, fuel, insurance, tax, PUC and
 * physical details, nearly all as strings. It also holds a nested VehicleInfo, a search count, a
 * viewed time and two flags. All fields have getters only, so values arrive from outside the
 * class. The class adds one derived value, identifyVehicleType, which picks a default bike or car
 * image. No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing fields makes earlier Java-serialized copies unreadable.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.ixtadex.trendingapps.vehicleinfo.R;

import java.io.Serializable;
import java.util.Locale;

public class VehicleDetails implements Serializable {

    private String registrationNo;
    private String ownerName;
    private String registrationDate;
    private String registrationAuthority;
    private String makerModel;
    private String vehicleClass;
    private String fuelType;
    private String engineNo;
    private String chassisNo;
    private String fuelNorms;
    private String ownership;
    private String ownershipDesc;
    private String financierName;
    private String fitnessUpto;
    private String insuranceCompany;
    private String insuranceUpto;
    private String insuranceExpiry;
    private String renewInsuranceUrl;
    private String roadTaxPaidUpto;
    private String pucUpto;
    private String vehicleColor;
    private String seatCapacity;
    private String unloadWeight;
    private String bodyTypeDesc;
    private String manufactureMonthYear;
    private String rcStatus;
    private String vehicleType;
    private String addonServiceUrl1;
    private String addonServiceUrl2;
    /**
     * The nested VehicleInfo must itself be Serializable for this object to serialize, which
     * VehicleInfo is.
     */
    private VehicleInfo vehicleInfo;
    private int searchCount;
    /**
     * viewedOn is a long, unlike the string date fields; searchCount and viewedOn default to 0
     * when not assigned.
     */
    private long viewedOn;
    /**
     * Both flags default to false when not assigned.
     */
    private boolean advanceInsuranceExpiry;
    private boolean refreshAllowed;

    public String getAddonServiceUrl1() {
        return addonServiceUrl1;
    }

    public String getAddonServiceUrl2() {
        return addonServiceUrl2;
    }

    public String getBodyTypeDesc() {
        return bodyTypeDesc;
    }

    public String getChassisNo() {
        return chassisNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getFinancierName() {
        return financierName;
    }

    public String getFitnessUpto() {
        return fitnessUpto;
    }

    public String getFuelNorms() {
        return fuelNorms;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public String getInsuranceExpiry() {
        return insuranceExpiry;
    }

    public String getInsuranceUpto() {
        return insuranceUpto;
    }

    public String getMakerModel() {
        return makerModel;
    }

    public String getManufactureMonthYear() {
        return manufactureMonthYear;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnership() {
        return ownership;
    }

    public String getOwnershipDesc() {
        return ownershipDesc;
    }

    public String getPucUpto() {
        return pucUpto;
    }

    public String getRcStatus() {
        return rcStatus;
    }

    public String getRegistrationAuthority() {
        return registrationAuthority;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getRenewInsuranceUrl() {
        return renewInsuranceUrl;
    }

    public String getRoadTaxPaidUpto() {
        return roadTaxPaidUpto;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public String getSeatCapacity() {
        return seatCapacity;
    }

    public String getUnloadWeight() {
        return unloadWeight;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public long getViewedOn() {
        return viewedOn;
    }

    public boolean isAdvanceInsuranceExpiry() {
        return advanceInsuranceExpiry;
    }

    public boolean isRefreshAllowed() {
        return refreshAllowed;
    }

    /**
     * Joins vehicleType and vehicleClass with a space, lowercases them with Locale.US and checks
     * for bike, cycle, scooter or 2w as substrings. Any match returns the bike drawable id;
     * otherwise it returns the car drawable id. For example "Motor Cycle" with "2WN" gives "motor
     * cycle 2wn", which contains "cycle", so it returns the bike drawable. String concatenation
     * turns a null field into "null", so two nulls give "null null", which does not throw and
     * falls through to the car drawable.
     */
    public int identifyVehicleType() {
        String type = (vehicleType + " " + vehicleClass).toLowerCase(Locale.US);
        if (type.contains("bike") || type.contains("cycle") || type.contains("scooter") || type.contains("2w"))
            return R.drawable.ic_default_bike;
        return R.drawable.ic_default_car;
    }
}
