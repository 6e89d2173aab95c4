/*
 * Starts loading an interstitial ad and hands the result to the caller's callback; this method
 * only loads, and showing is left to whoever holds the callback. An empty id is swapped for a
 * fixed id, and exceptions are only logged under the activity's class name.
 */
package com.ixtadex.trendingapps.vehicleinfo.promotion;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class AdMobInterstitialAd {
    public static void showInterstitialAd(Activity activity, String adUnitId, InterstitialAdLoadCallback callback) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, Utils.isNullOrEmpty(adUnitId) ? "YOUR_INTERSTITIAL_AD_UNIT_ID" : adUnitId, adRequest, callback);
        } catch (Exception e) {
            Log.e(activity.getLocalClassName(), " " + e.getMessage());
        }
    }
}
