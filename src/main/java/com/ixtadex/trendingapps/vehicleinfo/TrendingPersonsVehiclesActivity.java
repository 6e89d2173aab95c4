/*
 * Lists the vehicles attached to one trending person passed in the launching intent, with up to
 * two inline banner ads mixed into the same list. onCreate reads the Element extra and sets the
 * title and the adapter. managePageElements then copies the person's action data into personList,
 * inserts AdView entries, starts loading them one after another and hands the mixed list to the
 * adapter. The lifecycle methods resume, pause and destroy every AdView found in that list.
 * btnSearchVehicleDetailsClickListener checks a registration number and opens the details loader,
 * while a shared view counter decides when an interstitial is loaded and shown.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.adapters.TrendingPersonsVehicleListAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Element;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.promotion.AdUtils;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrendingPersonsVehiclesActivity extends BaseActivity {

    /**
     * Gap between inline ads, set by addBannerAds and used both as the first ad position and as
     * the step of the load chain; being static, the value is shared across instances.
     */
    public static int ITEMS_PER_AD;
    /**
     * Deserialized from the "DATA" extra; when the extra is absent it is null, which leaves the
     * list empty and the app name as the title.
     */
    private Element trendingPerson;
    private View lytEmpty;
    private CardView cardView;

    private TrendingPersonsVehicleListAdapter adapter;
    /**
     * Holds both data rows and AdView objects, hence the Object element type; any code that walks
     * it checks each item's type.
     */
    private List<Object> personList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_persons_vehicles);

        trendingPerson = (Element) getIntent().getSerializableExtra("DATA");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView tvTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        if (trendingPerson == null) {
            tvTitle.setText(R.string.app_name);
        } else {
            tvTitle.setText(trendingPerson.getTitle());
        }

        BaseApplication.TRENDING_PERSONS_VEHICLES_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/1111111111");
        // Unlike the traffic-signal screen, only every third view (3, 6, 9...) loads an
        // interstitial, and the first view does not.
        if(BaseApplication.TRENDING_PERSONS_VEHICLES_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/2222222222");
        }

        lytEmpty = findViewById(R.id.emptyLayout);
        RecyclerView recyclerViewList = findViewById(R.id.recyclerViewList);
        cardView = findViewById(R.id.cardView);


        personList = new ArrayList<>();
        adapter = new TrendingPersonsVehicleListAdapter(this);

        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setAdapter(adapter);
        recyclerViewList.setNestedScrollingEnabled(false);


        managePageElements();

    }

    private void managePageElements() {
        if (trendingPerson != null) {
            personList.addAll(trendingPerson.getAction().getData());
        }

        if (personList != null && !personList.isEmpty()) {
            showOrHideElements(true);
            // Ads are inserted before loadBannerAds because the loader looks for AdView items at
            // fixed positions, and before the list reaches the adapter.
            addBannerAds();
            loadBannerAds();
            adapter.updateListData(personList);
        } else {
            showOrHideElements(false);
        }
    }

    /**
     * Add banner ads to the list
     */
    private void addBannerAds() {
        // Lists over 29 items space ads every 8 rows, shorter ones every 4. The loop walks indices
        // from 1 and inserts an AdView at each multiple of the gap, stopping after two ads or when
        // the index reaches the list size. Example: 10 rows get ads at 4 and 8 (12 items in
        // total); 4 rows get none, since index 4 is not below the size; 40 rows get ads at 8 and
        // 16.
        ITEMS_PER_AD = 4;
        if (personList.size() > 29) ITEMS_PER_AD = 8;
        final int extraSpace = personList.size() / ITEMS_PER_AD + 1;

        int offset = personList.size();
        for (int i = 1, index = 0; (i < (extraSpace + offset)) && personList.size() > i && index < 2; i++) {
            if ((i % ITEMS_PER_AD) == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(AdUtils.getAdSize(this, 11, true));
                adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                personList.add(i, adView);
                index++;
            }
        }
    }

    /**
     * Load banner ads
     */
    private void loadBannerAds() {
        loadBannerAd(ITEMS_PER_AD);
    }

    private void loadBannerAd(final int position) {
        // The chain ends at the first position past the end or at one that holds a data row; with
        // ads at 4 and 8 it loads both, then stops at 12.
        if (position >= personList.size()) return;

        Object item = personList.get(position);
        if (!(item instanceof AdView)) return;

        AdView adView = (AdView) item;
        // Both callbacks request the next ad, so one failed ad does not stop the later ones; loads
        // run one at a time rather than in parallel.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadBannerAd(position + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String error = String.format(
                        Locale.US,
                        "domain: %s, code: %d, message: %s",
                        adError.getDomain(), adError.getCode(), adError.getMessage());
                // Failure details are sent as an analytics event as well as written to the log.
                GlobalTracker.from(TrendingPersonsVehiclesActivity.this).sendSelectButtonEvent(error);

                Log.e("TrendingPersonsVehiclesActivity", "The previous banner ad failed to load with error: "
                        + error
                        + ". Attempting to load the next banner ad in the items list.");
                loadBannerAd(position + ITEMS_PER_AD);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void showOrHideElements(boolean hasData) {
        lytEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
        cardView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }


    /**
     * Checks run in order: empty input, then a selection analytics event, then connectivity, then
     * the formatted number. An offline tap is therefore still recorded, and the formatted value
     * must have at least 5 characters.
     */
    public void btnSearchVehicleDetailsClickListener(String registrationNo) {
        if (Utils.isNullOrEmpty(registrationNo)) {
            ToastHelper.showToast(this, getString(R.string.no_info), true);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("VEHICLE_NO", registrationNo);
        bundle.putString("content_type", "BUTTON");
        GlobalTracker.from(this).sendSelectContentEvent(bundle);

        //Connectivity checking
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.app_internet_msg), true);
            return;
        }

        // Formatting
        String updatedRegistrationNo = Utils.formatString(registrationNo);

        if (Utils.isNullOrEmpty(updatedRegistrationNo) || updatedRegistrationNo.length() < 5) {
            ToastHelper.showToast(this, "Please enter the correct vehicle no!", true);
            return;
        }

        // The loader receives the formatted number, not the raw input, together with the action
        // "SAVE".
        Intent intent = new Intent(this, SearchVehicleDetailsLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", updatedRegistrationNo);
        intent.putExtra("ACTION", "SAVE");
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Shows the interstitial only on the same every-third views that loaded one; otherwise the
        // activity closes normally.
        if (interstitialAd != null && BaseApplication.TRENDING_PERSONS_VEHICLES_SCREEN_VIEW_COUNTER % 3 == 0) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the item counts as handled whatever the superclass does.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onResume() {
        // Resumes each banner before the superclass's onResume; onPause and onDestroy below walk
        // personList the same way to pause and destroy them.
        for (Object item : personList) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.resume();
            }
        }
        super.onResume();
    }

    /**
     * Pause all the banner ads
     */
    @Override
    protected void onPause() {
        for (Object item : personList) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.pause();
            }
        }
        super.onPause();
    }

    /**
     * Destroy all the banner ads
     */
    @Override
    protected void onDestroy() {
        for (Object item : personList) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.destroy();
            }
        }
        super.onDestroy();
    }


}
