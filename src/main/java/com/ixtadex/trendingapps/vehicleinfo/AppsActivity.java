/*
 * Shows a list of app categories, taken from a cached response when one exists and otherwise from
 * the network. A shimmer placeholder shows while it waits, and an error panel with a retry button
 * shows on failure. onCreate wires the views and adapter and calls fetchData, which chooses
 * between the cache, a background refresh and a live fetch. fetchLiveData stores every server
 * answer in preferences and, only when asked, passes it to updateUI or showOrHideUIElements. A
 * static screen-view counter decides both whether an interstitial is loaded on open and whether it
 * is shown on back.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.adapters.TopAppsCategoriesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.CategoriesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.Category;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private View errorContainer;
    private Button btnAction, btnNegativeAction;
    private TextView txvTitle, txvSubTitle;
    private ShimmerFrameLayout shimmerLayout;
    private RelativeLayout contentContainer;
    private ImageView errorImage;
    private TopAppsCategoriesRecyclerViewAdapter adapter;
    /**
     * Holds the categories last handed to the adapter; updateUI clears and refills it, so a
     * repeated load replaces the list rather than appending to it.
     */
    List<Category> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView txvToolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        txvToolbarTitle.setText(getString(R.string.activity_apps));
        // The counter is a static in BaseApplication, so it counts openings across activity
        // instances; onBackPressed reads the same value to decide whether to show the ad.
        BaseApplication.APPS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "<BANNER_AD_UNIT_ID>");
        // With a maximum of 3, for example, the 3rd, 6th and 9th openings load an interstitial and
        // the others do not.
        if (BaseApplication.APPS_SCREEN_VIEW_COUNTER % CounterConstants.APPS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("<INTERSTITIAL_AD_UNIT_ID>");
        }
        shimmerLayout = findViewById(R.id.shimmerLayout);
        recyclerView = findViewById(R.id.widgetsRecyclerView);
        errorContainer = findViewById(R.id.errorContainer);
        contentContainer = findViewById(R.id.contentContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new TopAppsCategoriesRecyclerViewAdapter(this, this);
        recyclerView.setAdapter(adapter);
        fetchData();
    }

    private void fetchData() {
        //Check internet availability.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
            this.hideLoading();
            showOrHideUIElements(false, false, "");
            return;
        }

        // These are the same keys fetchLiveData writes, so a successful fetch feeds the next call
        // here.
        long lastFetchTime = PreferencesHelper.getLastFetchTime("APPS_FETCH_TIME_TO_SERVER");
        CategoriesResponse response = (CategoriesResponse) PreferencesHelper.getResponse("APPS_RESPONSE");
        // A cached response with at least one category is shown at once, without waiting for the
        // network.
        if (response != null && response.getCategories() != null && !response.getCategories().isEmpty()) {
            // 24 * 4 is 96 hours. When a fetch time is recorded and Utils.isHoursDiff returns
            // false for that span, a fetch with canUpdateUI false refreshes the stored response
            // without touching the screen.
            if (lastFetchTime > 0 && !Utils.isHoursDiff(lastFetchTime, 24 * 4)) {
                fetchLiveData(false);
            }
            hideLoading();
            updateUI(response);
            return;
        }

        // No usable cache, so the callback of the live fetch drives the UI.
        fetchLiveData(true);
    }

    /**
     * With canUpdateUI false this is a silent refresh: errors are dropped and a response is only
     * stored.
     */
    private void fetchLiveData(boolean canUpdateUI) {
        TaskHandler.newInstance().fetchTopApps(this, false, new TaskHandler.ResponseHandler<CategoriesResponse>() {
            @Override
            public void onError(String message) {
                if (canUpdateUI) {
                    hideLoading();
                    showOrHideUIElements(true, true, message);
                }
            }

            @Override
            public void onResponse(CategoriesResponse data) {
                //Update last  fetch time.
                PreferencesHelper.setLastFetchTime("APPS_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                // The response is saved even when data is null, overwriting any earlier cache;
                // fetchData then finds no usable cache and fetches live on the next call.
                PreferencesHelper.setResponse("APPS_RESPONSE", data);

                if (canUpdateUI) {
                    hideLoading();
                    if (data == null) {
                        // The empty message makes showOrHideUIElements fall back to the generic
                        // R.string.error_message text.
                        showOrHideUIElements(true, true, "");
                    } else {
                        updateUI(data);
                    }
                }
            }
        });
    }

    private void updateUI(CategoriesResponse response) {
        // Null or empty categories show the error panel instead of an empty list.
        if (response.getCategories() == null || response.getCategories().size() <= 0) {
            showOrHideUIElements(true, true, getString(R.string.error_message));
            return;
        }

        categoryList.clear();
        categoryList.addAll(response.getCategories());
        adapter.updateList(categoryList);
    }

    /**
     * Callers pass (false, false, "") for no network and (true, true, message) for a failed or
     * empty load. Only a connected, error-free call shows the content and hides the panel, and
     * that case changes no texts or listeners.
     */
    private void showOrHideUIElements(boolean isNetworkConnected, boolean hasError, String errorMessage) {
        errorContainer.setVisibility((isNetworkConnected && !hasError) ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility((isNetworkConnected && !hasError) ? View.VISIBLE : View.GONE);
        btnNegativeAction.setVisibility(View.GONE);
        if (!isNetworkConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry puts the shimmer back before fetchData runs, because fetchData itself only
            // ever hides it.
            btnAction.setOnClickListener(v -> {
                showLoading();
                fetchData();
            });
        } else if (hasError) {
            if (Utils.isNullOrEmpty(errorMessage)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                showLoading();
                fetchData();
            });
        }
    }

    /**
     * Keeps contentContainer visible but hides the list, so only the shimmer shows inside it, and
     * clears any error panel.
     */
    private void showLoading() {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves errorContainer and contentContainer as they are; each caller follows with updateUI or
     * showOrHideUIElements to set them.
     */
    private void hideLoading() {
        shimmerLayout.stopShimmer();
        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Recorded before either branch, so the mark is set whether the ad shows or the activity
        // finishes directly.
        PreferencesHelper.setLastClosedActivity("APPS");
        InterstitialAd ad = getInterstitialAd();
        // Same counter test as in onCreate, so only an opening that started a load can show an ad,
        // and only once it has loaded; the dismissal callback in BaseActivity then calls finish.
        if (ad != null && BaseApplication.APPS_SCREEN_VIEW_COUNTER % CounterConstants.APPS_SCREEN_VIEW_MAX == 0) {
            ad.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar takes the same path as back, including the ad. The method returns true
        // for every item, whatever super returns.
        switch (item.getItemId()) {
            case android.R.id.home -> onBackPressed();
            default -> super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shimmer that onPause stopped, whether or not it is currently visible.
        if (shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
    }
}
