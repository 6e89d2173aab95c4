/*
 * Shows one car model's details. onCreate reads the model and brand intent extras and sets up the
 * toolbar, ads and two adapters. fetchData then reuses a response cached in preferences under the
 * model id, or requests one through TaskHandler and caches it. updateUI swaps carModel for the
 * fetched details, fills the carousel, badges, price, colors and variants, and wires the buttons,
 * while showOrHideElements switches between content and the empty layout. Variant taps return
 * through onItemSelected, and a shared BaseApplication counter decides in onCreate and
 * onBackPressed whether an interstitial is loaded and shown.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariant;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarModelDetailsActivity extends BaseActivity implements IRecyclerViewClickListener {

    /**
     * Starts as the intent extra, which may be null, and is replaced by the fetched details in
     * updateUI; the carousel, share and navigation code all read this field.
     */
    private CarModel carModel;
    /**
     * May be null when the intent carries none; updateUI then takes it from the fetched model, and
     * the accessory and dealer buttons do nothing while it stays null.
     */
    private CarBrand carBrand;
    private LinearLayout contentLayout;
    private View emptyLayout;
    private TextView txvErrorMessage, txvBS6, txvDiscontinued, txvBrandName, txvModelPrice;
    private CarouselView carImagesCarousel;
    private RecyclerView recyclerViewColorList, recyclerViewVariantList;
    private CarsRecyclerViewAdapter colorsAdapter, variantsAdapter;
    /**
     * Backing list for the variants adapter; onItemSelected indexes it with the adapter's
     * positions, so both must hold the same items in the same order.
     */
    List<CarVariant> variantList = new ArrayList<>();
    private CardView cvColors, cvVariants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model_details);
        // Both extras may be absent, so later uses of carModel and carBrand in this method check
        // for null.
        carModel = (CarModel) getIntent().getSerializableExtra("CAR_MODEL");
        carBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");

        //Init Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Show back arrow button
            getSupportActionBar().setDisplayShowTitleEnabled(false);//To hide title in toolbar
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //Set Toolbar Title
        if (carModel != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(carModel.getCarModelName());//Set Toolbar title
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_car_model_details);//Set Toolbar title
        }

        // Counts openings of this screen for the whole app process, not per model; onBackPressed
        // tests the same value again.
        BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER++;

        //Google Mobile Ads
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "LARGE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        //Initialize Interstitial AD
        if (BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER == 2 || (BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER % 4 == 0)) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        emptyLayout = findViewById(R.id.emptyLayout);
        txvErrorMessage = findViewById(R.id.noResultTv);
        contentLayout = findViewById(R.id.contentLayout);
        carImagesCarousel = findViewById(R.id.carImagesCarousel);
        txvBS6 = findViewById(R.id.txvBS6);
        txvDiscontinued = findViewById(R.id.txvDiscontinued);
        txvBrandName = findViewById(R.id.txvBrandName);
        txvModelPrice = findViewById(R.id.txvModelPrice);
        cvColors = findViewById(R.id.cvColors);
        cvVariants = findViewById(R.id.cvVariants);


        //Recycler views initialization
        recyclerViewColorList = findViewById(R.id.recyclerViewColorList);
        // Colors scroll sideways; the colors adapter gets no click listener, so only variant rows
        // report taps.
        recyclerViewColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //adapter initialization
        colorsAdapter = new CarsRecyclerViewAdapter(this, "CAR_COLORS", null);
        recyclerViewColorList.setAdapter(colorsAdapter);

        recyclerViewVariantList = findViewById(R.id.recyclerViewVariantList);
        recyclerViewVariantList.setLayoutManager(new LinearLayoutManager(this));
        // Turned off so the variant list scrolls with the surrounding layout instead of on its
        // own.
        recyclerViewVariantList.setNestedScrollingEnabled(false);
        //adapter initialization
        variantsAdapter = new CarsRecyclerViewAdapter(this, "CAR_VARIANTS", this);
        recyclerViewVariantList.setAdapter(variantsAdapter);

        // Runs after every view and adapter is assigned, because a cached response calls updateUI
        // right away and touches them.
        fetchData();
    }

    //Method for fetch data from service
    private void fetchData() {
        // With no network the cache is not read either; the empty layout shows the no-network
        // text.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, getString(R.string.no_network_message));
        } else {
            // Without a model extra the id is "0", so the keys become
            // CAR_MODEL_DETAILS_FETCH_TIME_TO_SERVER_0 and CAR_MODEL_DETAILS_RESPONSE_0; a model
            // with id 15 uses the _15 keys.
            final String modelId = carModel != null ? String.valueOf(carModel.getId())
                    : ("0");
            //Use the cached response when it is still valid, otherwise call the service
            long lastFetchTimeFromPref = PreferencesHelper.getLastFetchTime("CAR_MODEL_DETAILS_FETCH_TIME_TO_SERVER_" + modelId);
            // A stored time of 0 or less means nothing was cached; otherwise Utils.isHoursDiff
            // decides, against the 24-hour window, whether the stored response may be reused.
            if (lastFetchTimeFromPref > 0 && Utils.isHoursDiff(lastFetchTimeFromPref, 24)) {
                CarModelDetailsResponse cachedResponse = (CarModelDetailsResponse) PreferencesHelper.getResponse("CAR_MODEL_DETAILS_RESPONSE_" + modelId);
                // A cached response that fails these checks falls through to a fresh request
                // instead of showing an error.
                if (cachedResponse != null && cachedResponse.getStatusCode() == 200 && cachedResponse.getDetails() != null) {
                    updateUI(cachedResponse);
                    return;
                }
            }
            TaskHandler.newInstance().fetchCarModelDetails(this, modelId, true, new TaskHandler.ResponseHandler<CarModelDetailsResponse>() {
                @Override
                public void onError(String errorMessage) {
                    // With isSuccessResp false, showOrHideElements displays this error string.
                    showOrHideElements(false, false, getString(R.string.error_message));
                }

                @Override
                public void onResponse(CarModelDetailsResponse response) {
                    // Time and response are stored before updateUI checks the response, so the
                    // cache test above must reject unusable replies later.
                    PreferencesHelper.setLastFetchTime("CAR_MODEL_DETAILS_FETCH_TIME_TO_SERVER_" + modelId, System.currentTimeMillis());
                    PreferencesHelper.setResponse("CAR_MODEL_DETAILS_RESPONSE_" + modelId, response);
                    updateUI(response);
                }
            });
        }
    }

    //Method for show or hide elements
    private void showOrHideElements(boolean isSuccessResp, boolean hasResult, String message) {
        // The message is shown only on failure; when isSuccessResp is true the no-result text is
        // used and the message argument is ignored.
        if (!isSuccessResp) {
            //setting error message
            txvErrorMessage.setText(message);
        } else {
            txvErrorMessage.setText(getString(R.string.no_result_found));
        }
        // Example: (false, false, text) shows the empty layout with that text and hides the
        // content; (true, true, "") hides the empty layout and shows the content.
        if (isSuccessResp && hasResult) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        //Show emptyLayout if data is empty otherwise show contentLayout
        if (isSuccessResp && hasResult) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    //Method for update Data
    private void updateUI(CarModelDetailsResponse responseModel) {
        // A null response, a status other than 200 or missing details show the empty layout with
        // the no-result text.
        if (responseModel == null || responseModel.getStatusCode() != 200 || responseModel.getDetails() == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }

        // The fetched model replaces the intent's model, so sharing, dealer offers and variant
        // screens get the full details. The title, and the brand where the intent gave none, come
        // from it too (a notification gives only the id).
        carModel = responseModel.getDetails();
        ((TextView) findViewById(R.id.action_bar_title)).setText(carModel.getCarModelName());
        if (carBrand == null) carBrand = carModel.getCarBrand();

        // loadImagesCarousel reads carModel for the page count, so it runs after carModel holds
        // the fetched details.
        loadImagesCarousel();

        if (carModel.isBS6Compliant())
            txvBS6.setVisibility(View.VISIBLE);
        else
            txvBS6.setVisibility(View.GONE);

        if (carModel.isDiscontinued())
            txvDiscontinued.setVisibility(View.VISIBLE);
        else
            txvDiscontinued.setVisibility(View.GONE);

        txvBrandName.setText(carModel.getBrandName());
        // The ex-showroom price is inserted into the format_price string resource.
        txvModelPrice.setText(getString(R.string.format_price, carModel.getExShowroomPrice()));
        //colors
        if (carModel.getColors() != null && carModel.getColors().size() > 0) {
            cvColors.setVisibility(View.VISIBLE);
            recyclerViewColorList.setVisibility(View.VISIBLE);
        } else {
            cvColors.setVisibility(View.GONE);
            recyclerViewColorList.setVisibility(View.GONE);
        }
        //Variants
        if (carModel.getVariants() != null && carModel.getVariants().size() > 0) {
            cvVariants.setVisibility(View.VISIBLE);
            recyclerViewVariantList.setVisibility(View.VISIBLE);
        } else {
            cvVariants.setVisibility(View.GONE);
            recyclerViewVariantList.setVisibility(View.GONE);
        }

        // Appends to variantList, which is the list handed to the adapter and indexed by
        // onItemSelected.
        if (carModel.getVariants() != null) variantList.addAll(carModel.getVariants());
        //Update variants
        variantsAdapter.updateVariants(variantList);
        //Updating colors
        colorsAdapter.updateColors(carModel.getColors());

        findViewById(R.id.btnBuyAccessories).setOnClickListener(v -> {
            // Without a brand this button does nothing.
            if (carBrand == null) return;
            // Spaces in the brand become plus signs for the search query, e.g. "Land Rover"
            // becomes "Land+Rover".
            String brandName = carBrand.getBrandName().replaceAll(" ", "+");
            Utils.openBrowserTab(this, this, "https://www.amazon.in/s?k=" + brandName + "&sprefix=" + brandName + "&tag=" + GlobalReferenceEngine.amazonAffiliateId);
        });

        findViewById(R.id.btnShowDealers).setOnClickListener(v -> {
            if (carBrand == null) return;
            Intent intent = new Intent(this, CarDealersActivity.class);
            intent.putExtra("CAR_BRAND", carBrand);
            startActivity(intent);
        });

        // A global flag decides whether the dealer offers button is shown; unlike the other two
        // buttons its handler does not check carBrand.
        if (GlobalReferenceEngine.showDealerOffersButton) {
            findViewById(R.id.btnDealerOffers).setVisibility(View.VISIBLE);
            findViewById(R.id.btnDealerOffers).setOnClickListener(v -> {
                Intent intent = new Intent(this, DealerOffersActivity.class);
                intent.putExtra("CAR_BRAND", carBrand);
                intent.putExtra("CAR_MODEL", carModel);
                intent.putExtra("TYPE", "CAR");
                startActivity(intent);
            });
        } else {
            findViewById(R.id.btnDealerOffers).setVisibility(View.GONE);
        }
        //Finally Show the content Layout
        showOrHideElements(true, true, "");
    }

    private void loadImagesCarousel() {
        // to set different views
        carImagesCarousel.setImageListener((position, imageView) -> {
            // Positions run from 0 to one less than the page count set below, so each index falls
            // inside the images array.
            String imageUrl = carModel.getImages()[position];
            // A null or empty URL leaves the image view unloaded; otherwise Picasso shows the
            // default car drawable while loading and on failure.
            if (!Utils.isNullOrEmpty(imageUrl)) {
                Picasso.with(getApplicationContext()).load(imageUrl).placeholder(R.drawable.ic_default_car).error(R.drawable.ic_default_car).into(imageView);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        });

        // To set number of views available for carousal
        carImagesCarousel.setPageCount(carModel.getImages().length);
        carImagesCarousel.setIndicatorGravity(Gravity.CENTER | Gravity.BOTTOM);
    }

    @Override
    public void onItemSelected(int position) {
        // Ignores taps before any variants are loaded; the position comes from the variants
        // adapter built on variantList.
        if (variantList != null && variantList.size() > 0) {
            if (variantList.get(position) != null) {
                //GA Analytics
                Bundle bundle = new Bundle();
                bundle.putString("CAR", "CAR_VARIANT " + variantList.get(position).getVariantName());
                bundle.putString("content_type", "CAR_VARIANT");
                GlobalTracker.from(this).sendSelectContentEvent(bundle);

                // Passes both the selected variant and the full fetched model to the variant
                // screen.
                Intent intent = new Intent(this, CarVariantDetailsActivity.class);
                intent.putExtra("CAR_VARIANT", variantList.get(position));
                intent.putExtra("CAR_MODEL", carModel);
                startActivity(intent);
            }
        }
    }

    //Share details to 3rd party Apps
    public void shareTo3rdPartyApps() {
        // With no model from the intent or the fetch there is nothing to share, so a toast is
        // shown instead.
        if (carModel == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), false);
            return;
        }
        String shareContent = String.format(getString(R.string.share_car_model_detail), carModel.getCarModelName(), carModel.getBrandName());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        startActivity(Intent.createChooser(sendIntent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // Same counter test as in onCreate: when this visit loaded an ad and it is ready, back
        // shows the ad instead of leaving the screen.
        if (mInterstitialAd != null && ((BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER == 2) || (BaseApplication.CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER % 4 == 0))) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_details, menu);
        // Returning true makes the share menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_share:
                //GA Analytics
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_CAR_MODEL");
                shareTo3rdPartyApps();
                break;
            case android.R.id.home:
                // The toolbar arrow goes through onBackPressed so it follows the same ad rule as
                // the system back key.
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        // Every branch reports the item as handled, including items passed to the superclass.
        return true;
    }
}
