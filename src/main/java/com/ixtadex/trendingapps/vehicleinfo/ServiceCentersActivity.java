/*
 * Shows a paged list of car or bike service centers for one city, picking the kind from the "TYPE"
 * extra and an optional brand filter from the brand extras. onCreate sets up the list, then either
 * loads the first page for the stored city or opens the city picker. Scrolling calls loadMoreData,
 * which appends a null loading row and asks fetchData for the next page. fetchData calls
 * TaskHandler, whose callbacks lead to updateUI or to showOrHideElements for error and empty
 * states. The counters and the isLoading flag are shared across these steps and cleared by
 * resetLoadingParams before every fresh load.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.adapters.BikesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.City;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.EmptyAdViewInstance;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeServiceCenter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeServiceCentersResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarServiceCenter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarServiceCentersResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ServiceCentersActivity extends BaseActivity {

    private TextView txvLocation, txvTitle, txvSubTitle;
    private View errorContainer;
    private ImageView errorImage;
    private RecyclerView recyclerViewList;
    private Button btnAction;
    /**
     * Compared case-insensitively against "CAR" and "BIKE"; any other value leaves both adapters
     * null and makes fetchData send no request.
     */
    private String type;
    private CarBrand selectedCarBrand;
    private BikeBrand selectedBikeBrand;
    /**
     * Each list holds service centers, EmptyAdViewInstance placeholders and at most one trailing
     * null loading row; only the list matching type is ever filled.
     */
    List<Object> carServiceCenterList = new ArrayList<>();
    List<Object> bikeServiceCenterList = new ArrayList<>();
    private CarsRecyclerViewAdapter carsAdapter;
    private BikesRecyclerViewAdapter bikesAdapter;
    /**
     * Grows by MAX_ITEMS_PER_REQUEST per non-empty page, whatever the page size, and serves as the
     * scroll threshold: after the first page it is 15, so paging starts once the last visible
     * position reaches 14.
     */
    int listingsCount = 0;
    /**
     * Size of the last non-empty page, or 0 after an empty page; loadMoreData only pages on while
     * this is at least MAX_ITEMS_PER_REQUEST.
     */
    int listItemCount = 0;
    /**
     * Number of ad placeholders in the list, subtracted from the adapter count to get the server
     * start index; it is reset only by a fetchData call with isNewRequest true.
     */
    int totalAdsPushed = 0;
    private static final int MAX_ITEMS_PER_REQUEST = 15;
    /**
     * onScrolled fires many times per gesture, so this flag keeps a second page request from
     * starting while one is pending.
     */
    private boolean isLoading;
    private City selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_centers);

        // The brand extras may be absent; fetchData then sends brand id "0".
        type = getIntent().getStringExtra("TYPE");
        selectedCarBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");
        selectedBikeBrand = (BikeBrand) getIntent().getSerializableExtra("BIKE_BRAND");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView toolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(R.string.activity_service_centers);
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        txvLocation = findViewById(R.id.txvLocation);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        recyclerViewList = findViewById(R.id.recyclerViewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);

        if (type.equalsIgnoreCase("CAR")) {
            carsAdapter = new CarsRecyclerViewAdapter(this, "CAR_SERVICE_CENTERS", null);
            recyclerViewList.setAdapter(carsAdapter);
        } else if (type.equalsIgnoreCase("BIKE")) {
            bikesAdapter = new BikesRecyclerViewAdapter(this, "BIKE_SERVICE_CENTERS", null);
            recyclerViewList.setAdapter(bikesAdapter);
        }

        // The listener only forwards each scroll event; loadMoreData decides whether a page is
        // due.
        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                loadMoreData(linearLayoutManager);
            }
        });

        // With no stored city the picker opens under request code 121, and onActivityResult starts
        // the load once a city comes back.
        selectedCity = PreferencesHelper.getSelectedCity();

        if (selectedCity == null) {
            startActivityForResult(new Intent(ServiceCentersActivity.this, CitySearchingActivity.class), 121);
        } else {
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);
            fetchData(selectedCity, true, 0);
        }

        findViewById(R.id.txvChangeLocation).setOnClickListener(view -> {
            startActivityForResult(new Intent(ServiceCentersActivity.this, CitySearchingActivity.class), 121);
        });
    }

    private void loadMoreData(LinearLayoutManager linearLayoutManager) {
        // Taken before the loading row is added, so it counts only real rows: a first page of 15
        // centers gives 17 rows with 2 ads, so dataSize is 15, the next start index.
        int dataSize = linearLayoutManager.getItemCount() - totalAdsPushed;
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // Example: if the last page returned 12 items, listItemCount is 12, below 15, so no
        // further request is made.
        if (!isLoading && lastVisibleItemPosition + 1 >= listingsCount && listItemCount >= MAX_ITEMS_PER_REQUEST) {
            // A null entry shows the loading row at the end of the list
            if (type.equalsIgnoreCase("CAR")) {
                carServiceCenterList.add(null);
                // The loading row sits at the last index, which updateUI later removes before
                // appending the next page.
                carsAdapter.notifyItemInserted(carServiceCenterList.size() - 1);
            } else if (type.equalsIgnoreCase("BIKE")) {
                bikeServiceCenterList.add(null);
                bikesAdapter.notifyItemInserted(bikeServiceCenterList.size() - 1);
            }
            fetchData(selectedCity, false, dataSize);
            // This is cleared by any successful page or by resetLoadingParams.
            isLoading = true;
        }
    }

    /**
     * isNewRequest clears totalAdsPushed first, even when the method then returns early for a
     * missing city or network, and is also passed through to TaskHandler.
     */
    private void fetchData(City city, boolean isNewRequest, int startIndex) {
        if (isNewRequest) {
            totalAdsPushed = 0;
        }

        // Without a city no request is made; the picker opens instead.
        if (city == null) {
            startActivityForResult(new Intent(ServiceCentersActivity.this, CitySearchingActivity.class), 121);
            return;
        }

        if (!Utils.isNetworkConnected(this)) {
            // With status false the panel shows its own connection strings, so the message passed
            // here is not displayed.
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }

        if (type.equalsIgnoreCase("CAR")) {
            // "0" is sent when no brand was passed in.
            String brandId = "0";
            if (selectedCarBrand != null) {
                brandId = String.valueOf(selectedCarBrand.getId());
            }
            TaskHandler.newInstance()
                    .fetchCarServiceCenters(this, brandId, String.valueOf(city.getId()), String.valueOf(startIndex), String.valueOf(MAX_ITEMS_PER_REQUEST),
                            isNewRequest, new TaskHandler.ResponseHandler<CarServiceCentersResponse>() {
                                @Override
                                public void onError(String errorMsg) {
                                    showOrHideElements(true, true, false, getString(R.string.error_message));
                                }

                                @Override
                                public void onResponse(CarServiceCentersResponse response) {
                                    // 200 fills the list; 201 to 499 show the server's status
                                    // message; anything else shows the default error text because
                                    // the message is empty.
                                    if (response.getStatusCode() == 200) {
                                        updateUI(response);
                                    } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                                        showOrHideElements(true, true, false, response.getStatusMessage());
                                    } else {
                                        showOrHideElements(true, true, false, "");
                                    }
                                }
                            });
        } else if (type.equalsIgnoreCase("BIKE")) {
            // Same brand fallback and status handling as the car branch, using the bike list and
            // adapter.
            String brandId = "0";
            if (selectedBikeBrand != null) {
                brandId = String.valueOf(selectedBikeBrand.getId());
            }
            TaskHandler.newInstance()
                    .fetchBikeServiceCenters(this, brandId, String.valueOf(city.getId()), String.valueOf(startIndex), String.valueOf(MAX_ITEMS_PER_REQUEST),
                            isNewRequest, new TaskHandler.ResponseHandler<BikeServiceCentersResponse>() {
                                @Override
                                public void onError(String errorMsg) {
                                    showOrHideElements(true, true, false, getString(R.string.error_message));
                                }

                                @Override
                                public void onResponse(BikeServiceCentersResponse response) {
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
     * A non-empty page drops the trailing loading row, appends the new centers with ads, and shows
     * the list. An empty page after earlier data removes the loading row and zeroes listItemCount
     * so paging stops. An empty first page shows the empty-result panel.
     */
    private void updateUI(CarServiceCentersResponse mResponse) {
        if (mResponse.getData() != null && !mResponse.getData().isEmpty()) {
            listItemCount = mResponse.getData().size();
            // On the first page the list is empty and nothing is removed; on later pages the last
            // entry is the null loading row added by loadMoreData.
            if (carServiceCenterList.size() > 0) {
                int index = carServiceCenterList.size() - 1;
                carServiceCenterList.remove(index);
                carsAdapter.notifyItemChanged(carServiceCenterList.size());
            }

            // Insert an ad placeholder before every 8 service centers
            int cardUIFlag = 0;
            // The counter restarts each page, so every page opens with an ad: 15 centers give ad,
            // 8 centers, ad, 7 centers, 17 entries, and totalAdsPushed rises by 2.
            for (CarServiceCenter serviceCenter : mResponse.getData()) {
                if (cardUIFlag % 8 == 0) {
                    carServiceCenterList.add(new EmptyAdViewInstance());
                    totalAdsPushed++;
                }
                cardUIFlag++;
                carServiceCenterList.add(serviceCenter);
            }
            // The adapter receives the whole accumulated list, not just the new page.
            carsAdapter.updateServiceCenters(carServiceCenterList);

            showOrHideElements(true, false, false, "");
            isLoading = false;
            // The fixed page size is added, not the received count, so a short page still moves
            // the threshold by 15.
            listingsCount += MAX_ITEMS_PER_REQUEST;
        } else if (carServiceCenterList.size() > 0) {
            carServiceCenterList.remove(carServiceCenterList.size() - 1);
            carsAdapter.notifyItemRemoved(carServiceCenterList.size());
            isLoading = false;
            listItemCount = 0;
        } else {
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * Mirrors the car version for bike centers, with the same loading-row removal, ad interleaving
     * every 8 items and counter updates.
     */
    private void updateUI(BikeServiceCentersResponse mResponse) {
        if (mResponse.getData() != null && !mResponse.getData().isEmpty()) {
            listItemCount = mResponse.getData().size();
            if (bikeServiceCenterList.size() > 0) {
                int index = bikeServiceCenterList.size() - 1;
                bikeServiceCenterList.remove(index);
                bikesAdapter.notifyItemChanged(bikeServiceCenterList.size());
            }

            // Insert an ad placeholder before every 8 service centers
            int cardUIFlag = 0;
            for (BikeServiceCenter serviceCenter : mResponse.getData()) {
                if (cardUIFlag % 8 == 0) {
                    bikeServiceCenterList.add(new EmptyAdViewInstance());
                    totalAdsPushed++;
                }
                cardUIFlag++;
                bikeServiceCenterList.add(serviceCenter);
            }
            bikesAdapter.updateServiceCenters(bikeServiceCenterList);

            showOrHideElements(true, false, false, "");
            isLoading = false;
            listingsCount += MAX_ITEMS_PER_REQUEST;
        } else if (bikeServiceCenterList.size() > 0) {
            bikeServiceCenterList.remove(bikeServiceCenterList.size() - 1);
            bikesAdapter.notifyItemRemoved(bikeServiceCenterList.size());
            isLoading = false;
            listItemCount = 0;
        } else {
            showOrHideElements(true, false, true, "");
        }
    }

    /**
     * The list is visible only when status is true and both flags are false; otherwise the panel
     * shows. Branches are checked in order: no connection, then empty result, then error, so an
     * empty result with status true wins over error. In the success case only visibility changes.
     */
    private void showOrHideElements(boolean status, boolean error, boolean isEmptyResult, String errorMsg) {
        errorContainer.setVisibility(status && !error && !isEmptyResult ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(status && !error && !isEmptyResult ? View.VISIBLE : View.GONE);

        if (!status) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry clears the paging state and list before reloading from index 0.
            btnAction.setOnClickListener(view -> {
                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            });
        } else if (isEmptyResult) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            // An empty message falls back to the generic no-result text, so a caller can pass ""
            // for the default.
            if (Utils.isNullOrEmpty(errorMsg)) {
                txvSubTitle.setText(getString(R.string.no_result_found));
            } else {
                txvSubTitle.setText(errorMsg);
            }
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // On an empty result the button leaves the screen instead of retrying.
            btnAction.setOnClickListener(view -> onBackPressed());
        } else if (error) {
            // Both sub-branches set the same title; only the subtitle depends on whether a message
            // was given.
            if (Utils.isNullOrEmpty(errorMsg)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMsg);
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
     * totalAdsPushed is not cleared here; every caller follows this with fetchData(…, true, 0),
     * which resets it.
     */
    private void resetLoadingParams() {
        carServiceCenterList.clear();
        bikeServiceCenterList.clear();
        isLoading = false;
        listingsCount = 0;
        listItemCount = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 101 with no city yet chosen closes the screen, since nothing can load
        // without a city; if a city exists the current list stays.
        if (resultCode == 101) {
            if (selectedCity == null) {
                ToastHelper.showToast(this, "Choose city", false);
                finish();
            }
            return;
        }

        // The picked city is saved so later launches reuse it, and the list is rebuilt from index
        // 0.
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
     * The share text is a string resource formatted with the city name; an unrecognised type
     * shares an empty text.
     */
    public void shareTo3rdPartyApps() {
        String shareBody;
        if (selectedCity == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), false);
            return;
        }

        if (type.equalsIgnoreCase("CAR")) {
            shareBody = String.format(getString(R.string.share_car_service_centers), selectedCity.getCityName());
        } else if (type.equalsIgnoreCase("BIKE")) {
            shareBody = String.format(getString(R.string.share_bike_service_centers), selectedCity.getCityName());
        } else {
            shareBody = "";
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, which also covers the empty-result button
        // and the toolbar home button.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button goes through onBackPressed so it closes the screen in the same way.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share) {
            // The share event is recorded before the null-city check in shareTo3rdPartyApps, so it
            // is sent even when sharing is refused.
            GlobalTracker.from(ServiceCentersActivity.this).sendSelectButtonEvent("SHARE_SERVICE_CENTERS");
            shareTo3rdPartyApps();
        } else {
            super.onOptionsItemSelected(item);
        }

        // True is returned for every item, including those passed on to the superclass.
        return true;
    }
}
