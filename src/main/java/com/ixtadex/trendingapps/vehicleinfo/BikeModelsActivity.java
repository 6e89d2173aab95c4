/*
 * Lists bike models for either a brand or a price range passed in the intent. fetchData builds a
 * cache key from the brand id or a normalised price range, serves a cached response from
 * preferences if one is accepted, and otherwise requests the list through TaskHandler. Both routes
 * end in updateUI, which fills the adapter or shows an error panel through showOrHideElements,
 * whose retry button calls fetchData again. Tapping a model opens BikeModelDetailsActivity, and a
 * static view counter decides when an interstitial is loaded and shown on back.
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
import com.ixtadex.trendingapps.vehicleinfo.adapters.BikesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BikeModelsActivity extends BaseActivity implements IRecyclerViewClickListener {

    private BikesRecyclerViewAdapter adapter;
    /**
     * Rows shown by the adapter; onItemSelected indexes into it with the tapped position.
     */
    List<BikeModel> modelList = new ArrayList<>();
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private Button btnNegativeAction;
    private RecyclerView recyclerViewList;
    private BikeBrand brand;
    private String priceRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_models);

        // The keys here are "BRAND" and "PRICE_RANGE", not the "BIKE_BRAND" key used when
        // launching the details screen.
        brand = (BikeBrand) getIntent().getSerializableExtra("BRAND");
        priceRange = getIntent().getStringExtra("PRICE_RANGE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // A brand takes priority over a price range for the title, and the same order decides the
        // cache key in fetchData.
        if(brand != null){
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(brand.getBrandName());
        } else if(!Utils.isNullOrEmpty(priceRange)){
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_bike_models_filtered));
        } else{
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_bike_models));
        }

        BaseApplication.BIKE_MODELS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // The same test in onBackPressed must stay in step with this one, so an ad is shown only
        // on visits where one was loaded.
        if(BaseApplication.BIKE_MODELS_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_MODELS_SCREEN_VIEW_MIN || (BaseApplication.BIKE_MODELS_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_MODELS_SCREEN_VIEW_MAX == 0)){
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);

        recyclerViewList = findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.setNestedScrollingEnabled(false);
        // Passes this activity as the click listener, so model taps arrive in onItemSelected.
        adapter = new BikesRecyclerViewAdapter(this, "BIKE_MODELS",this);
        recyclerViewList.setAdapter(adapter);
        fetchData();
    }

    /**
     * The brand id and price range together form the cache key, so each brand and each range has
     * its own stored response and fetch time.
     */
    private void fetchData() {
        if(!Utils.isNetworkConnected(this)){
            showOrHideElements(false, false, getString(R.string.no_network_message));
            return;
        }

        // priceRng stays empty when a brand is given, so a brand with id 12 uses the suffix "12_",
        // and with neither the suffix is "0_".
        String brandId = "0", priceRng = "";
        if(brand != null){
            brandId = String.valueOf(brand.getId());
        } else if(!Utils.isNullOrEmpty(priceRange)){
            // "1.5 Lakh - 2 Lakh" becomes "1.5 Lakh_2 Lakh", then "15 Lakh_2 Lakh", then
            // "15_Lakh_2_Lakh", giving the suffix "0_15_Lakh_2_Lakh".
            priceRng = priceRange.replaceAll(" - ", "_").replace(".", "").replaceAll(" ", "_");
        }

        long lastFetchTime = PreferencesHelper.getLastFetchTime("BIKE_MODEL_FETCH_TIME_TO_SERVER_".concat(brandId).concat("_").concat(priceRng));
        // A stored response is used only if a fetch time exists, Utils.isHoursDiff accepts it
        // against 24 hours, and the response holds status 200 with data; otherwise the server is
        // asked.
        if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 24)) {
            BikeModelsResponse bikeModelsResponse = (BikeModelsResponse) PreferencesHelper.getResponse("BIKE_MODEL_RESPONSE_".concat(brandId).concat("_").concat(priceRng));
            if (bikeModelsResponse != null && bikeModelsResponse.getStatusCode() == 200 && bikeModelsResponse.getData() != null) {
                updateUI(bikeModelsResponse);
                return;
            }
        }

        // Effectively final copies let the anonymous handler build the same keys for storing the
        // response.
        String finalBrandId = brandId;
        String finalPriceRange = priceRng;
        TaskHandler.newInstance().fetchBikeModels(this, brandId, priceRng, true, new TaskHandler.ResponseHandler<BikeModelsResponse>() {
            @Override
            public void onError(String err) {
                // A request failure passes isSuccess true, so it shows the generic error panel
                // with "try again", not the connection-error panel.
                showOrHideElements(true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(BikeModelsResponse response) {
                PreferencesHelper.setLastFetchTime("BIKE_MODEL_FETCH_TIME_TO_SERVER_".concat(finalBrandId).concat("_").concat(finalPriceRange), System.currentTimeMillis());
                PreferencesHelper.setResponse("BIKE_MODEL_RESPONSE_".concat(finalBrandId).concat("_").concat(finalPriceRange), response);
                updateUI(response);
            }
        });
    }

    /**
     * isSuccess false means no network and shows the connection panel; isSuccess true with
     * isSuccessful false shows the bug panel; both true shows the list and leaves the panel texts
     * untouched.
     */
    private void showOrHideElements(boolean isSuccess, boolean isSuccessful, String errorMessage){
        errorContainer.setVisibility(isSuccess && isSuccessful ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isSuccess && isSuccessful ? View.VISIBLE : View.GONE);

        // The negative button is hidden in every state, since this screen offers only one action.
        btnNegativeAction.setVisibility(View.GONE);

        if(!isSuccess){
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);

            // Retry reruns the whole fetch, including the network check and cache lookup.
            btnAction.setOnClickListener(view -> fetchData());

        } else if(!isSuccessful){
            // An empty message falls back to the generic error string, so the subtitle is never
            // blank.
            if(Utils.isNullOrEmpty(errorMessage)){
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else{
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);

            btnAction.setOnClickListener(view -> fetchData());
        }
    }


    private void updateUI(BikeModelsResponse bikeModelsResponse){
        if(bikeModelsResponse == null || bikeModelsResponse.getStatusCode() != 200
                || bikeModelsResponse.getData() == null || bikeModelsResponse.getData().size() <= 0){
            showOrHideElements(true, false, getString(R.string.error_message));
        } else{
            // Appends to modelList, the list the adapter is given and onItemSelected reads from.
            modelList.addAll(bikeModelsResponse.getData());
            adapter.updateModelList(modelList);
            showOrHideElements(true, true, "");
        }
    }

    @Override
    public void onItemSelected(int position) {
        // The index is bounds-checked against modelList before it is used.
        if(modelList != null && modelList.size() > 0 && position < modelList.size() && modelList.get(position) != null){
            //GA TRACKER: select_content event
            Bundle bundle = new Bundle();
            bundle.putString("BIKE", "BIKE_MODEL " + modelList.get(position).getBikeModelName());
            bundle.putString("content_type", "BIKE_MODEL");
            GlobalTracker.from(this).sendSelectContentEvent(bundle);

            Intent intent = new Intent(this, BikeModelDetailsActivity.class);
            intent.putExtra("BIKE_MODEL", modelList.get(position));
            // brand is null when the screen was opened by price range; the details screen then
            // takes the brand from the fetched model.
            intent.putExtra("BIKE_BRAND", brand);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        if(interstitialAd != null && (BaseApplication.BIKE_MODELS_SCREEN_VIEW_COUNTER == CounterConstants.BIKE_MODELS_SCREEN_VIEW_MIN || (BaseApplication.BIKE_MODELS_SCREEN_VIEW_COUNTER % CounterConstants.BIKE_MODELS_SCREEN_VIEW_MAX == 0))){
            interstitialAd.show(BikeModelsActivity.this);
        } else{
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }

        // Always reports the item as handled, even when it is passed to the superclass.
        return true;
    }

}
