/*
 * Computes trip fuel cost from the distance, fuel price and mileage the user enters and shows the
 * results in a card. onCreate counts screen opens, sets up banner ads and an interstitial, then
 * wires three buttons. Reset clears the inputs, calculate checks each field before parsing and
 * computing, and a floating button only shows a notice. onBackPressed shows the loaded
 * interstitial when the counter matches the rule used to load it.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class FuelExpenseCalculatorActivity extends BaseActivity {

    private EditText etDistanceTravelled, etFuelPricePerLtr, etMileage;
    private CardView cvCalculation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_expense_calculator);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_fuel_expense_calculator);
        // The static counter persists across openings; the interstitial loads only when it equals
        // FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_MIN or is a multiple of
        // FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_MAX, and onBackPressed repeats that test.
        BaseApplication.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/1111111111");
        if (BaseApplication.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_MAX == 0)
            loadInterstitialAd("ca-app-pub-0000000000000000/2222222222");

        // A second ad goes into the betweenAd container as a medium rectangle, next to the bottom
        // banner.
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/1111111111");

        this.etDistanceTravelled = (EditText) findViewById(R.id.etDistanceTravelled);
        this.etFuelPricePerLtr = (EditText) findViewById(R.id.etFuelPricePerLtr);
        this.etMileage = (EditText) findViewById(R.id.etMileage);
        this.cvCalculation = (CardView) findViewById(R.id.cvCalculation);
        // The result views are locals captured by the calculate listener; only the card is a
        // field, because reset also needs it.
        TextView txvAttrValue1 = (TextView) findViewById(R.id.txvAttrValue1);
        TextView txvAttrValue2 = (TextView) findViewById(R.id.txvAttrValue2);
        TextView txvAttrValue3 = (TextView) findViewById(R.id.txvAttrValue3);


        findViewById(R.id.btnReset).setOnClickListener(view -> {
            this.cvCalculation.setVisibility(View.GONE);
            this.etDistanceTravelled.setText("");
            this.etFuelPricePerLtr.setText("");
            this.etMileage.setText("");
        });

        findViewById(R.id.btnCalculate).setOnClickListener(view -> {
            String strDistanceTravelled = this.etDistanceTravelled.getText().toString().trim();
            String strFuelPricePerLtr = this.etFuelPricePerLtr.getText().toString().trim();
            String strMileage = this.etMileage.getText().toString().trim();
            // Checks run in field order and stop at the first failure, each with its own toast;
            // distance and mileage must pass Utils.isDigitOnly, while the price may be a decimal
            // through Utils.isValidDecimal.
            if (Utils.isNullOrEmpty(strDistanceTravelled) || !Utils.isDigitOnly(strDistanceTravelled)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_distance_travelled), false);
                return;
            } else if (Utils.isNullOrEmpty(strFuelPricePerLtr) || !Utils.isValidDecimal(strFuelPricePerLtr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_fuel_price), false);
                return;
            } else if (Utils.isNullOrEmpty(strMileage) || !Utils.isDigitOnly(strMileage)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_mileage), false);
                return;
            }

            try {
                double distanceTravelled = Double.parseDouble(strDistanceTravelled);
                double fuelPricePerLtr = Double.parseDouble(strFuelPricePerLtr);
                double mileage = Double.parseDouble(strMileage);

                // Mileage is distance per litre, so price divided by mileage gives the cost per
                // unit of distance. Example: price 100, mileage 15 and distance 150 give about
                // 6.67 per km, a total of 1000 and 10 litres used.
                double pricePerKm = fuelPricePerLtr / mileage;
                double totalExpense = pricePerKm * distanceTravelled;
                double fuelUsed = distanceTravelled / mileage;

                // The card appears only after all three values are computed, and it is hidden
                // again on reset or on any exception below.
                this.cvCalculation.setVisibility(View.VISIBLE);
                txvAttrValue1.setText(getString(R.string.format_fuel_used, Utils.formatPrice(fuelUsed)));
                txvAttrValue2.setText(getString(R.string.format_price, Utils.formatPrice(totalExpense)));
                txvAttrValue3.setText(getString(R.string.format_price, Utils.formatPrice(pricePerKm)));

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                this.cvCalculation.setVisibility(View.GONE);
                ToastHelper.showToast(this, getString(R.string.error_message), false);
            }

        });


        findViewById(R.id.fabFuelLogger).setOnClickListener(view -> {
            String message = "We're working on this feature currently, stay tuned";
            ToastHelper.showToast(this, message, false);
        });


    }

    /**
     * If the ad shows, the activity is not finished here; otherwise normal back handling runs and
     * finish is called.
     */
    @Override
    public void onBackPressed() {
        InterstitialAd mInterstitialAd = getInterstitialAd();
        if (mInterstitialAd != null && (BaseApplication.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.FUEL_EXPENSE_CALCULATOR_SCREEN_VIEW_MAX == 0)) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            this.finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow reuses the back logic, and every item reports as handled by returning true.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
