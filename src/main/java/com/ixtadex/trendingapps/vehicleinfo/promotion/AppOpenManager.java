/*
 * Loads an app-open ad and shows it when the app returns to the foreground. The constructor
 * registers for per-activity callbacks, which track the current activity, and for process
 * lifecycle events, whose ON_RESUME calls showAdIfAvailable. A loaded ad is kept with its load
 * time and counts as usable for four hours. After dismissal the ad is cleared and a new one is
 * fetched. The static isShowingAd flag blocks a second show while one is on screen.
 */
package com.ixtadex.trendingapps.vehicleinfo.promotion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ixtadex.trendingapps.vehicleinfo.BaseApplication;
import com.ixtadex.trendingapps.vehicleinfo.SplashActivity;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so all instances share it; it is set when the ad appears and cleared on dismissal,
     * or by onResume when no ad is held.
     */
    private static boolean isShowingAd = false;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private final BaseApplication mApplication;
    private Activity currentActivity;

    public static final String TAG = "AppOpenManager";

    /**
     * Time of the last successful load in epoch milliseconds; zero until an ad loads.
     */
    private long loadTime = 0;

    public AppOpenManager(BaseApplication baseApplication){
        this.mApplication = baseApplication;
        this.mApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded 3 hours ago
        // (10,800,000 ms) passes and one loaded 5 hours ago fails.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable(){
        // Both checks are needed, since an ad can be held but too old to show.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void fetchAd(){
        // Returns early while a fresh ad is held, so a usable ad is not replaced.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback(){

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(TAG, "Failed to load");
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                // The ad and its timestamp are stored together, which starts the four-hour window.
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }
        };
        AdRequest request = getAdRequest();

        // Loads against the application, in portrait; the result arrives later through
        // loadCallback.
        AppOpenAd.load(this.mApplication, "YOUR_APP_OPEN_AD_UNIT_ID", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public void showAdIfAvailable(){
        if (!isShowingAd && isAdAvailable()){
            FullScreenContentCallback callback = new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clearing the ad makes isAdAvailable false, so the fetchAd below really
                    // starts a new load.
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;

                    fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    // A failed show leaves both the ad and the flag unchanged.
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    isShowingAd = true;
                }
            };
            // The callback is attached before show so the display and dismissal events are
            // captured.
            this.appOpenAd.setFullScreenContentCallback(callback);

            // The ad is only shown into a live activity; otherwise it stays held for a later
            // resume.
            if (this.currentActivity != null && !this.currentActivity.isFinishing()){
                this.appOpenAd.show(this.currentActivity);
            }
        }
        else {
            // Reached when an ad is already on screen or none is usable; fetchAd still returns
            // early if a fresh ad is held.
            fetchAd();
        }
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        // Show the ad (if available) when the app moves to foreground.
        if (!(this.currentActivity instanceof SplashActivity) && !isShowingAd && GlobalReferenceEngine.showAppOpenAd){
            // The splash screen is excluded, and the global showAppOpenAd switch can turn this
            // off.
            this.showAdIfAvailable();
        }
        // Cleared on foreground resume only when no ad is held, so an ad on screen keeps the guard.
        if (this.appOpenAd == null) {
            isShowingAd = false;
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both update the reference, so it follows whichever activity came
        // forward last.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even one that is not current, until the
        // next start or resume sets it again.
        this.currentActivity = null;
    }
}
