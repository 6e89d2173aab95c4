/*
 * Keeps app settings, login data and cached server responses in the app's default
 * SharedPreferences, using static getter and setter pairs that each work on one fixed or composed
 * key. Cached responses are stored as Gson JSON strings and read back into their model classes.
 * Most have a matching long fetch-time entry under a parallel key, so callers can decide when to
 * fetch again. Per-item keys are built by adding ids, state ids or language codes to prefix
 * constants, and getResponse maps such a key back to its model class by substring match. Every
 * write goes through an editor and apply(), which updates the in-memory value at once and writes
 * to disk in the background.
 */
package com.ixtadex.trendingapps.vehicleinfo.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.example.api.models.UserLoginData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeAccessoriesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.City;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.DrivingSchoolsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FineState;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FinesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelCity;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelCityResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelPricesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOInformationResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ResaleValueVehicleDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.TrafficSignalResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeDealersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeServiceCentersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarDealersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarServiceCentersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.CategoriesResponse;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Has no instance state: every method is static and looks up the preferences again through
 * GlobalContext, so all methods share one key namespace in one preferences file.
 */
public class PreferencesHelper {
    /**
     * Key prefixes for cached responses. A prefix ending in "_" gets an id or other suffix
     * appended, giving one entry per item. A prefix without one names a single entry. getResponse
     * matches keys against these strings with contains, so a new prefix must not appear inside an
     * existing one, or the earlier branch there will claim its keys.
     */
    public static final String APPS_RESPONSE = "APPS_RESPONSE";
    public static final String ACCESSORIES_RESPONSE = "ACCESSORIES_RESPONSE_";
    public static final String CAR_BRAND_RESPONSE = "CAR_BRAND_RESPONSE";
    public static final String CAR_MODEL_RESPONSE = "CAR_MODEL_RESPONSE_";
    public static final String CAR_MODEL_DETAILS_RESPONSE = "CAR_MODEL_DETAILS_RESPONSE_";
    public static final String BIKE_BRAND_RESPONSE = "BIKE_BRAND_RESPONSE";
    public static final String BIKE_MODEL_RESPONSE = "BIKE_MODEL_RESPONSE_";
    public static final String BIKE_MODEL_DETAILS_RESPONSE = "BIKE_MODEL_DETAILS_RESPONSE_";
    /**
     * The stored string contains "VEHICLE" even though the field name does not. Entries on disk
     * follow the string, so changing the string orphans existing cache entries, while renaming the
     * field does not.
     */
    public static final String RESALE_VALUE_DATA_RESPONSE = "RESALE_VALUE_VEHICLE_DATA_RESPONSE";
    public static final String RESALE_VALUE_MODEL_DATA_RESPONSE = "RESALE_VALUE_MODEL_DATA_RESPONSE_";
    public static final String RESALE_VALUE_YEAR_DATA_RESPONSE = "RESALE_VALUE_YEAR_DATA_RESPONSE_";
    public static final String RESALE_VALUE_VARIANT_DATA_RESPONSE = "RESALE_VALUE_VARIANT_DATA_RESPONSE_";
    public static final String CAR_SERVICE_CENTERS_RESPONSE = "CAR_SERVICE_CENTERS_RESPONSE_";
    public static final String BIKE_SERVICE_CENTERS_RESPONSE = "BIKE_SERVICE_CENTERS_RESPONSE_";
    public static final String DRIVING_SCHOOLS_RESPONSE = "DRIVING_SCHOOLS_RESPONSE_";
    public static final String CAR_DEALERS_RESPONSE = "CAR_DEALERS_RESPONSE_";
    public static final String BIKE_DEALERS_RESPONSE = "BIKE_DEALERS_RESPONSE_";

    /**
     * Fetch-time key prefixes that mirror the response prefixes above. The strings differ from the
     * response keys, so a long timestamp and a JSON string never share one preferences entry.
     */
    public static final String APPS_FETCH_TIME_TO_SERVER = "APPS_FETCH_TIME_TO_SERVER";
    public static final String ACCESSORIES_FETCH_TIME_TO_SERVER = "ACCESSORIES_FETCH_TIME_TO_SERVER_";
    public static final String CAR_BRAND_FETCH_TIME_TO_SERVER = "CAR_BRAND_FETCH_TIME_TO_SERVER";
    public static final String CAR_MODEL_FETCH_TIME_TO_SERVER = "CAR_MODEL_FETCH_TIME_TO_SERVER_";
    public static final String CAR_MODEL_DETAILS_FETCH_TIME_TO_SERVER = "CAR_MODEL_DETAILS_FETCH_TIME_TO_SERVER_";
    public static final String BIKE_BRAND_FETCH_TIME_TO_SERVER = "BIKE_BRAND_FETCH_TIME_TO_SERVER";
    public static final String BIKE_MODEL_FETCH_TIME_TO_SERVER = "BIKE_MODEL_FETCH_TIME_TO_SERVER_";
    public static final String BIKE_MODEL_DETAILS_FETCH_TIME_TO_SERVER = "BIKE_MODEL_DETAILS_FETCH_TIME_TO_SERVER_";
    public static final String RESALE_VALUE_DATA_FETCH_TIME_TO_SERVER = "RESALE_VALUE_VEHICLE_DATA_FETCH_TIME_TO_SERVER";
    public static final String RESALE_VALUE_MODEL_DATA_FETCH_TIME_TO_SERVER = "RESALE_VALUE_MODEL_DATA_FETCH_TIME_TO_SERVER_";
    public static final String RESALE_VALUE_YEAR_DATA_FETCH_TIME_TO_SERVER = "RESALE_VALUE_YEAR_DATA_FETCH_TIME_TO_SERVER_";
    public static final String RESALE_VALUE_VARIANT_DATA_FETCH_TIME_TO_SERVER = "RESALE_VALUE_VARIANT_DATA_FETCH_TIME_TO_SERVER_";

    /**
     * Keys for the choose-vehicle lists. They have no trailing separator, but any suffix a caller
     * appends still matches in getResponse because that method uses contains.
     */
    public static final String CHOOSE_CAR_BRANDS_RESPONSE = "CHOOSE_CAR_BRANDS_RESPONSE";
    public static final String CHOOSE_CAR_MODELS_RESPONSE = "CHOOSE_CAR_MODELS_RESPONSE";
    public static final String CHOOSE_CAR_VARIANTS_RESPONSE = "CHOOSE_CAR_VARIANTS_RESPONSE";
    public static final String CHOOSE_BIKE_BRANDS_RESPONSE = "CHOOSE_BIKE_BRANDS_RESPONSE";
    public static final String CHOOSE_BIKE_MODELS_RESPONSE = "CHOOSE_BIKE_MODELS_RESPONSE";
    public static final String CHOOSE_BIKE_VARIANTS_RESPONSE = "CHOOSE_BIKE_VARIANTS_RESPONSE";

    /**
     * Fetch-time counterparts of the choose-vehicle response keys, kept as separate strings for
     * the same reason as the prefixes above.
     */
    public static final String CHOOSE_BIKE_VARIANTS_FETCH_TIME_TO_SERVER = "CHOOSE_BIKE_VARIANTS_FETCH_TIME_TO_SERVER";
    public static final String CHOOSE_BIKE_MODELS_FETCH_TIME_TO_SERVER = "CHOOSE_BIKE_MODELS_FETCH_TIME_TO_SERVER";
    public static final String CHOOSE_BIKE_BRANDS_FETCH_TIME_TO_SERVER = "CHOOSE_BIKE_BRANDS_FETCH_TIME_TO_SERVER";
    public static final String CHOOSE_CAR_VARIANTS_FETCH_TIME_TO_SERVER = "CHOOSE_CAR_VARIANTS_FETCH_TIME_TO_SERVER";
    public static final String CHOOSE_CAR_MODELS_FETCH_TIME_TO_SERVER = "CHOOSE_CAR_MODELS_FETCH_TIME_TO_SERVER";
    public static final String CHOOSE_CAR_BRANDS_FETCH_TIME_TO_SERVER = "CHOOSE_CAR_BRANDS_FETCH_TIME_TO_SERVER";

    /**
     * Builds the resale-value cache key. valueType sets how specific the key is: MODEL uses
     * modelId, YEAR adds yearId, and VARIANT adds the variant too. A dataCategory of "TIME" (any
     * case) picks the fetch-time prefix, and any other value picks the response prefix. For
     * example, YEAR and TIME with model 12 and year 3 give
     * "RESALE_VALUE_YEAR_DATA_FETCH_TIME_TO_SERVER_12_3".
     */
    public static String getResaleValueDataKeyByType(String valueType, String dataCategory, int modelId, int yearId, String variant) {
        String key = "";
        // Both arguments are compared case-insensitively and must be non-null, because
        // equalsIgnoreCase is called on them. A valueType matching none of the three branches
        // leaves key at its initial value.
        if (valueType.equalsIgnoreCase("MODEL")) {
            if (dataCategory.equalsIgnoreCase("TIME")) {
                key = RESALE_VALUE_MODEL_DATA_FETCH_TIME_TO_SERVER+modelId;
            } else {
                key = RESALE_VALUE_MODEL_DATA_RESPONSE+modelId;
            }
        } else if (valueType.equalsIgnoreCase("YEAR")) {
            if (dataCategory.equalsIgnoreCase("TIME")) {
                key = RESALE_VALUE_YEAR_DATA_FETCH_TIME_TO_SERVER+modelId + "_" + yearId;
            } else {
                key = RESALE_VALUE_YEAR_DATA_RESPONSE+modelId + "_" + yearId;
            }
        } else if (valueType.equalsIgnoreCase("VARIANT")) {
            if (dataCategory.equalsIgnoreCase("TIME")) {
                // concat is called on "_" with variant as the argument, so a null variant throws
                // NullPointerException here. concat also binds before +. For example, model 12,
                // year 3 and variant "LXI" give
                // "RESALE_VALUE_VARIANT_DATA_FETCH_TIME_TO_SERVER_12_3_LXI".
                key = RESALE_VALUE_VARIANT_DATA_FETCH_TIME_TO_SERVER+modelId + "_" + yearId + "_".concat(variant);
            } else {
                key = RESALE_VALUE_VARIANT_DATA_RESPONSE+modelId + "_" + yearId + "_".concat(variant);
            }
        }
        // Response keys built here contain one of the four resale prefixes, so getResponse reads
        // them back as ResaleValueVehicleDataResponse.
        return key;
    }

    private static final String KEY_KEY_TOKEN = "key_token";

    /**
     * Stores the token as given. It overwrites any earlier value under the same key.
     */
    public static void setKeyToken(String token) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_KEY_TOKEN, token);
        editor.apply();
    }

    public static String getKeyToken() {
        return getSharedPreference().getString(KEY_KEY_TOKEN, "");
    }

    //states
    private static final String KEY_STATE_ID = "key_state_id";
    private static final String KEY_STATE = "key_state";

    public static void setSelectedStateId(int stateId) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(KEY_STATE_ID, stateId);
        editor.apply();
    }

    public static int getSelectedStateId() {
        // Gives 0 while no state id has been stored.
        return getSharedPreference().getInt(KEY_STATE_ID, 0);
    }

    public static void setSelectedState(String state) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_STATE, state);
        editor.apply();
    }

    public static String getSelectedState() {
        return getSharedPreference().getString(KEY_STATE, "");
    }

    //locale
    private static final String KEY_LOCALE = "key_locale";
    private static final String KEY_LANGUAGE_NAME = "key_language_name";
    /**
     * Locale and language name are two independent entries. Setting one does not update the other,
     * so callers that change the language should write both.
     */
    public static void setSelectedLocale(String locale) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_LOCALE, locale);
        editor.apply();
    }

    public static String getSelectedLocale() {
        return getSharedPreference().getString(KEY_LOCALE, "");
    }

    public static void setSelectedLanguageName(String languageName) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_LANGUAGE_NAME, languageName);
        editor.apply();
    }

    public static String getSelectedLanguageName() {
        return getSharedPreference().getString(KEY_LANGUAGE_NAME, "");
    }

    public static int getVehicleRatingCount() {
        // The key name comes from a string resource resolved through GlobalContext. Changing that
        // resource's value points to a new entry, and the count then reads as 0.
        return getSharedPreference().getInt(GlobalContext.getInstance().getContext().getString(R.string.vehicle_rating_count), 0);
    }

    public static void setVehicleRatingCount(int count) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(GlobalContext.getInstance().getContext().getString(R.string.vehicle_rating_count), count);
        editor.apply();
    }

    public static int getVehicleInsuranceRatingCount() {
        // Uses a literal key, unlike the vehicle and challan counters, which take theirs from
        // resources.
        return getSharedPreference().getInt("vehicle_insurance_rating_count", 0);
    }

    public static void setVehicleInsuranceRatingCount(int count) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt("vehicle_insurance_rating_count", count);
        editor.apply();
    }

    public static int getVehicleFinanceRatingCount() {
        return getSharedPreference().getInt("vehicle_finance_rating_count", 0);
    }

    public static void setVehicleFinanceRatingCount(int count) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt("vehicle_finance_rating_count", count);
        editor.apply();
    }

    public static int getChallanRatingCount() {
        return getSharedPreference().getInt(GlobalContext.getInstance().getContext().getString(R.string.challan_rating_count), 0);
    }

    public static void setChallanRatingCount(int count) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(GlobalContext.getInstance().getContext().getString(R.string.challan_rating_count), count);
        editor.apply();
    }

    public static int getExitHomePageRatingDialogCount() {
        // Same resource-keyed pattern as the other rating counters. It reads 0 until
        // setExitHomePageRatingDialogCount writes a value.
        return getSharedPreference().getInt(GlobalContext.getInstance().getContext().getString(R.string.exit_home_page_rating_count), 0);
    }

    public static void setExitHomePageRatingDialogCount(int count) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(GlobalContext.getInstance().getContext().getString(R.string.exit_home_page_rating_count), count);
        editor.apply();
    }

    //fine tracking
    private static final String KEY_SELECTED_FINE_STATE = "FINE_STATE";
    /**
     * The string "CITY" is a separate entry from KEY_CITY ("city") further down, because
     * preference keys are case-sensitive.
     */
    private static final String KEY_SELECTED_FINE_CITY = "CITY";

    public static FineState getSelectedFineState() {
        // When nothing is stored this reads null, and Gson's fromJson returns null for a null
        // string, so callers get null until setSelectedFineState runs.
        String fineStateJson = getSharedPreference().getString(KEY_SELECTED_FINE_STATE, null);
        return new Gson().fromJson(fineStateJson, FineState.class);
    }

    public static void setSelectedFineState(FineState fineState) {
        // Gson serializes the whole FineState, and reading it back builds a new instance each
        // time, so later changes to the passed object are not saved.
        String fineStateJson = new Gson().toJson(fineState);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_SELECTED_FINE_STATE, fineStateJson);
        editor.apply();
    }

    public static City getSelectedCity() {
        String cityJson = getSharedPreference().getString(KEY_SELECTED_FINE_CITY, null);
        return new Gson().fromJson(cityJson, City.class);
    }

    public static void setSelectedCity(City city) {
        String cityJson = new Gson().toJson(city);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_SELECTED_FINE_CITY, cityJson);
        editor.apply();
    }

    //fuel tracking
    private static final String LAST_CONNECTION_TIME_TO_SERVER = "TIME_TO_SERVER";
    private static final String FUEL_PRICES_RESPONSE = "FUEL_PRICES_RESPONSE";
    private static final String KEY_SELECTED_FUEL_CITY = "FUEL_CITY";
    private static final String FUEL_CITY_RESPONSE = "FUEL_CITY_RESPONSE";
    private static final String FUEL_CITY_SEARCHING_TIME_TO_SERVER = "FUEL_CITY_SEARCHING_TIME_TO_SERVER";

    public static long getLastConnectionTimeToServer() {
        return getSharedPreference().getLong(LAST_CONNECTION_TIME_TO_SERVER, 0);
    }

    public static void setLastConnectionTimeToServer(long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(LAST_CONNECTION_TIME_TO_SERVER, lastTime);
        editor.apply();
    }

    /**
     * Deserializes the single stored fuel-price JSON. Unlike the RTO caches, it is not split by
     * state or language.
     */
    public static FuelPricesResponse getFuelPricesResponse() {
        String fuelPricesResponseJson = getSharedPreference().getString(FUEL_PRICES_RESPONSE, null);
        return new Gson().fromJson(fuelPricesResponseJson, FuelPricesResponse.class);
    }

    public static void setFuelPricesResponse(FuelPricesResponse fuelPricesResponse) {
        String fuelPricesResponseJson = new Gson().toJson(fuelPricesResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(FUEL_PRICES_RESPONSE, fuelPricesResponseJson);
        editor.apply();
    }

    public static long getFuelCitySearchingLastFetchTime() {
        return getSharedPreference().getLong(FUEL_CITY_SEARCHING_TIME_TO_SERVER, 0);
    }

    public static void setFuelCitySearchingLastFetchTime(long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(FUEL_CITY_SEARCHING_TIME_TO_SERVER, lastTime);
        editor.apply();
    }

    /**
     * Gives null when no city list has been stored. Its fetch time is kept apart, under
     * FUEL_CITY_SEARCHING_TIME_TO_SERVER.
     */
    public static FuelCityResponse getFuelCityResponse() {
        String fuelCityResponseJson = getSharedPreference().getString(FUEL_CITY_RESPONSE, null);
        return new Gson().fromJson(fuelCityResponseJson, FuelCityResponse.class);
    }

    public static void setFuelCityResponse(FuelCityResponse fuelCityResponse) {
        String fuelCityResponseJson = new Gson().toJson(fuelCityResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(FUEL_CITY_RESPONSE, fuelCityResponseJson);
        editor.apply();
    }

    /**
     * The selected fuel city has its own key, separate from the fine-tracking City under "CITY".
     * The two selections never overwrite each other.
     */
    public static FuelCity getSelectedFuelCity() {
        String cityJson = getSharedPreference().getString(KEY_SELECTED_FUEL_CITY, null);
        return new Gson().fromJson(cityJson, FuelCity.class);
    }

    public static void setSelectedFuelCity(FuelCity city) {
        String cityJson = new Gson().toJson(city);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_SELECTED_FUEL_CITY, cityJson);
        editor.apply();
    }

    //rto app
    private static final String RTO_QUESTION_RESPONSE = "RTO_QUESTION_RESPONSE_";
    private static final String RTO_QUESTION_TIME_TO_SERVER = "RTO_QUESTION_TIME_TO_SERVER_";

    private static final String PRACTICE_QUESTION_RESPONSE = "PRACTICE_QUESTION_RESPONSE_";
    private static final String PRACTICE_QUESTION_TIME_TO_SERVER = "PRACTICE_QUESTION_TIME_TO_SERVER_";

    private static final String EXAM_QUESTION_RESPONSE = "EXAM_QUESTION_RESPONSE_";
    private static final String EXAM_QUESTION_TIME_TO_SERVER = "EXAM_QUESTION_TIME_TO_SERVER_";

    private static final String TRAFFIC_SIGNAL_RESPONSE = "TRAFFIC_SIGNAL_RESPONSE_";
    private static final String TRAFFIC_SIGNAL_FETCH_TIME_TO_SERVER = "TRAFFIC_SIGNAL_FETCH_TIME_TO_SERVER_";

    private static final String RTO_INFORMATION_RESPONSE = "RTO_INFORMATION_RESPONSE";
    private static final String RTO_INFORMATION_TIME_TO_SERVER = "RTO_INFORMATION_TIME_TO_SERVER";

    private static final String RTO_FINE_LIST_RESPONSE = "RTO_FINE_LIST_RESPONSE";
    private static final String RTO_FINE_LIST_TIME_TO_SERVER = "RTO_FINE_LIST_TIME_TO_SERVER";
    private static final String INIT_DATA_RESPONSE = "INIT_DATA_RESPONSE";

    /**
     * The key adds the state id and language after the prefix. For example, state 7 and "en" give
     * "RTO_QUESTION_TIME_TO_SERVER_7_en". The result is 0 when that pair has never been stored.
     */
    public static long getRtoQuestionLastFetchTime(int stateId, String language) {
        return getSharedPreference().getLong(RTO_QUESTION_TIME_TO_SERVER+stateId+"_"+language, 0);
    }

    public static void setRtoQuestionLastFetchTime(int stateId, String language, long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(RTO_QUESTION_TIME_TO_SERVER+stateId+"_"+language, lastTime);
        editor.apply();
    }

    public static RTOQuestionResponse getRtoQuestionResponse(int stateId, String language) {
        // Uses the same state-and-language suffix as the fetch time, so question sets for
        // different states or languages are cached side by side without overwriting each other.
        String rtoResponseJson = getSharedPreference().getString(RTO_QUESTION_RESPONSE+stateId+"_"+language, null);
        return new Gson().fromJson(rtoResponseJson, RTOQuestionResponse.class);
    }

    public static void setRtoQuestionResponse(int stateId, String language, RTOQuestionResponse rtoQuestionResponse) {
        String rtoResponseJson = new Gson().toJson(rtoQuestionResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(RTO_QUESTION_RESPONSE+stateId+"_"+language, rtoResponseJson);
        editor.apply();
    }

    /**
     * Practice questions follow the same per-state, per-language key scheme as the RTO questions,
     * under their own prefixes.
     */
    public static long getPracticeQuestionLastFetchTime(int stateId, String language) {
        return getSharedPreference().getLong(PRACTICE_QUESTION_TIME_TO_SERVER+stateId+"_"+language, 0);
    }

    public static void setPracticeQuestionLastFetchTime(int stateId, String language, long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(PRACTICE_QUESTION_TIME_TO_SERVER+stateId+"_"+language, lastTime);
        editor.apply();
    }

    public static PracticeQuestionResponse getPracticeQuestionResponse(int stateId, String language) {
        String practiceResponseJson = getSharedPreference().getString(PRACTICE_QUESTION_RESPONSE+stateId+"_"+language, null);
        return new Gson().fromJson(practiceResponseJson, PracticeQuestionResponse.class);
    }

    public static void setPracticeQuestionResponse(int stateId, String language, PracticeQuestionResponse practiceQuestionResponse) {
        String practiceResponseJson = new Gson().toJson(practiceQuestionResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(PRACTICE_QUESTION_RESPONSE+stateId+"_"+language, practiceResponseJson);
        editor.apply();
    }

    public static long getExamQuestionLastFetchTime(int stateId, String language) {
        return getSharedPreference().getLong(EXAM_QUESTION_TIME_TO_SERVER+stateId+"_"+language, 0);
    }

    public static void setExamQuestionLastFetchTime(int stateId, String language, long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(EXAM_QUESTION_TIME_TO_SERVER+stateId+"_"+language, lastTime);
        editor.apply();
    }

    /**
     * Exam questions reuse the PracticeQuestionResponse class but have their own key prefix, so
     * exam and practice caches for the same state and language stay separate.
     */
    public static PracticeQuestionResponse getExamQuestionResponse(int stateId, String language) {
        String practiceResponseJson = getSharedPreference().getString(EXAM_QUESTION_RESPONSE+stateId+"_"+language, null);
        return new Gson().fromJson(practiceResponseJson, PracticeQuestionResponse.class);
    }

    public static void setExamQuestionResponse(int stateId, String language, PracticeQuestionResponse practiceQuestionResponse) {
        String practiceResponseJson = new Gson().toJson(practiceQuestionResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(EXAM_QUESTION_RESPONSE+stateId+"_"+language, practiceResponseJson);
        editor.apply();
    }

    /**
     * Traffic signals are keyed by language only. For example, "en" gives
     * "TRAFFIC_SIGNAL_FETCH_TIME_TO_SERVER_en".
     */
    public static long getTrafficSignalLastFetchTime(String language) {
        return getSharedPreference().getLong(TRAFFIC_SIGNAL_FETCH_TIME_TO_SERVER+language, 0);
    }

    public static void setTrafficSignalLastFetchTime(String language, long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(TRAFFIC_SIGNAL_FETCH_TIME_TO_SERVER+language, lastTime);
        editor.apply();
    }

    public static TrafficSignalResponse getTrafficSignalResponse(String language) {
        String trafficSignalResponseJson = getSharedPreference().getString(TRAFFIC_SIGNAL_RESPONSE+language, null);
        return new Gson().fromJson(trafficSignalResponseJson, TrafficSignalResponse.class);
    }

    public static void setTrafficSignalResponse(String language, TrafficSignalResponse trafficSignalResponse) {
        String trafficSignalResponseJson = new Gson().toJson(trafficSignalResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(TRAFFIC_SIGNAL_RESPONSE+language, trafficSignalResponseJson);
        editor.apply();
    }

    /**
     * RTO information uses one fixed key, not one per state or language, so each save replaces the
     * previous data.
     */
    public static long getRtoInformationLastFetchTime() {
        return getSharedPreference().getLong(RTO_INFORMATION_TIME_TO_SERVER, 0);
    }

    public static void setRtoInformationLastFetchTime(long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(RTO_INFORMATION_TIME_TO_SERVER, lastTime);
        editor.apply();
    }

    public static RTOInformationResponse getRtoInformationResponse() {
        String rtoInformationResponseJson = getSharedPreference().getString(RTO_INFORMATION_RESPONSE, null);
        return new Gson().fromJson(rtoInformationResponseJson, RTOInformationResponse.class);
    }

    public static void setRtoInformationResponse(RTOInformationResponse rtoInformationResponse) {
        String rtoInformationResponseJson = new Gson().toJson(rtoInformationResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(RTO_INFORMATION_RESPONSE, rtoInformationResponseJson);
        editor.apply();
    }

    /**
     * The fine list is likewise cached under one fixed key, with a fixed fetch-time key beside it.
     */
    public static long getRtoFineListLastFetchTime() {
        return getSharedPreference().getLong(RTO_FINE_LIST_TIME_TO_SERVER, 0);
    }

    public static void setRtoFineListLastFetchTime(long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(RTO_FINE_LIST_TIME_TO_SERVER, lastTime);
        editor.apply();
    }

    public static FinesResponse getRtoFineListResponse() {
        String fineListResponseJson = getSharedPreference().getString(RTO_FINE_LIST_RESPONSE, null);
        return new Gson().fromJson(fineListResponseJson, FinesResponse.class);
    }

    public static void setRtoFineListResponse(FinesResponse fineListResponse) {
        String fineListResponseJson = new Gson().toJson(fineListResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(RTO_FINE_LIST_RESPONSE, fineListResponseJson);
        editor.apply();
    }

    private static final String IS_REFRESH_ALLOWED = "is_refresh_allowed";
    private static final String DATA_EXPIRY_DAYS = "data_expiry_days";

    /**
     * Init data is stored whole under one key. This class keeps no fetch-time entry for it.
     */
    public static InitDataResponse getInitDataResponse() {
        String initDataResponseJson = getSharedPreference().getString(INIT_DATA_RESPONSE, null);
        return new Gson().fromJson(initDataResponseJson, InitDataResponse.class);
    }

    public static void setInitDataResponse(InitDataResponse initDataResponse) {
        String initDataResponseJson = new Gson().toJson(initDataResponse);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(INIT_DATA_RESPONSE, initDataResponseJson);
        editor.apply();
    }

    public static boolean isActionEnabled(String actionType) {
        // actionType is used directly as the preference key, so any string works and an unset key
        // reads false. If that key already holds a non-boolean value, SharedPreferences throws
        // ClassCastException.
        return getSharedPreference().getBoolean(actionType, false);
    }

    public static void setActionEnabled(String actionType, boolean isEnabled) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(actionType, isEnabled);
        editor.apply();
    }

    public static boolean isRefreshAllowed() {
        // Refresh is reported as not allowed until setRefreshAllowed(true) has been called.
        return getSharedPreference().getBoolean(IS_REFRESH_ALLOWED, false);
    }

    public static void setRefreshAllowed(boolean isRefreshAllowed) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(IS_REFRESH_ALLOWED, isRefreshAllowed);
        editor.apply();
    }

    public static int getDataExpiryDays() {
        // Falls back to 15 days when no value has been stored.
        return getSharedPreference().getInt(DATA_EXPIRY_DAYS, 15);
    }

    public static void setDataExpiryDays(int expiryDays) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(DATA_EXPIRY_DAYS, expiryDays);
        editor.apply();
    }

    /**
     * Holds a JSON array of UserLoginData, and its string also forms the start of every password
     * salt in hashPassword. Changing it makes every stored hash stop matching.
     */
    private static final String KEY_USER_LOGIN_DATA_LIST = "key_user_login_data_list";

    private static List<UserLoginData> getUserLoginDataList() {
        String userLoginDataListJson = getSharedPreference().getString(KEY_USER_LOGIN_DATA_LIST, null);
        // Gives null, not an empty list, when the entry is missing or empty. setUserLoginDataList
        // replaces that null with a new list.
        if (Utils.isNullOrEmpty(userLoginDataListJson)) {
            return null;
        }
        // A TypeToken subclass keeps the generic List<UserLoginData> type, which a plain Class
        // literal cannot express because of erasure.
        Type listType = new TypeToken<List<UserLoginData>>(){}.getType();
        return new Gson().fromJson(userLoginDataListJson, listType);
    }

    /** A salted PBKDF2 hash of the password, which the login list keeps in place of the password. */
    private static String hashPassword(String userId, String userPassword) {
        try {
            // The salt is the list key followed by the lowercased userId. Lowercasing matches the
            // equalsIgnoreCase lookup in setUserLoginDataList, so the same id in any case gives
            // the same hash. Locale.ROOT avoids locale-specific case rules. userId must be
            // non-null.
            byte[] salt = (KEY_USER_LOGIN_DATA_LIST + userId.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8);
            // 10000 iterations with a 256-bit output give 32 bytes. NO_WRAP Base64 turns those
            // into a 44-character string with no line break.
            PBEKeySpec keySpec = new PBEKeySpec(userPassword.toCharArray(), salt, 10000, 256);
            // For fixed inputs the result is always the same string, which is what lets
            // setUserLoginDataList check a password by comparing stored and fresh hashes with
            // equals.
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm or invalid key spec reaches the caller as an unchecked
            // exception, and no login data is written.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Merges one user into the stored login list. If isRecordAvailable is false, the matching
     * entry is removed. If true, a matching entry gets its hash updated when the password changed,
     * and an unmatched id is appended. In every case the whole list is written back.
     */
    public static void setUserLoginDataList(final String userId, final String userPassword, final boolean isRecordAvailable) {
        // The hash is computed before the list is read, so a hashing failure leaves the stored
        // list untouched. It is computed even when the entry is only being removed.
        final String passwordHash = hashPassword(userId, userPassword);
        List<UserLoginData> userLoginDataList = getUserLoginDataList();
        if (userLoginDataList == null) {
            userLoginDataList = new ArrayList<>();
        }
        boolean isModified = false;
        boolean isPasswordUpdated = false;
        for (UserLoginData userLoginData: userLoginDataList) {
            // Ids match case-insensitively, so "ABC" and "abc" count as the same entry.
            if (userLoginData.getUserId().equalsIgnoreCase(userId)) {
                if (!isRecordAvailable) {
                    // Removing during a for-each loop works here only because the break follows at
                    // once. Going on to the next element after remove would throw
                    // ConcurrentModificationException.
                    userLoginDataList.remove(userLoginData);
                    break;
                } else if (!userLoginData.getUserPassword().equals(passwordHash)) {
                    userLoginData.setUserPassword(passwordHash);
                    isPasswordUpdated = true;
                    break;
                }
                // an unchanged entry keeps the scan going over later entries
                isModified = true;
            }
        }
        // The four cases: no match and available appends a new entry; a match with an unchanged
        // hash sets isModified and appends nothing; a changed hash sets isPasswordUpdated;
        // unavailable never appends. Only the append case also sets the current-user login flag
        // and mobile number.
        if (!isModified && !isPasswordUpdated && isRecordAvailable) {
            userLoginDataList.add(new UserLoginData(userId, passwordHash, true));
            setUserLoggedIn(true);
            setMobileNumber(userId);
            setUserToken(userPassword);
        }
        // The list is serialized again even when nothing changed. After the last entry is removed,
        // "[]" is stored, which reads back as an empty list, not null.
        String userLoginDataListJson = new Gson().toJson(userLoginDataList, new TypeToken<List<UserLoginData>>() {}.getType());
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_USER_LOGIN_DATA_LIST, userLoginDataListJson);
        editor.apply();
    }

    /**
     * url is used as the key as given and reads 0 when unset. It must not name an entry that holds
     * a response string, because getLong on a String entry throws ClassCastException.
     */
    public static long getLastFetchTime(String url) {
        return getSharedPreference().getLong(url, 0);
    }

    public static void setLastFetchTime(String url, long lastTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(url, lastTime);
        editor.apply();
    }

    /**
     * Reads the JSON stored under url and picks a model class by the first prefix, in the order
     * below, that url contains. For example, "CAR_MODEL_RESPONSE_42" becomes a CarModelsResponse.
     * A missing entry yields null.
     */
    public static Object getResponse(String url) {
        String responseJson = getSharedPreference().getString(url, null);
        if (url.contains(CAR_BRAND_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarBrandsResponse.class);
        } else if (url.contains(CAR_MODEL_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarModelsResponse.class);
        } else if (url.contains(CAR_MODEL_DETAILS_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarModelDetailsResponse.class);
        } else if (url.contains(BIKE_BRAND_RESPONSE)) {
            return new Gson().fromJson(responseJson, BikeBrandsResponse.class);
        } else if (url.contains(BIKE_MODEL_RESPONSE)) {
            return new Gson().fromJson(responseJson, BikeModelsResponse.class);
        } else if (url.contains(BIKE_MODEL_DETAILS_RESPONSE)) {
            return new Gson().fromJson(responseJson, BikeModelDetailsResponse.class);
        } else if (url.contains(RESALE_VALUE_DATA_RESPONSE) || url.contains(RESALE_VALUE_MODEL_DATA_RESPONSE) || url.contains(RESALE_VALUE_YEAR_DATA_RESPONSE) || url.contains(RESALE_VALUE_VARIANT_DATA_RESPONSE)) {
            return new Gson().fromJson(responseJson, ResaleValueVehicleDataResponse.class);
        } else if (url.contains(APPS_RESPONSE)) {
            return new Gson().fromJson(responseJson, CategoriesResponse.class);
        } else if (url.contains(ACCESSORIES_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarBikeAccessoriesResponse.class);
        } else if (url.contains(CAR_SERVICE_CENTERS_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarServiceCentersResponse.class);
        } else if (url.contains(BIKE_SERVICE_CENTERS_RESPONSE)) {
            return new Gson().fromJson(responseJson, BikeServiceCentersResponse.class);
        } else if (url.contains(CAR_DEALERS_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarDealersResponse.class);
        } else if (url.contains(BIKE_DEALERS_RESPONSE)) {
            return new Gson().fromJson(responseJson, BikeDealersResponse.class);
        } else if (url.contains(CHOOSE_CAR_BRANDS_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarBrandsResponse.class);
        } else if (url.contains(CHOOSE_CAR_MODELS_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarModelsResponse.class);
        } else if (url.contains(CHOOSE_CAR_VARIANTS_RESPONSE)) {
            return new Gson().fromJson(responseJson, CarVariantsResponse.class);
        } else if (url.contains(CHOOSE_BIKE_BRANDS_RESPONSE)) {
            return new Gson().fromJson(responseJson, BikeBrandsResponse.class);
        } else if (url.contains(CHOOSE_BIKE_MODELS_RESPONSE)) {
            return new Gson().fromJson(responseJson, BikeModelsResponse.class);
        } else if (url.contains(CHOOSE_BIKE_VARIANTS_RESPONSE)) {
            return new Gson().fromJson(responseJson, BikeVariantsResponse.class);
        } else if (url.contains(DRIVING_SCHOOLS_RESPONSE)) {
            return new Gson().fromJson(responseJson, DrivingSchoolsResponse.class);
        }
        // When no prefix matches, Gson's Object target gives generic maps, lists, strings, numbers
        // or booleans, not a typed model.
        return new Gson().fromJson(responseJson, Object.class);
    }

    public static void setResponse(String url, Object object) {
        // Gson serializes the object's runtime class. For getResponse to restore the right type
        // later, url should contain one of the response prefixes.
        String responseJson = new Gson().toJson(object);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(url, responseJson);
        editor.apply();
    }

    //User Login
    public static void logoutNextUser() {
        if (!isNextUserLoggedIn() )
            return;

        setNextUserLoggedIn(false);
        setNextCustomerToken("");
        setNextMobileNumber("");
        setNextRecordId("");
        setNextDeviceId("");
        setNextMpin("");
    }

    private static final String KEY_NEXT_USER_LOGGED_IN = "key_next_user_logged_in";

    /**
     * Reads false until setNextUserLoggedIn(true) runs. logoutNextUser checks it first and returns
     * early when it is false.
     */
    public static boolean isNextUserLoggedIn() {
        return getSharedPreference().getBoolean(KEY_NEXT_USER_LOGGED_IN, false);
    }

    public static void setNextUserLoggedIn(boolean isLoggedIn) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(KEY_NEXT_USER_LOGGED_IN, isLoggedIn);
        editor.apply();
    }

    private static final String KEY_NEXT_CUSTOMER_TOKEN = "key_next_customer_token";

    /**
     * The next-user fields below all use their own keys, separate from the current-user ones.
     * Changing one set never touches the other.
     */
    public static String getNextCustomerToken() {
        return getSharedPreference().getString(KEY_NEXT_CUSTOMER_TOKEN, "");
    }

    public static void setNextCustomerToken(String token) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_NEXT_CUSTOMER_TOKEN, token);
        editor.apply();
    }

    private static final String KEY_NEXT_USER_TOKEN = "key_next_user_token";

    public static String getNextUserToken() {
        return getSharedPreference().getString(KEY_NEXT_USER_TOKEN, "");
    }

    public static void setNextUserToken(String token) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_NEXT_USER_TOKEN, token);
        editor.apply();
    }

    private static final String KEY_NEXT_USER_TOKEN_LAST_FETCH_TIME = "NEXT_USER_TOKEN_TIME_TO_SERVER";
    /**
     * Reads 0 when unset. This class attaches no unit to the stored int; it keeps whatever
     * setNextUserTokenValidity was given.
     */
    private static final String KEY_NEXT_USER_TOKEN_VALIDITY = "NEXT_USER_TOKEN_VALIDITY";

    public static long getNextUserTokenLastFetchTime() {
        return getSharedPreference().getLong(KEY_NEXT_USER_TOKEN_LAST_FETCH_TIME, 0);
    }

    public static void setNextUserTokenLastFetchTime(long time) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putLong(KEY_NEXT_USER_TOKEN_LAST_FETCH_TIME, time);
        editor.apply();
    }

    public static int getNextUserTokenValidity() {
        return getSharedPreference().getInt(KEY_NEXT_USER_TOKEN_VALIDITY, 0);
    }

    public static void setNextUserTokenValidity(int validity) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(KEY_NEXT_USER_TOKEN_VALIDITY, validity);
        editor.apply();
    }

    private static final String KEY_NEXT_MOBILE_NUMBER = "key_next_mobile_number";

    public static String getNextMobileNumber() {
        return getSharedPreference().getString(KEY_NEXT_MOBILE_NUMBER, "");
    }

    public static void setNextMobileNumber(String mobileNumber) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_NEXT_MOBILE_NUMBER, mobileNumber);
        editor.apply();
    }

    private static final String KEY_NEXT_RECORD_ID = "key_next_record_id";

    public static String getNextRecordId() {
        return getSharedPreference().getString(KEY_NEXT_RECORD_ID, "");
    }

    public static void setNextRecordId(String recordId) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_NEXT_RECORD_ID, recordId);
        editor.apply();
    }

    private static final String KEY_NEXT_DEVICE_ID = "key_next_device_id";

    public static String getNextDeviceId() {
        return getSharedPreference().getString(KEY_NEXT_DEVICE_ID, "");
    }

    public static void setNextDeviceId(String deviceId) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_NEXT_DEVICE_ID, deviceId);
        editor.apply();
    }

    private static final String KEY_NEXT_LAST_OTP_ID = "key_next_last_otp_id";

    /**
     * logoutNextUser does not clear this entry, so the last OTP id outlives a next-user logout.
     */
    public static String getNextLastOtpId() {
        return getSharedPreference().getString(KEY_NEXT_LAST_OTP_ID, "");
    }

    public static void setNextLastOtpId(String lastOtpId) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_NEXT_LAST_OTP_ID, lastOtpId);
        editor.apply();
    }

    private static final String KEY_NEXT_MPIN = "key_next_mpin";

    public static String getNextMpin() {
        return getSharedPreference().getString(KEY_NEXT_MPIN, "");
    }

    public static void setNextMpin(String mpin) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_NEXT_MPIN, mpin);
        editor.apply();
    }

    private static final String KEY_USER_LOGGED_IN = "key_user_logged_in";

    /**
     * Besides direct calls to setUserLoggedIn, setUserLoginDataList sets this to true when it
     * appends a new login entry.
     */
    public static boolean isUserLoggedIn() {
        return getSharedPreference().getBoolean(KEY_USER_LOGGED_IN, false);
    }

    public static void setUserLoggedIn(boolean isUserLoggedIn) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(KEY_USER_LOGGED_IN, isUserLoggedIn);
        editor.apply();
    }

    private static final String KEY_USER_TOKEN = "key_user_token";

    public static String getUserToken() {
        return getSharedPreference().getString(KEY_USER_TOKEN, "");
    }

    public static void setUserToken(String token) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_USER_TOKEN, token);
        editor.apply();
    }

    private static final String KEY_USER_MOBILE_NUMBER = "key_mobile_number";

    public static String getMobileNumber() {
        // setUserLoginDataList writes the userId here when it appends a new entry, so after a
        // first login this holds that id.
        return getSharedPreference().getString(KEY_USER_MOBILE_NUMBER, "");
    }

    public static void setMobileNumber(String mobileNumber) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_USER_MOBILE_NUMBER, mobileNumber);
        editor.apply();
    }

    /**
     * This entry is separate from KEY_NEXT_DEVICE_ID. logoutNextUser clears only the next-user
     * device id.
     */
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    public static String getKeyDeviceId() {
        return getSharedPreference().getString(KEY_DEVICE_ID, "");
    }

    public static void setKeyDeviceId(String deviceId) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_DEVICE_ID, deviceId);
        editor.apply();
    }

    //GeoLocation Data
    private static final String KEY_CITY = "city";

    /**
     * The geolocation strings below are each stored on their own and read "" when unset. Writing
     * one does not update the others.
     */
    public static void setCity(String city) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_CITY, city);
        editor.apply();
    }

    public static String getCity() {
        return getSharedPreference().getString(KEY_CITY, "");
    }

    private static final String KEY_ZIP = "zip";

    public static void setZip(String zip) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_ZIP, zip);
        editor.apply();
    }

    public static String getZip() {
        return getSharedPreference().getString(KEY_ZIP, "");
    }

    private static final String KEY_REGION = "region";

    /**
     * Region and region name are two separate entries, so callers that have both must set each
     * one.
     */
    public static void setRegion(String region) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_REGION, region);
        editor.apply();
    }

    public static String getRegion() {
        return getSharedPreference().getString(KEY_REGION, "");
    }

    private static final String KEY_REGION_NAME = "region_name";

    public static void setRegionName(String regionName) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_REGION_NAME, regionName);
        editor.apply();
    }

    public static String getRegionName() {
        return getSharedPreference().getString(KEY_REGION_NAME, "");
    }

    private static final String KEY_COUNTRY_CODE = "country_code";

    public static void setCountryCode(String countryCode) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_COUNTRY_CODE, countryCode);
        editor.apply();
    }

    public static String getCountryCode() {
        return getSharedPreference().getString(KEY_COUNTRY_CODE, "");
    }

    private static final String KEY_ACTIVITY_TYPE_TAG = "activity_type_tag";

    /**
     * Stores a single tag, so each call replaces the previous one.
     */
    public static void setActivityTypeTag(String activityTypeTag) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_ACTIVITY_TYPE_TAG, activityTypeTag);
        editor.apply();
    }

    public static String getActivityTypeTag() {
        return getSharedPreference().getString(KEY_ACTIVITY_TYPE_TAG, "");
    }

    private static final String KEY_LAST_CLOSED_ACTIVITY = "last_closed_activity";

    /**
     * Keeps only the latest value. Earlier names are overwritten, not collected.
     */
    public static void setLastClosedActivity(String lastClosedActivity) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(KEY_LAST_CLOSED_ACTIVITY, lastClosedActivity);
        editor.apply();
    }

    public static String getLastClosedActivity() {
        return getSharedPreference().getString(KEY_LAST_CLOSED_ACTIVITY, "");
    }

    private static SharedPreferences getSharedPreference() {
        // Every method goes through here, so all keys, fixed or composed, live in the same default
        // preferences file for GlobalContext's context. The platform returns its cached instance
        // for that file, so repeated calls do not reload it from disk.
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance().getContext());
    }
}
