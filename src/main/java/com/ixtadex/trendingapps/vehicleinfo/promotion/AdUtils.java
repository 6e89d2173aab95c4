package com.ixtadex.trendingapps.vehicleinfo.promotion;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class AdUtils {
    /**
     * Anchored adaptive banner as wide as the full screen in dp. Falls back to AdSize.BANNER on
     * any exception.
     */
    public static AdSize getAdSize(Context context){
        try {
            // Determine the screen width to use for the ad width.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            float widthPixels = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            // Converts pixels to dp with truncation: 1080 px at density 2.75 gives 392 dp.
            int adWidth = (int) (widthPixels / density);

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }
        catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return AdSize.BANNER;
    }

    /**
     * Same as above, minus a margin. applyTwice subtracts it on both sides, e.g. a 48 px margin on
     * a 1080 px screen at density 3 gives (1080 - 96) / 3 = 328 dp.
     */
    public static AdSize getAdSize(Context context, float extraMarginInDp, boolean applyTwice){
        try {
            // Determine the screen width, less the margin, to use for the ad width.
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            float widthPixels = displayMetrics.widthPixels;
            float extraMarginInPx = Utils.convertDpToPixel(context, extraMarginInDp);
            if (applyTwice){
                extraMarginInPx = extraMarginInPx * 2;
            }
            widthPixels = widthPixels - extraMarginInPx;
            float density = displayMetrics.density;
            int adWidth = (int) (widthPixels / density);

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }
        catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return AdSize.BANNER;
    }
}
