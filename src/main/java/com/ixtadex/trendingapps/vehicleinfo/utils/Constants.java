/*
 * Holds the ad configuration and store links that screens read through static fields, plus one
 * helper that turns a size name into an ad placement. initializeBottomAdUnit maps one of five size
 * strings to an AdFragment.Size and hands it, with the caller's container layout and ad unit id,
 * to AdFragment.initializeAdUnit through the activity's support fragment manager. Nearly every
 * screen-specific ad unit field is an alias of one of a few literal ids, so editing a base literal
 * changes every screen that uses it. Store links come in pairs: one uses the market scheme and the
 * other a web address.
 */
package com.ixtadex.trendingapps.vehicleinfo.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtadex.trendingapps.vehicleinfo.promotion.AdFragment;

/**
 * Has only static members and is used without an instance, so screens read ids and links directly
 * as Constants.NAME.
 */
public class Constants {

    /**
     * These five strings are the only adSize values initializeBottomAdUnit acts on. Because they
     * are compile-time constants, code that uses them gets the value inlined and must be
     * recompiled if a value changes.
     */
    public static final String SMART_BANNER = "SMART_BANNER";
    public static final String BANNER = "BANNER";
    public static final String ADAPTIVE_BANNER = "ADAPTIVE_BANNER";
    public static final String LARGE_BANNER = "LARGE_BANNER";
    public static final String MEDIUM_RECTANGLE = "MEDIUM_RECTANGLE";

    /**
     * Each enum value's name() equals the string constant of the same name. For example,
     * BANNER_TYPE.LARGE_BANNER.name() yields "LARGE_BANNER", which initializeBottomAdUnit accepts
     * as adSize.
     */
    public enum BANNER_TYPE {SMART_BANNER, BANNER, ADAPTIVE_BANNER, LARGE_BANNER, MEDIUM_RECTANGLE}

    // send 'SMART_BANNER', 'BANNER', 'ADAPTIVE_BANNER', 'LARGE_BANNER', or 'MEDIUM_RECTANGLE' for adSize value.
    public static void initializeBottomAdUnit(AppCompatActivity appCompatActivity, int layoutId, String adSize, String adId) {
        // Matching ignores case, so "medium_rectangle" reaches the last branch and "Banner" the
        // first. The five strings are distinct, so at most one branch runs and the order of the
        // checks does not change the result.
        if (adSize.equalsIgnoreCase(BANNER)) {
            AdFragment.initializeAdUnit(appCompatActivity.getSupportFragmentManager(), layoutId, AdFragment.Size.BANNER, adId);
        } else if (adSize.equalsIgnoreCase(ADAPTIVE_BANNER)) {
            AdFragment.initializeAdUnit(appCompatActivity.getSupportFragmentManager(), layoutId, AdFragment.Size.ADAPTIVE_BANNER, adId);
        } else if (adSize.equalsIgnoreCase(SMART_BANNER)) {
            AdFragment.initializeAdUnit(appCompatActivity.getSupportFragmentManager(), layoutId, AdFragment.Size.SMART_BANNER, adId);
        } else if (adSize.equalsIgnoreCase(LARGE_BANNER)) {
                AdFragment.initializeAdUnit(appCompatActivity.getSupportFragmentManager(), layoutId, AdFragment.Size.LARGE_BANNER, adId);
        } else if (adSize.equalsIgnoreCase(MEDIUM_RECTANGLE)) {
            AdFragment.initializeAdUnit(appCompatActivity.getSupportFragmentManager(), layoutId, AdFragment.Size.MEDIUM_RECTANGLE, adId);
        }
    }

    /**
     * The app id is its own literal and is not shared with any ad unit field below.
     */
    public static final String ADMOB_ID = "YOUR_ADMOB_APP_ID";

    /**
     * Base banner unit id. Every ..._BANNER_ID field from here through the resale screens, MEDIUM
     * ones included, is assigned this value, so they all resolve to the same unit.
     */
    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    /**
     * Each alias is a constant expression, so its value is fixed at compile time and inlined where
     * used. Giving one screen a different unit means assigning that field its own literal instead
     * of ADMOB_BANNER_ID.
     */
    public static final String ADMOB_HOME_PAGE_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_VEHICLE_DETAILS_LOADER_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_VEHICLE_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CHALLAN_DETAILS_LOADER_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CHALLAN_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_FINANCE_DETAILS_LOADER_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_FINANCE_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_INSURANCE_DETAILS_LOADER_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_INSURANCE_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_LICENSE_DETAILS_LOADER_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_LICENSE_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_RTO_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_VEHICLE_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_VEHICLE_SCREEN_IN_BETWEEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_CHALLAN_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_CHALLAN_SCREEN_IN_BETWEEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_LICENSE_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_LICENSE_SCREEN_IN_BETWEEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_VEHICLE_FINANCE_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_VEHICLE_FINANCE_SCREEN_IN_BETWEEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_VEHICLE_INSURANCE_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SEARCH_VEHICLE_INSURANCE_SCREEN_IN_BETWEEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_BIKE_BRANDS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_BIKE_MODELS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_BIKE_MODEL_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_BIKE_VARIANT_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_BIKE_DEALERS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CAR_BRANDS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CAR_MODELS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CAR_MODEL_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CAR_VARIANT_DETAILS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CAR_DEALERS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CAR_BIKE_ACCESSORIES_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_PRACTICE_QUESTION_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_RTO_QUESTION_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_TRAFFIC_SIGNAL_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_FUEL_CITY_SEARCHING_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    /**
     * Names containing MEDIUM still hold the plain banner id. The displayed size comes from the
     * adSize argument passed alongside the id, not from the id itself.
     */
    public static final String ADMOB_CHALLAN_DETAILS_ERROR_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_FINANCE_DETAILS_ERROR_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_INSURANCE_DETAILS_ERROR_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_LICENSE_DETAILS_ERROR_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_VEHICLE_DETAILS_ERROR_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CHALLAN_DETAILS_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CHALLAN_DETAILS_LOADER_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_COMPARE_BIKES_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_COMPARE_CARS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_COMPARE_CAR_BIKE_RESULT_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CHOOSE_CAR_BIKE_BRAND_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_CHOOSE_CAR_BIKE_VARIANT_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_EXAM_QUESTION_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_FINANCE_DETAILS_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_FINANCE_DETAILS_LOADER_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_INSURANCE_DETAILS_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_INSURANCE_DETAILS_LOADER_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_RTO_DETAILS_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_DRIVING_SCHOOLS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_DRIVING_SCHOOLS_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_LICENSE_DETAILS_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_LICENSE_DETAILS_LOADER_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_VEHICLE_DETAILS_LOADER_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_COMPARE_BIKES_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_COMPARE_CARS_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SERVICE_CENTERS_SCREEN_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_SERVICE_CENTERS_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_EXIT_APP_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_VEHICLE_DETAILS_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    /**
     * A second medium-banner field for the vehicle details screen; it currently holds the same
     * value as the field above.
     */
    public static final String ADMOB_VEHICLE_DETAILS_MEDIUM_BANNER_ID_2 = ADMOB_BANNER_ID;
    public static final String ADMOB_HOME_PAGE_MEDIUM_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_TRENDING_PERSON_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_TRENDING_PERSON_SCREEN_IN_BETWEEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_RESALE_VALUE_RESULT_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    public static final String ADMOB_RESALE_VALUE_CALCULATOR_SCREEN_BANNER_ID = ADMOB_BANNER_ID;
    /**
     * The exit-app interstitial has its own literal and is not an alias of ADMOB_INTERSTITIAL_ID,
     * so changing the general interstitial id leaves it unchanged.
     */
    public static final String ADMOB_EXIT_APP_INTERSTITIAL_ID = "YOUR_ADMOB_EXIT_APP_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Base interstitial unit id. Every ADMOB_EXIT_..._INTERSTITIAL_ID field below, except the
     * exit-app one above, is assigned this value.
     */
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String ADMOB_EXIT_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_SEARCH_VEHICLE_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_SEARCH_VEHICLE_FINANCE_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_SEARCH_VEHICLE_INSURANCE_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_SEARCH_CHALLAN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_SEARCH_LICENSE_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_VEHICLE_DETAILS_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_CHALLAN_DETAILS_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_FINANCE_DETAILS_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_INSURANCE_DETAILS_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_LICENSE_DETAILS_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_PRACTICE_QUESTION_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_RTO_QUESTION_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_CAR_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_BIKE_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_TRAFFIC_SIGNAL_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_FUEL_CITY_SEARCHING_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_COMPARE_CARS_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_COMPARE_BIKES_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_COMPARE_CAR_BIKE_RESULT_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_EXAM_QUESTION_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_TRENDING_PERSONS_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_RESALE_VALUE_RESULT_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    public static final String ADMOB_EXIT_RESALE_VALUE_CALCULATOR_SCREEN_INTERSTITIAL_ID = ADMOB_INTERSTITIAL_ID;
    /**
     * App-open ad unit id, a separate literal from the banner and interstitial ids.
     */
    public static final String ADMOB_APP_OPEN_AD = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";

    /**
     * Not final, so it is built by string concatenation once, when Constants is first initialized,
     * from the value GlobalReferenceEngine.publisherName has at that moment. A later change to
     * publisherName does not update this field unless code reassigns it, and a null name would be
     * appended as the text "null".
     */
    public static String APP_STORE_LINK = "market://search?q=pub:" + GlobalReferenceEngine.publisherName;
    /**
     * Same publisher lookup as APP_STORE_LINK but as a web address; built at the same class
     * initialization, with the same capture behavior.
     */
    public static String APP_STORE_LINK_2 = "http://play.google.com/store/apps/developer?id=" + GlobalReferenceEngine.publisherName;

    /**
     * Both update links point at this app's own package page: the first through the market scheme,
     * the second through a web address.
     */
    public static final String APP_UPDATE_LINK = "market://details?id=com.ixtadex.trendingapps.vehicleinfo";
    public static final String APP_UPDATE_LINK_2 = "https://play.google.com/store/apps/details?id=com.ixtadex.trendingapps.vehicleinfo";

    /**
     * These hold exactly the same two values as APP_UPDATE_LINK and APP_UPDATE_LINK_2, so rating
     * and updating open the same page.
     */
    public static final String RATE_US_LINK = "market://details?id=com.ixtadex.trendingapps.vehicleinfo";
    public static final String RATE_US_LINK_2 = "https://play.google.com/store/apps/details?id=com.ixtadex.trendingapps.vehicleinfo";

}
