/*
 * Shows the details of one bike variant in three swipeable tabs: overview, specifications and
 * features. onCreate reads the variant and model from the launching Intent, sets the toolbar
 * title, counts the visit and may preload an interstitial ad. It then calls fetchData, which
 * either reports offline at once or asks TaskHandler for the variant's details. Every outcome ends
 * in prepareTabsContent, which builds the tab adapter and hands data or a no-data state to each
 * fragment. onBackPressed repeats the visit-count test from onCreate, so it shows the interstitial
 * only on visits that loaded one.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.ixtadex.trendingapps.vehicleinfo.adapters.TabPagerAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariant;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.fragments.BikeFeaturesTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.BikeOverviewTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.BikeSpecificationsTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class BikeVariantDetailsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read from the Intent in onCreate and used only for the title and the request id, so it may
     * be null.
     */
    private BikeVariant bikeVariant;
    /**
     * Set only by a successful response, just before prepareTabsContent(true, true), which is the
     * only path that reads it.
     */
    private BikeVariantDetailsResponse mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_variant_details);
        bikeVariant = (BikeVariant) getIntent().getSerializableExtra("BIKE_VARIANT");
        BikeModel bikeModel = (BikeModel) getIntent().getSerializableExtra("BIKE_MODEL");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The combined "model variant" title needs both extras; if either is missing, the generic
        // screen title is used.
        if (bikeModel != null && bikeVariant != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title))
                    .setText(getString(R.string.format_variant_name,
                            bikeModel.getBikeModelName(), bikeVariant.getVariantName()));
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title))
                    .setText(R.string.activity_bike_variant_details);
        }
        // The counter is static on BaseApplication, so it counts visits across all instances of
        // this screen for the life of the process. It is incremented before the test below so this
        // visit is included.
        BaseApplication.BIKE_VARIANT_DETAILS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER",
                "YOUR_BANNER_AD_UNIT_ID");

        // Loads an ad on the visit that equals MIN and on every multiple of MAX. For instance,
        // were MIN 1 and MAX 4, visits 1, 4, 8 and 12 would qualify.
        if (BaseApplication.BIKE_VARIANT_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_VARIANT_DETAILS_SCREEN_VIEW_MIN ||
                BaseApplication.BIKE_VARIANT_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_VARIANT_DETAILS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        this.tabLayout = findViewById(R.id.tabs);
        this.viewPager = findViewById(R.id.view_pager);
        // Keeps the selected tab in step when the user swipes between pages.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        fetchData();
    }

    /**
     * The flags come from fetchData: (false, false) offline, (true, false) request failed or bad
     * response, (true, true) valid details in mResponse.
     */
    private void prepareTabsContent(boolean isResponseAvailable, boolean isDetailsAvailable) {
        BikeOverviewTabFragment overViewFr = BikeOverviewTabFragment.newInstance();
        BikeSpecificationsTabFragment specificationLst = BikeSpecificationsTabFragment.newInstance();
        BikeFeaturesTabFragment featuresLst = BikeFeaturesTabFragment.newInstance();
        // On any failure all three tabs are shown, and each fragment is told which flag failed so
        // it can show its own empty state.
        if (!isResponseAvailable || !isDetailsAvailable) {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(overViewFr, this.getString(R.string.tab_overview));
            adapter.addFragment(specificationLst, this.getString(R.string.tab_specification));
            adapter.addFragment(featuresLst, this.getString(R.string.tab_features));
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            overViewFr.noDataAvailable(isResponseAvailable, isDetailsAvailable);
            specificationLst.noDataAvailable(isResponseAvailable, isDetailsAvailable);
            featuresLst.noDataAvailable(isResponseAvailable, isDetailsAvailable);
        } else {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            // Counts the tabs actually added, which is 3 with an overview and 2 without one.
            int msize = 0;
            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty()) {
                adapter.addFragment(overViewFr, this.getString(R.string.tab_overview));
                msize++;
            }
            adapter.addFragment(specificationLst, this.getString(R.string.tab_specification));
            adapter.addFragment(featuresLst, this.getString(R.string.tab_features));
            msize = msize + 2;
            // With the limit equal to the tab count, every tab page is kept alive rather than torn
            // down when off screen.
            viewPager.setOffscreenPageLimit(msize);
            viewPager.setAdapter(adapter);

            // The overview fragment is only told about data when its tab was added above.
            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty()) {
                overViewFr.noDataAvailable(isResponseAvailable, isDetailsAvailable);
            }
            specificationLst.noDataAvailable(isResponseAvailable, isDetailsAvailable);
            featuresLst.noDataAvailable(isResponseAvailable, isDetailsAvailable);

            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty()) {
                overViewFr.publishData(mResponse.getDetails().getOverview());
            }
            specificationLst.publishData(mResponse.getDetails().getSpecifications());
            featuresLst.publishData(mResponse.getDetails().getFeatures());
        }
        // Runs after setAdapter in both branches so the tab titles come from the adapter just set.
        this.tabLayout.setupWithViewPager(viewPager);
        Utils.apply(BikeVariantDetailsActivity.this, this.tabLayout);
    }

    private void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            prepareTabsContent(false, false);
        } else {
            // Falls back to id "0" when no variant was passed in.
            String variantId = bikeVariant != null ? String.valueOf(bikeVariant.getId()) : "0";
            TaskHandler.newInstance().fetchBikeVariantDetails(BikeVariantDetailsActivity.this, variantId, true,
                    new TaskHandler.ResponseHandler<BikeVariantDetailsResponse>() {
                        @Override
                        public void onError(String message) {
                            prepareTabsContent(true, false);
                        }

                        @Override
                        public void onResponse(BikeVariantDetailsResponse response) {
                            // Details are accepted only with status 200 and a non-null details
                            // object; anything else gets the same no-data state as a network
                            // error.
                            if (response != null && response.getStatusCode() == 200 && response.getDetails() != null) {
                                mResponse = response;
                                prepareTabsContent(true, true);
                            } else {
                                prepareTabsContent(true, false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // The condition matches the one in onCreate. The counter does not change in between, so an
        // ad is shown only on a visit that requested one.
        if (mInterstitialAd != null && (BaseApplication.BIKE_VARIANT_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_VARIANT_DETAILS_SCREEN_VIEW_MIN
                || BaseApplication.BIKE_VARIANT_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_VARIANT_DETAILS_SCREEN_VIEW_MAX == 0)) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it gets the same interstitial
        // handling as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

}
