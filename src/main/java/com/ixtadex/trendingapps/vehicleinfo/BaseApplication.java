/*
 * Application subclass that runs process-wide startup and holds app-wide state. onCreate records
 * the singleton, installs a ViewPump/Calligraphy interceptor that gives views a default font, and
 * initialises GlobalContext, Firebase and the Mobile Ads SDK. It then starts a network location
 * lookup, a Remote Config fetch and, when GlobalReferenceEngine.showAppOpenAd is set, an app-open
 * ad load. The lookup writes its fields through PreferencesHelper, and the Remote Config result is
 * handed to GlobalReferenceEngine, both from asynchronous callbacks. The class also lazily builds
 * one GlobalTracker over Firebase Analytics and exposes static per-screen view counters that
 * activities such as BikeBrandsActivity increment and compare against CounterConstants.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.JsonHelper;
import com.ixtadex.trendingapps.vehicleinfo.promotion.AppOpenManager;
import com.ixtadex.trendingapps.vehicleinfo.utils.FontUtil;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalContext;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import org.json.JSONObject;

/**
 * Extends MultiDexApplication, which installs multidex support on platform versions that cannot
 * load multiple dex files natively.
 */
public class BaseApplication  extends MultiDexApplication implements GlobalTracker.Provider {
    private final String TAG = BaseApplication.class.getSimpleName();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * volatile so the double-checked locking in getTracker hands other threads a fully constructed
     * tracker.
     */
    protected volatile GlobalTracker mTracker;
    private static BaseApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Written under the class lock, the same lock that the static synchronized instance()
        // holds, so both see a consistent value.
        synchronized (BaseApplication.class) { mInstance = this; }
        //Calligraphy part : TTF fonts part
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString())
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());

        GlobalContext.initialize(this);

        // A Firebase init failure is logged and swallowed so the rest of onCreate still runs.
        try{
            FirebaseApp.initializeApp(this);
        }catch (Exception ex){
            Log.e(TAG, " "+ex.getMessage());
        }

        // Ads SDK initialisation is asynchronous; the callback only logs the adapter status, and
        // nothing here waits for it.
        MobileAds.initialize(this, initializationStatus -> {
            Log.d(TAG, "Admob initializes: " + initializationStatus);
        });

        // One try covers all three steps, so an exception thrown by pingIp also skips the Remote
        // Config fetch and the app-open ad.
        try {
            pingIp();
            manageFirebaseRemoteConfig();
            // fetchAndActivate's listener runs on the main thread after onCreate returns, so this
            // reads the flag as it stands before this launch's fetch is applied.
            if(GlobalReferenceEngine.showAppOpenAd) {
                 AppOpenManager appOpenManager = new AppOpenManager(this);
                 appOpenManager.fetchAd();
            }
        }catch (Exception ex){
            Log.e(TAG, " "+ex.getMessage());
        }
    }

    public static Context getContext(){
        return instance();
    }

    /**
     * Returns the object recorded by onCreate. If it is called before onCreate has run, it
     * constructs and caches a plain BaseApplication, which later calls return until onCreate
     * overwrites it.
     */
    public static synchronized BaseApplication instance() {
        if(mInstance==null) {
            mInstance = new BaseApplication();
        }
        return mInstance;
    }

    private void pingIp() {
       // When offline the lookup is skipped entirely, and nothing in this class retries it later.
       if(!Utils.isNetworkConnected(this)) return;

        TaskHandler.newInstance().pingIp(this, false, new TaskHandler.ResponseHandler<JSONObject>() {
            @Override
            public void onError(String errorMessage) {
                FirebaseCrashlytics.getInstance().log("PING_IP: "+errorMessage);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Each field is stored only when its key is present, so a missing key leaves the
                // previously saved preference as it was; note that "state" maps to setRegionName
                // and "postal" to setZip.
                if(response == null) return;

                if (JsonHelper.isKeyExists(response, "region")) {
                    PreferencesHelper.setRegion(JsonHelper.getValue(response, "region"));
                }

                if (JsonHelper.isKeyExists(response, "state")){
                    PreferencesHelper.setRegionName(JsonHelper.getValue(response, "state"));
                }

                if (JsonHelper.isKeyExists(response, "city")) {
                    PreferencesHelper.setCity(JsonHelper.getValue(response, "city"));
                }

                if (JsonHelper.isKeyExists(response, "postal")){
                    PreferencesHelper.setZip(JsonHelper.getValue(response, "postal"));
                }

                if (JsonHelper.isKeyExists(response, "country_code")){
                    PreferencesHelper.setCountryCode(JsonHelper.getValue(response, "country_code"));
                }
            }
        });
    }

    private void manageFirebaseRemoteConfig() {
        // A 60-second minimum fetch interval means fetchAndActivate within a minute of the last
        // fetch reuses cached values instead of contacting the server.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d(TAG, "Firebase Remote config Fetch Succeeded");
                // GlobalReferenceEngine only receives the activated values when the fetch
                // succeeds; on failure this code leaves its fields untouched.
                GlobalReferenceEngine.updateConfig(mFirebaseRemoteConfig);
               }else{
                Log.e(TAG, "FirebaseRemoteConfig onComplete failed");
            }
        });
    }

    @Override
    public GlobalTracker getTracker() {
        // Copies the volatile field into a local so the common path costs one volatile read. The
        // second null check inside the lock stops two threads that both saw null from each
        // creating a tracker.
        GlobalTracker tracker = mTracker;
        if (tracker == null) {
            synchronized (this) {
                tracker = mTracker;
                if (tracker == null) {
                    // get the firebase analytics instance
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mTracker = tracker = new GlobalTracker(firebaseAnalytics);
                }
            }
        }
        return tracker;
    }

    /**
     * Process-wide visit counters, one per screen. Each starts at 0 in a new process, and this
     * class never resets them. They are plain unsynchronised static ints.
     */
    public static int APPS_SCREEN_VIEW_COUNTER = 0;
    public static int COMPARE_BIKES_SCREEN_VIEW_COUNTER = 0;
    public static int COMPARE_CARS_SCREEN_VIEW_COUNTER = 0;
    public static int COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_COUNTER = 0;
    public static int CITY_SEARCHING_SCREEN_VIEW_COUNTER = 0;
    public static int BIKE_BRANDS_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_BRANDS_SCREEN_VIEW_COUNTER = 0;
    public static int BIKE_MODELS_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_MODELS_SCREEN_VIEW_COUNTER = 0;
    public static int BIKE_VARIANT_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int BIKE_MODEL_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int FINANCE_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int BROWSER_SCREEN_VIEW_COUNTER = 0;
    public static int FD_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int EMI_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int PPF_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int SIP_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int LOAN_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int FAVOURITES_SCREEN_VIEW_COUNTER = 0;
    public static int BIKE_ACCESSORIES_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_ACCESSORIES_SCREEN_VIEW_COUNTER = 0;
    public static int BIKE_DEALERS_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_DEALERS_SCREEN_VIEW_COUNTER = 0;
    public static int TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER = 0;
    public static int LICENSE_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int CHALLAN_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int RTO_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int TRENDING_PERSONS_VEHICLES_SCREEN_VIEW_COUNTER = 0;
    public static int GST_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int SEARCH_LICENSE_SCREEN_VIEW_COUNTER = 0;
    public static int SEARCH_CHALLAN_SCREEN_VIEW_COUNTER = 0;
    public static int RESALE_VALUE_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER = 0;
    public static int INSURANCE_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int RECENT_HISTORY_SCREEN_VIEW_COUNTER = 0;
    public static int RTO_INFORMATION_SCREEN_VIEW_COUNTER = 0;
    public static int RC_DL_INFORMATION_SCREEN_VIEW_COUNTER = 0;
    public static int RTO_QUESTION_SCREEN_VIEW_COUNTER = 0;
    public static int VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int MILEAGE_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER = 0;
    public static int FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int FINE_STATE_SEARCHING_SCREEN_VIEW_COUNTER = 0;
    public static int PRACTICE_QUESTION_SCREEN_VIEW_COUNTER = 0;
    public static int SEARCH_VEHICLE_SCREEN_VIEW_COUNTER = 0;
    public static int EXAM_QUESTION_SCREEN_VIEW_COUNTER = 0;
    public static int START_EXAM_QUESTION_SCREEN_VIEW_COUNTER = 0;
    public static int EXAM_RESULT_SCREEN_VIEW_COUNTER = 0;
    public static int VEHICLE_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int SCORECARD_SCREEN_VIEW_COUNTER = 0;
}
