/*
 * Shows a searchable list of fuel cities, using a response cached in PreferencesHelper and
 * fetching fresh data through TaskHandler. onCreate wires the views, adapter and search box, then
 * calls managePageElements. That method chooses between an offline state, the cached list with an
 * optional silent refresh, or a fetch that reports errors. Each fetched response is saved with its
 * fetch time before updateUI or showOrHideElements decide whether the list, search box or error
 * panel is visible.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.adapters.FuelStateCityListAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelCityResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelStateCities;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FuelCitySearchingActivity extends BaseActivity {

    private EditText etSearchKeyword;
    private RecyclerView recyclerViewList;
    private TextView txvSubTitle, txvTitle;
    private View errorContainer;
    private ImageView errorImage;
    private Button btnAction;


    /**
     * Replaced by managePageElements or by a fetch response; it can become null when a response
     * carries no data, which updateUI and the search watcher both check.
     */
    private List<FuelStateCities> fuelStateCitiesList;
    private FuelStateCityListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_city_searching);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_search_fuel_city);


        // The counter lives in BaseApplication, so it counts opens of this screen across
        // instances; the interstitial is loaded on the first open and on every open divisible by
        // three (1, 3, 6, 9), and onBackPressed uses the same test before showing it.
        BaseApplication.FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/1111111111");
        if (BaseApplication.FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER == 1 || BaseApplication.FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER % 3 == 0)
            loadInterstitialAd("ca-app-pub-0000000000000000/2222222222");


        this.etSearchKeyword = (EditText) findViewById(R.id.etSearchKeyword);
        this.recyclerViewList = (RecyclerView) findViewById(R.id.recyclerViewList);
        this.errorContainer = (View) findViewById(R.id.errorContainer);
        this.errorImage = (ImageView) findViewById(R.id.errorImageView);
        this.txvTitle = (TextView) findViewById(R.id.titleTextView);
        this.txvSubTitle = (TextView) findViewById(R.id.subtitleTextView);
        this.btnAction = (Button) findViewById(R.id.actionButton);

        // The adapter starts with this empty list and gets real data later through adapter.setData
        // in updateUI, so it must exist before managePageElements runs.
        fuelStateCitiesList = new ArrayList<>();
        this.recyclerViewList.setHasFixedSize(true);
        this.recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FuelStateCityListAdapter(this, fuelStateCitiesList);
        this.recyclerViewList.setAdapter(adapter);


        this.etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Filtering is handed to the adapter with the whole current text on every edit;
            // nothing is filtered while the list field is null.
            @Override
            public void afterTextChanged(Editable editable) {
                String searchKeyword = etSearchKeyword.getText().toString();
                if (fuelStateCitiesList == null) return;
                adapter.filter(searchKeyword);
            }
        });

        (this.findViewById(R.id.actionButton)).setOnClickListener(v -> managePageElements());


        managePageElements();

    }

    /**
     * Offline takes priority over any cache. A cached response with status 200 is shown at once.
     * When its fetch time is positive and Utils.isHoursDiff(lastFetchTime, 96) is false, a silent
     * refresh also runs, and its result is only saved for a later visit. Without a usable cache,
     * the fetch runs with errors shown.
     */
    private void managePageElements() {

        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        long lastFetchTime = PreferencesHelper.getFuelCitySearchingLastFetchTime();
        FuelCityResponse previousFuelCityResponse = PreferencesHelper.getFuelCityResponse();
        if (previousFuelCityResponse != null && previousFuelCityResponse.getStatusCode() == 200) {
            if (lastFetchTime > 0 && !Utils.isHoursDiff(lastFetchTime, 96)) {
                fetchServerData(false);
            }

            fuelStateCitiesList = previousFuelCityResponse.getData();
            updateUI();
        } else {
            fetchServerData(true);
        }
    }


    private void fetchServerData(boolean showErrors) {
        TaskHandler.newInstance().fetchFuelCities(this, showErrors, new TaskHandler.ResponseHandler<FuelCityResponse>() {
            @Override
            public void onError(String errorMessage) {
                if (showErrors) showOrHideElements(true, true, false, "");
            }

            @Override
            public void onResponse(FuelCityResponse response) {
                // The time and response are saved before the status is checked, so a non-200
                // response also replaces the cache; on the next visit it fails the 200 test and a
                // visible fetch follows.
                PreferencesHelper.setFuelCitySearchingLastFetchTime(System.currentTimeMillis());
                PreferencesHelper.setFuelCityResponse(response);
                if (showErrors){
                    if (response.getStatusCode() == 200) {
                        fuelStateCitiesList = response.getData();
                        updateUI();
                    } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                        showOrHideElements(true, true, false, response.getStatusMessage());
                    } else {
                        showOrHideElements(true, true, false, "");
                    }
                }
            }
        });
    }


    /**
     * A null or empty list shows the empty state and leaves the adapter untouched; otherwise the
     * panel is hidden and the adapter gets the new list and redraws every row.
     */
    private void updateUI() {
        if (fuelStateCitiesList == null || fuelStateCitiesList.size() <= 0) {
            showOrHideElements(true, false, true, "");
            return;
        } else {
            showOrHideElements(true, false, false, "");
        }

        if (adapter != null) {
            adapter.setData(fuelStateCitiesList);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Any of offline, error or empty hides the search box and list and shows the panel. The
     * branches below fill it in the order offline, then empty, then error, so isConnected true
     * with both other flags false only changes visibility. An empty message falls back to the
     * stock error text.
     */
    private void showOrHideElements(boolean isConnected, boolean hasError, boolean isEmpty, String message) {
        this.errorContainer.setVisibility(!isConnected || hasError || isEmpty ? View.VISIBLE : View.GONE);
        this.etSearchKeyword.setVisibility(!isConnected || hasError || isEmpty ? View.GONE : View.VISIBLE);
        this.recyclerViewList.setVisibility(!isConnected || hasError || isEmpty ? View.GONE : View.VISIBLE);

        if (!isConnected) {
            this.errorImage.setImageResource(R.drawable.wifi);
            this.txvTitle.setText(getString(R.string.txt_connection_error_title));
            this.txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            this.btnAction.setText(getString(R.string.btn_retry));
            this.btnAction.setVisibility(View.VISIBLE);
            this.btnAction.setOnClickListener(view -> managePageElements());
        } else if (isEmpty) {
            this.errorImage.setImageResource(R.drawable.empty_folder);
            this.txvTitle.setText(getString(R.string.oops));
            this.txvSubTitle.setText(getString(R.string.no_result_found));
            this.btnAction.setText(getString(R.string.btn_try_again));
            this.btnAction.setVisibility(View.VISIBLE);
            // In the empty state the button leaves the screen instead of retrying, going through
            // onBackPressed so the interstitial rule still applies.
            this.btnAction.setOnClickListener(view -> onBackPressed());
        } else if (hasError) {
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
            this.btnAction.setOnClickListener(view -> managePageElements());
        }
    }

    /**
     * When an interstitial is loaded and the counter matches the load rule, the ad is shown and
     * the activity is not finished here; otherwise normal back handling runs and finish is called.
     */
    @Override
    public void onBackPressed() {
        InterstitialAd mInterstitialAd = getInterstitialAd();
        if (mInterstitialAd != null && (BaseApplication.FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER == 1 || BaseApplication.FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER % 3 == 0)) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            this.finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow follows the same path as the back key; true is returned for every item,
        // handled or not.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
