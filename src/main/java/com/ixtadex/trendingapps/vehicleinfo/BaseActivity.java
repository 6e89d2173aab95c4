/*
 * Base for screens that may show an interstitial ad. loadInterstitialAd starts a load through
 * AdMobInterstitialAd and keeps the loaded ad in a field that subclasses read with
 * getInterstitialAd; the field is cleared when the ad is dismissed or a load fails. Both load
 * methods share one retry flag, and every activity gets its base context wrapped by ViewPump.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixtadex.trendingapps.vehicleinfo.promotion.AdMobInterstitialAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until a load succeeds, and null again after dismissal or a failed load; subclasses
     * check it before showing.
     */
    private InterstitialAd _ad;
    // A failed interstitial load is tried once more, and then left.
    private boolean _retried;

    /**
     * The dismissal callback always finishes the activity, so an ad shown on leaving ends the
     * screen once closed.
     */
    protected void loadInterstitialAd(String id) {
        AdMobInterstitialAd.showInterstitialAd(this, id, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                _ad = interstitialAd;
                _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        _ad = null;
                        finish();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                _ad = null;
                if (!_retried) {
                    _retried = true;
                    // A second failure finds _retried true and stops, leaving _ad null, so
                    // getInterstitialAd keeps returning null.
                    loadInterstitialAd(id);
                }
            }
        });
    }

    /**
     * Works like the one-argument form, except that dismissal finishes the activity only when
     * isFinishActivity is true; the retry passes the flag on.
     */
    public void loadInterstitialAd(String id, boolean isFinishActivity) {
        AdMobInterstitialAd.showInterstitialAd(this, id, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                _ad = interstitialAd;
                _ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        _ad = null;
                        if (isFinishActivity) {
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                _ad = null;
                if (!_retried) {
                    _retried = true;
                    loadInterstitialAd(id, isFinishActivity);
                }
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here means ViewPump's inflation hooks apply to the layouts of every subclass.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public InterstitialAd getInterstitialAd() {
        return _ad;
    }
}
