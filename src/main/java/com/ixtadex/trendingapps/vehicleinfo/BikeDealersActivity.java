/*
 * Shows a paged list of bike dealers for the saved city, narrowed to one brand when a brand
 * arrives in the intent. onCreate sets up the toolbar, ads and list, then either opens the city
 * picker with request 121 or loads the first page. Scrolling calls loadMoreData, which appends a
 * loading row and asks fetchData for the next page. updateUI removes that row and interleaves ad
 * placeholders with dealers. The paging fields isLoading, listingsCount, listItemCount and
 * totalAdsPushed are shared by these methods, and resetLoadingParams must run before any fresh
 * reload.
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
import com.ixtadex.trendingapps.vehicleinfo.adapters.BikesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.City;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.EmptyAdViewInstance;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeDealer;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeDealersResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BikeDealersActivity extends BaseActivity {

    private TextView txvLocation, txvTitle, txvSubTitle;
    private BikesRecyclerViewAdapter adapter;
    private View errorContainer;
    private ImageView errorImage;
    private RecyclerView recyclerViewList;
    private Button btnAction;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Blocks a second page request while one is pending; set in loadMoreData and cleared by
     * updateUI or resetLoadingParams.
     */
    private boolean isLoading;
    private City selectedCity;
    /**
     * Holds ad placeholders, BikeDealer rows and, while a page loads, one trailing null loading
     * row; the adapter receives this same list.
     */
    List<Object> dealerList = new ArrayList<>();
    /**
     * Page size sent as the request limit, and also the step by which listingsCount grows per
     * page.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 15;
    /**
     * listingsCount is pages loaded times 15 and is compared with the last visible position;
     * listItemCount is the size of the last page, and paging goes on only while it was full;
     * totalAdsPushed counts ad rows so they can be left out of the server offset.
     */
    int listingsCount = 0, listItemCount = 0, totalAdsPushed = 0;
    private BikeBrand bikeBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_dealers);
        // May be null, in which case the title is generic, the brand id is sent as "0" and sharing
        // is refused.
        bikeBrand = (BikeBrand) getIntent().getSerializableExtra("BIKE_BRAND");
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        if (bikeBrand != null) {
            TextView txvActionBar = (TextView) toolbar.findViewById(R.id.action_bar_title);
            txvActionBar.setText(getString(R.string.format_brand_dealers, bikeBrand.getBrandName()));

        } else {
            TextView txvActionBar = (TextView) toolbar.findViewById(R.id.action_bar_title);
            txvActionBar.setText(R.string.activity_bike_dealers);
        }
        // The counter is static on BaseApplication, so it counts every opening of this screen in
        // the process, not just this instance.
        ++BaseApplication.BIKE_DEALERS_SCREEN_VIEW_COUNTER;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000001");

        // An interstitial is loaded on the view that reaches the MIN count and on every view that
        // is a multiple of MAX; onBackPressed checks the same condition before showing it.
        if (BaseApplication.BIKE_DEALERS_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_DEALERS_SCREEN_VIEW_MIN || BaseApplication.BIKE_DEALERS_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_DEALERS_SCREEN_VIEW_MAX == 0) {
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
        adapter = new BikesRecyclerViewAdapter(this, "BIKE_DEALERS", null);
        recyclerViewList.setAdapter(adapter);

        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event; loadMoreData itself decides whether another page is
                // due.
                loadMoreData(linearLayoutManager);
            }
        });
        selectedCity = PreferencesHelper.getSelectedCity();

        // Without a saved city nothing can be fetched, so the picker opens and onActivityResult
        // does the first load.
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
        // Server offset counts dealers only. After one full page the list has 17 rows (2 ads plus
        // 15 dealers), so the offset is 17 - 2 = 15. It is read before the loading row is added.
        int setoff = linearLayoutManager.getItemCount() - totalAdsPushed;
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // With listingsCount 15 and 17 rows shown, loading starts once the row at position 14 is
        // visible, a little before the real end. A short last page leaves listItemCount below 15
        // and stops paging.
        if (!isLoading && (lastVisibleItemPosition + 1 >= listingsCount) && listItemCount >= MAX_ITEMS_PER_REQUEST) {
            // null entry acts as the loading indicator row
            dealerList.add(null);
            adapter.notifyItemInserted(dealerList.size() - 1);
            fetchData(selectedCity, false, setoff);
            isLoading = true;
        }
    }

    private void fetchData(City city, boolean isFresh, int setoff) {

        if (isFresh) {
            // Only the ad count is reset here; callers reset the other paging fields through
            // resetLoadingParams before a fresh fetch.
            totalAdsPushed = 0;
        }
        if (city == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
            return;
        }
        if (!Utils.isNetworkConnected(this)) {
            // Shows the connection error panel, whose retry button restarts from offset 0.
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }
        String bikeBrandId = bikeBrand != null ? String.valueOf(bikeBrand.getId()) : "0";

        TaskHandler.newInstance().fetchBikeDealers(this, bikeBrandId, String.valueOf(city.getId()), String.valueOf(setoff), String.valueOf(MAX_ITEMS_PER_REQUEST), isFresh, new TaskHandler.ResponseHandler<BikeDealersResponse>() {
            @Override
            public void onError(String description) {
                showOrHideElements(true, true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(BikeDealersResponse response) {
                // 200 fills the list; 201 to 499 shows the server's message; any other code gets
                // an empty message, which falls back to the generic error text.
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

    private void updateUI(BikeDealersResponse response) {
        // A null or empty first page shows the empty state and hides the list. A null or empty
        // later page removes the loading row and stops paging.
        if (response.getData() == null || response.getData().isEmpty()) {
            // On a later page the last element is the null loading row; removing it and zeroing
            // listItemCount ends paging.
            if (dealerList.size() > 0) {
                dealerList.remove(dealerList.size() - 1);
                adapter.updateDealers(dealerList);
                listItemCount = 0;
                isLoading = false;
                return;
            }
            showOrHideElements(true, false, true, "");
            return;
        }
        listItemCount = response.getData().size();
        if (dealerList.size() > 0) {
            // Drops the loading row before the new page is appended, then refreshes its old
            // position.
            dealerList.remove(dealerList.size() - 1);
            adapter.notifyItemChanged(dealerList.size());
        }
        // count restarts for each page, so ads go before dealers 0 and 8 of every page: 15 dealers
        // become ad, 8 dealers, ad, 7 dealers, which is 17 rows.
        int count = 0;

        // an ad slot precedes every group of 8 dealers
        for (BikeDealer dealer : response.getData()) {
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
        // Grows by the full page size even when fewer dealers came back; a short page has already
        // stopped paging through listItemCount.
        listingsCount += MAX_ITEMS_PER_REQUEST;
    }

    private void showOrHideElements(boolean isInternetConnected, boolean isErrorOccurred, boolean isEmpty, String errorMessage) {

        // The list shows only when connected with no error and no empty result; otherwise the
        // error panel replaces it.
        errorContainer.setVisibility(isInternetConnected && !isErrorOccurred && !isEmpty ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isInternetConnected && !isErrorOccurred && !isEmpty ? View.VISIBLE : View.GONE);

        // The checks go connection first, then empty, then error, so only one panel style applies
        // when several flags are set.
        if (!isInternetConnected) {

            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);

            btnAction.setOnClickListener(view -> {
                // Clears the list and counters so the fresh page is not appended after the old
                // rows.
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
            // Leaves through onBackPressed, so the interstitial rule still applies.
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
     * totalAdsPushed is not reset here; the fresh fetchData that follows resets it.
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

        // A result code of 101 with no city ever chosen leaves the screen with nothing to show, so
        // it closes; if a city exists, the current list is kept.
        if (resultCode == 101) {
            if (selectedCity == null) {
                ToastHelper.showToast(this, "Choose city", false);
                finish();
            }
            return;
        }
        // The chosen city is saved so the next opening skips the picker, then the list reloads
        // from offset 0.
        if (requestCode == 121 && data != null && data.hasExtra("CITY")) {

            selectedCity = (City) data.getSerializableExtra("CITY");
            PreferencesHelper.setSelectedCity(selectedCity);
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);

            resetLoadingParams();
            fetchData(selectedCity, true, 0);
        }
    }

    public void shareTo3rdPartyApps() {
        // The share text needs a brand name, so without a brand only an error toast is shown.
        if (bikeBrand == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), false);
            return;
        }
        String msg = String.format(getString(R.string.share_bike_dealers), bikeBrand.getBrandName());
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(share, "Share with"));
    }

    @Override
    public void onBackPressed() {

        InterstitialAd interstitialAd = getInterstitialAd();
        // If an interstitial loaded and the counter matches the load condition from onCreate, the
        // ad is shown and back navigation is skipped; otherwise the screen closes normally.
        if (interstitialAd != null && (BaseApplication.BIKE_DEALERS_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_DEALERS_SCREEN_VIEW_MIN || BaseApplication.BIKE_DEALERS_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_DEALERS_SCREEN_VIEW_MAX == 0)) {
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
        // Returns true for every item; the Up arrow goes through onBackPressed, so it follows the
        // same ad rule as the back key.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_share:
                // Logs the share tap before building the share intent.
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_BIKE_DEALERS");
                shareTo3rdPartyApps();
                break;

            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }
}
