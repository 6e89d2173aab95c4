/*
 * Lets the user drill down from a car or bike brand to a model and then to a variant, and returns
 * the chosen model and variant to the caller. One activity holds three RecyclerViews, one per
 * level, and a screenType string (BRANDS, MODELS or VARIANTS) that decides which list is visible,
 * which adapter the search box filters and what a tap does. Each level is loaded by fetchData,
 * which first tries a response saved through PreferencesHelper and otherwise asks TaskHandler,
 * then stores the list in a field and hands it to that level's adapter. Taps in onItemSelected
 * advance screenType and call fetchData again, while onBackPressed steps screenType back up
 * without reloading. showOrHideUiElements does most of the switching between the error panel and
 * the current level's list.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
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

import com.ixtadex.trendingapps.vehicleinfo.adapters.CarBikeRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariant;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariant;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The three adapters are all built with this activity as their listener, so every tap arrives in
 * onItemSelected; the position passed in is read against whichever list matches the current
 * screenType.
 */
public class ChooseCarBikeVariantActivity extends BaseActivity implements IRecyclerViewClickListener {

    /**
     * vehicleType picks the car or bike branch everywhere. The selected brand and model ids are
     * set on a tap and become part of the cache keys that fetchData builds, for example brand id
     * 12 gives the key CHOOSE_CAR_MODELS_RESPONSE_12.
     */
    private String vehicleType, selectedCarBrandId, selectedCarModelId, selectedBikeBrandId, selectedBikeModelId;
    private TextView txvActionBarTitle;
    private EditText etSearchKeyword;
    private View noInternetConnection;
    /**
     * One RecyclerView per level; on success only the one matching screenType is made visible and
     * the other two are set GONE.
     */
    private RecyclerView recyclerViewBrandList, recyclerViewModelList, recyclerViewVariantList;
    /**
     * Each adapter is bound to one level by the BRANDS, MODELS or VARIANTS string passed at
     * construction, and does the filtering asked for by the search box.
     */
    private CarBikeRecyclerViewAdapter brandAdapter, modelAdapter, variantAdapter;
    /**
     * These lists mirror what was last given to each adapter. onItemSelected reads the tapped item
     * from them by position, and the search watcher uses their emptiness to skip filtering. They
     * start empty rather than null, but they are replaced by response.getData(), so the null
     * checks elsewhere cover a list replaced by a null result.
     */
    private List<CarBrand> carBrandList = new ArrayList<>();
    private List<CarModel> carModelList = new ArrayList<>();
    /**
     * The whole model is kept, not only its id, because the result intent returns it together with
     * the chosen variant.
     */
    private CarModel selectedCarModel;
    private List<CarVariant> carVariantList = new ArrayList<>();
    private List<BikeBrand> bikeBrandList = new ArrayList<>();
    private List<BikeModel> bikeModelList = new ArrayList<>();
    private BikeModel selectedBikeModel;
    private List<BikeVariant> bikeVariantList = new ArrayList<>();
    /**
     * Current level of the drill-down. It starts at BRANDS and is changed only by onItemSelected
     * (forward) and onBackPressed (backward); every comparison uses equalsIgnoreCase.
     */
    private String screenType = "BRANDS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_bike_variant);

        // No default is applied. Any value other than CAR (case-insensitive) takes the bike path
        // in onCreate, onItemSelected and onBackPressed, while fetchData and the search watcher
        // test CAR and BIKE explicitly.
        vehicleType = getIntent().getStringExtra("VEHICLE_TYPE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is shown through a custom TextView in the toolbar, so the built-in title is
        // turned off; the up arrow is routed to onBackPressed by onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        txvActionBarTitle = toolbar.findViewById(R.id.action_bar_title);
        // This title text is swapped to the model and variant strings as screenType changes, and
        // back again on back presses.
        txvActionBarTitle.setText(getString(R.string.activity_select_brand));

        // A banner is placed into fragment_container by Constants; nothing else in this activity
        // depends on it.
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        etSearchKeyword = findViewById(R.id.etSearchKeyword);
        noInternetConnection = findViewById(R.id.noInternetConnection);
        recyclerViewBrandList = findViewById(R.id.recyclerViewBrandList);
        recyclerViewModelList = findViewById(R.id.recyclerViewModelList);
        recyclerViewVariantList = findViewById(R.id.recyclerViewVariantList);

        // Each list gets its own LinearLayoutManager because a layout manager can be attached to
        // only one RecyclerView at a time.
        RecyclerView.LayoutManager brandLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewBrandList.setLayoutManager(brandLayoutManager);

        RecyclerView.LayoutManager modelLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewModelList.setLayoutManager(modelLayoutManager);

        RecyclerView.LayoutManager variantLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewVariantList.setLayoutManager(variantLayoutManager);

        // All three adapters exist from the start, so later code can call their update and filter
        // methods without checks; each one shows data only after its level has been fetched.
        brandAdapter = new CarBikeRecyclerViewAdapter(this, vehicleType, "BRANDS", this);
        modelAdapter = new CarBikeRecyclerViewAdapter(this, vehicleType, "MODELS", this);
        variantAdapter = new CarBikeRecyclerViewAdapter(this, vehicleType, "VARIANTS", this);

        recyclerViewBrandList.setAdapter(brandAdapter);
        recyclerViewModelList.setAdapter(modelAdapter);
        recyclerViewVariantList.setAdapter(variantAdapter);

        // This hint is for the brand level; onItemSelected and onBackPressed replace it as the
        // level changes.
        if (vehicleType.equalsIgnoreCase("CAR")) {
            etSearchKeyword.setHint(getString(R.string.placeholder_search_car_brand));
        } else {
            etSearchKeyword.setHint(getString(R.string.placeholder_search_bike_brand));
        }
        // Filtering runs only in afterTextChanged; the other two callbacks are left empty.
        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the Editable argument; both hold the same text at
                // this point.
                String keyword = etSearchKeyword.getText().toString();

                // The branch follows screenType. onItemSelected and onBackPressed change
                // screenType before calling setText(""), so the cleared text filters the adapter
                // of the level being shown, not the one just left.
                if (screenType.equalsIgnoreCase("BRANDS")) {
                    if (vehicleType.equalsIgnoreCase("CAR")) {
                        // Returns without filtering while the level's list is null or empty, for
                        // example before the first fetch finishes or after a failed one.
                        if (carBrandList == null || carBrandList.size() <= 0) {
                            return;
                        }
                    } else if (vehicleType.equalsIgnoreCase("BIKE")) {
                        if (bikeBrandList == null || bikeBrandList.size() <= 0) {
                            return;
                        }
                    }

                    brandAdapter.filter(keyword, vehicleType, screenType);
                } else if (screenType.equalsIgnoreCase("MODELS")) {
                    if (vehicleType.equalsIgnoreCase("CAR")) {
                        if (carModelList == null || carModelList.size() <= 0) {
                            return;
                        }
                    } else if (vehicleType.equalsIgnoreCase("BIKE")) {
                        if (bikeModelList == null || bikeModelList.size() <= 0) {
                            return;
                        }
                    }

                    modelAdapter.filter(keyword, vehicleType, screenType);
                } else {
                    if (vehicleType.equalsIgnoreCase("CAR")) {
                        if (carVariantList == null || carVariantList.size() <= 0) {
                            return;
                        }
                    } else if (vehicleType.equalsIgnoreCase("BIKE")) {
                        if (bikeVariantList == null || bikeVariantList.size() <= 0) {
                            return;
                        }
                    }

                    variantAdapter.filter(keyword, vehicleType, screenType);
                }
            }
        });

        // The first load is for the BRANDS level, since screenType starts there.
        fetchData();
    }

    /**
     * Loads the list for the current vehicleType and screenType. Each of the six branches follows
     * the same order: read the stored fetch time; if it is positive and Utils.isHoursDiff accepts
     * it against 96, use the saved response when its status code is 200 and return; otherwise
     * request from TaskHandler, then on reply store the time and response and show the list only
     * when the status is 200 and the data is non-empty.
     */
    private void fetchData() {
        // The connection is checked before the cache, so without a network the connection error
        // shows even if a saved response exists.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideUiElements(false, false, "");
            return;
        }
        if (vehicleType.equalsIgnoreCase("CAR")) {
            if (screenType.equalsIgnoreCase("BRANDS")) {
                long lastFetchTime = PreferencesHelper.getLastFetchTime("CHOOSE_CAR_BRANDS_FETCH_TIME_TO_SERVER");
                // A stored time that is not positive skips the cache and goes straight to a
                // request.
                if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 96)) {
                    // The saved object is cast to this level's response type, so each key must
                    // only ever be written with that type; every key in this method pairs one type
                    // with its own prefix.
                    CarBrandsResponse response = (CarBrandsResponse) PreferencesHelper.getResponse("CHOOSE_CAR_BRANDS_RESPONSE");
                    // A cached reply with any other status code falls through to a fresh request.
                    // Unlike the network path, an empty data list from the cache still shows the
                    // list.
                    if (response.getStatusCode() == 200) {
                        carBrandList = response.getData();
                        brandAdapter.updateCarBrandList(response.getData());

                        showOrHideUiElements(true, false, "");
                        return;
                    }
                }
                // The reply arrives through ResponseHandler: onError shows the error panel, and
                // onResponse saves and then checks the reply.
                TaskHandler.newInstance().fetchCarBrands(this, true, new TaskHandler.ResponseHandler<CarBrandsResponse>() {
                    @Override
                    public void onError(String message) {
                        // isNetworkConnected stays true, so the panel shows the error variant with
                        // the handler's message rather than the connection message.
                        showOrHideUiElements(true, true, message);
                    }

                    @Override
                    public void onResponse(CarBrandsResponse response) {
                        // Time and response are stored before any check on the response, so every
                        // reply that reaches onResponse is saved under this key and its time
                        // refreshed.
                        PreferencesHelper.setLastFetchTime("CHOOSE_CAR_BRANDS_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                        PreferencesHelper.setResponse("CHOOSE_CAR_BRANDS_RESPONSE", response);
                        // Success needs a non-null response, status 200 and at least one item;
                        // anything else shows the generic error with a try-again button.
                        if (response != null && response.getStatusCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                            carBrandList = response.getData();
                            brandAdapter.updateCarBrandList(response.getData());

                            showOrHideUiElements(true, false, "");
                        } else {
                            showOrHideUiElements(true, true, getString(R.string.error_message));
                        }
                    }
                });
            } else if (screenType.equalsIgnoreCase("MODELS")) {
                // Models and variants are stored per brand and per model id.
                long lastFetchTime = PreferencesHelper.getLastFetchTime("CHOOSE_CAR_MODELS_FETCH_TIME_TO_SERVER_" + selectedCarBrandId);
                // Same cache test as the brand level, but keyed by the selected brand id, so each
                // brand keeps its own model list and timestamp.
                if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 96)) {
                    CarModelsResponse response = (CarModelsResponse) PreferencesHelper.getResponse("CHOOSE_CAR_MODELS_RESPONSE_" + selectedCarBrandId);
                    if (response.getStatusCode() == 200) {
                        carModelList = response.getData();
                        modelAdapter.updateCarModelList(response.getData());

                        showOrHideUiElements(true, false, "");
                        return;
                    }
                }
                // selectedCarBrandId was set by onItemSelected just before this call, so the
                // request and the cache keys in onResponse use the same brand.
                TaskHandler.newInstance().fetchCarModels(this,selectedCarBrandId, "", true, new TaskHandler.ResponseHandler<CarModelsResponse>() {
                    @Override
                    public void onError(String message) {
                        showOrHideUiElements(true, true, message);
                    }

                    @Override
                    public void onResponse(CarModelsResponse response) {
                        PreferencesHelper.setLastFetchTime("CHOOSE_CAR_MODELS_FETCH_TIME_TO_SERVER_" + selectedCarBrandId, System.currentTimeMillis());
                        PreferencesHelper.setResponse("CHOOSE_CAR_MODELS_RESPONSE_" + selectedCarBrandId, response);
                        if (response != null && response.getStatusCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                            carModelList = response.getData();
                            modelAdapter.updateCarModelList(response.getData());

                            showOrHideUiElements(true, false, "");
                        } else {
                            showOrHideUiElements(true, true, getString(R.string.error_message));
                        }
                    }
                });
            } else if (screenType.equalsIgnoreCase("VARIANTS")) {
                // Variants are keyed by selectedCarModelId, which onItemSelected sets when a model
                // is tapped.
                long lastFetchTime = PreferencesHelper.getLastFetchTime("CHOOSE_CAR_VARIANTS_FETCH_TIME_TO_SERVER_" + selectedCarModelId);
                if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 96)) {
                    CarVariantsResponse response = (CarVariantsResponse) PreferencesHelper.getResponse("CHOOSE_CAR_VARIANTS_RESPONSE_" + selectedCarModelId);
                    if (response.getStatusCode() == 200) {
                        carVariantList = response.getData();
                        variantAdapter.updateCarVariants(response.getData());

                        showOrHideUiElements(true, false, "");
                        return;
                    }
                }
                TaskHandler.newInstance().fetchCarVariants(this, selectedCarModelId, true, new TaskHandler.ResponseHandler<CarVariantsResponse>() {
                    @Override
                    public void onError(String message) {
                        showOrHideUiElements(true, true, message);
                    }

                    @Override
                    public void onResponse(CarVariantsResponse response) {
                        PreferencesHelper.setLastFetchTime("CHOOSE_CAR_VARIANTS_FETCH_TIME_TO_SERVER_" + selectedCarModelId, System.currentTimeMillis());
                        PreferencesHelper.setResponse("CHOOSE_CAR_VARIANTS_RESPONSE_" + selectedCarModelId, response);
                        if (response != null && response.getStatusCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                            carVariantList = response.getData();
                            variantAdapter.updateCarVariants(response.getData());

                            showOrHideUiElements(true, false, "");
                        } else {
                            showOrHideUiElements(true, true, getString(R.string.error_message));
                        }
                    }
                });
            }
        } else if (vehicleType.equalsIgnoreCase("BIKE")) {
            // The bike branch mirrors the car branch step for step with CHOOSE_BIKE keys, so car
            // and bike caches never share an entry.
            if (screenType.equalsIgnoreCase("BRANDS")) {
                long lastFetchTime = PreferencesHelper.getLastFetchTime("CHOOSE_BIKE_BRANDS_FETCH_TIME_TO_SERVER");
                if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 96)) {
                    BikeBrandsResponse response = (BikeBrandsResponse) PreferencesHelper.getResponse("CHOOSE_BIKE_BRANDS_RESPONSE");
                    if (response.getStatusCode() == 200) {
                        bikeBrandList = response.getData();
                        brandAdapter.updateBikeBrandList(response.getData());

                        showOrHideUiElements(true, false, "");
                        return;
                    }
                }
                TaskHandler.newInstance().fetchBikeBrands(this, true, new TaskHandler.ResponseHandler<BikeBrandsResponse>() {
                    @Override
                    public void onError(String message) {
                        showOrHideUiElements(true, true, message);
                    }

                    @Override
                    public void onResponse(BikeBrandsResponse response) {
                        PreferencesHelper.setLastFetchTime("CHOOSE_BIKE_BRANDS_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                        PreferencesHelper.setResponse("CHOOSE_BIKE_BRANDS_RESPONSE", response);
                        if (response != null && response.getStatusCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                            bikeBrandList = response.getData();
                            brandAdapter.updateBikeBrandList(response.getData());

                            showOrHideUiElements(true, false, "");
                        } else {
                            showOrHideUiElements(true, true, getString(R.string.error_message));
                        }
                    }
                });
            } else if (screenType.equalsIgnoreCase("MODELS")) {
                // Keyed by selectedBikeBrandId, set when a bike brand is tapped.
                long lastFetchTime = PreferencesHelper.getLastFetchTime("CHOOSE_BIKE_MODELS_FETCH_TIME_TO_SERVER_" + selectedBikeBrandId);
                if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 96)) {
                    BikeModelsResponse response = (BikeModelsResponse) PreferencesHelper.getResponse("CHOOSE_BIKE_MODELS_RESPONSE_" + selectedBikeBrandId);
                    if (response.getStatusCode() == 200) {
                        bikeModelList = response.getData();
                        modelAdapter.updateBikeModelList(response.getData());

                        showOrHideUiElements(true, false, "");
                        return;
                    }
                }
                TaskHandler.newInstance().fetchBikeModels(this, selectedBikeBrandId, "", true, new TaskHandler.ResponseHandler<BikeModelsResponse>() {
                    @Override
                    public void onError(String message) {
                        showOrHideUiElements(true, true, message);
                    }

                    @Override
                    public void onResponse(BikeModelsResponse response) {
                        PreferencesHelper.setLastFetchTime("CHOOSE_BIKE_MODELS_FETCH_TIME_TO_SERVER_" + selectedBikeBrandId, System.currentTimeMillis());
                        PreferencesHelper.setResponse("CHOOSE_BIKE_MODELS_RESPONSE_" + selectedBikeBrandId, response);
                        if (response != null && response.getStatusCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                            bikeModelList = response.getData();
                            modelAdapter.updateBikeModelList(response.getData());

                            showOrHideUiElements(true, false, "");
                        } else {
                            showOrHideUiElements(true, true, getString(R.string.error_message));
                        }
                    }
                });
            } else if (screenType.equalsIgnoreCase("VARIANTS")) {
                // Keyed by selectedBikeModelId, set when a bike model is tapped.
                long lastFetchTime = PreferencesHelper.getLastFetchTime("CHOOSE_BIKE_VARIANTS_FETCH_TIME_TO_SERVER_" + selectedBikeModelId);
                if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 96)) {
                    BikeVariantsResponse response = (BikeVariantsResponse) PreferencesHelper.getResponse("CHOOSE_BIKE_VARIANTS_RESPONSE_" + selectedBikeModelId);
                    if (response.getStatusCode() == 200) {
                        bikeVariantList = response.getData();
                        variantAdapter.updateBikeVariants(response.getData());

                        showOrHideUiElements(true, false, "");
                        return;
                    }
                }
                TaskHandler.newInstance().fetchBikeVariants(this, selectedBikeModelId, true, new TaskHandler.ResponseHandler<BikeVariantsResponse>() {
                    @Override
                    public void onError(String message) {
                        showOrHideUiElements(true, true, message);
                    }

                    @Override
                    public void onResponse(BikeVariantsResponse response) {
                        PreferencesHelper.setLastFetchTime("CHOOSE_BIKE_VARIANTS_FETCH_TIME_TO_SERVER_" + selectedBikeModelId, System.currentTimeMillis());
                        PreferencesHelper.setResponse("CHOOSE_BIKE_VARIANTS_RESPONSE_" + selectedBikeModelId, response);
                        if (response != null && response.getStatusCode() == 200 && response.getData() != null && response.getData().size() > 0) {
                            bikeVariantList = response.getData();
                            variantAdapter.updateBikeVariants(response.getData());

                            showOrHideUiElements(true, false, "");
                        } else {
                            showOrHideUiElements(true, true, getString(R.string.error_message));
                        }
                    }
                });
            }
        }
    }

    /**
     * Has three outcomes: with isNetworkConnected false the panel shows the connection error and a
     * retry button; with isError true it shows the error image, title and message with a try-again
     * button; otherwise the panel is hidden and only the current level's list is shown. Both
     * buttons call fetchData, which reloads the level named by the current screenType.
     */
    private void showOrHideUiElements(boolean isNetworkConnected, boolean isError, String message) {
        // The panel is visible unless connected and error-free: (true, false) hides it, while
        // (true, true) and (false, either) show it.
        noInternetConnection.setVisibility(isNetworkConnected && !isError ? View.GONE : View.VISIBLE);
        // These views are looked up by id on each call rather than held in fields.
        TextView titleTextView = findViewById(R.id.titleTextView);
        TextView subTitleTextView = findViewById(R.id.subtitleTextView);
        ImageView errorImageView = findViewById(R.id.errorImageView);
        Button actionButton = findViewById(R.id.actionButton);

        // Connection state is checked first, so (false, true) still shows the connection message.
        if (!isNetworkConnected) {
            errorImageView.setImageResource(R.drawable.wifi);
            titleTextView.setText(getString(R.string.txt_connection_error_title));
            subTitleTextView.setText(getString(R.string.txt_connection_error_subtitle));
            actionButton.setText(getString(R.string.btn_retry));
            // setOnClickListener replaces any earlier listener, so repeated calls do not stack
            // retries.
            actionButton.setOnClickListener(v -> fetchData());
        } else if (isError) {
            errorImageView.setImageResource(R.drawable.bug);
            titleTextView.setText(getString(R.string.txt_error_title));
            // A null or empty message falls back to error_message; a message such as Timeout is
            // shown as given.
            subTitleTextView.setText(Utils.isNullOrEmpty(message) ? getString(R.string.error_message) : message);
            actionButton.setText(getString(R.string.btn_try_again));
            actionButton.setOnClickListener(v -> fetchData());
        }
        // Lists appear only in the error-free case; an unknown screenType hides all three.
        if (isNetworkConnected && !isError) {
            if (screenType.equalsIgnoreCase("BRANDS")) {
                recyclerViewBrandList.setVisibility(View.VISIBLE);
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
            } else if (screenType.equalsIgnoreCase("MODELS")) {
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.VISIBLE);
                recyclerViewVariantList.setVisibility(View.GONE);
            } else if (screenType.equalsIgnoreCase("VARIANTS")) {
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.VISIBLE);
            } else {
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
            }
        } else {
            // In both error cases all three lists are hidden so only the panel is visible.
            recyclerViewBrandList.setVisibility(View.GONE);
            recyclerViewModelList.setVisibility(View.GONE);
            recyclerViewVariantList.setVisibility(View.GONE);
        }
    }

    /**
     * The first block returns silently when the tapped position is past the end of the current
     * level's list or the item is null. The second acts on the item: a brand tap stores its id and
     * moves to MODELS, a model tap stores its id and the model and moves to VARIANTS, and a
     * variant tap returns model and variant to the caller and finishes.
     */
    @Override
    public void onItemSelected(int position) {
        // As with the hints, anything other than CAR takes the bike checks.
        if (vehicleType.equalsIgnoreCase("CAR")) {
            if (screenType.equalsIgnoreCase("BRANDS")) {
                if (carBrandList == null || carBrandList.size() <= 0 || position >= carBrandList.size() || carBrandList.get(position) == null) {
                    return;
                }
            }
            if (screenType.equalsIgnoreCase("MODELS")) {
                if (carModelList == null || carModelList.size() <= 0 || position >= carModelList.size() || carModelList.get(position) == null) {
                    return;
                }
            }
            if (screenType.equalsIgnoreCase("VARIANTS")) {
                if (carVariantList == null || carVariantList.size() <= 0 || position >= carVariantList.size() || carVariantList.get(position) == null) {
                    return;
                }
            }
        } else {
            if (screenType.equalsIgnoreCase("BRANDS")) {
                if (bikeBrandList == null || bikeBrandList.size() <= 0 || position >= bikeBrandList.size() || bikeBrandList.get(position) == null) {
                    return;
                }
            }
            if (screenType.equalsIgnoreCase("MODELS")) {
                if (bikeModelList == null || bikeModelList.size() <= 0 || position >= bikeModelList.size() || bikeModelList.get(position) == null) {
                    return;
                }
            }
            if (screenType.equalsIgnoreCase("VARIANTS")) {
                if (bikeVariantList == null || bikeVariantList.size() <= 0 || position >= bikeVariantList.size() || bikeVariantList.get(position) == null) {
                    return;
                }
            }
        }

        if (vehicleType.equalsIgnoreCase("CAR")) {
            if (screenType.equalsIgnoreCase("BRANDS")) {
                CarBrand carBrand = carBrandList.get(position);
                if (carBrand == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                // screenType changes before setText("") and fetchData, so the cleared search
                // filters the model adapter and fetchData loads models for the brand id stored
                // next.
                screenType = "MODELS";
                txvActionBarTitle.setText(getString(R.string.activity_select_model));
                // The id becomes a string for the request and the per-brand cache key; id 7
                // becomes "7" and the key suffix _7.
                selectedCarBrandId = String.valueOf(carBrand.getId());
                etSearchKeyword.setHint(getString(R.string.placeholder_search_car_model));
                etSearchKeyword.setText("");
                // Both lists are hidden so nothing shows until fetchData's result calls
                // showOrHideUiElements; until then the model adapter may still hold an earlier
                // brand's items.
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.GONE);
                fetchData();
            } else if (screenType.equalsIgnoreCase("MODELS")) {
                CarModel carModel = carModelList.get(position);
                if (carModel == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                screenType = "VARIANTS";
                txvActionBarTitle.setText(getString(R.string.activity_select_variant));
                selectedCarModelId = String.valueOf(carModel.getId());
                // Kept so the result intent can return the model object along with the chosen
                // variant.
                selectedCarModel = carModel;
                etSearchKeyword.setHint(getString(R.string.placeholder_search_car_variant));
                etSearchKeyword.setText("");
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
                fetchData();
            } else if (screenType.equalsIgnoreCase("VARIANTS")) {
                CarVariant carVariant = carVariantList.get(position);
                if (carVariant == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                // The result carries the model and variant under CAR_MODEL and CAR_VARIANT with
                // result code 100, which the caller checks, and then the activity closes.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("CAR_MODEL", selectedCarModel);
                resultIntent.putExtra("CAR_VARIANT", carVariant);
                setResult(100, resultIntent);
                finish();
            }
        } else {
            // The bike side follows the car side with bike lists, ids and hints, and returns
            // BIKE_MODEL and BIKE_VARIANT.
            if (screenType.equalsIgnoreCase("BRANDS")) {
                BikeBrand bikeBrand = bikeBrandList.get(position);
                if (bikeBrand == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                screenType = "MODELS";
                txvActionBarTitle.setText(getString(R.string.activity_select_model));
                selectedBikeBrandId = String.valueOf(bikeBrand.getId());
                etSearchKeyword.setHint(getString(R.string.placeholder_search_bike_model));
                etSearchKeyword.setText("");
                recyclerViewBrandList.setVisibility(View.GONE);
                recyclerViewModelList.setVisibility(View.GONE);
                fetchData();
            } else if (screenType.equalsIgnoreCase("MODELS")) {
                BikeModel bikeModel = bikeModelList.get(position);
                if (bikeModel == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                screenType = "VARIANTS";
                txvActionBarTitle.setText(getString(R.string.activity_select_variant));
                selectedBikeModelId = String.valueOf(bikeModel.getId());
                selectedBikeModel = bikeModel;
                etSearchKeyword.setHint(getString(R.string.placeholder_search_bike_variant));
                etSearchKeyword.setText("");
                recyclerViewModelList.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
                fetchData();
            } else if (screenType.equalsIgnoreCase("VARIANTS")) {
                BikeVariant bikeVariant = bikeVariantList.get(position);
                if (bikeVariant == null) {
                    showOrHideUiElements(true, true, getString(R.string.error_message));
                    return;
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("BIKE_MODEL", selectedBikeModel);
                resultIntent.putExtra("BIKE_VARIANT", bikeVariant);
                setResult(100, resultIntent);
                finish();
            }
        }
    }

    /**
     * Steps one level up instead of leaving: VARIANTS goes to MODELS and MODELS to BRANDS, with
     * the title and hint reset and the search cleared. No fetch runs; the upper level shows what
     * its adapter and list field still hold. Only from BRANDS does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (screenType.equalsIgnoreCase("VARIANTS")) {
            screenType = "MODELS";
            txvActionBarTitle.setText(getString(R.string.activity_select_model));
            if (vehicleType.equalsIgnoreCase("CAR")) {
                etSearchKeyword.setHint(getString(R.string.placeholder_search_car_model));
                etSearchKeyword.setText("");
            } else {
                etSearchKeyword.setHint(getString(R.string.placeholder_search_bike_model));
                etSearchKeyword.setText("");
            }
            // Called as connected and error-free, so the error panel is hidden and the upper list
            // shown even if the connection has since dropped.
            showOrHideUiElements(true, false, "");
        } else if (screenType.equalsIgnoreCase("MODELS")) {
            screenType = "BRANDS";
            txvActionBarTitle.setText(getString(R.string.activity_select_brand));
            if (vehicleType.equalsIgnoreCase("CAR")) {
                etSearchKeyword.setHint(getString(R.string.placeholder_search_car_brand));
                etSearchKeyword.setText("");
            } else {
                etSearchKeyword.setHint(getString(R.string.placeholder_search_bike_brand));
                etSearchKeyword.setText("");
            }
            showOrHideUiElements(true, false, "");
        } else if (screenType.equalsIgnoreCase("BRANDS")) {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it walks back through the levels the
     * same way the system back button does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default: {
                super.onOptionsItemSelected(menuItem);
                break;
            }
        }
        // Returns true for every item, including those passed on to the superclass.
        return true;
    }
}
