/*
 * Screen that lists bike brands in a three-column grid, with a fixed price-range grid and an
 * optional promotion strip. onCreate counts the visit, sets up the banner and possibly an
 * interstitial, builds both adapters and calls fetchData. fetchData shows a cached
 * BikeBrandsResponse from PreferencesHelper when it is usable and otherwise loads one through
 * TaskHandler. The shimmer placeholder, content, error panel and promotion strip are switched by
 * showLoading, hideLoading and showOrHideUIElements, and the error panel's button reruns
 * fetchData. Tapping a brand logs an analytics event and opens BikeModelsActivity, and leaving the
 * screen may show the interstitial loaded on entry.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.adapters.BikesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonWidgetRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PromotionContentResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BikeBrandsActivity extends BaseActivity implements IRecyclerViewClickListener {
    /**
     * Backing data for the brand grid; it is the list passed to the adapter, and onItemSelected
     * indexes it with adapter positions.
     */
    List<BikeBrand> brandList = new ArrayList<>();
    private BikesRecyclerViewAdapter adapter;
    private NestedScrollView contentContainer;
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    private ImageView errorImage;

    private TextView txvTitle, txvSubTitle;
    private Button btnAction,btnNegativeAction;
    private View errorContainer;
    private CardView priceRangeContainer,promotionContentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_brands);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView textView = toolbar.findViewById(R.id.action_bar_title);
        textView.setText(getString(R.string.activity_bike_brands));

        // Incremented before the ad checks below, so the first visit in a process tests the
        // counter as 1.
        BaseApplication.BIKE_BRANDS_SCREEN_VIEW_COUNTER += 1;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT");

        // Loads an interstitial on the visit whose count equals the minimum and on every visit
        // that is a multiple of the maximum. For example, with a minimum of 1 and a maximum of 4,
        // visits 1, 4, 8 and 12 load one. onBackPressed repeats this exact test to decide whether
        // to show it.
        if(BaseApplication.BIKE_BRANDS_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_BRANDS_SCREEN_VIEW_MIN || BaseApplication.BIKE_BRANDS_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_BRANDS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT");
        }

        shimmerLayout = findViewById(R.id.shimmerLayout);
        recyclerView = findViewById(R.id.widgetsRecyclerView);
        errorContainer = findViewById(R.id.errorContainer);
        contentContainer = findViewById(R.id.contentContainer);
        priceRangeContainer = findViewById(R.id.priceRangeContainer);
        promotionContentContainer = findViewById(R.id.promotionContentContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);

        RecyclerView priceRangeRecyclerView = findViewById(R.id.priceRangeRecyclerView);
        // Three columns, with nested scrolling off so the grid does not scroll on its own inside
        // the page.
        priceRangeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        priceRangeRecyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new BikesRecyclerViewAdapter(this, "BIKE_BRANDS", this);
        recyclerView.setAdapter(adapter);

        // List order is display order, so the lowest band, "Under 15000", appears last in the
        // grid.
        List<String> priceList = new ArrayList<>();
        priceList.add("Rs. 15K - 30K");
        priceList.add("Rs. 30K - 50K");
        priceList.add("Rs. 50K - 70K");
        priceList.add("Rs. 70K - 99K");
        priceList.add("Rs. 1 - 2 Lakh");
        priceList.add("Rs. 2 - 5 Lakh");
        priceList.add("Above 5 Lakh");
        priceList.add("Under 15000");

        CommonWidgetRecyclerViewAdapter priceRecyclerAdapter = new CommonWidgetRecyclerViewAdapter(this, "BIKE_PRICE_RANGE");
        priceRecyclerAdapter.updateBikePriceRangeList(priceList);
        priceRangeRecyclerView.setAdapter(priceRecyclerAdapter);
        // Called last so every view field used by the loading and error helpers is already bound.
        fetchData();
    }

    private void fetchData(){
        // When offline, hideLoading runs first and showOrHideUIElements(false, false) runs after
        // it. The connection-error panel therefore ends up visible and the grids hidden, even
        // though hideLoading has just shown them.
        if((!Utils.isNetworkConnected(BikeBrandsActivity.this))){
            ToastHelper.showToast(BikeBrandsActivity.this, getString(R.string.no_network_message), false);
            hideLoading();
            showOrHideUIElements(false, false, "");
            return;
        }

        long fetchTime = PreferencesHelper.getLastFetchTime("BIKE_BRAND_FETCH_TIME_TO_SERVER");
        BikeBrandsResponse response = (BikeBrandsResponse) PreferencesHelper.getResponse("BIKE_BRAND_RESPONSE");
        // A missing, non-200 or data-less cached response forces a live fetch that drives the UI;
        // any loading state stays until that callback calls hideLoading.
        if(response == null || response.getStatusCode() != 200 || response.getData()==null){
            fetchLiveData(true);
        }else {
            // With a usable cache the screen is drawn from it at once. A silent refresh with
            // isUpdateUI false runs only when a fetch time was recorded and
            // Utils.isHoursDiff(fetchTime, 96) returns false, and its result is only saved for a
            // later visit.
            if(fetchTime > 0 && !Utils.isHoursDiff(fetchTime, 96)){
                fetchLiveData(false);
             }

            hideLoading();
            updateUI(response);
        }
    }

    /**
     * isUpdateUI decides whether the callbacks touch the views; with false, errors are dropped and
     * a response is only written to preferences.
     */
    private void fetchLiveData(boolean isUpdateUI){
        TaskHandler.newInstance().fetchBikeBrands(BikeBrandsActivity.this, false, new TaskHandler.ResponseHandler<BikeBrandsResponse>() {
            @Override
            public void onError(String errorMessage) {
                if(isUpdateUI){
                    hideLoading();
                    showOrHideUIElements(true, true, errorMessage);
                }
            }

            @Override
            public void onResponse(BikeBrandsResponse response) {
                // Time and response are saved before any checks, so a null or non-200 reply also
                // replaces the cached one. fetchData then finds that cache unusable and fetches
                // live on the next visit.
                PreferencesHelper.setLastFetchTime("BIKE_BRAND_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                PreferencesHelper.setResponse("BIKE_BRAND_RESPONSE",response);

                if(isUpdateUI){
                    hideLoading();
                    if(response == null){
                        showOrHideUIElements(true, true, "");
                    }else if (response.getStatusCode() != 200) {
                        showOrHideUIElements(true, true, response.getStatusMessage());
                    }else {
                        updateUI(response);
                    }
                 }
            }
        });
    }

    private void updateUI(BikeBrandsResponse response){
        // A null or empty data list is shown as the generic error panel rather than an empty grid.
        if(response.getData() != null && !response.getData().isEmpty()){
            brandList.clear();
            brandList.addAll(response.getData());
            adapter.updateBrandList(brandList);
        }else{
            showOrHideUIElements(true, true, getString(R.string.error_message));
        }
    }

    @Override
    public void onItemSelected(int position) {
        // The bounds check ignores any position that brandList does not cover.
        if(brandList != null && !brandList.isEmpty() && position < brandList.size()) {
            if(brandList.get(position) != null){
                Bundle bundle = new Bundle();
                // The event value is the brand name after a "BIKE_BRAND " prefix; for example, a
                // brand named X is logged as "BIKE_BRAND X".
                bundle.putString("BIKE", "BIKE_BRAND "+brandList.get(position).getBrandName());
                bundle.putString("content_type", "BIKE_BRAND");
                GlobalTracker.from(this).sendSelectContentEvent(bundle);

                Intent intent = new Intent(this, BikeModelsActivity.class);
                // The whole BikeBrand object is put in the extra, so it must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("BRAND", brandList.get(position));
                startActivity(intent);
             }
        }
    }

    private void showOrHideUIElements(boolean onlyShowContent, boolean isErrorExists, String errorMessage) {
        // onlyShowContent false means offline, whatever isErrorExists says. true with
        // isErrorExists true shows the generic error panel, and true with false shows content and
        // hides the panel. Both error states hide content, price ranges and promotions together.
        if (!onlyShowContent || isErrorExists) {
            errorContainer.setVisibility(View.VISIBLE);
        } else {
            errorContainer.setVisibility(View.GONE);
        }

        if (!onlyShowContent || isErrorExists) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
        }

        if (!onlyShowContent || isErrorExists) {
            priceRangeContainer.setVisibility(View.GONE);
        } else {
            priceRangeContainer.setVisibility(View.VISIBLE);
        }

        // Promotions appear with the content only when GlobalReferenceEngine.bikePromotionContent
        // is set; otherwise they stay hidden in every state.
        if (GlobalReferenceEngine.bikePromotionContent != null) {
            if (!onlyShowContent || isErrorExists) {
                promotionContentContainer.setVisibility(View.GONE);
            } else {
                promotionContentContainer.setVisibility(View.VISIBLE);
            }
        } else {
            promotionContentContainer.setVisibility(View.GONE);
        }

        // No branch here uses the second button, so every call hides it.
        btnNegativeAction.setVisibility(View.GONE);

        if (!onlyShowContent) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // The click handler is replaced on each call, and it runs showLoading before fetchData
            // so the shimmer covers the new request.
            btnAction.setOnClickListener(v -> {
                showLoading();
                fetchData();
            });

        } else if (isErrorExists) {
            // A null or empty message, such as a non-200 reply with no status message, falls back
            // to the stock error text.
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
     * Shows the shimmer and contentContainer and hides the grid, price ranges, promotions and
     * error panel; only showOrHideUIElements brings the error panel back.
     */
    private void showLoading(){
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        priceRangeContainer.setVisibility(View.GONE);
        promotionContentContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves contentContainer and errorContainer as they are, so error paths call
     * showOrHideUIElements afterwards to override the visibilities set here.
     */
    private void hideLoading(){
        shimmerLayout.stopShimmer();
        recyclerView.setVisibility(View.VISIBLE);
        priceRangeContainer.setVisibility(View.VISIBLE);

        if (GlobalReferenceEngine.bikePromotionContent != null) {
            promotionContentContainer.setVisibility(View.VISIBLE);
            // The promotion list is rebuilt each time loading finishes, so a retry creates a new
            // adapter for it.
            loadPromotionContent();
        } else {
            promotionContentContainer.setVisibility(View.GONE);
        }

        shimmerLayout.setVisibility(View.GONE);
    }

    private void loadPromotionContent() {
        if (GlobalReferenceEngine.bikePromotionContent != null) {
            try {
                // Turns the stored content into a string with toString and parses it with Gson.
                // Malformed JSON, or a missing promotions list that makes isEmpty throw, lands in
                // the catch, which reports to Crashlytics and hides the strip.
                PromotionContentResponse promotionResponse = (new Gson()).fromJson(GlobalReferenceEngine.bikePromotionContent.toString(), PromotionContentResponse.class);
                if (promotionResponse.getPromotions().isEmpty()) {
                    promotionContentContainer.setVisibility(View.GONE);
                } else {
                    RecyclerView promotionRecyclerView = findViewById(R.id.promotionRecyclerView);
                    promotionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    promotionRecyclerView.setNestedScrollingEnabled(false);
                    CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(this, "BIKE_PROMOTION");
                    adapter.updateBikePromotionContentList(promotionResponse.getPromotions());
                    promotionRecyclerView.setAdapter(adapter);

                    promotionContentContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                promotionContentContainer.setVisibility(View.GONE);
            }
        } else {
            promotionContentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Records this screen as the last one closed before any ad shows, so the value is saved
        // whether or not navigation completes here.
        PreferencesHelper.setLastClosedActivity("BIKE_BRANDS");

        InterstitialAd interstitialAd = getInterstitialAd();
        // This is the same counter test as in onCreate. When it passes and an ad was loaded, the
        // ad is shown instead of going back, and this method does not finish the activity.
        if(interstitialAd != null && (BaseApplication.BIKE_BRANDS_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_BRANDS_SCREEN_VIEW_MIN || BaseApplication.BIKE_BRANDS_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_BRANDS_SCREEN_VIEW_MAX == 0)) {
            interstitialAd.show(this);
        }else{
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed so it gets the same interstitial
        // handling, and the method returns true for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the shimmer on every resume, even when loading has finished and the layout is
        // hidden; onPause stops it again.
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
