/*
 * Builds a centred vertical loader in code: a spinner and a loading text, plus a banner appended
 * below them once an ad unit is set. setCallback marks loading as started, shows the spinner and
 * queues the callback on the main thread. finishLoading clears the flag and hides the spinner, so
 * isLoadingStarted reports which of the two ran last.
 */
package com.ixtadex.trendingapps.vehicleinfo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixtadex.trendingapps.vehicleinfo.R;

/**
 * The loader shown while a search runs: a progress bar, a line of text and a banner ad. The
 * fetch it is given through setCallback starts once the loader shows.
 */
public class CustomLoaderScreen extends LinearLayout {
    /**
     * Bound to the main looper, so onStartLoading runs on the UI thread after the current message
     * rather than inside setCallback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar progressBar;
    private boolean loadingStarted;

    public interface Callback {
        void onStartLoading();
    }

    public CustomLoaderScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setGravity(Gravity.CENTER);
        addView(text);
    }

    /**
     * Each call adds another AdView below the existing children and sends its ad request at once.
     */
    public void setBannerAdUnit(String adUnitId) {
        AdView adView = new AdView(getContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setCallback(Callback callback) {
        // The flag is set before the post, so isLoadingStarted is already true while the callback
        // is still queued.
        loadingStarted = true;
        progressBar.setVisibility(VISIBLE);
        handler.post(callback::onStartLoading);
    }

    public boolean isLoadingStarted() {
        return loadingStarted;
    }

    public void finishLoading() {
        loadingStarted = false;
        progressBar.setVisibility(GONE);
    }
}
