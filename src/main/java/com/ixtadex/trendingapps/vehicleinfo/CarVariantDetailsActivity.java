/*
 * Shows one car variant's details in swipeable overview, specifications and features tabs, under a
 * toolbar titled from the model and variant passed in the launching intent. onCreate sets up the
 * toolbar, bumps a shared screen-view counter that decides whether an interstitial ad is loaded,
 * links the tab strip to the pager, then calls fetchData. fetchData builds empty tabs at once when
 * offline, or asks TaskHandler for the variant's details and calls prepareTabsContent from the
 * callback. onBackPressed repeats the counter test to show the loaded ad instead of leaving.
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
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariant;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.fragments.FeaturesTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.OverviewTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.SpecificationsTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class CarVariantDetailsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set only after a valid response and read only in the success branch of prepareTabsContent,
     * so it stays null on every other path.
     */
    private CarVariantDetailsResponse mResponse;
    private CarVariant carVariant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_variant_details);

        // Either extra may be missing; the title falls back to a fixed string and fetchData sends
        // "0" as the id when the variant is absent.
        carVariant = (CarVariant) getIntent().getSerializableExtra("CAR_VARIANT");
        CarModel carModel = (CarModel) getIntent().getSerializableExtra("CAR_MODEL");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        if (carModel != null && carVariant != null) {
            TextView actionTitle = toolbar.findViewById(R.id.action_bar_title);
            actionTitle.setText(getString(R.string.format_variant_name, carModel.getCarModelName(), carVariant.getVariantName()));
        } else {
            TextView actionTitle = toolbar.findViewById(R.id.action_bar_title);
            actionTitle.setText(R.string.activity_car_variant_details);
        }

        /*Initialize Adaptive Banner Ad*/
        ++BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container,
                "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // The counter is incremented before this test, so the first visit counts as 1; for
        // example, with MIN 2 and MAX 5, visits 2, 5, 10 and 15 load an ad.
        if (BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_VARIANT_DETAILS_SCREEN_VIEW_MIN
                || BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_VARIANT_DETAILS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        // Keeps the selected tab in step with swipes; setupWithViewPager later rebuilds the tabs
        // from the adapter titles.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        fetchData();
    }

    /**
     * fetched is false only when no request was made (offline); isNetworkConnected is also passed
     * false when a request failed or returned unusable data, so it means "data arrived".
     */
    private void prepareTabsContent(boolean fetched, boolean isNetworkConnected) {
        OverviewTabFragment overviewTabFragment = OverviewTabFragment.newInstance();
        SpecificationsTabFragment specificationsTabFragment = SpecificationsTabFragment.newInstance();
        FeaturesTabFragment featuresTabFragment = FeaturesTabFragment.newInstance();

        if (fetched && isNetworkConnected) {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

            int pages = 0;

            // The overview tab is only added when there is overview text, and pages counts it so
            // the offscreen limit below equals the tab count (2 or 3) and no page is dropped while
            // swiping.
            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty()) {
                adapter.addFragment(overviewTabFragment, getString(R.string.tab_overview));
                pages++;
            }

            adapter.addFragment(specificationsTabFragment, getString(R.string.tab_specification));
            adapter.addFragment(featuresTabFragment, getString(R.string.tab_features));

            viewPager.setOffscreenPageLimit(pages + 2);
            viewPager.setAdapter(adapter);

            // Each added tab is marked as having data before its content is published; the
            // overview fragment is skipped here when it was never added to the adapter.
            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty())
                overviewTabFragment.noDataAvailable(true, true);
            specificationsTabFragment.noDataAvailable(true, true);
            featuresTabFragment.noDataAvailable(true, true);

            if (mResponse.getDetails().getOverview() != null && !mResponse.getDetails().getOverview().isEmpty())
                overviewTabFragment.publishData(mResponse.getDetails().getOverview());

            specificationsTabFragment.publishData(mResponse.getDetails().getSpecifications());
            featuresTabFragment.publishData(mResponse.getDetails().getFeatures());

        } else {
            // On failure or when offline, all three tabs are shown and each is told which of the
            // two cases applies.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(overviewTabFragment, getString(R.string.tab_overview));
            adapter.addFragment(specificationsTabFragment, getString(R.string.tab_specification));
            adapter.addFragment(featuresTabFragment, getString(R.string.tab_features));

            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);

            overviewTabFragment.noDataAvailable(fetched, isNetworkConnected);
            specificationsTabFragment.noDataAvailable(fetched, isNetworkConnected);
            featuresTabFragment.noDataAvailable(fetched, isNetworkConnected);

        }
        // Must follow setAdapter, since the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        Utils.apply(this, tabLayout);
    }

    private void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            prepareTabsContent(false, false);
            return;
        }
        String variantId = carVariant != null ? String.valueOf(carVariant.getId()) : "0";
        TaskHandler.newInstance().fetchCarVariantDetails(this, variantId, true,
                new TaskHandler.ResponseHandler<CarVariantDetailsResponse>() {
            @Override
            public void onError(String message) {
                prepareTabsContent(true, false);
            }

            @Override
            public void onResponse(CarVariantDetailsResponse response) {
                // A null response, any status other than 200, or missing details are all handled
                // like an error, leaving mResponse unset.
                if (response == null || response.getStatusCode() != 200 || response.getDetails() == null) {
                    prepareTabsContent(true, false);
                    return;
                }
                mResponse = response;
                prepareTabsContent(true, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Uses the same counter rule as onCreate, and the counter is not changed here, so the ad
        // is shown on the same visits that loaded it; when it is shown, the activity is not
        // finished here.
        if (interstitialAd != null &&
                (BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_VARIANT_DETAILS_SCREEN_VIEW_MIN ||
                        BaseApplication.CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_VARIANT_DETAILS_SCREEN_VIEW_MAX == 0))
            interstitialAd.show(this);
        else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so the ad rule also applies there; the
        // method returns true for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else
            super.onOptionsItemSelected(item);
        return true;
    }
}
