/*
 * Lists car dealers for the saved city and an optional brand, fetching them in pages of 15 as the
 * list scrolls. onCreate reads the CAR_BRAND extra and the saved city, or opens
 * CitySearchingActivity with request 121 when none is saved. fetchData calls
 * TaskHandler.fetchCarDealers, and updateUI appends each page to dealerList with ad placeholders
 * mixed in. Scrolling calls loadMoreData, which adds a null loading row and asks for the next
 * offset, while showOrHideElements switches between the list and an error panel. A static
 * screen-view counter decides both whether an interstitial loads and whether back shows it.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.City;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.EmptyAdViewInstance;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarDealer;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarDealersResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarDealersActivity extends BaseActivity {

    private TextView txvLocation, txvTitle, txvSubTitle;
    private CarsRecyclerViewAdapter adapter;
    private View errorContainer;
    private ImageView errorImage;
    private RecyclerView recyclerViewList;
    private Button btnAction;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Blocks a second page request while one is pending. It is set after a page request and
     * cleared by updateUI and resetLoadingParams.
     */
    private boolean isLoading;
    private City selectedCity;
    /**
     * Mixes CarDealer rows, EmptyAdViewInstance placeholders and, while paging, a trailing null
     * used as the loading row; this list is what adapter.updateDealers receives.
     */
    List<Object> dealerList = new ArrayList<>();
    private static final int MAX_ITEMS_PER_REQUEST = 15;
    /**
     * listingsCount grows by 15 per successful page, listItemCount is the size of the last page
     * received, and totalAdsPushed counts ad placeholders inserted since the last fresh fetch,
     * which loadMoreData subtracts to get the server offset.
     */
    int listingsCount = 0, listItemCount = 0, totalAdsPushed = 0;
    private CarBrand carBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_dealers);
        // The extra may be absent; a null carBrand gives the generic title, brand id "0" in
        // requests and a share that only toasts an error.
        carBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        if (carBrand != null) {
            TextView txvActionBar = (TextView) toolbar.findViewById(R.id.action_bar_title);
            txvActionBar.setText(getString(R.string.format_brand_dealers, carBrand.getBrandName()));

        } else {
            TextView txvActionBar = (TextView) toolbar.findViewById(R.id.action_bar_title);
            txvActionBar.setText(R.string.activity_dealers);
        }
        // The counter lives on BaseApplication as a static, so it keeps counting across separate
        // visits to this screen within the process.
        ++BaseApplication.CAR_DEALERS_SCREEN_VIEW_COUNTER;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000001");

        // An interstitial loads on the visit equal to CAR_DEALERS_SCREEN_VIEW_MIN and on every
        // multiple of CAR_DEALERS_SCREEN_VIEW_MAX; onBackPressed repeats the same test before
        // showing it.
        if (BaseApplication.CAR_DEALERS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_DEALERS_SCREEN_VIEW_MIN || BaseApplication.CAR_DEALERS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_DEALERS_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/0000000002");
        }
        txvLocation = (TextView) findViewById(R.id.txvLocation);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = (ImageView) findViewById(R.id.errorImageView);
        txvTitle = (TextView) findViewById(R.id.titleTextView);
        txvSubTitle = (TextView) findViewById(R.id.subtitleTextView);
        btnAction = (Button) findViewById(R.id.actionButton);
        recyclerViewList = (RecyclerView) findViewById(R.id.recyclerViewList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);
        adapter = new CarsRecyclerViewAdapter(this, "CAR_DEALERS", null);
        recyclerViewList.setAdapter(adapter);

        // Every scroll event checks whether a next page is due; the isLoading guard in
        // loadMoreData keeps a burst of events from sending duplicate requests.
        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadMoreData(linearLayoutManager);
            }
        });
        // A saved city starts the first fetch at once; without one the picker opens, and
        // onActivityResult starts the fetch when a city comes back.
        selectedCity = PreferencesHelper.getSelectedCity();

        if (selectedCity == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        } else {
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);
            fetchData(selectedCity, true, 0);
        }
        findViewById(R.id.txvChangeLocation).setOnClickListener(view -> {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        });
    }

    private void loadMoreData(LinearLayoutManager linearLayoutManager) {
        // The server offset is the layout manager's row count minus the ad rows; for example, 17
        // rows of which 2 are ads give setoff 15. It is taken before the null loading row is
        // added.
        int setoff = linearLayoutManager.getItemCount() - totalAdsPushed;
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // A next page is requested only when no request is pending, the last visible index + 1 has
        // reached listingsCount and the last page was full. For example, listingsCount 15 and last
        // visible index 14 give 15 >= 15. A page shorter than 15 leaves listItemCount below 15 and
        // stops paging.
        if (!isLoading && (lastVisibleItemPosition + 1 >= listingsCount) && listItemCount >= MAX_ITEMS_PER_REQUEST) {
            // The null entry acts as the loading row at the end; updateUI removes it when the
            // page, or an empty reply, arrives.
            dealerList.add(null);
            adapter.notifyItemInserted(dealerList.size() - 1);
            fetchData(selectedCity, false, setoff);
            isLoading = true;
        }
    }

    private void fetchData(City city, boolean isFresh, int setoff) {

        // A fresh load restarts the ad count so the next offsets are computed from zero again.
        if (isFresh) {
            totalAdsPushed = 0;
        }
        // With no city the picker opens instead of fetching; its answer returns to
        // onActivityResult under request 121.
        if (city == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
            return;
        }
        // Offline shows the Wi-Fi panel with a retry; that branch of showOrHideElements ignores
        // the message argument.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }
        // A missing brand is sent as id "0".
        String carBrandId = carBrand != null ? String.valueOf(carBrand.getId()) : "0";

        // Passes brand id, city id, offset and page size as strings plus isFresh; the callbacks
        // below run back on this activity's views.
        TaskHandler.newInstance().fetchCarDealers(this, carBrandId, String.valueOf(city.getId()), String.valueOf(setoff), String.valueOf(MAX_ITEMS_PER_REQUEST), isFresh, new TaskHandler.ResponseHandler<CarDealersResponse>() {
            @Override
            public void onError(String description) {
                showOrHideElements(true, true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(CarDealersResponse response) {
                // A 200 fills the list, 201 to 499 shows the server's status message as an error,
                // and any other code, including 500 and up, shows the generic error.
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

    private void updateUI(CarDealersResponse response) {
        // On a null or empty page with rows already listed, the call was a page past the end: the
        // loading row is dropped and listItemCount set to 0 so paging stops. With no rows at all,
        // the empty panel shows instead.
        if (response.getData() == null || response.getData().isEmpty()) {
            if (dealerList.size() > 0) {
                dealerList.remove(dealerList.size() - 1);
                // After the removal the new size equals the removed row's old index.
                adapter.notifyItemRemoved(dealerList.size());
                listItemCount = 0;
                isLoading = false;
                return;
            }
            showOrHideElements(true, false, true, "");
            return;
        }
        // Saved so loadMoreData can tell whether this page was full.
        listItemCount = response.getData().size();
        // When paging, the last row is the null loader; it is removed before the new dealers are
        // appended.
        if (dealerList.size() > 0) {
            dealerList.remove(dealerList.size() - 1);
            adapter.notifyItemChanged(dealerList.size());
        }
        // The count restarts for every page, so ads go before the 1st, 9th, 17th… dealer of each
        // page; a 15-dealer page gets 2 ads.
        int count = 0;

        for (CarDealer dealer : response.getData()) {
            if (count % 8 == 0) {
                dealerList.add(new EmptyAdViewInstance());
                totalAdsPushed++;
            }
            dealerList.add(dealer);
            count++;
        }
        adapter.updateDealers(dealerList);
        showOrHideElements(true, false, false, "");
        isLoading = false;
        // Grows by the requested page size, not by the rows added, so 15 dealers plus 2 ads still
        // add 15.
        listingsCount += MAX_ITEMS_PER_REQUEST;
    }

    /**
     * The list shows only when connected, error-free and non-empty; otherwise the error panel
     * shows. Offline is checked before empty and empty before error. The two retry buttons reset
     * paging and refetch from offset 0, while the empty-state button goes back.
     */
    private void showOrHideElements(boolean isInternetConnected, boolean isErrorOccurred, boolean isEmpty, String errorMessage) {

        errorContainer.setVisibility(isInternetConnected && !isErrorOccurred && !isEmpty ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isInternetConnected && !isErrorOccurred && !isEmpty ? View.VISIBLE : View.GONE);

        if (!isInternetConnected) {

            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);

            // Clearing paging state first makes the fresh fetch start from an empty list.
            btnAction.setOnClickListener(view -> {
                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            });

        } else if (isEmpty) {

            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));

            if (Utils.isNullOrEmpty(errorMessage)) {
                txvSubTitle.setText(getString(R.string.no_result_found));
            } else {
                txvSubTitle.setText(errorMessage);
            }
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // With no results the button leaves the screen rather than retrying.
            btnAction.setOnClickListener(view -> onBackPressed());

        } else if (isErrorOccurred) {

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

            btnAction.setOnClickListener(view -> {
                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            });
        }
    }

    /**
     * Clears rows and paging counters; totalAdsPushed is reset separately by fetchData when
     * isFresh, so this is paired with a fresh fetch.
     */
    private void resetLoadingParams() {
        dealerList.clear();
        isLoading = false;
        listingsCount = 0;
        listItemCount = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With resultCode 101 no city is read. If none was ever selected, the screen toasts and
        // closes, since it has nothing to load; otherwise the current city stays.
        if (resultCode == 101) {
            if (selectedCity == null) {
                ToastHelper.showToast(this, "Choose city", false);
                finish();
            }
            return;
        }
        // A returned CITY replaces the selection, is saved to preferences for later visits and
        // reloads the list from offset 0.
        if (requestCode == 121 && data != null && data.hasExtra("CITY")) {

            selectedCity = (City) data.getSerializableExtra("CITY");
            PreferencesHelper.setSelectedCity(selectedCity);
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);

            resetLoadingParams();
            fetchData(selectedCity, true, 0);
        }
    }

    /**
     * The share text needs a brand name, so without CAR_BRAND only an error toast appears.
     */
    public void shareTo3rdPartyApps() {
        if (carBrand == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), false);
            return;
        }
        String msg = String.format(getString(R.string.share_car_dealers), carBrand.getBrandName());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(share, "Share with"));
    }

    @Override
    public void onBackPressed() {

        InterstitialAd interstitialAd = getInterstitialAd();
        // This is the same test as the interstitial load in onCreate. When it passes and an ad
        // exists, the ad shows and the activity is not finished here.
        if (interstitialAd != null && (BaseApplication.CAR_DEALERS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_DEALERS_SCREEN_VIEW_MIN || BaseApplication.CAR_DEALERS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_DEALERS_SCREEN_VIEW_MAX == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids handed to the superclass in the default
        // branch.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_CAR_DEALERS");
                shareTo3rdPartyApps();
                break;

            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }
}
