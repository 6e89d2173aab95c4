/*
 * Displays a vehicle resale valuation passed in through the launching Intent as a serialized
 * response. It shows the selected brand, model, year, variant and kilometres driven, plus a price
 * range for a chosen condition. onCreate reads the extras, sorts the price valuations into four
 * condition fields and shows the very-good range first. Each condition label gets a click listener
 * that highlights it and passes its range to updatePriceRange, which colours the lower and upper
 * bounds separately and falls back to zeros when a condition has no data. Interstitial loading and
 * showing depend on the AD_SHOWN extra, a global flag and a view counter on BaseApplication, and
 * onBackPressed re-checks the same rule.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleValuationData;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleValuationDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class ResaleValueResultActivity extends BaseActivity {

    /**
     * The four condition ranges are filled by the loop in onCreate; any condition absent from the
     * response stays null and shows as zeros.
     */
    private VehicleValuationData fairPriceRange;
    private VehicleValuationData goodPriceRange;
    private VehicleValuationData veryGoodPriceRange;
    private VehicleValuationData excellentPriceRange;

    /**
     * Taken from the AD_SHOWN extra and defaulting to false; together with
     * GlobalReferenceEngine.showExitInterstitialAd it decides whether this screen may show its own
     * interstitial.
     */
    private boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resale_value_result);

        // The response and its data are read without null checks, so the launching screen must
        // always supply a RESPONSE extra with data.
        VehicleValuationDataResponse serverResponse = (VehicleValuationDataResponse) getIntent().getSerializableExtra("RESPONSE");
        adShown = getIntent().getBooleanExtra("AD_SHOWN", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The title shows year and model only when both are present; otherwise the generic screen
        // title is used.
        if(serverResponse.getData().getSelectedModel() != null && serverResponse.getData().getSelectedYear() != null){
            TextView action_bar_title = toolbar.findViewById(R.id.action_bar_title);
            action_bar_title.setText(getString(R.string.format_year_model, serverResponse.getData().getSelectedYear().getYear(), serverResponse.getData().getSelectedModel().getModelName()));
        }
        else{
            TextView action_bar_title = toolbar.findViewById(R.id.action_bar_title);
            action_bar_title.setText(R.string.activity_resale_value_result);
        }

        // Counts every creation of this screen app-wide through a static field; the ad rule below
        // and in onBackPressed depends on it.
        BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER = BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER + 1;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/1111111111");
        // Loads an interstitial when the global flag is set or no ad was shown before arriving,
        // and the counter is 1 or even. For example, with adShown false, view 3 loads nothing
        // while view 4 loads one.
        if((GlobalReferenceEngine.showExitInterstitialAd || !adShown)
                && (
                BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER == 1
                        || (BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER % 2) == 0
        )
        ){
            loadInterstitialAd("ca-app-pub-0000000000000000/2222222222");
        }

        // A second, medium-rectangle unit goes in the betweenAd container, separate from the
        // bottom banner.
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/1111111111");

        TextView brandValue = findViewById(R.id.brandValue);
        TextView modelValue = findViewById(R.id.modelValue);
        TextView yearValue = findViewById(R.id.yearValue);
        TextView variantValue = findViewById(R.id.variantValue);
        TextView kmDrivenValue = findViewById(R.id.kmDrivenValue);

        // Each detail card is hidden when its selection is null, so only the fields present in the
        // response take space.
        if(serverResponse.getData().getSelectedBrand() != null){
            findViewById(R.id.cvBrand).setVisibility(View.VISIBLE);
            brandValue.setText(serverResponse.getData().getSelectedBrand().getBrandName());
        }
        else{
            findViewById(R.id.cvBrand).setVisibility(View.GONE);
        }

        if(serverResponse.getData().getSelectedModel() != null){
            findViewById(R.id.cvModel).setVisibility(View.VISIBLE);
            modelValue.setText(serverResponse.getData().getSelectedModel().getModelName());
        }
        else{
            findViewById(R.id.cvModel).setVisibility(View.GONE);
        }

        if(serverResponse.getData().getSelectedYear() != null){
            findViewById(R.id.cvYear).setVisibility(View.VISIBLE);
            yearValue.setText(serverResponse.getData().getSelectedYear().getYear());
        }
        else{
            findViewById(R.id.cvYear).setVisibility(View.GONE);
        }

        if(serverResponse.getData().getSelectedVariant() != null){
            findViewById(R.id.cvVariant).setVisibility(View.VISIBLE);
            variantValue.setText(serverResponse.getData().getSelectedVariant().getVariantName());
        }
        else{
            findViewById(R.id.cvVariant).setVisibility(View.GONE);
        }

        if(serverResponse.getData().getSelectedKmDriven() != null){
            findViewById(R.id.cvKmDriven).setVisibility(View.VISIBLE);
            // Only the text before the first hyphen is shown. For example "10000-20000" becomes
            // "10000" in the kms format; a value without a hyphen is used whole.
            kmDrivenValue.setText(getString(R.string.format_kms_driven, serverResponse.getData().getSelectedKmDriven().getKmDriven().split("-")[0]));
        }
        else{
            findViewById(R.id.cvKmDriven).setVisibility(View.GONE);
        }

        // With no valuations, no listeners are attached and the range text keeps whatever the
        // layout sets.
        if(serverResponse.getData().getPriceValuations() != null){
            for(VehicleValuationData priceValuation: serverResponse.getData().getPriceValuations()){
                // Conditions are compared case-insensitively. Anything other than FAIR, GOOD or
                // VERY_GOOD, including an unexpected value, lands in excellentPriceRange. If a
                // condition repeats, the later entry overwrites the earlier one.
                if(priceValuation.getCondition().equalsIgnoreCase("FAIR")) {
                    fairPriceRange = priceValuation;
                }
                else if(priceValuation.getCondition().equalsIgnoreCase("GOOD")) {
                    goodPriceRange = priceValuation;
                }
                else if(priceValuation.getCondition().equalsIgnoreCase("VERY_GOOD")) {
                    veryGoodPriceRange = priceValuation;
                }
                else {
                    excellentPriceRange = priceValuation;
                }
            }

            TextView txvExpectedValueRange = findViewById(R.id.txvExpectedValueRange);
            // The view named poor displays fairPriceRange.
            TextView poor = findViewById(R.id.poor);
            TextView good = findViewById(R.id.good);
            TextView veryGood = findViewById(R.id.very_good);
            TextView excellent = findViewById(R.id.excellent);

            // The very-good range is shown before any label is tapped.
            updatePriceRange(txvExpectedValueRange, veryGoodPriceRange);

            // Each listener greys the other three labels, highlights the tapped one with the dark
            // primary colour and white text, then shows its range. So exactly one label looks
            // selected after any tap.
            poor.setOnClickListener(v -> {
                poor.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                poor.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                good.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                good.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                veryGood.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                veryGood.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                excellent.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                excellent.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                updatePriceRange(txvExpectedValueRange, fairPriceRange);
            });

            good.setOnClickListener(v -> {
                poor.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                poor.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                good.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                good.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                veryGood.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                veryGood.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                excellent.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                excellent.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                updatePriceRange(txvExpectedValueRange, goodPriceRange);
            });

            veryGood.setOnClickListener(v -> {
                poor.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                poor.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                good.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                good.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                veryGood.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                veryGood.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                excellent.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                excellent.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                updatePriceRange(txvExpectedValueRange, veryGoodPriceRange);
            });

            excellent.setOnClickListener(v -> {
                poor.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                poor.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                good.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                good.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                veryGood.setBackgroundColor(ContextCompat.getColor(this, R.color.window_back_grey_1));
                veryGood.setTextColor(ContextCompat.getColor(this, R.color.text_color_grey));
                excellent.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                excellent.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                updatePriceRange(txvExpectedValueRange, excellentPriceRange);
            });
        }
    }

    /**
     * Builds the range as two spans, the minimum in one colour and the maximum in another, and
     * writes them into the given view.
     */
    private void updatePriceRange(TextView txRange, VehicleValuationData vehicleValuationRange) {
        if(vehicleValuationRange != null){
            // The minimum gets a trailing " - " and the maximum a trailing " **". Both values pass
            // through Utils.formatPrice before being put into the price format string.
            String minPrice = getString(R.string.format_price, Utils.formatPrice(vehicleValuationRange.getMinValue())).concat(" - ");
            String maxPrice = getString(R.string.format_price, Utils.formatPrice(vehicleValuationRange.getMaxValue())).concat(" **");
            SpannableString minPriceSpannableString = SpannableString.valueOf(minPrice);
            // The colour span covers the whole segment including its separator. TextUtils.concat
            // keeps each segment's span when joining them.
            minPriceSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.value_checker_back)), 0, minPriceSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString maxPriceSpannableString = SpannableString.valueOf(maxPrice);
            maxPriceSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTextGreen)), 0, maxPriceSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txRange.setText(TextUtils.concat(minPriceSpannableString, maxPriceSpannableString));
        }
        else{
            // With no data for the condition, both bounds show "0" and the suffix is a single
            // asterisk instead of two, which marks the fallback.
            String minPrice = getString(R.string.format_price, "0").concat(" - ");
            String maxPrice = getString(R.string.format_price, "0").concat(" *");
            SpannableString minPriceSpannableString = SpannableString.valueOf(minPrice);
            minPriceSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.value_checker_back)), 0, minPriceSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString maxPriceSpannableString = SpannableString.valueOf(maxPrice);
            maxPriceSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTextGreen)), 0, maxPriceSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txRange.setText(TextUtils.concat(minPriceSpannableString, maxPriceSpannableString));
        }
    }

    @Override
    public void onBackPressed() {
        // When the global flag is off and an ad was already shown before this screen, the
        // interstitial is skipped entirely.
        if(!GlobalReferenceEngine.showExitInterstitialAd && adShown){
            super.onBackPressed();
            finish();
        }
        else{
            InterstitialAd mInterstitialAd = getInterstitialAd();
            // Uses the same counter rule as the load in onCreate, and a null ad (not loaded yet)
            // also falls through to a normal close.
            if (mInterstitialAd != null && (
                    BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER == 1
                            || (BaseApplication.RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER % 2) == 0
            )) {
                mInterstitialAd.show(this);
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        int id = item.getItemId();

        // The toolbar up button follows the same back path, including the interstitial rule; the
        // item is always reported as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }
}
