/*
 * Adds GST to an amount, or extracts it from a tax-inclusive amount, and shows the amount, the
 * tax, its two equal halves and the total in a result card. onCreate counts screen opens for the
 * interstitial rule, places a bottom banner and a medium rectangle, and wires the reset and
 * calculate buttons. The calculate handler validates both inputs and reads the radio group to
 * choose the direction. It reports any failure through Crashlytics and a toast. onBackPressed
 * shows the loaded interstitial when the counter matches the load rule.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class GstCalculatorActivity extends BaseActivity {

    private EditText etInitialAmount, etGstRate;
    private RadioGroup rgAddOrRemove;
    private CardView cvCalculation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gst_calculator);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_gst_calculator);

        // The counter is static in BaseApplication; the interstitial loads when it equals
        // GST_CALCULATOR_SCREEN_VIEW_MIN or is a multiple of GST_CALCULATOR_SCREEN_VIEW_MAX, and
        // onBackPressed applies the same test before showing it.
        BaseApplication.GST_CALCULATOR_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/1111111111");
        if (BaseApplication.GST_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.GST_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.GST_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.GST_CALCULATOR_SCREEN_VIEW_MAX == 0)
            loadInterstitialAd("ca-app-pub-0000000000000000/2222222222");

        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/1111111111");

        this.etInitialAmount = (EditText) findViewById(R.id.etInitialAmount);
        this.etGstRate = (EditText) findViewById(R.id.etGstRate);
        this.rgAddOrRemove = (RadioGroup) findViewById(R.id.rgAddOrRemove);
        this.cvCalculation = (CardView) findViewById(R.id.cvCalculation);
        TextView txvAttrValue1 = (TextView) findViewById(R.id.txvAttrValue1);
        TextView txvAttrValue2 = (TextView) findViewById(R.id.txvAttrValue2);
        TextView txvAttrValue3 = (TextView) findViewById(R.id.txvAttrValue3);
        TextView txvAttrValue4 = (TextView) findViewById(R.id.txvAttrValue4);
        TextView txvAttrValue5 = (TextView) findViewById(R.id.txvAttrValue5);


        // Reset leaves the radio selection as it is and clears only the two fields and the card.
        findViewById(R.id.btnReset).setOnClickListener(view -> {
            this.cvCalculation.setVisibility(View.GONE);
            this.etInitialAmount.setText("");
            this.etGstRate.setText("");
        });

        findViewById(R.id.btnCalculate).setOnClickListener(view -> {
            String strInitialAmount = this.etInitialAmount.getText().toString().trim();
            String strGstRate = this.etGstRate.getText().toString().trim();
            int selectedRadioButtonId = this.rgAddOrRemove.getCheckedRadioButtonId();
            // The amount may be a decimal but the rate must pass Utils.isDigitOnly; the first
            // failing field ends the click with its own toast.
            if (Utils.isNullOrEmpty(strInitialAmount) || !Utils.isValidDecimal(strInitialAmount)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_initial_amount), false);
                return;
            } else if (Utils.isNullOrEmpty(strGstRate) || !Utils.isDigitOnly(strGstRate)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_gst_rate), false);
                return;
            }

            try {
                double initialAmount = Double.parseDouble(strInitialAmount);
                double gstRate = Double.parseDouble(strGstRate);

                // Added, the tax is a percentage of the amount as entered. Example: 1000 at 18
                // gives 180.
                double gstAmount = (gstRate * initialAmount) / 100;
                // The total starts at 0 and is set only for a matching radio id; with neither
                // checked, 0 is shown as the total next to the added-tax amount.
                double totalPrice = 0;
                if (selectedRadioButtonId == R.id.rbAddGST) {
                    totalPrice = initialAmount + gstAmount;
                } else if (selectedRadioButtonId == R.id.rbRemoveGST) {
                    // The amount includes the tax. Example: 1180 at 18 gives
                    // 1180 × 100 / 118 = 1000, so the tax is 180.
                    totalPrice = initialAmount * 100 / (100 + gstRate);
                    // The tax is recomputed as the difference, replacing the added-tax value
                    // computed above.
                    gstAmount = initialAmount - totalPrice;
                }

                // The first row shows the amount as entered: the pre-tax base when adding and the
                // tax-inclusive price when removing.
                this.cvCalculation.setVisibility(View.VISIBLE);
                txvAttrValue1.setText(getString(R.string.format_price, Utils.formatPrice(initialAmount)));
                txvAttrValue2.setText(getString(R.string.format_price, Utils.formatPrice(gstAmount)));
                // The tax is split into two equal halves for the third and fourth rows; with 180
                // of tax, each shows 90.
                txvAttrValue3.setText(getString(R.string.format_price, Utils.formatPrice(gstAmount / 2)));
                txvAttrValue4.setText(getString(R.string.format_price, Utils.formatPrice(gstAmount / 2)));
                txvAttrValue5.setText(getString(R.string.format_price, Utils.formatPrice(totalPrice)));

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                this.cvCalculation.setVisibility(View.GONE);
                ToastHelper.showToast(this, getString(R.string.error_message), false);
            }

        });


    }

    @Override
    public void onBackPressed() {
        // If the ad shows, the activity is not finished here; otherwise normal back handling runs
        // and finish is called.
        InterstitialAd mInterstitialAd = getInterstitialAd();
        if (mInterstitialAd != null && (BaseApplication.GST_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.GST_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.GST_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.GST_CALCULATOR_SCREEN_VIEW_MAX == 0)) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            this.finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow takes the back path, and true is returned for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
