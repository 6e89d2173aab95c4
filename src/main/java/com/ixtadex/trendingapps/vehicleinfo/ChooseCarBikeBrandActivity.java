/*
 * Shows a three-column grid of car or bike brands for the screen named by the "TYPE" intent extra,
 * and opens the matching service-center, accessories or dealers screen when a brand is tapped.
 * onCreate picks the title and the car or bike adapter from that extra, then calls
 * managePageElements. managePageElements either reuses the response saved in PreferencesHelper or
 * calls fetchData, which asks TaskHandler for the list. Both paths end in updateUI or
 * showOrHideElements, which switch between the grid and a shared error panel. The brand lists are
 * filled by updateUI and read by onItemSelected, so a tap only works after a successful load.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.adapters.BikesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves six TYPE values: car and bike variants of service centers, accessories and dealers.
 */
public class ChooseCarBikeBrandActivity extends BaseActivity implements IRecyclerViewClickListener {


    /**
     * Brand grid, shown only when the last load produced a non-empty list.
     */
    private RecyclerView recyclerViewBrandList;
    /**
     * Panel that takes the grid's place for the offline, error and empty states.
     */
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;

    /**
     * Only one of the two adapters is created, chosen by type, so the other stays null; updateUI
     * checks for this.
     */
    private CarsRecyclerViewAdapter carsAdapter;
    private BikesRecyclerViewAdapter bikesAdapter;

    /**
     * Value of the "TYPE" extra, compared case-insensitively everywhere. It must be present, since
     * every branch calls equalsIgnoreCase on it.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_bike_brand);

        type = getIntent().getStringExtra("TYPE");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Car and bike screens of the same kind share one title. Any other TYPE gets the generic
        // choose-car-or-bike title.
        if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS") || type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_service_centers);
        } else if (type.equalsIgnoreCase("CAR_ACCESSORIES") || type.equalsIgnoreCase("BIKE_ACCESSORIES")) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_accessories);
        } else if (type.equalsIgnoreCase("CAR_DEALERS") || type.equalsIgnoreCase("BIKE_DEALERS")) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_dealers);
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_choose_car_bike);
        }
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        recyclerViewBrandList = findViewById(R.id.recyclerViewBrandList);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        // Three brands per row.
        recyclerViewBrandList.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerViewBrandList.setNestedScrollingEnabled(false);

        if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")
                || type.equalsIgnoreCase("CAR_ACCESSORIES")
                || type.equalsIgnoreCase("CAR_DEALERS")) {
            carsAdapter = new CarsRecyclerViewAdapter(this, "CAR_BRANDS", this);
            recyclerViewBrandList.setAdapter(carsAdapter);
        } else if (type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")
                || type.equalsIgnoreCase("BIKE_ACCESSORIES")
                || type.equalsIgnoreCase("BIKE_DEALERS")) {
            bikesAdapter = new BikesRecyclerViewAdapter(this, "BIKE_BRANDS", this);
            recyclerViewBrandList.setAdapter(bikesAdapter);
        }
        // Runs last because it may fill the grid at once from the saved response, which needs the
        // views and adapter set up above.
        managePageElements();
    }

    /**
     * Entry point for loading, also used by the retry buttons. Offline it shows the connection
     * panel and stops. Otherwise it prefers the saved response over a network call.
     */
    private void managePageElements() {
        if (!Utils.isNetworkConnected(this)) {
            // Passing isConnected false selects the wifi image and a retry button that calls back
            // into this method.
            showOrHideElements(false, false, false, "");
            return;
        }
        if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")
                || type.equalsIgnoreCase("CAR_ACCESSORIES")
                || type.equalsIgnoreCase("CAR_DEALERS")) {
            long fetchTimeInMillis = PreferencesHelper.getLastFetchTime("CAR_BRAND_FETCH_TIME_TO_SERVER");
            // A saved response is used only if a fetch time was ever stored (greater than 0) and
            // Utils.isHoursDiff holds for that time and 48. In every other case the list is
            // fetched again.
            if (fetchTimeInMillis > 0 && Utils.isHoursDiff(fetchTimeInMillis, 48)) {
                // reuse the response stored by the last fetch
                CarBrandsResponse response = (CarBrandsResponse) PreferencesHelper.getResponse("CAR_BRAND_RESPONSE");
                // A saved non-200 response is never shown. It triggers a new fetch instead of the
                // error panel.
                if (response.getStatusCode() == 200) {
                    updateUI(response);
                } else {
                    fetchData();
                }
            } else {
                fetchData();
            }
        } else if (type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")
                || type.equalsIgnoreCase("BIKE_ACCESSORIES")
                || type.equalsIgnoreCase("BIKE_DEALERS")) {
            long fetchTimeInMillis = PreferencesHelper.getLastFetchTime("BIKE_BRAND_FETCH_TIME_TO_SERVER");
            if (fetchTimeInMillis > 0 && Utils.isHoursDiff(fetchTimeInMillis, 48)) {
                // reuse the response stored by the last fetch
                BikeBrandsResponse response = (BikeBrandsResponse) PreferencesHelper.getResponse("BIKE_BRAND_RESPONSE");
                if (response.getStatusCode() == 200) {
                    updateUI(response);
                } else {
                    fetchData();
                }
            } else {
                fetchData();
            }
        } else {
            // TYPE values outside the six handled ones reach fetchData, which has no branch for
            // them.
            fetchData();
        }
    }

    /**
     * Requests the brand list for the current type. The callback saves the fetch time and the
     * whole response before looking at the status, so the next visit's cache check sees this
     * result.
     */
    private void fetchData() {
        if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")
                || type.equalsIgnoreCase("CAR_ACCESSORIES")
                || type.equalsIgnoreCase("CAR_DEALERS")) {
            TaskHandler.newInstance()
                    .fetchCarBrands(this, true, new TaskHandler.ResponseHandler<CarBrandsResponse>() {
                        @Override
                        public void onError(String errorMessage) {
                            // Transport failures show the generic error text rather than
                            // errorMessage.
                            showOrHideElements(true, true, false, getString(R.string.error_message));
                        }

                        @Override
                        public void onResponse(CarBrandsResponse response) {
                            PreferencesHelper.setLastFetchTime("CAR_BRAND_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                            // Even a non-200 response is stored. managePageElements will then
                            // refetch rather than reuse it.
                            PreferencesHelper.setResponse("CAR_BRAND_RESPONSE", response);
                            if (response.getStatusCode() != 200) {
                                // The server's status message becomes the error subtitle. If it is
                                // empty, showOrHideElements falls back to the generic error text.
                                showOrHideElements(true, true, false, response.getStatusMessage());
                            } else {
                                updateUI(response);
                            }
                        }
                    });
        } else if (type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")
                || type.equalsIgnoreCase("BIKE_ACCESSORIES")
                || type.equalsIgnoreCase("BIKE_DEALERS")) {
            TaskHandler.newInstance()
                    .fetchBikeBrands(this, true, new TaskHandler.ResponseHandler<BikeBrandsResponse>() {
                        @Override
                        public void onError(String errorMessage) {
                            showOrHideElements(true, true, false, getString(R.string.error_message));
                        }

                        @Override
                        public void onResponse(BikeBrandsResponse response) {
                            PreferencesHelper.setLastFetchTime("BIKE_BRAND_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                            PreferencesHelper.setResponse("BIKE_BRAND_RESPONSE", response);
                            if (response.getStatusCode() != 200) {
                                showOrHideElements(true, true, false, response.getStatusMessage());
                            } else {
                                updateUI(response);
                            }
                        }
                    });
        }
    }

    /**
     * Lists backing the grids, which onItemSelected indexes by tapped position. They are cleared
     * and refilled on each successful load, never replaced.
     */
    List<CarBrand> carBrandList = new ArrayList<>();
    List<BikeBrand> bikeBrandList = new ArrayList<>();

    private void updateUI(CarBrandsResponse response) {
        // A null or empty data list shows the empty state, whose button leaves the screen. The old
        // list is left as it was.
        if (response.getData() == null || response.getData().isEmpty()) {
            showOrHideElements(true, false, true, "");
        } else {
            showOrHideElements(true, false, false, "");
            carBrandList.clear();
            carBrandList.addAll(response.getData());
            if (null != carsAdapter) {
                // The adapter receives this activity's own list instance, which later updateUI
                // calls mutate in place.
                carsAdapter.updateBrandList(carBrandList);
            }
        }
    }

    private void updateUI(BikeBrandsResponse response) {
        if (response.getData() == null || response.getData().isEmpty()) {
            showOrHideElements(true, false, true, "");
        } else {
            showOrHideElements(true, false, false, "");
            bikeBrandList.clear();
            bikeBrandList.addAll(response.getData());
            if (null != bikesAdapter) {
                bikesAdapter.updateBrandList(bikeBrandList);
            }
        }
    }

    /**
     * The panel is visible whenever any flag signals a problem. The branches are checked in order:
     * offline, then empty, then error. For example, onError passes (true, true, false, text) and
     * reaches the error branch with the bug image. Passing (true, false, false, "") only shows the
     * grid and leaves the panel's contents untouched.
     */
    private void showOrHideElements(boolean isConnected, boolean isError, boolean empty, String msg) {
        errorContainer.setVisibility((!isConnected || isError || empty) ? View.VISIBLE : View.GONE);
        recyclerViewBrandList.setVisibility((!isConnected || isError || empty) ? View.GONE : View.VISIBLE);
        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> managePageElements());
        } else if (empty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            if (Utils.isNullOrEmpty(msg)) {
                txvSubTitle.setText(getString(R.string.no_result_found));
            } else {
                txvSubTitle.setText(msg);
            }
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // The empty state's button goes back rather than retrying, since another fetch would
            // likely return the same empty list.
            btnAction.setOnClickListener(view -> onBackPressed());
        } else if (isError) {
            if (Utils.isNullOrEmpty(msg)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(msg);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> managePageElements());
        }
    }

    /**
     * Maps TYPE to the target screen. Service-center and accessories screens also get a "TYPE" of
     * "CAR" or "BIKE"; dealers screens get only the brand.
     */
    @Override
    public void onItemSelected(int position) {
        if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
            // Ignores taps whose position is outside the current list or points at a null entry.
            // This can happen if the list was refilled after the grid was drawn.
            if (null == carBrandList || carBrandList.isEmpty() || position >= carBrandList.size() || null == carBrandList.get(position))
                return;
            startActivity(new Intent(this, ServiceCentersActivity.class).putExtra("TYPE", "CAR").putExtra("CAR_BRAND", carBrandList.get(position)));
        } else if (type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")) {
            if (null == bikeBrandList || bikeBrandList.isEmpty() || position >= bikeBrandList.size() || null == bikeBrandList.get(position))
                return;
            startActivity(new Intent(this, ServiceCentersActivity.class).putExtra("TYPE", "BIKE").putExtra("BIKE_BRAND", bikeBrandList.get(position)));
        } else if (type.equalsIgnoreCase("CAR_ACCESSORIES")) {
            if (null == carBrandList || carBrandList.isEmpty() || position >= carBrandList.size() || null == carBrandList.get(position))
                return;
            startActivity(new Intent(this, CarBikeAccessoriesActivity.class).putExtra("TYPE", "CAR").putExtra("CAR_BRAND", carBrandList.get(position)));
        } else if (type.equalsIgnoreCase("BIKE_ACCESSORIES")) {
            if (null == bikeBrandList || bikeBrandList.isEmpty() || position >= bikeBrandList.size() || null == bikeBrandList.get(position))
                return;
            startActivity(new Intent(this, CarBikeAccessoriesActivity.class).putExtra("TYPE", "BIKE").putExtra("BIKE_BRAND", bikeBrandList.get(position)));
        } else if (type.equalsIgnoreCase("CAR_DEALERS")) {
            if (null == carBrandList || carBrandList.isEmpty() || position >= carBrandList.size() || null == carBrandList.get(position))
                return;
            startActivity(new Intent(this, CarDealersActivity.class).putExtra("CAR_BRAND", carBrandList.get(position)));
        } else if (type.equalsIgnoreCase("BIKE_DEALERS")) {
            if (null == bikeBrandList || bikeBrandList.isEmpty() || position >= bikeBrandList.size() || null == bikeBrandList.get(position))
                return;
            startActivity(new Intent(this, BikeDealersActivity.class).putExtra("BIKE_BRAND", bikeBrandList.get(position)));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Always reports the item as handled, even when the superclass does not.
        return true;
    }
}
