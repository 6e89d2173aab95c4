/*
 * Lists car or bike accessories for one brand and opens an accessory's link when its row is
 * tapped. The Intent's "TYPE" extra picks car or bike, which chooses the brand extra, the toolbar
 * title and the visit counter that decides whether an interstitial ad is preloaded. fetchData
 * reuses a response cached through PreferencesHelper under a type-and-brand key while the stored
 * fetch time passes Utils.isHoursDiff. Otherwise it requests fresh data from TaskHandler and
 * caches whatever comes back. Results go through updateUI into the shared accessoriesList and the
 * adapter. Errors, offline and empty states all pass through showOrHideElements, whose action
 * button either retries the fetch or goes back.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonListRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeAccessories;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeAccessoriesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IRecyclerViewClickListener so the adapter can report row taps back through
 * onItemSelected.
 */
public class CarBikeAccessoriesActivity extends BaseActivity implements IRecyclerViewClickListener {

    /**
     * Compared case-insensitively with "CAR" and "BIKE" in onCreate, fetchData and onBackPressed.
     */
    private String type;
    private CarBrand selectedCarBrand;
    private BikeBrand selectedBikeBrand;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private RecyclerView recyclerViewList;
    private CommonListRecyclerViewAdapter adapter;
    /**
     * Holds the rows currently shown. onItemSelected uses an adapter position to index into this
     * list, so it must stay in the same order as the data given to the adapter.
     */
    List<CarBikeAccessories> accessoriesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_bike_accessories);
        this.type = getIntent().getStringExtra("TYPE");
        this.selectedCarBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");
        this.selectedBikeBrand = (BikeBrand) getIntent().getSerializableExtra("BIKE_BRAND");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // A type with no matching brand extra falls to the generic title and does not count a
        // visit.
        if (this.type.equalsIgnoreCase("CAR") && this.selectedCarBrand != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title))
                    .setText(selectedCarBrand.getBrandName().concat(" Car Accessories"));
            // Car and bike visits use separate static counters, each tested against its own MIN or
            // MAX-multiple rule.
            BaseApplication.CAR_ACCESSORIES_SCREEN_VIEW_COUNTER++;
            if (BaseApplication.CAR_ACCESSORIES_SCREEN_VIEW_COUNTER == CounterConstants.CAR_ACCESSORIES_SCREEN_VIEW_MIN ||
                    BaseApplication.CAR_ACCESSORIES_SCREEN_VIEW_COUNTER % CounterConstants.CAR_ACCESSORIES_SCREEN_VIEW_MAX == 0) {
                loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
            }
        } else if (this.type.equalsIgnoreCase("BIKE") && this.selectedBikeBrand != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title))
                    .setText(selectedBikeBrand.getBrandName().concat(" Bike Accessories"));
            BaseApplication.BIKE_ACCESSORIES_SCREEN_VIEW_COUNTER++;
            if (BaseApplication.BIKE_ACCESSORIES_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_ACCESSORIES_SCREEN_VIEW_MIN ||
                    BaseApplication.BIKE_ACCESSORIES_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_ACCESSORIES_SCREEN_VIEW_MAX == 0) {
                loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
            }
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title))
                    .setText(R.string.activity_accessories);
        }
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER",
                "YOUR_BANNER_AD_UNIT_ID");
        // The error container and the list share one area, and showOrHideElements makes exactly
        // one of them visible.
        this.errorContainer = findViewById(R.id.errorContainer);
        this.errorImage = findViewById(R.id.errorImageView);
        this.txvTitle = findViewById(R.id.titleTextView);
        this.txvSubTitle = findViewById(R.id.subtitleTextView);
        this.btnAction = findViewById(R.id.actionButton);
        this.recyclerViewList = findViewById(R.id.recyclerViewList);
        this.recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerViewList.setNestedScrollingEnabled(false);
        // "ACCESSORIES" selects the adapter's accessory mode, and this activity is passed as the
        // click listener.
        this.adapter = new CommonListRecyclerViewAdapter(this, "ACCESSORIES", this);
        this.recyclerViewList.setAdapter(adapter);
        fetchData();
    }

    /**
     * Called from onCreate and again by the retry and try-again buttons, so it must be safe to run
     * more than once.
     */
    private void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false,
                    getString(R.string.no_network_message));
        } else {
            // A missing brand or an unknown type gives brand id "0".
            String finalBrandId;
            if (type.equalsIgnoreCase("CAR")) {
                finalBrandId = this.selectedCarBrand != null ?
                        String.valueOf(this.selectedCarBrand.getId()) : "0";
            } else if (type.equalsIgnoreCase("BIKE")) {
                finalBrandId = this.selectedBikeBrand != null ?
                        String.valueOf(this.selectedBikeBrand.getId()) : "0";
            } else {
                finalBrandId = "0";
            }
            // The keys join the type and the brand id. For type "CAR" and brand id 12, the time
            // key is "ACCESSORIES_FETCH_TIME_TO_SERVER_CAR_12" and the response key is
            // "ACCESSORIES_RESPONSE_CAR_12", so each brand keeps its own cache entry.
            long accessoriesTime = PreferencesHelper.getLastFetchTime("ACCESSORIES_FETCH_TIME_TO_SERVER_"
                    .concat(type).concat("_").concat(finalBrandId));
            // Reuse the cached response while it is still fresh
            if (accessoriesTime > 0 && Utils.isHoursDiff(accessoriesTime, 96)) {
                // A cached copy is used only with status 200 and non-null data. Otherwise control
                // falls through to a network request.
                CarBikeAccessoriesResponse response = (CarBikeAccessoriesResponse) PreferencesHelper.
                        getResponse("ACCESSORIES_RESPONSE_".concat(type).concat("_")
                                .concat(finalBrandId));
                if (response != null && response.getStatusCode() == 200 && response.getData() != null) {
                    updateUI(response);
                    return;
                }
            }
            // The request uses the same type and brand id as the cache keys, so the stored
            // response lines up with its key.
            TaskHandler.newInstance().fetchAccessories(CarBikeAccessoriesActivity.this,
                    type, finalBrandId, true,
                    new TaskHandler.ResponseHandler<CarBikeAccessoriesResponse>() {
                        @Override
                        public void onError(String message) {
                            showOrHideElements(true, true, false, getString(R.string.error_message));
                        }

                        @Override
                        public void onResponse(CarBikeAccessoriesResponse response) {
                            // Saves the time and the response before looking at the status, so a
                            // non-200 response is also stored. The fetch path above uses such an
                            // entry only when its status is 200.
                            PreferencesHelper.setLastFetchTime("ACCESSORIES_FETCH_TIME_TO_SERVER_".concat(type).concat("_")
                                    .concat(finalBrandId), System.currentTimeMillis());
                            PreferencesHelper.setResponse("ACCESSORIES_RESPONSE_".concat(type).concat("_")
                                    .concat(finalBrandId), response);
                            // Status 200 shows the data. Status 201 to 499 shows the server's own
                            // message as an error. Any other status passes an empty message, so
                            // the generic error text is shown.
                            if (response.getStatusCode() == 200) {
                                updateUI(response);
                            } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                                showOrHideElements(true, true, false, response.getStatusMessage());
                            } else {
                                showOrHideElements(true, true, false, "");
                            }
                        }
                    });
        }
    }

    /**
     * Null or empty data counts as no results, not as an error.
     */
    private void updateUI(CarBikeAccessoriesResponse response) {
        if (response.getData() == null || response.getData().isEmpty()) {
            showOrHideElements(true, false, true, "");
        } else {
            showOrHideElements(true, false, false, "");
            // Clears the list before adding, so a refetch replaces the rows instead of appending
            // duplicates.
            accessoriesList.clear();
            accessoriesList.addAll(response.getData());
            if (adapter != null) {
                adapter.updateCarBikeAccessories(accessoriesList);
            }
        }
    }

    /**
     * The branches below are checked in a fixed order: offline first, then no data, then error.
     * For example, (false, false, false) always shows the connection screen whatever the other
     * flags say.
     */
    private void showOrHideElements(boolean isNetworkConnected, boolean isError, boolean showNoData, String message) {
        // The list is shown only when online, without error and with data. In every other case the
        // error container takes its place.
        this.errorContainer.setVisibility(isNetworkConnected && !isError && !showNoData ? View.GONE : View.VISIBLE);
        this.recyclerViewList.setVisibility(isNetworkConnected && !isError && !showNoData ? View.VISIBLE : View.GONE);
        if (!isNetworkConnected) {
            this.errorImage.setImageResource(R.drawable.wifi);
            this.txvTitle.setText(getString(R.string.txt_connection_error_title));
            this.txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            this.btnAction.setText(getString(R.string.btn_retry));
            this.btnAction.setVisibility(View.VISIBLE);
            this.btnAction.setOnClickListener(v -> fetchData());
        } else if (showNoData) {
            this.errorImage.setImageResource(R.drawable.empty_folder);
            this.txvTitle.setText(getString(R.string.oops));
            if (Utils.isNullOrEmpty(message)) {
                this.txvSubTitle.setText(getString(R.string.no_result_found));
            } else {
                this.txvSubTitle.setText(message);
            }
            this.btnAction.setText(getString(R.string.btn_try_again));
            this.btnAction.setVisibility(View.VISIBLE);
            // On the empty state the button leaves the screen, because a retry would return the
            // same empty result.
            this.btnAction.setOnClickListener(v -> onBackPressed());
        } else if (isError) {
            if (Utils.isNullOrEmpty(message)) {
                this.txvTitle.setText(getString(R.string.txt_error_title));
                this.txvSubTitle.setText(getString(R.string.error_message));
            } else {
                this.txvTitle.setText(getString(R.string.txt_error_title));
                this.txvSubTitle.setText(message);
            }
            this.errorImage.setImageResource(R.drawable.bug);
            this.btnAction.setText(getString(R.string.btn_try_again));
            this.btnAction.setVisibility(View.VISIBLE);
            this.btnAction.setOnClickListener(v -> fetchData());
        }
    }

    /**
     * Checks that the position is below the list size and that the entry is non-null before
     * opening its URL.
     */
    @Override
    public void onItemSelected(int position) {
        if (this.accessoriesList != null && !this.accessoriesList.isEmpty()
                && position < this.accessoriesList.size() && this.accessoriesList.get(position) != null) {
            Utils.openBrowserTab(this, this, this.accessoriesList.get(position).getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // The ad shown depends on type and on the same counter rule used in onCreate for that
        // type.
        InterstitialAd mInterstitialAd =  getInterstitialAd();
        if (mInterstitialAd != null) {
            if (type.equalsIgnoreCase("CAR") && (BaseApplication.CAR_ACCESSORIES_SCREEN_VIEW_COUNTER == CounterConstants.CAR_ACCESSORIES_SCREEN_VIEW_MIN ||
                    BaseApplication.CAR_ACCESSORIES_SCREEN_VIEW_COUNTER % CounterConstants.CAR_ACCESSORIES_SCREEN_VIEW_MAX == 0)) {
                mInterstitialAd.show(this);
            } else if (type.equalsIgnoreCase("BIKE")
                    && (BaseApplication.BIKE_ACCESSORIES_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_ACCESSORIES_SCREEN_VIEW_MIN ||
                    BaseApplication.BIKE_ACCESSORIES_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_ACCESSORIES_SCREEN_VIEW_MAX == 0)) {
                mInterstitialAd.show(this);
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Returning true makes the inflated share_details menu appear in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home routes through onBackPressed so the up arrow gets the same ad handling. The method
        // returns true for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
