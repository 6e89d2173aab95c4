/*
 * Shows the details of one bike model. The model and brand come from intent extras, and fetchData
 * takes the details either from a response cached in preferences or from the server through
 * TaskHandler. Both paths end in updateUI, which swaps in the fetched model, fills the badges,
 * price, colour and variant lists, and wires the action buttons. showOrHideElements switches
 * between the empty/error layout and the content layout. A static screen-view counter on
 * BaseApplication is checked with the same test in onCreate and onBackPressed, so an interstitial
 * is loaded on the visits where it may later be shown on back.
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
import com.ixtadex.trendingapps.vehicleinfo.adapters.BikesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariant;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener only for the variant list; the colour adapter is built without a
 * listener, so colour taps never reach onItemSelected.
 */
public class BikeModelDetailsActivity extends BaseActivity implements IRecyclerViewClickListener {

    private View emptyLayout;
    private TextView txvErrorMessage;
    private LinearLayout contentLayout;
    private CarouselView bikeImagesCarousel;
    private TextView txvBS6;
    private TextView txvDiscontinued;
    private TextView txvBrandName;
    private TextView txvModelPrice;
    private CardView cvColors;
    private RecyclerView recyclerViewColorList;
    private BikesRecyclerViewAdapter colorsAdapter;
    private CardView cvVariants;
    private RecyclerView recyclerViewVariantList;
    private BikesRecyclerViewAdapter variantsAdapter;
    /**
     * Backing list handed to the variants adapter; onItemSelected indexes into it by adapter
     * position, so its order must stay the same as the adapter's rows.
     */
    List<BikeVariant> variantList = new ArrayList<>();
    /**
     * Starts as the intent extra, which may be null, and is replaced by the fetched details in
     * updateUI.
     */
    private BikeModel bikeModel;
    /**
     * May be null when the launching screen passed no brand; updateUI then fills it from the
     * fetched model so the dealer and accessory buttons can work.
     */
    private BikeBrand bikeBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_model_details);

        // The extra keys must match what the launching screen puts; either value may be null, and
        // the code below checks before using them.
        bikeModel = (BikeModel) getIntent().getSerializableExtra("BIKE_MODEL");
        bikeBrand = (BikeBrand) getIntent().getSerializableExtra("BIKE_BRAND");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Without a model the title falls back to a string resource; a successful updateUI
        // overwrites it with the fetched name.
        if(bikeModel != null){
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(bikeModel.getBikeModelName());
        } else{
            ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_bike_model_details);
        }

        // Static, so it counts every creation of this screen in the app process, across instances.
        BaseApplication.BIKE_MODEL_DETAILS_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "LARGE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // Loads an ad on visits 2, 4, 8, 12 and so on; visit 3 gives 3 % 4 = 3 and is skipped,
        // while visit 4 matches through the modulo test.
        if(BaseApplication.BIKE_MODEL_DETAILS_SCREEN_VIEW_COUNTER == 2 || (BaseApplication.BIKE_MODEL_DETAILS_SCREEN_VIEW_COUNTER % 4 == 0)){
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        emptyLayout = findViewById(R.id.emptyLayout);
        txvErrorMessage = findViewById(R.id.noResultTv);
        contentLayout = findViewById(R.id.contentLayout);
        bikeImagesCarousel = findViewById(R.id.bikeImagesCarousel);
        txvBS6 = findViewById(R.id.txvBS6);
        txvDiscontinued = findViewById(R.id.txvDiscontinued);
        txvBrandName = findViewById(R.id.txvBrandName);
        txvModelPrice = findViewById(R.id.txvModelPrice);
        cvColors = findViewById(R.id.cvColors);
        cvVariants = findViewById(R.id.cvVariants);

        recyclerViewColorList = findViewById(R.id.recyclerViewColorList);
        recyclerViewColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorsAdapter = new BikesRecyclerViewAdapter(this, "BIKE_COLORS", null);
        recyclerViewColorList.setAdapter(colorsAdapter);

        recyclerViewVariantList = findViewById(R.id.recyclerViewVariantList);
        recyclerViewVariantList.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling lets the variant list move with the enclosing scrolling
        // layout instead of scrolling on its own.
        recyclerViewVariantList.setNestedScrollingEnabled(false);
        variantsAdapter = new BikesRecyclerViewAdapter(this, "BIKE_VARIANTS", this);
        recyclerViewVariantList.setAdapter(variantsAdapter);

        // Called last because the cached path runs updateUI at once, and that needs every view and
        // adapter above to be in place.
        fetchData();
    }

    /**
     * Tries the cached response first and falls back to a network request; both successful routes
     * go through updateUI, which validates the response again.
     */
    private void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            // Without a network no cached response is tried either, even if one is stored.
            showOrHideElements(false, false, getString(R.string.no_network_message));
            return;
        }

        // "0" keeps the preference keys well formed when there is no model, so all such opens
        // share one cache entry; a model with id 57 uses keys ending in "_57".
        String modelId = "0";
        if (bikeModel != null) {
            modelId = String.valueOf(bikeModel.getId());
        }

        long lastFetchTime = PreferencesHelper.getLastFetchTime("BIKE_MODEL_DETAILS_FETCH_TIME_TO_SERVER_".concat(modelId));
        // The cache is read only when a fetch time was stored before and Utils.isHoursDiff accepts
        // it against 24 hours; a missing or invalid stored response falls through to the server.
        if (lastFetchTime > 0 && Utils.isHoursDiff(lastFetchTime, 24)) {
            //fetches from local cached JSON
            BikeModelDetailsResponse bikeModelDetailsResponse = (BikeModelDetailsResponse) PreferencesHelper.getResponse("BIKE_MODEL_DETAILS_RESPONSE_".concat(modelId));
            if (bikeModelDetailsResponse != null && bikeModelDetailsResponse.getStatusCode() == 200 && bikeModelDetailsResponse.getDetails() != null) {
                updateUI(bikeModelDetailsResponse);
                return;
            }
        }

        //fetches JSON from the server
        String finalModelId = modelId;
        // finalModelId exists because modelId is reassigned above, and the anonymous handler can
        // only capture an effectively final variable.
        TaskHandler.newInstance().fetchBikeModelDetails(this, modelId, true,
                new TaskHandler.ResponseHandler<BikeModelDetailsResponse>() {
                    @Override
                    public void onError(String err) {
                        // With isSuccess false, showOrHideElements displays this error string.
                        showOrHideElements(false, false, getString(R.string.error_message));
                    }

                    @Override
                    public void onResponse(BikeModelDetailsResponse response) {
                        // Time and response are saved before updateUI whatever the status code;
                        // the check on the cached path above and updateUI itself keep an error
                        // response from being displayed.
                        PreferencesHelper.setLastFetchTime("BIKE_MODEL_DETAILS_FETCH_TIME_TO_SERVER_".concat(finalModelId), System.currentTimeMillis());
                        PreferencesHelper.setResponse("BIKE_MODEL_DETAILS_RESPONSE_".concat(finalModelId), response);
                        updateUI(response);
                    }
                });
    }

    /**
     * The message argument is used only when isSuccess is false; a success without data shows the
     * no-result string instead, and the content layout is shown only when both flags are true.
     */
    private void showOrHideElements(boolean isSuccess, boolean hasData, String errorMessage) {
        if (!isSuccess) {
            txvErrorMessage.setText(errorMessage);
        } else {
            txvErrorMessage.setText(getString(R.string.no_result_found));
        }

        if (isSuccess && hasData) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        if (isSuccess && hasData) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-200 status or missing details counts as a success without data, so the user sees the
     * no-result text rather than the error string passed in.
     */
    private void updateUI(BikeModelDetailsResponse bikeModelDetailsResponse) {
        if (bikeModelDetailsResponse == null || bikeModelDetailsResponse.getStatusCode() != 200
                || bikeModelDetailsResponse.getDetails() == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
        } else {
            // The fetched details replace the intent model. The carousel, variant taps and share
            // all read this instance; the title, and the brand where the intent gave none, too.
            bikeModel = bikeModelDetailsResponse.getDetails();
            ((TextView) findViewById(R.id.action_bar_title)).setText(bikeModel.getBikeModelName());
            // A brand passed by the launching screen takes precedence over the one embedded in the
            // fetched model.
            if (bikeBrand == null) bikeBrand = bikeModel.getBikeBrand();
            // Runs after bikeModel is reassigned, because the carousel listener reads that field
            // when each page is bound.
            loadImagesCarousel();

            if (bikeModel.isBS6Compliant()) {
                txvBS6.setVisibility(View.VISIBLE);
            } else {
                txvBS6.setVisibility(View.GONE);
            }

            if (bikeModel.isDiscontinued()) {
                txvDiscontinued.setVisibility(View.VISIBLE);
            } else {
                txvDiscontinued.setVisibility(View.GONE);
            }

            txvBrandName.setText(bikeModel.getBrandName());
            // The ex-showroom price is inserted into the format_price resource, so units and
            // currency symbol come from that string.
            txvModelPrice.setText(getString(R.string.format_price, bikeModel.getExShowroomPrice()));

            // An empty colour list is treated like a null one, and hides both the card and the
            // list.
            if (bikeModel.getColors() != null && bikeModel.getColors().size() > 0) {
                cvColors.setVisibility(View.VISIBLE);
                recyclerViewColorList.setVisibility(View.VISIBLE);
            } else {
                cvColors.setVisibility(View.GONE);
                recyclerViewColorList.setVisibility(View.GONE);
            }

            if (bikeModel.getVariants() != null && bikeModel.getVariants().size() > 0) {
                cvVariants.setVisibility(View.VISIBLE);
                recyclerViewVariantList.setVisibility(View.VISIBLE);
            } else {
                cvVariants.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
            }

            //fill the variant list
            if (bikeModel.getVariants() != null) {
                // Appends to the existing list, so the variant rows and onItemSelected positions
                // come from the same list instance.
                variantList.addAll(bikeModel.getVariants());
            }
            variantsAdapter.updateVariants(variantList);

            //fill the color list
            colorsAdapter.updateColors(bikeModel.getColors());

            // Click handlers are set only here, so these buttons do nothing until a successful
            // updateUI.
            findViewById(R.id.btnBuyAccessories).setOnClickListener(view -> {
                if(bikeBrand == null){
                    return;
                }
                // Spaces become plus signs for the search query, so a brand named "Foo Bar"
                // searches for "Foo+Bar"; the affiliate id field is appended as the tag parameter.
                String searchQuery = bikeBrand.getBrandName().replaceAll(" ", "+");
                Utils.openBrowserTab(this, this,
                        "https://www.amazon.in/s?k="
                        .concat(searchQuery).concat("&sprefix=")
                        .concat(searchQuery).concat("&tag=")
                        .concat(GlobalReferenceEngine.amazonAffiliateId));
            });

            findViewById(R.id.btnShowDealers).setOnClickListener(view -> {
                if(bikeBrand == null){
                    return;
                }
                Intent intent = new Intent(BikeModelDetailsActivity.this, BikeDealersActivity.class);
                intent.putExtra("BIKE_BRAND", bikeBrand);
                startActivity(intent);
            });

            // A global flag decides whether the dealer offers button appears at all.
            if(GlobalReferenceEngine.showDealerOffersButton){
                findViewById(R.id.btnDealerOffers).setVisibility(View.VISIBLE);
                findViewById(R.id.btnDealerOffers).setOnClickListener(view -> {
                    Intent intent = new Intent(BikeModelDetailsActivity.this, DealerOffersActivity.class);
                    // bikeBrand may still be null here, since this handler, unlike the two above,
                    // does not check it before starting the activity.
                    intent.putExtra("BIKE_BRAND", bikeBrand);
                    intent.putExtra("BIKE_MODEL", bikeModel);
                    intent.putExtra("TYPE", "BIKE");
                    startActivity(intent);
                });
            } else{
                findViewById(R.id.btnDealerOffers).setVisibility(View.GONE);
            }

            // Called last so the content layout appears only after every view is filled.
            showOrHideElements(true, true, "");
        }

    }

    /**
     * The listener reads bikeModel's image array lazily, one position at a time, and the page
     * count is that array's length, so both depend on the array being present.
     */
    private void loadImagesCarousel() {
        bikeImagesCarousel.setImageListener((position, imageView) -> {
            String imgUrl = bikeModel.getImages()[position];
            // A null or empty URL skips loading for that page, but the scale type is still set.
            if (!Utils.isNullOrEmpty(imgUrl)) {
                Picasso.with(getApplicationContext()).load(imgUrl).placeholder(R.drawable.ic_default_bike).error(R.drawable.ic_default_bike).into(imageView);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        });
        bikeImagesCarousel.setPageCount(bikeModel.getImages().length);
        bikeImagesCarousel.setIndicatorGravity(Gravity.CENTER|Gravity.BOTTOM);
    }

    @Override
    public void onItemSelected(int position) {
        // Only a non-empty list with a non-null entry at the position leads to the analytics event
        // and navigation.
        if (variantList != null && variantList.size() > 0 && variantList.get(position) != null) {

            //GA TRACKER: select_content event
            Bundle bundle = new Bundle();
            bundle.putString("BIKE", "BIKE_VARIANT " + variantList.get(position).getVariantName());
            bundle.putString("content_type", "BIKE_VARIANT");
            GlobalTracker.from(this).sendSelectContentEvent(bundle);

            Intent intent = new Intent(this, BikeVariantDetailsActivity.class);
            // Both the variant and the model are passed, so the variant screen gets its parent
            // model without another lookup.
            intent.putExtra("BIKE_VARIANT", variantList.get(position));
            intent.putExtra("BIKE_MODEL", bikeModel);
            startActivity(intent);
        }
    }

    /**
     * With no model, a toast is shown in place of the chooser.
     */
    public void shareTo3rdPartyApps() {
        if (bikeModel == null) {
            ToastHelper.showToast(BikeModelDetailsActivity.this, getString(R.string.share_error), false);
            return;
        }

        // The model name and brand name fill the two placeholders of the share_bike_model_detail
        // resource, in that order.
        String shareText = String.format(getString(R.string.share_bike_model_detail), bikeModel.getBikeModelName(), bikeModel.getBrandName());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(shareIntent, "Share with"));

    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Repeats the onCreate test, so the ad is shown only on visits where one was requested and
        // has loaded; otherwise back proceeds normally and the activity is finished.
        if(interstitialAd != null && (BaseApplication.BIKE_MODEL_DETAILS_SCREEN_VIEW_COUNTER == 2 || (BaseApplication.BIKE_MODEL_DETAILS_SCREEN_VIEW_COUNTER % 4 == 0))){
            interstitialAd.show(BikeModelDetailsActivity.this);
        } else{
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow goes through the same interstitial logic as the system
                // back button.
                onBackPressed();
                break;
            case R.id.action_share:
                //GA TRACKER: select_button event
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_BIKE_MODEL");
                shareTo3rdPartyApps();
                break;
            default:
                super.onOptionsItemSelected(item);

        }

        // Always reports the item as handled, including items passed to the superclass.
        return true;
    }

}
