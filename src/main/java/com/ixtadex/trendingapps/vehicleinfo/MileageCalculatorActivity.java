/*
 * Mileage calculator screen: it reads distance, fuel price and fuel amount from three fields,
 * checks each one, and on a valid set fills three result lines in a card that Reset hides again.
 * Besides the layout it sets up two banner slots and counts screen views in a static counter on
 * BaseApplication. That counter decides whether an interstitial is requested in onCreate, and
 * whether Back shows that interstitial instead of leaving the screen.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class MileageCalculatorActivity extends BaseActivity {
  /**
   * Result card; it becomes visible only after a successful calculation and is hidden again by
   * Reset or by an exception during the calculation.
   */
  private CardView cvCalculation;
  private EditText etFuelFilledAmount, etFuelPricePerLtr, etDistanceTravelled;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mileage_calculator);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setHomeButtonEnabled(true);
    }

    TextView txvTitle = toolbar.findViewById(R.id.action_bar_title);
    txvTitle.setText(R.string.activity_mileage_calculator);

    // Incremented before the interstitial check below, so the check sees the count that includes
    // this view.
    BaseApplication.MILEAGE_CALCULATOR_SCREEN_VIEW_COUNTER++;
    Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

    // An interstitial is requested on the view whose count equals MIN and on every view whose
    // count is a multiple of MAX; if MAX were 5, views 5, 10 and 15 would qualify.
    if (BaseApplication.MILEAGE_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.MILEAGE_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.MILEAGE_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.MILEAGE_CALCULATOR_SCREEN_VIEW_MAX == 0) {
      loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
    }

    Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

    etFuelPricePerLtr = findViewById(R.id.etFuelPricePerLtr);
    etFuelFilledAmount = findViewById(R.id.etFuelFilledAmount);
    etDistanceTravelled = findViewById(R.id.etDistanceTravelled);
    cvCalculation = findViewById(R.id.cvCalculation);

    TextView txvAttrValue1 = findViewById(R.id.txvAttrValue1);
    TextView txvAttrValue2 = findViewById(R.id.txvAttrValue2);
    TextView txvAttrValue3 = findViewById(R.id.txvAttrValue3);

    Button btnReset = findViewById(R.id.btnReset);
    // Reset clears all three inputs and hides the card; the result TextViews keep their old text
    // until the next successful calculation overwrites it.
    btnReset.setOnClickListener(view -> {
      cvCalculation.setVisibility(View.GONE);
      etFuelPricePerLtr.setText("");
      etFuelFilledAmount.setText("");
      etDistanceTravelled.setText("");
    });

    Button btnCalculate = findViewById(R.id.btnCalculate);
    btnCalculate.setOnClickListener(view -> {
      String FuelPricePerLtr = etFuelPricePerLtr.getText().toString().trim();
      String FuelFilledAmount = etFuelFilledAmount.getText().toString().trim();
      String DistanceTravelled = etDistanceTravelled.getText().toString().trim();

      // Distance, price and fuel amount are all required.
      if (Utils.isNullOrEmpty(DistanceTravelled) || !Utils.isValidDecimal(DistanceTravelled)) {
        ToastHelper.showToast(MileageCalculatorActivity.this, getString(R.string.txt_enter_valid_distance_travelled), false);
        return;
      }
      // Only the first failing field is reported: distance was checked first, price is second and
      // amount last, and each check returns right after its toast.
      if (Utils.isNullOrEmpty(FuelPricePerLtr) || !Utils.isValidDecimal(FuelPricePerLtr)) {
        ToastHelper.showToast(MileageCalculatorActivity.this, getString(R.string.txt_enter_valid_fuel_price), false);
        return;
      }
      if (Utils.isNullOrEmpty(FuelFilledAmount) || !Utils.isValidDecimal(FuelFilledAmount)) {
        ToastHelper.showToast(MileageCalculatorActivity.this, getString(R.string.txt_enter_valid_fuel_filled_amount), false);
        return;
      }

      try {
        double price_ltr = Double.parseDouble(DistanceTravelled);
        double price = Double.parseDouble(FuelPricePerLtr);
        double noOfLitersFueled = Double.parseDouble(FuelFilledAmount);
        // Amount divided by distance; for distance 200, price 100 and amount 1000 this gives 5. A
        // distance of 0 yields Infinity or NaN here, because double division does not throw, so
        // the catch below does not see that case.
        double priceLtrPerKm = noOfLitersFueled / price_ltr;

        cvCalculation.setVisibility(View.VISIBLE);
        // First line: amount divided by price, 1000 / 100 = 10 in the example above.
        String ft_qty = "" + Utils.formatPrice(noOfLitersFueled / price);
        String f_ft_qty = getString(R.string.format_fuel_used, ft_qty);
        txvAttrValue1.setText(f_ft_qty);

        // Second line: price divided by the ratio computed above, 100 / 5 = 20 in the example.
        String mpl = "" + Utils.formatPrice(price / priceLtrPerKm);
        String f_mpl = getString(R.string.format_mileage_per_ltr, mpl);
        txvAttrValue2.setText(f_mpl);

        // Third line is the ratio itself, 5 in the example.
        String ppk = "" + Utils.formatPrice(priceLtrPerKm);
        String f_ppk = getString(R.string.format_price, ppk);
        txvAttrValue3.setText(f_ppk);
      } catch (Exception e) {
        // Any exception while parsing or formatting is recorded in Crashlytics, and the card is
        // hidden so that no partly updated result stays on screen.
        FirebaseCrashlytics.getInstance().recordException(e);
        cvCalculation.setVisibility(View.GONE);
        ToastHelper.showToast(MileageCalculatorActivity.this, getString(R.string.error_message), false);
      }
    });
  }

  @Override
  public void onBackPressed() {
    InterstitialAd interstitialAd = getInterstitialAd();
    // This is the same test as in onCreate, so Back shows the interstitial only on a qualifying
    // view and only once the ad has loaded; in that case no back navigation is done here.
    if (interstitialAd != null && (BaseApplication.MILEAGE_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.MILEAGE_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.MILEAGE_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.MILEAGE_CALCULATOR_SCREEN_VIEW_MAX == 0)) {
      interstitialAd.show(this);
    } else {
      super.onBackPressed();
      finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar Up arrow runs the same back logic, interstitial included; true is returned for
    // every item, whatever the superclass returns.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    } else {
      super.onOptionsItemSelected(item);
    }
    return true;
  }
}
