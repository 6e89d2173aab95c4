/*
 * Lists car models either for one brand or for a price range. onCreate reads the brand or price
 * range from the intent and sets the toolbar title, ads and the list adapter. fetchData builds a
 * cache key from the brand id and a normalized price range, then reuses a cached CarModelsResponse
 * or asks TaskHandler for one. updateUI appends the models to modelList and hands it to the
 * adapter, while showOrHideElements switches between the list and an error panel whose button
 * calls fetchData again. A row tap returns through onItemSelected, which opens
 * CarModelDetailsActivity with that model and the brand.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarModelsActivity extends BaseActivity implements IRecyclerViewClickListener {
    /**
     * Null when the screen is opened for a price range; the title, cache key and request then fall
     * back to the price range.
     */
    private CarBrand brand;
    private String priceRange;
    private View errorContainer;
    private TextView txvTitle, txvSubTitle;
    private ImageView errorImage;
    private Button btnAction, btnNegativeAction;
    private CarsRecyclerViewAdapter adapter;
    private RecyclerView recyclerViewList;
    /**
     * Backing list for the adapter; onItemSelected indexes it with the adapter's positions.
     */
    List<CarModel> modelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_models);
        brand = (CarBrand) getIntent().getSerializableExtra("BRAND");
        priceRange = getIntent().getStringExtra("PRICE_RANGE");

        //Init Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Show back arrow button
            getSupportActionBar().setDisplayShowTitleEnabled(false);//To hide title in toolbar
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //Set Toolbar Title
        if (brand != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(brand.getBrandName());//Set Toolbar title
        } else if (!Utils.isNullOrEmpty(priceRange)) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_car_models_filtered));//Set Toolbar title
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_car_models));//Set Toolbar title
        }

        // Process-wide counter of visits to this screen; CounterConstants sets which visits load
        // an interstitial, and onBackPressed repeats the same test.
        BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER++;

        //Google Mobile Ads
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        //Initialize Interstitial AD
        if (BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_MODELS_SCREEN_VIEW_MIN || (BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_MODELS_SCREEN_VIEW_MAX == 0)) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        //error container views
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);

        //Recycler views initialization
        recyclerViewList = findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        // Lets the list scroll with its parent layout instead of on its own.
        recyclerViewList.setNestedScrollingEnabled(false);
        //adapter initialization
        adapter = new CarsRecyclerViewAdapter(this, "CAR_MODELS", this);
        recyclerViewList.setAdapter(adapter);

        //Fetch data and call api for services
        fetchData();
    }

    //Method for fetch data from service
    private void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, getString(R.string.no_network_message));
        } else {
            // Without a brand the id part of the key and request is "0".
            final String modelId = brand != null ? String.valueOf(brand.getId())
                    : ("0");
            //Price range is only used when no brand is given
            final String priceRangeText = brand == null && !Utils.isNullOrEmpty(priceRange) ? priceRange.replaceAll(" - ", "_").replace(".", "").replaceAll(" ", "_")
                    : ("");
            //handle with caching by brandId/priceRange
            long lastFetchTimeFromPref = PreferencesHelper.getLastFetchTime("CAR_MODEL_FETCH_TIME_TO_SERVER_" + modelId + "_" + priceRangeText);
            // A stored time of 0 or less means nothing was cached; otherwise Utils.isHoursDiff
            // checks it against 24 hours before the stored response may be reused.
            if (lastFetchTimeFromPref > 0 && Utils.isHoursDiff(lastFetchTimeFromPref, 24)) {
                CarModelsResponse cachedResponse = (CarModelsResponse) PreferencesHelper.getResponse("CAR_MODEL_RESPONSE_" + modelId + "_" + priceRangeText);
                // An unusable cached response falls through to a new request.
                if (cachedResponse != null && cachedResponse.getStatusCode() == 200 && cachedResponse.getData() != null) {
                    updateUI(cachedResponse);
                    return;
                }
            }
            TaskHandler.newInstance().fetchCarModels(this, modelId, priceRangeText, true, new TaskHandler.ResponseHandler<CarModelsResponse>() {
                @Override
                public void onError(String errorMessage) {
                    // A service error is passed as a successful call with no result, so it shows
                    // the try-again panel rather than the connection panel.
                    showOrHideElements(true, false, getString(R.string.error_message));
                }

                @Override
                public void onResponse(CarModelsResponse response) {
                    // Stores the reply before updateUI checks it, so the cache test above must
                    // reject unusable replies later.
                    PreferencesHelper.setLastFetchTime("CAR_MODEL_FETCH_TIME_TO_SERVER_" + modelId + "_" + priceRangeText, System.currentTimeMillis());
                    PreferencesHelper.setResponse("CAR_MODEL_RESPONSE_" + modelId + "_" + priceRangeText, response);
                    updateUI(response);
                }
            });
        }
    }

    //Method for show or hide elements
    private void showOrHideElements(boolean isSuccessResp, boolean hasResult, String message) {
        // Only (true, true) shows the list; any other combination shows the error panel, and the
        // negative button stays hidden in every case.
        errorContainer.setVisibility(isSuccessResp && hasResult ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isSuccessResp && hasResult ? View.VISIBLE : View.GONE);
        btnNegativeAction.setVisibility(View.GONE);
        // Here failure means no network: the message is ignored and the panel shows the connection
        // texts with a retry that runs fetchData again.
        if (!isSuccessResp) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                fetchData();
            });
        } else if (!hasResult) {
            // An empty or null message falls back to the generic error text.
            if (Utils.isNullOrEmpty(message)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(message);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            //show try again option
            btnAction.setOnClickListener(vx -> {
                //try again
                fetchData();
            });
        }
    }

    //Method for update Data
    private void updateUI(CarModelsResponse responseModel) {
        // A null response, a status other than 200, or null or empty data all end in the try-again
        // panel.
        if (responseModel == null || responseModel.getStatusCode() != 200 || responseModel.getData() == null || responseModel.getData().size() <= 0) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }
        //Add Data
        modelList.addAll(responseModel.getData());
        //Update adapter
        adapter.updateModelList(modelList);
        //Finally Show the recycler view
        showOrHideElements(true, true, "");
    }

    @Override
    public void onItemSelected(int position) {
        if (modelList != null && modelList.size() > 0) {
            // Skips positions outside modelList.
            if (position < modelList.size()) {
                if (modelList.get(position) != null) {
                    //GA Analytics
                    Bundle bundle = new Bundle();
                    bundle.putString("CAR", "CAR_MODEL " + modelList.get(position).getCarModelName());
                    bundle.putString("content_type", "CAR_MODEL");
                    GlobalTracker.from(this).sendSelectContentEvent(bundle);
                    //Navigate to Details Screen
                    Intent intent = new Intent(this, CarModelDetailsActivity.class);
                    intent.putExtra("CAR_MODEL", modelList.get(position));
                    // brand is null for a price-range list; CarModelDetailsActivity then takes the
                    // brand from the fetched model.
                    intent.putExtra("CAR_BRAND", brand);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // Shows the interstitial instead of leaving when this visit matched the load rule in
        // onCreate and an ad is ready.
        if (mInterstitialAd != null && ((BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER == CounterConstants.CAR_MODELS_SCREEN_VIEW_MIN) || (BaseApplication.CAR_MODELS_SCREEN_VIEW_COUNTER % CounterConstants.CAR_MODELS_SCREEN_VIEW_MAX == 0))) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        // Every item is reported as handled, including items passed to the superclass.
        return true;
    }
}
