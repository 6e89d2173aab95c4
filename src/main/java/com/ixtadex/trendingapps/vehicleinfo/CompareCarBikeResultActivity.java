/*
 * Shows a side-by-side comparison of two car variants or two bike variants passed in through the
 * launching intent, with the "VEHICLE_TYPE" extra choosing which pair is used. onCreate reads the
 * extras, sets up the toolbar and ads, builds three tab fragments in a ViewPager, fills the two
 * header cards, then calls fetchComparisonResult. That method requests the comparison through
 * TaskHandler. On success, updateComparisonResultUi records the pair in the comparison history
 * table and hands the overview, specifications and features sections to the matching fragments.
 * showOrHideUiElements switches between the tabs and an error panel whose button retries the
 * fetch, and a shared screen counter in BaseApplication decides both when an interstitial is
 * loaded and when leaving the screen shows it.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.adapters.TabPagerAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.CarBikeComparisonHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeComparisonHistory;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariant;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantsComparison;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.CompareBikeVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariant;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantsComparison;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CompareCarVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.fragments.CompareCarBikeFeaturesTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.CompareCarBikeOverviewTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.CompareCarBikeSpecificationsTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

/**
 * Holds the fragment references created in prepareTabsContent so that later network callbacks can
 * push data into them without looking them up again.
 */
public class CompareCarBikeResultActivity extends BaseActivity {

    private TabLayout tabs;
    private ViewPager viewPager;
    private CompareCarBikeOverviewTabFragment overviewTabFragment;
    private CompareCarBikeSpecificationsTabFragment specificationsTabFragment;
    private CompareCarBikeFeaturesTabFragment featuresTabFragment;

    private View noInternetConnection;
    private TextView txvTitle, txvSubTitle;
    private ImageView errorImage;
    private Button btnAction;

    /**
     * Compared case-insensitively with "CAR" and "BIKE" throughout; for any other value the
     * headers stay unfilled and, when online, no request is made.
     */
    private String vehicleType;

    /**
     * Only the pair matching vehicleType is expected in the intent; getSerializableExtra returns
     * null for the pair that was not supplied, and only the matching branch dereferences these
     * fields.
     */
    private CarModel selectedCarModel1;
    private CarModel selectedCarModel2;

    private CarVariant selectedCarVariant1;
    private CarVariant selectedCarVariant2;

    private BikeModel selectedBikeModel1;
    private BikeModel selectedBikeModel2;

    private BikeVariant selectedBikeVariant1;
    private BikeVariant selectedBikeVariant2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_car_bike_result);

        // All extras are read before any view work because the header and fetch branches below
        // depend on vehicleType and the selected models and variants.
        vehicleType = getIntent().getStringExtra("VEHICLE_TYPE");

        selectedCarModel1 = (CarModel) getIntent().getSerializableExtra("CAR_MODEL_1");
        selectedCarModel2 = (CarModel) getIntent().getSerializableExtra("CAR_MODEL_2");

        selectedCarVariant1 = (CarVariant) getIntent().getSerializableExtra("CAR_VARIANT_1");
        selectedCarVariant2 = (CarVariant) getIntent().getSerializableExtra("CAR_VARIANT_2");

        selectedBikeModel1 = (BikeModel) getIntent().getSerializableExtra("BIKE_MODEL_1");
        selectedBikeModel2 = (BikeModel) getIntent().getSerializableExtra("BIKE_MODEL_2");

        selectedBikeVariant1 = (BikeVariant) getIntent().getSerializableExtra("BIKE_VARIANT_1");
        selectedBikeVariant2 = (BikeVariant) getIntent().getSerializableExtra("BIKE_VARIANT_2");

        // Set up toolbar as ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Incremented on every onCreate, which also runs when the activity is recreated, so the
        // counter counts screen creations rather than distinct comparisons.
        BaseApplication.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(CompareCarBikeResultActivity.this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");

        // An interstitial is loaded on the view whose count equals the minimum constant and on
        // every count that is a multiple of the maximum; for example, with a minimum of 1 and a
        // maximum of 4, loads happen on views 1, 4, 8 and 12.
        if (BaseApplication.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_COUNTER == CounterConstants.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_MIN ||
                BaseApplication.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        }

        noInternetConnection = findViewById(R.id.noInternetConnection);
        txvTitle = (TextView) findViewById(R.id.titleTextView);
        txvSubTitle = (TextView) findViewById(R.id.subtitleTextView);
        errorImage = (ImageView) findViewById(R.id.errorImageView);
        btnAction = (Button) findViewById(R.id.actionButton);

        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Moves the tab indicator as the user swipes pages; prepareTabsContent also links the tabs
        // to the pager through setupWithViewPager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        // Must run before fetchComparisonResult, because updateComparisonResultUi calls publish
        // methods on the fragment fields created here and would hit null references otherwise.
        prepareTabsContent();

        if (vehicleType.equalsIgnoreCase("CAR")) {

            TextView tvCarName1 = (TextView) findViewById(R.id.tvCarName1);
            TextView tvVariantName1 = (TextView) findViewById(R.id.tvVariantName1);
            TextView tvVariantPrice1 = (TextView) findViewById(R.id.tvVariantPrice1);

            // The brand is prefixed only when the model name does not already contain it: brand
            // "Alpha" with model "X1" shows "Alpha X1", while model "Alpha X1" is shown unchanged;
            // contains is case-sensitive, so "alpha X1" would still get the prefix.
            if (selectedCarModel1.getCarModelName().contains(selectedCarModel1.getBrandName())) {
                tvCarName1.setText(selectedCarModel1.getCarModelName());
            } else {
                tvCarName1.setText(selectedCarModel1.getBrandName().concat(" ").concat(selectedCarModel1.getCarModelName()));
            }
            tvVariantName1.setText(selectedCarVariant1.getVariantName());
            // The price is inserted into the format_price string resource rather than shown raw.
            tvVariantPrice1.setText(getString(R.string.format_price, selectedCarVariant1.getVariantPrice()));

            TextView tvCarName2 = (TextView) findViewById(R.id.tvCarName2);
            TextView tvVariantName2 = (TextView) findViewById(R.id.tvVariantName2);
            TextView tvVariantPrice2 = (TextView) findViewById(R.id.tvVariantPrice2);

            if (selectedCarModel2.getCarModelName().contains(selectedCarModel2.getBrandName())) {
                tvCarName2.setText(selectedCarModel2.getCarModelName());
            } else {
                tvCarName2.setText(selectedCarModel2.getBrandName().concat(" ").concat(selectedCarModel2.getCarModelName()));
            }
            tvVariantName2.setText(selectedCarVariant2.getVariantName());
            tvVariantPrice2.setText(getString(R.string.format_price, selectedCarVariant2.getVariantPrice()));

        } else if (vehicleType.equalsIgnoreCase("BIKE")) {

            // The bike branch reuses the same header views as cars, so both vehicle types share
            // one layout.
            TextView tvCarName1 = (TextView) findViewById(R.id.tvCarName1);
            TextView tvVariantName1 = (TextView) findViewById(R.id.tvVariantName1);
            TextView tvVariantPrice1 = (TextView) findViewById(R.id.tvVariantPrice1);

            if (selectedBikeModel1.getBikeModelName().contains(selectedBikeModel1.getBrandName())) {
                tvCarName1.setText(selectedBikeModel1.getBikeModelName());
            } else {
                tvCarName1.setText(selectedBikeModel1.getBrandName().concat(" ").concat(selectedBikeModel1.getBikeModelName()));
            }
            tvVariantName1.setText(selectedBikeVariant1.getVariantName());
            tvVariantPrice1.setText(getString(R.string.format_price, selectedBikeVariant1.getVariantPrice()));

            TextView tvCarName2 = (TextView) findViewById(R.id.tvCarName2);
            TextView tvVariantName2 = (TextView) findViewById(R.id.tvVariantName2);
            TextView tvVariantPrice2 = (TextView) findViewById(R.id.tvVariantPrice2);

            if (selectedBikeModel2.getBikeModelName().contains(selectedBikeModel2.getBrandName())) {
                tvCarName2.setText(selectedBikeModel2.getBikeModelName());
            } else {
                tvCarName2.setText(selectedBikeModel2.getBrandName().concat(" ").concat(selectedBikeModel2.getBikeModelName()));
            }
            tvVariantName2.setText(selectedBikeVariant2.getVariantName());
            tvVariantPrice2.setText(getString(R.string.format_price, selectedBikeVariant2.getVariantPrice()));
        }

        // Called last, so the headers are already filled from the intent data while the comparison
        // request is in flight or after it fails.
        fetchComparisonResult();
    }

    /**
     * Creates the three tab fragments, one per comparison section, and binds them to the pager in
     * the order overview, specifications, features.
     */
    private void prepareTabsContent() {

        overviewTabFragment = CompareCarBikeOverviewTabFragment.newInstance();
        specificationsTabFragment = CompareCarBikeSpecificationsTabFragment.newInstance();
        featuresTabFragment = CompareCarBikeFeaturesTabFragment.newInstance();

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(overviewTabFragment, getString(R.string.tab_overview));
        adapter.addFragment(specificationsTabFragment, getString(R.string.tab_specification));
        adapter.addFragment(featuresTabFragment, getString(R.string.tab_features));
        // With only three pages, a limit of 3 keeps every page retained, so publishing data to a
        // tab the user has not opened yet still reaches a live fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        Utils.apply(this, tabs);
    }

    /**
     * Entry point for both the first load and every retry button press; it always starts a fresh
     * request for the current pair.
     */
    private void fetchComparisonResult() {
        // When offline, the request is skipped and connected=false selects the connection-error
        // panel, whose button calls this method again.
        if (!Utils.isNetworkConnected(CompareCarBikeResultActivity.this)) {
            showOrHideUiElements(false, false, "");
            return;
        }

        if (vehicleType.equalsIgnoreCase("CAR")) {
            // Variant ids are sent as strings; onError and a failed onResponse both route to the
            // same error panel with a retry button.
            TaskHandler.newInstance().fetchCarVariantsComparison(CompareCarBikeResultActivity.this, String.valueOf(selectedCarVariant1.getId()), String.valueOf(selectedCarVariant2.getId()), true, new TaskHandler.ResponseHandler<CompareCarVariantsResponse>() {
                @Override
                public void onError(String message) {
                    showOrHideUiElements(true, true, message);
                }

                @Override
                public void onResponse(CompareCarVariantsResponse response) {
                    // A null response, any status code other than 200, or missing data all count
                    // as failure and show the generic error_message text.
                    if (response == null || response.getStatusCode() != 200 || response.getData() == null) {
                        showOrHideUiElements(true, true, getString(R.string.error_message));
                    } else {
                        // The error panel is hidden and the tabs are shown before data is
                        // published, so the tabs become visible as their content arrives.
                        showOrHideUiElements(true, false, "");
                        // The bike argument is null here; updateComparisonResultUi chooses the
                        // section by vehicleType, so the null side is never read.
                        updateComparisonResultUi(response.getData(), null);
                    }
                }
            });
        } else if (vehicleType.equalsIgnoreCase("BIKE")) {
            // Mirrors the car request with bike variant ids and a bike response type; the success
            // case passes null for the car argument.
            TaskHandler.newInstance().fetchBikeVariantsComparison(CompareCarBikeResultActivity.this, String.valueOf(selectedBikeVariant1.getId()), String.valueOf(selectedBikeVariant2.getId()), true, new TaskHandler.ResponseHandler<CompareBikeVariantsResponse>() {
                @Override
                public void onError(String message) {
                    showOrHideUiElements(true, true, message);
                }

                @Override
                public void onResponse(CompareBikeVariantsResponse response) {
                    if (response == null || response.getStatusCode() != 200 || response.getData() == null) {
                        showOrHideUiElements(true, true, getString(R.string.error_message));
                    } else {
                        showOrHideUiElements(true, false, "");
                        updateComparisonResultUi(null, response.getData());
                    }
                }
            });
        }
    }

    /**
     * History is saved first inside its own try block: any exception there is only reported to
     * Crashlytics, so a failed insert never stops the comparison from being shown. Any vehicleType
     * other than "CAR" takes the bike path in both halves.
     */
    private void updateComparisonResultUi(CarVariantsComparison carVariantsComparison, BikeVariantsComparison bikeVariantsComparison) {
        try {
            CarBikeComparisonHistoryTableAdapter adapter = new CarBikeComparisonHistoryTableAdapter(CompareCarBikeResultActivity.this);
            CarBikeComparisonHistory carBikeComparisonHistory = new CarBikeComparisonHistory();
            carBikeComparisonHistory.setVehicleType(vehicleType);
            if (vehicleType.equalsIgnoreCase("CAR")) {
                carBikeComparisonHistory.setCarModelXName(selectedCarModel1.getCarModelName());
                carBikeComparisonHistory.setCarModelYName(selectedCarModel2.getCarModelName());
                // Each entry stores display names for the list together with the full model and
                // variant objects serialized to JSON with Gson.
                carBikeComparisonHistory.setCarModelXData(new Gson().toJson(selectedCarModel1, CarModel.class));
                carBikeComparisonHistory.setCarModelYData(new Gson().toJson(selectedCarModel2, CarModel.class));
                carBikeComparisonHistory.setCarVariantXName(selectedCarVariant1.getVariantName());
                carBikeComparisonHistory.setCarVariantYName(selectedCarVariant2.getVariantName());
                carBikeComparisonHistory.setCarVariantXData(new Gson().toJson(selectedCarVariant1, CarVariant.class));
                carBikeComparisonHistory.setCarVariantYData(new Gson().toJson(selectedCarVariant2, CarVariant.class));
            } else {
                carBikeComparisonHistory.setBikeModelXName(selectedBikeModel1.getBikeModelName());
                carBikeComparisonHistory.setBikeModelYName(selectedBikeModel2.getBikeModelName());
                carBikeComparisonHistory.setBikeModelXData(new Gson().toJson(selectedBikeModel1, BikeModel.class));
                carBikeComparisonHistory.setBikeModelYData(new Gson().toJson(selectedBikeModel2, BikeModel.class));
                carBikeComparisonHistory.setBikeVariantXName(selectedBikeVariant1.getVariantName());
                carBikeComparisonHistory.setBikeVariantYName(selectedBikeVariant2.getVariantName());
                carBikeComparisonHistory.setBikeVariantXData(new Gson().toJson(selectedBikeVariant1, BikeVariant.class));
                carBikeComparisonHistory.setBikeVariantYData(new Gson().toJson(selectedBikeVariant2, BikeVariant.class));
            }
            adapter.insertCarBikeComparisonHistory(carBikeComparisonHistory,true);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Runs after the try block, so the fragments receive their sections whether or not the
        // history insert succeeded.
        if (vehicleType.equalsIgnoreCase("CAR")) {
            overviewTabFragment.publishCarData(carVariantsComparison.getOverview());
            specificationsTabFragment.publishCarData(carVariantsComparison.getSpecifications());
            featuresTabFragment.publishCarData(carVariantsComparison.getFeatures());
        } else {
            overviewTabFragment.publishBikeData(bikeVariantsComparison.getOverview());
            specificationsTabFragment.publishBikeData(bikeVariantsComparison.getSpecifications());
            featuresTabFragment.publishBikeData(bikeVariantsComparison.getFeatures());
        }
    }

    /**
     * Three outcomes: connected=false shows the wifi image and connection text; connected with
     * error shows the bug image and the message; connected without error hides the panel and shows
     * the tabs. In the last case the panel's texts and listener are left as they were.
     */
    private void showOrHideUiElements(boolean connected, boolean error, String errorMessage) {
        // The panel is hidden only when connected with no error, which is the exact opposite of
        // the tab visibility set at the end of this method.
        noInternetConnection.setVisibility(((connected && error == false) == true) ? View.GONE : View.VISIBLE);
        if (!connected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            // The listener is reassigned on every call, so the button always retries the latest
            // request rather than keeping an older one.
            btnAction.setOnClickListener(view -> fetchComparisonResult());
        } else if (error) {
            errorImage.setImageResource(R.drawable.bug);
            txvTitle.setText(getString(R.string.txt_error_title));
            // A null or empty message from TaskHandler falls back to the generic error_message
            // text.
            txvSubTitle.setText(Utils.isNullOrEmpty(errorMessage) ? getString(R.string.error_message) : errorMessage);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setOnClickListener(view -> fetchComparisonResult());
        }
        if (connected && !error) {
            tabs.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same counter condition as the loading step in onCreate, so the ad is shown only
        // on counts where one was requested and has loaded; on that path this method does not
        // finish the activity itself.
        InterstitialAd ad = getInterstitialAd();
        if (ad != null && (BaseApplication.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_COUNTER == CounterConstants.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_MIN ||
                BaseApplication.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_COUNTER % CounterConstants.COMPARE_CAR_BIKE_RESULT_SCREEN_VIEW_MAX == 0)) {
            ad.show(CompareCarBikeResultActivity.this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed so it also passes through the
        // interstitial check; true is returned for every item, including ones handed to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
