/*
 * Collects the fixed numbers that screens use for counters, thresholds and timing: how often a
 * rating dialog may appear, MIN and MAX values for each screen, an exam question timer, and a
 * dialog delay. Every field is a static final primitive with a constant initializer, so its value
 * is inlined into the code that reads it. This file holds no state or logic.
 */
package com.ixtadex.trendingapps.vehicleinfo.utils;

public class CounterConstants {

    /**
     * Rating dialog show counts are 3 for each details screen and 4 for the home page.
     */
    public static final int VEHICLE_DETAILS_RATING_DIALOG_SHOW_COUNT = 3;
    public static final int FINANCE_DETAILS_RATING_DIALOG_SHOW_COUNT = 3;
    public static final int INSURANCE_DETAILS_RATING_DIALOG_SHOW_COUNT = 3;
    public static final int CHALLAN_DETAILS_RATING_DIALOG_SHOW_COUNT = 3;
    public static final int HOME_PAGE_RATING_DIALOG_SHOW_COUNT = 4;
    /**
     * For each screen that declares both, MIN is less than or equal to MAX. For example, vehicle
     * details uses the range 1 to 2, and car models uses 2 to 4.
     */
    public static final int VEHICLE_DETAILS_SCREEN_VIEW_MIN = 1;
    public static final int VEHICLE_DETAILS_SCREEN_VIEW_MAX = 2;
    public static final int FINANCE_DETAILS_SCREEN_VIEW_MIN = 1;
    public static final int FINANCE_DETAILS_SCREEN_VIEW_MAX = 2;
    public static final int INSURANCE_DETAILS_SCREEN_VIEW_MIN = 1;
    public static final int INSURANCE_DETAILS_SCREEN_VIEW_MAX = 2;
    public static final int CHALLAN_DETAILS_SCREEN_VIEW_MIN = 1;
    public static final int CHALLAN_DETAILS_SCREEN_VIEW_MAX = 2;
    public static final int LICENSE_DETAILS_SCREEN_VIEW_MIN = 1;
    public static final int LICENSE_DETAILS_SCREEN_VIEW_MAX = 2;
    public static final int RTO_DETAILS_SCREEN_VIEW_MIN = 1;
    public static final int RTO_DETAILS_SCREEN_VIEW_MAX = 2;

    /**
     * Car and bike browsing screens use wider ranges than the details screens above, such as
     * brands at 1 to 3 and models or variants at 2 to 4.
     */
    public static final int CAR_BRANDS_SCREEN_VIEW_MIN = 1;
    public static final int CAR_BRANDS_SCREEN_VIEW_MAX = 3;
    public static final int CAR_MODELS_SCREEN_VIEW_MIN = 2;
    public static final int CAR_MODELS_SCREEN_VIEW_MAX = 4;
    public static final int CAR_VARIANT_DETAILS_SCREEN_VIEW_MIN = 2;
    public static final int CAR_VARIANT_DETAILS_SCREEN_VIEW_MAX = 4;
    public static final int CAR_DEALERS_SCREEN_VIEW_MIN = 1;
    public static final int CAR_DEALERS_SCREEN_VIEW_MAX = 3;

    public static final int BIKE_BRANDS_SCREEN_VIEW_MIN = 1;
    public static final int BIKE_BRANDS_SCREEN_VIEW_MAX = 3;
    public static final int BIKE_MODELS_SCREEN_VIEW_MIN = 2;
    public static final int BIKE_MODELS_SCREEN_VIEW_MAX = 4;
    public static final int BIKE_VARIANT_DETAILS_SCREEN_VIEW_MIN = 2;
    public static final int BIKE_VARIANT_DETAILS_SCREEN_VIEW_MAX = 4;
    /**
     * MAX is declared before MIN here, unlike the other pairs. Declaration order has no effect on
     * the values, and the pair still gives 1 to 3.
     */
    public static final int BIKE_DEALERS_SCREEN_VIEW_MAX = 3;
    public static final int BIKE_DEALERS_SCREEN_VIEW_MIN = 1;

    public static final int CAR_ACCESSORIES_SCREEN_VIEW_MIN = 1;
    public static final int CAR_ACCESSORIES_SCREEN_VIEW_MAX = 3;
    public static final int BIKE_ACCESSORIES_SCREEN_VIEW_MIN = 1;
    public static final int BIKE_ACCESSORIES_SCREEN_VIEW_MAX = 3;

    /**
     * Compare-cars and compare-bikes screens declare only a MAX. The apps, RTO information and
     * recent history screens below do the same.
     */
    public static final int COMPARE_CARS_SCREEN_VIEW_MAX = 3;
    public static final int COMPARE_BIKES_SCREEN_VIEW_MAX = 3;
    public static final int COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_MIN = 2;
    public static final int COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_MAX = 4;

    public static final int APPS_SCREEN_VIEW_MAX = 3;
    /**
     * Declared as long with the L suffix, so converting to milliseconds (25 × 1000 = 25000) uses
     * long arithmetic.
     */
    public static final long EXAM_QUESTION_TIMER_IN_SEC = 25L;

    /**
     * 3500 ms equals a 3.5 second delay. It is an int, unlike the exam timer above, which is a
     * long.
     */
    public static final int RATING_DIALOG_SHOW_DELAY = 3500; // in milliseconds

    /**
     * Each calculator screen from here down uses the same 1 to 3 MIN/MAX range.
     */
    public static final int EMI_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int EMI_CALCULATOR_SCREEN_VIEW_MAX = 3;

    public static final int SIP_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int SIP_CALCULATOR_SCREEN_VIEW_MAX = 3;

    public static final int PPF_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int PPF_CALCULATOR_SCREEN_VIEW_MAX = 3;

    public static final int FD_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int FD_CALCULATOR_SCREEN_VIEW_MAX = 3;

    public static final int MILEAGE_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int MILEAGE_CALCULATOR_SCREEN_VIEW_MAX = 3;

    public static final int LOAN_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int LOAN_CALCULATOR_SCREEN_VIEW_MAX = 3;

    public static final int GST_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int GST_CALCULATOR_SCREEN_VIEW_MAX = 3;

    public static final int FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_MAX = 3;

    public static final int VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_MIN = 1;
    public static final int VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_MAX = 3;

    /**
     * RTO information allows up to 4, one more than the other max-only screens, each of which has
     * a MAX of 3.
     */
    public static final int RTO_INFORMATION_SCREEN_VIEW_MAX = 4;

    public static final int RECENT_HISTORY_SCREEN_VIEW_MAX = 3;

}
