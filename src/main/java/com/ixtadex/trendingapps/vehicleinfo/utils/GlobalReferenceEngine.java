/*
 * Holds the backend address, the endpoint paths built on it and the app-wide settings that
 * Firebase Remote Config can change. The settings are plain static fields with built-in defaults
 * until updateConfig copies the fetched values into them and then notifies the one registered
 * Callback. The dialog methods and the two config getters read what updateConfig stored, so before
 * it runs they show nothing or return null. Callers join a node to the server address through
 * prependAPIBaseUrl or prependShoppingUrl.
 */
package com.ixtadex.trendingapps.vehicleinfo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.api.models.MetaAppConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.helpers.AppUpdateNotifier;
import com.ixtadex.trendingapps.vehicleinfo.helpers.JsonHelper;
import com.next.api.models.NextAppConfig;

import org.json.JSONObject;

/**
 * The server nodes and the remote-config settings. Every outside URL derives from SERVER_URL,
 * a setting (system property vehicleinfo.server) that points at the backend.
 */
public class GlobalReferenceEngine {
    /**
     * Read once when the class loads, so a later change to the property has no effect. The value
     * should have no trailing slash because the prepend methods add their own:
     * prependAPIBaseUrl("init") gives <server>/api/init.
     */
    public static final String SERVER_URL = System.getProperty("vehicleinfo.server", "http://127.0.0.1:8765");

    /**
     * Node paths relative to /api/ or /shop/. A node ending in "=" expects the caller to append
     * the value as is: prependAPIBaseUrl(CAR_MODELS_NODE) + 12 gives
     * <server>/api/cars/models?brandId=12, and with nothing appended the parameter is empty.
     */
    public static final String INIT_DATA_NODE = "init";
    public static final String SEARCH_VEHICLE_DETAILS_NODE = "vehicle/details";
    public static final String PUSH_VEHICLE_DETAILS_NODE = "vehicle/log";
    public static final String SEARCH_LICENSE_DETAILS_NODE = "licence/details";
    public static final String PUSH_LICENSE_DETAILS_NODE = "licence/log";
    public static final String SEARCH_CHALLAN_DETAILS_NODE = "challan/details";
    public static final String RTO_INFORMATION_NODE = "rto/offices";
    public static final String BASE_QUESTIONS_NODE = "rto/questions/base";
    public static final String PRACTICE_QUESTIONS_NODE = "rto/questions/practice";
    public static final String EXAM_QUESTIONS_NODE = "rto/questions/exam";
    public static final String TRAFFIC_SIGNALS_NODE = "rto/signs";
    public static final String RTO_FINE_NODE = "rto/fines";
    public static final String DRIVING_SCHOOLS_NODE = "schools";
    /**
     * This class does not encode the search text appended here, so a caller passing spaces or &
     * must encode them first.
     */
    public static final String CITIES_NODE = "cities?q=";
    public static final String FUEL_CITIES_NODE = "fuel/cities";
    public static final String FUEL_PRICES_NODE = "fuel/prices?cityId=";
    public static final String POPULAR_CAR_BIKE_NODE = "popular";
    public static final String CAR_BRANDS_NODE = "cars/brands";
    public static final String CAR_MODELS_NODE = "cars/models?brandId=";
    public static final String CAR_MODEL_DETAILS_NODE = "cars/model?id=";
    public static final String CAR_VARIANTS_NODE = "cars/variants?modelId=";
    public static final String CAR_VARIANT_DETAILS_NODE = "cars/variant?id=";
    public static final String COMPARE_CAR_VARIANTS_NODE = "cars/compare";
    public static final String CAR_DEALERS_NODE = "cars/dealers?brandId=";
    public static final String CAR_SERVICE_CENTERS_NODE = "cars/service-centers?brandId=";
    public static final String CAR_ACCESSORIES_NODE = "cars/accessories?brandId=";
    public static final String PUSH_CAR_DEALERS_ENQUIRY_NODE = "cars/dealer-enquiry";
    public static final String BIKE_BRANDS_NODE = "bikes/brands";
    public static final String BIKE_MODELS_NODE = "bikes/models?brandId=";
    public static final String BIKE_MODEL_DETAILS_NODE = "bikes/model?id=";
    public static final String BIKE_VARIANTS_NODE = "bikes/variants?modelId=";
    public static final String BIKE_VARIANT_DETAILS_NODE = "bikes/variant?id=";
    public static final String COMPARE_BIKE_VARIANTS_NODE = "bikes/compare";
    public static final String BIKE_DEALERS_NODE = "bikes/dealers?brandId=";
    public static final String BIKE_SERVICE_CENTERS_NODE = "bikes/service-centers?brandId=";
    public static final String BIKE_ACCESSORIES_NODE = "bikes/accessories?brandId=";
    public static final String PUSH_BIKE_DEALERS_ENQUIRY_NODE = "bikes/dealer-enquiry";
    public static final String RESALE_VALUE_VEHICLE_DATA_NODE = "resale/vehicles";
    public static final String CALCULATE_RESALE_VALUE_NODE = "resale/value";
    public static final String APP_LINKS_NODE = "apps";

    /**
     * These defaults hold until updateConfig runs; after that, each field holds the fetched remote
     * value whatever its default was.
     */
    public static boolean showExitInterstitialAd = false;
    public static boolean showBrowserExitAd = false;
    public static boolean showAppOpenAd = false;
    public static boolean showRatingDialog = true;
    public static boolean showFullNameAvailable = true;
    public static boolean showDealerOffersButton = true;
    public static boolean useLocalDb = true;
    public static boolean serverUnderMaintenance = false;
    public static boolean isPromotionAvailable = false;
    public static boolean isLogLicenseServerData = true;
    public static boolean catchExternalSiteLink = false;
    public static boolean amazonOpenOutside = false;
    /**
     * Strings start empty, which readers treat as unset; LicenseScraperAsyncTask keeps its own
     * endpoint and query names while licenseLocalSourceFinalUrl and the two field names stay
     * blank.
     */
    public static String licenseScreen = "";
    public static String amazonAffiliateId = "";
    public static String publisherName = "";
    public static String smartDiagnos = "";
    public static String fallbackSearchPlaceholderImage = "";
    public static String localSourceHostUrl = "";
    public static String licenseLocalSourceInitUrl = "";
    public static String licenseLocalSourceFinalUrl = "";
    public static String licenseLocalSourceField1 = "";
    public static String licenseLocalSourceField2 = "";
    /**
     * Null until updateConfig parses them with JsonHelper.
     */
    public static JSONObject promotionContent;
    public static JSONObject carPromotionContent;
    public static JSONObject bikePromotionContent;
    public static JSONObject innerPromotionContent;
    /**
     * Private, so the update config is used only by showAppUpdateDialog and the migrate config
     * only by showAppMigrateDialog.
     */
    private static JSONObject appUpdateConfig;
    private static JSONObject appMigrateConfig;
    private static MetaAppConfig metaAppConfig;
    private static NextAppConfig nextAppConfig;
    /**
     * Holds a single listener: setCallback replaces any earlier one, and null turns notification
     * off.
     */
    private static Callback callback;

    public interface Callback {
        void onConfigLoaded();
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * Joins the base, /api/ and the node with no checks;
     * prependAPIBaseUrl(COMPARE_CAR_VARIANTS_NODE) gives <server>/api/cars/compare, and a node
     * starting with / would produce a double slash.
     */
    public static String prependAPIBaseUrl(String node) {
        return SERVER_URL + "/api/" + node;
    }

    /**
     * The same join as above, under /shop/ instead of /api/.
     */
    public static String prependShoppingUrl(String node) {
        return SERVER_URL + "/shop/" + node;
    }

    /** Copies the activated remote-config values into the settings, then tells the callback. */
    public static void updateConfig(FirebaseRemoteConfig config) {
        // Each value comes from the activated config. FirebaseRemoteConfig returns false for a key
        // with neither a remote nor an in-app default, so such a key turns a true default like
        // showRatingDialog off instead of keeping it.
        showExitInterstitialAd = config.getBoolean("showExitInterstitialAd");
        showBrowserExitAd = config.getBoolean("showBrowserExitAd");
        showAppOpenAd = config.getBoolean("showAppOpenAd");
        showRatingDialog = config.getBoolean("showRatingDialog");
        showFullNameAvailable = config.getBoolean("showFullNameAvailable");
        showDealerOffersButton = config.getBoolean("showDealerOffersButton");
        useLocalDb = config.getBoolean("useLocalDb");
        serverUnderMaintenance = config.getBoolean("serverUnderMaintenance");
        isPromotionAvailable = config.getBoolean("isPromotionAvailable");
        isLogLicenseServerData = config.getBoolean("isLogLicenseServerData");
        catchExternalSiteLink = config.getBoolean("catchExternalSiteLink");
        amazonOpenOutside = config.getBoolean("amazonOpenOutside");
        // A missing string key reads as the empty string, the same as the starting value, so the
        // LicenseScraperAsyncTask fallbacks still apply.
        licenseScreen = config.getString("licenseScreen");
        amazonAffiliateId = config.getString("amazonAffiliateId");
        publisherName = config.getString("publisherName");
        smartDiagnos = config.getString("smartDiagnos");
        fallbackSearchPlaceholderImage = config.getString("fallbackSearchPlaceholderImage");
        localSourceHostUrl = config.getString("localSourceHostUrl");
        licenseLocalSourceInitUrl = config.getString("licenseLocalSourceInitUrl");
        licenseLocalSourceFinalUrl = config.getString("licenseLocalSourceFinalUrl");
        licenseLocalSourceField1 = config.getString("licenseLocalSourceField1");
        licenseLocalSourceField2 = config.getString("licenseLocalSourceField2");
        // The promotion and dialog JSON settings are replaced on every update, each parsed from
        // its string by JsonHelper.toJsonObj.
        promotionContent = JsonHelper.toJsonObj(config.getString("promotionContent"));
        carPromotionContent = JsonHelper.toJsonObj(config.getString("carPromotionContent"));
        bikePromotionContent = JsonHelper.toJsonObj(config.getString("bikePromotionContent"));
        innerPromotionContent = JsonHelper.toJsonObj(config.getString("innerPromotionContent"));
        appUpdateConfig = JsonHelper.toJsonObj(config.getString("appUpdateConfig"));
        appMigrateConfig = JsonHelper.toJsonObj(config.getString("appMigrateConfig"));
        // Gson returns null for an empty string, so a missing key makes the getter return null.
        // Malformed JSON throws here, leaving the fields above already updated and the callback
        // not called.
        metaAppConfig = new Gson().fromJson(config.getString("metaAppConfig"), MetaAppConfig.class);
        nextAppConfig = new Gson().fromJson(config.getString("nextAppConfig"), NextAppConfig.class);
        // Runs last, after every field is written, and on the caller's thread, so the listener
        // sees the whole new config.
        if (callback != null) callback.onConfigLoaded();
    }

    /**
     * Null before the first updateConfig, or when the metaAppConfig string was empty.
     */
    public static MetaAppConfig getMetaAppConfig() {
        return metaAppConfig;
    }

    public static NextAppConfig getNextAppConfig() {
        return nextAppConfig;
    }

    /**
     * Shows nothing until an update config has been stored; AppUpdateNotifier builds the dialog
     * from that JSON.
     */
    public static void showAppUpdateDialog(Context context) {
        if (appUpdateConfig != null) new AppUpdateNotifier().setJson(appUpdateConfig).showDialog(context);
    }

    /** Asks the user to move to the app that the config names, when the config enables it. */
    public static void showAppMigrateDialog(Context context) {
        // optBoolean reads a missing enabled value as false, so the dialog appears only when the
        // config sets enabled to true.
        if (appMigrateConfig == null || !appMigrateConfig.optBoolean("enabled")) return;
        // Read before the dialog is built; a missing link reads as the empty string.
        String link = appMigrateConfig.optString("link");
        // The context must be able to host a dialog, such as a live activity. When mandatory is
        // true, back and outside taps cannot dismiss the dialog, so OK, which opens the link, is
        // the only way on.
        new AlertDialog.Builder(context)
                .setTitle(appMigrateConfig.optString("title"))
                .setMessage(appMigrateConfig.optString("message"))
                .setCancelable(!appMigrateConfig.optBoolean("mandatory"))
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))))
                .show();
    }
}
