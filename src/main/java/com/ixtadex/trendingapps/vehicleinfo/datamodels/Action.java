/*
 * Represents one action as plain data: a type string meant to match one of the ACTION_TYPE_*
 * constants, together with optional brand and model ids, a registration number, a slug, a deep
 * link and a list of TrendingPerson entries. The class has only getters and declares no setters or
 * constructor, so its fields keep their default null values unless filled from outside, for
 * example through the Java serialization that Serializable enables. Callers can compare getType
 * against the constants, but nothing here ties a type to the fields it needs.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class Action implements Serializable {

    //GENERAL
    public static final String ACTION_TYPE_VEHICLE_DETAILS = "VEHICLE_DETAILS";

    /**
     * A type equals one of these constants only if it has exactly the same characters, including
     * upper case and underscores, when compared with equals.
     */
    public static final String ACTION_TYPE_ACTORS = "ACTORS";
    public static final String ACTION_TYPE_ACTRESSES = "ACTRESSES";
    public static final String ACTION_TYPE_SINGERS = "SINGERS";
    public static final String ACTION_TYPE_DANCERS = "DANCERS";
    public static final String ACTION_TYPE_POLITICIANS = "POLITICIANS";
    public static final String ACTION_TYPE_SPORTS_PERSONS = "SPORTS_PERSONS";
    public static final String ACTION_TYPE_TYCOONS = "TYCOONS";

    //VEHICLE RELATED
    public static final String ACTION_TYPE_CAR_DEALERS = "CAR_DEALERS";
    public static final String ACTION_TYPE_BIKE_DEALERS = "BIKE_DEALERS";

    public static final String ACTION_TYPE_CAR_SERVICE_CENTERS = "CAR_SERVICE_CENTERS";
    public static final String ACTION_TYPE_BIKE_SERVICE_CENTERS = "BIKE_SERVICE_CENTERS";

    public static final String ACTION_TYPE_CAR_MODEL = "CAR_MODEL";
    public static final String ACTION_TYPE_BIKE_MODEL = "BIKE_MODEL";

    public static final String ACTION_TYPE_CAR_ACCESSORIES = "CAR_ACCESSORIES";
    public static final String ACTION_TYPE_BIKE_ACCESSORIES = "BIKE_ACCESSORIES";

    public static final String ACTION_TYPE_RTO_OFFICES = "RTO_OFFICES";
    public static final String ACTION_TYPE_DRIVING_SCHOOLS = "DRIVING_SCHOOLS";
    public static final String ACTION_TYPE_SEARCH_CHALLAN = "SEARCH_CHALLAN";
    public static final String ACTION_TYPE_CHECK_FINANCE = "CHECK_FINANCE";
    public static final String ACTION_TYPE_CHECK_INSURANCE = "CHECK_INSURANCE";

    //EXAM RELATED
    public static final String ACTION_TYPE_EXAM = "EXAM";
    public static final String ACTION_TYPE_DRIVING_LICENSE = "DRIVING_LICENSE";
    public static final String ACTION_TYPE_TRAFFIC_SIGNS = "TRAFFIC_SIGNS";
    public static final String ACTION_TYPE_QUESTION_BANK = "QUESTION_BANK";
    public static final String ACTION_TYPE_PRACTICE_QUESTIONS = "PRACTICE_QUESTIONS";

    //CALCULATOR RELATED
    public static final String ACTION_TYPE_FUEL_EXPENSE_CALCULATOR = "FUEL_EXPENSE_CALCULATOR";
    public static final String ACTION_TYPE_EMI_CALCULATOR = "EMI_CALCULATOR";
    public static final String ACTION_TYPE_GST_CALCULATOR = "GST_CALCULATOR";
    public static final String ACTION_TYPE_RESALE_VALUE_CALCULATOR = "RESALE_VALUE_CALCULATOR";
    public static final String ACTION_TYPE_LOAN_CALCULATOR = "LOAN_CALCULATOR";

    //INVESTMENT RELATED
    public static final String ACTION_TYPE_SIP_CALCULATOR = "SIP_CALCULATOR";
    public static final String ACTION_TYPE_FD_CALCULATOR = "FD_CALCULATOR";
    public static final String ACTION_TYPE_PPF_CALCULATOR = "PPF_CALCULATOR";

    //COMPARISON RELATED
    public static final String ACTION_TYPE_COMPARE_CARS = "COMPARE_CARS";
    public static final String ACTION_TYPE_COMPARE_BIKES = "COMPARE_BIKES";

    //LINK
    public static final String ACTION_TYPE_BROWSER = "BROWSER";

    private DeepLink deepLink;
    /**
     * Holds the action kind; no check ties it to the constants above, so an unknown or null value
     * is kept as given.
     */
    private String type;
    private String brandId;
    private String modelId;
    private String registrationNo;
    private String slug;
    private List<com.ixtadex.trendingapps.vehicleinfo.datamodels.TrendingPerson> data;

    /**
     * Lists every field for logging or debugging; null fields print as null, the list prints
     * through its own toString, and slug, unlike the other strings, is not wrapped in quotes.
     */
    @Override
    public String toString() {
        return "Action{" +
                "brandId='" + brandId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", registrationNo='" + registrationNo + '\'' +
                ", deepLink=" + deepLink +
                ", type='" + type + '\'' +
                ", data=" + data +
                ", slug=" + slug +
                '}';
    }

    public String getBrandId() {
        return brandId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object; it
     * is null when never set.
     */
    public List<com.ixtadex.trendingapps.vehicleinfo.datamodels.TrendingPerson> getData() {
        return data;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public String getModelId() {
        return modelId;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getSlug(){
        return this.slug;
    }

    /**
     * Returns null when no type was set, so calling equals on a constant with this value is safer
     * than calling equals on the returned value.
     */
    public String getType() {
        return type;
    }
}
