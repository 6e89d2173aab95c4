/*
 * Shows a grid of car brands, a fixed grid of price ranges and an optional promotion carousel, and
 * opens the models screen for a tapped brand. onCreate binds the views, sets up ads, and ends by
 * calling fetchData. fetchData either renders a cached brand response from PreferencesHelper or
 * falls back to a network fetch through TaskHandler. Both paths end in hideLoading plus either
 * updateUI or showOrHideUIElements. A static screen-view counter in BaseApplication is checked
 * with the same test in onCreate, to load an interstitial, and in onBackPressed, to show it.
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
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonWidgetRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PromotionContentResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrandsResponse;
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

public class CarBrandsActivity extends BaseActivity implements IRecyclerViewClickListener {
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    private View errorContainer;
    private NestedScrollView contentContainer;
    private CardView priceRangeContainer, promotionContentContainer;
    private CarsRecyclerViewAdapter adapter;
    /**
     * Holds exactly the list last handed to the adapter, so grid positions passed to
     * onItemSelected index straight into it; updateUI refills it in place.
     */
    List<CarBrand> brandList = new ArrayList<>();
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private Button btnNegativeAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brands);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView textView = toolbar.findViewById(R.id.action_bar_title);
        textView.setText(getString(R.string.activity_car_brands));
        // The counter is bumped before the interstitial check below, so the check sees the count
        // that includes this visit.
        BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        // An interstitial is loaded when the count equals the MIN constant or is a multiple of
        // MAX. For example, with a MAX of 4, the 4th, 8th and 12th visits would qualify.
        // onBackPressed repeats this exact test, so the two must stay in step.
        if (BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_BRANDS_SCREEN_VIEW_MIN || BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_BRANDS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        this.shimmerLayout = findViewById(R.id.shimmerLayout);
        this.recyclerView = findViewById(R.id.widgetsRecyclerView);
        this.errorContainer = findViewById(R.id.errorContainer);
        this.contentContainer = findViewById(R.id.contentContainer);
        this.priceRangeContainer = findViewById(R.id.priceRangeContainer);
        this.promotionContentContainer = findViewById(R.id.promotionContentContainer);

        this.errorImage = findViewById(R.id.errorImageView);
        this.txvTitle = findViewById(R.id.titleTextView);
        this.txvSubTitle = findViewById(R.id.subtitleTextView);
        this.btnAction = findViewById(R.id.actionButton);
        this.btnNegativeAction = findViewById(R.id.negativeActionButton);


        RecyclerView priceRangeRecyclerView = findViewById(R.id.priceRangeRecyclerView);
        // Nested scrolling is turned off on both grids so that the surrounding NestedScrollView
        // does all the scrolling.
        GridLayoutManager priceRangeLayoutManager = new GridLayoutManager(this, 3);
        priceRangeRecyclerView.setLayoutManager(priceRangeLayoutManager);
        priceRangeRecyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Passing this as the listener routes taps to onItemSelected with adapter positions.
        adapter = new CarsRecyclerViewAdapter(this, "CAR_BRANDS",this);
        recyclerView.setAdapter(adapter);

        // The seven labels are fixed in code, so in the 3-column grid they lay out as rows of 3, 3
        // and 1.
        List<String> priceRangeList = new ArrayList<>();
        priceRangeList.add("1 - 5 Lakh");
        priceRangeList.add("5 - 10 Lakh");
        priceRangeList.add("10 - 15 Lakh");
        priceRangeList.add("15 - 20 Lakh");
        priceRangeList.add("20 - 50 Lakh");
        priceRangeList.add("50 Lakh - 1 Crore");
        priceRangeList.add("Above 1 Crore");
        CommonWidgetRecyclerViewAdapter priceRangeRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(this, "CAR_PRICE_RANGE");
        priceRangeRecyclerViewAdapter.updateCarPriceRangeList(priceRangeList);
        priceRangeRecyclerView.setAdapter(priceRangeRecyclerViewAdapter);
        // Called last because fetchData may immediately touch every view bound above.
        fetchData();
    }

    private void fetchData() {
        // When offline, the error panel is shown with the wifi image and a retry button; no cache
        // is read and no request is made.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
            hideLoading();
            showOrHideUIElements(false, false, "");
            return;
        }
        long lastFetchTime = PreferencesHelper.getLastFetchTime("CAR_BRAND_FETCH_TIME_TO_SERVER");
        // Reads back the object stored under the same key by fetchLiveData's onResponse; the cast
        // assumes nothing else writes this key.
        CarBrandsResponse carBrandsResponse = (CarBrandsResponse) PreferencesHelper.getResponse("CAR_BRAND_RESPONSE");
        // A cached response is used only if it has status 200 and non-null data. Otherwise a fetch
        // is made whose result, success or failure, drives the screen.
        if (carBrandsResponse != null && carBrandsResponse.getStatusCode() == 200 && carBrandsResponse.getData() != null) {
            // A lastFetchTime of 0 means no successful response was ever stored, so no background
            // refresh is started. When the 96-hour check allows it, a silent refresh only rewrites
            // the cache; the screen keeps the cached data until the next fetchData.
            if (lastFetchTime > 0
                    && !Utils.isHoursDiff(lastFetchTime, 96)) {
                fetchLiveData(false);
            }
            // The cached data is rendered at once without waiting for the background refresh.
            hideLoading();
            updateUI(carBrandsResponse);
        } else {
            fetchLiveData(true);
        }
    }

    private void fetchLiveData(final boolean showOnFailure) {
            // showOnFailure is true only when there is no usable cache. With false, both callbacks
            // just store results and leave the UI alone.
            TaskHandler.newInstance().fetchCarBrands(CarBrandsActivity.this, false, new TaskHandler.ResponseHandler<CarBrandsResponse>() {
                @Override
                public void onError(String errorMsg) {
                    if (showOnFailure) {
                        hideLoading();
                        showOrHideUIElements(true, true, errorMsg);
                    }
                }

                @Override
                public void onResponse(CarBrandsResponse response) {
                    PreferencesHelper.setLastFetchTime("CAR_BRAND_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                    PreferencesHelper.setResponse("CAR_BRAND_RESPONSE", response);
                    if (showOnFailure) {
                        hideLoading();
                        if (response == null) {
                            showOrHideUIElements(true, true, "");
                            return;
                        } else if (response.getStatusCode() != 200) {
                            showOrHideUIElements(true, true, response.getStatusMessage());
                        } else {
                            updateUI(response);
                        }
                    }
                }
            });
    }

    private void updateUI(CarBrandsResponse carBrandsResponse) {
        // Null or empty data is treated as an error, including a cached 200 response whose list is
        // empty.
        if (carBrandsResponse.getData() == null || carBrandsResponse.getData().isEmpty()) {
            showOrHideUIElements(true, true, getString(R.string.error_message));
            return;
        }
        this.brandList.clear();
        this.brandList.addAll(carBrandsResponse.getData());
        adapter.updateBrandList(brandList);
    }

    @Override
    public void onItemSelected(int position) {
        // Taps whose position is past the end of the list, or that land on a null entry, are
        // ignored.
        if (brandList != null && !brandList.isEmpty() && position < brandList.size() && brandList.get(position) != null) {
            Bundle params = new Bundle();
            // The analytics parameter joins the prefix and the brand name, for example "CAR_BRAND
            // " + "X" gives "CAR_BRAND X".
            params.putString("CAR", "CAR_BRAND " + brandList.get(position).getBrandName());
            params.putString("content_type", "CAR_BRAND");
            GlobalTracker.from(this).sendSelectContentEvent(params);

            Intent carModelsIntent = new Intent(this, CarModelsActivity.class);
            carModelsIntent.putExtra("BRAND", brandList.get(position));
            startActivity(carModelsIntent);
        }
    }

    /**
     * The content, price-range and promotion panels are visible only when isNetworkAvailable is
     * true and hasError is false; the error panel shows otherwise. Callers here always pass either
     * no network or an error, so the error panel ends up visible. The promotion panel also
     * requires promotion content to exist.
     */
    private void showOrHideUIElements(boolean isNetworkAvailable, boolean hasError, String errorMessage) {
        this.errorContainer.setVisibility(isNetworkAvailable && !hasError ? View.GONE : View.VISIBLE);
        this.contentContainer.setVisibility(isNetworkAvailable && !hasError ? View.VISIBLE : View.GONE);
        this.priceRangeContainer.setVisibility(isNetworkAvailable && !hasError ? View.VISIBLE : View.GONE);
        if(GlobalReferenceEngine.carPromotionContent != null) {
            this.promotionContentContainer.setVisibility(isNetworkAvailable && !hasError ? View.VISIBLE : View.GONE);
        }else {
            this.promotionContentContainer.setVisibility(View.GONE);
        }
        // The secondary button is hidden in every state this screen can show.
        btnNegativeAction.setVisibility(View.GONE);
        if (!isNetworkAvailable) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry shows the shimmer first, then repeats the whole fetchData decision, including
            // the network and cache checks. Each call replaces any earlier click listener.
            btnAction.setOnClickListener(v -> {
                showLoading();
                fetchData();
            });
        } else if (hasError) {
            // A null or empty message falls back to the generic error string, so the subtitle is
            // never blank.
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

    private void showLoading() {
        this.shimmerLayout.startShimmer();
        this.shimmerLayout.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.priceRangeContainer.setVisibility(View.GONE);
        this.promotionContentContainer.setVisibility(View.GONE);
        this.errorContainer.setVisibility(View.GONE);
        // The content container is kept visible while loading because the error panel is hidden
        // and the shimmer is shown in its place.
        this.contentContainer.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        this.shimmerLayout.stopShimmer();
        this.recyclerView.setVisibility(View.VISIBLE);
        this.priceRangeContainer.setVisibility(View.VISIBLE);
        // Every call with promotion content present rebuilds the carousel, so a retry after an
        // error rebuilds it again.
        if(GlobalReferenceEngine.carPromotionContent != null) {
            this.promotionContentContainer.setVisibility(View.VISIBLE);
            loadPromotionContent();
        }else {
            this.promotionContentContainer.setVisibility(View.GONE);
        }
        this.shimmerLayout.setVisibility(View.GONE);
    }

    private void loadPromotionContent() {
        if (GlobalReferenceEngine.carPromotionContent != null) {
            try {
                Gson gson = new Gson();
                // The stored promotion object is turned to a string and parsed by Gson into the
                // response model. Parse errors, or a null promotions list failing at isEmpty, land
                // in the catch block below.
                final PromotionContentResponse promotionContentResponse = gson.fromJson(GlobalReferenceEngine
                        .carPromotionContent.toString(), PromotionContentResponse.class);
                if(promotionContentResponse.getPromotions().isEmpty()) {
                    promotionContentContainer.setVisibility(View.GONE);
                    return;
                }
                // This local view shadows the brand grid field; it is the carousel's own list.
                RecyclerView recyclerView = findViewById(R.id.promotionRecyclerView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setNestedScrollingEnabled(false);

                CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(this, "CAR_PROMOTION");
                adapter.updateCarPromotionContentList(promotionContentResponse.getPromotions());
                recyclerView.setAdapter(adapter);
                promotionContentContainer.setVisibility(View.VISIBLE);
            }catch (Exception ex) {
                // Failures are only reported to Crashlytics and the carousel is hidden; the rest
                // of the screen is unaffected.
                FirebaseCrashlytics.getInstance().recordException(ex);
                promotionContentContainer.setVisibility(View.GONE);
            }
        }else {
            promotionContentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen name is recorded before leaving, whether or not an ad is shown.
        PreferencesHelper.setLastClosedActivity("CAR_BRANDS");
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // Same test as in onCreate. The ad is shown only if it has finished loading; in that
        // branch this method neither calls super nor finishes.
        if (mInterstitialAd != null && (BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_BRANDS_SCREEN_VIEW_MIN || BaseApplication.CAR_BRANDS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_BRANDS_SCREEN_VIEW_MAX == 0)) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            this.finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed so the same interstitial rule
                // applies. The method returns true for every item.
                onBackPressed();
                break;

            default:
                super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shimmer animation is paused and resumed with the activity. Resuming restarts it even
        // when the shimmer layout is hidden.
        if(shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
    }
}
