/*
 * Computes a fixed-deposit maturity amount with compound interest from a deposit, an annual rate,
 * a period in months and a compounding frequency chosen in a spinner. onCreate sets up the
 * toolbar, a bottom banner, a medium-rectangle ad and, on selected visits, an interstitial, then
 * wires the Reset and Calculate buttons. Calculate validates the three fields in order and stops
 * at the first bad one with a toast. Otherwise it fills the result card with principal, interest
 * earned and maturity amount. A static visit counter in BaseApplication ties the interstitial load
 * in onCreate to the ad shown on back press.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class FDCalculatorActivity extends BaseActivity {

    private EditText etDepositAmount, etInterestRate, etPeriodMonth;
    private Spinner frequencySpinner;
    private CardView cvCalculation;
    /**
     * The order matters: Calculate maps positions 0 to 3 onto 12, 4, 2 and 1 compounding periods
     * per year.
     */
    String[] spinnerItems = {"Monthly", "Quarterly", "Half Yearly", "Yearly"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fd_calculator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView txvActionbarTitle = toolbar.findViewById(R.id.action_bar_title);
        txvActionbarTitle.setText(R.string.activity_fd_calculator);

        BaseApplication.FD_CALCULATOR_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // Loads an interstitial on the visit equal to FD_CALCULATOR_SCREEN_VIEW_MIN and on each
        // visit divisible by FD_CALCULATOR_SCREEN_VIEW_MAX. onBackPressed checks the same
        // condition before showing it.
        if (BaseApplication.FD_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.FD_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.FD_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.FD_CALCULATOR_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        // A second ad slot in the betweenAd container, separate from the bottom banner in
        // fragment_container.
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        etDepositAmount = findViewById(R.id.etDepositAmount);
        etInterestRate = findViewById(R.id.etInterestRate);
        etPeriodMonth = findViewById(R.id.etPeriodMonth);
        frequencySpinner = findViewById(R.id.frequencySpinner);
        cvCalculation = findViewById(R.id.cvCalculation);
        TextView txvAttrValue1 = findViewById(R.id.txvAttrValue1);
        TextView txvAttrValue2 = findViewById(R.id.txvAttrValue2);
        TextView txvAttrValue3 = findViewById(R.id.txvAttrValue3);

        // Setting up spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequencySpinner.setAdapter(spinnerAdapter);

        // Reset button click listener
        findViewById(R.id.btnReset).setOnClickListener(view -> {
            // Hiding the card first ensures no earlier result stays visible next to the cleared
            // inputs.
            cvCalculation.setVisibility(View.GONE);

            etDepositAmount.setText("");
            etInterestRate.setText("");
            etPeriodMonth.setText("");

            // Resets the frequency to Monthly, the first spinner item.
            frequencySpinner.setSelection(0);
        });

        // Calculate button click listener
        findViewById(R.id.btnCalculate).setOnClickListener(view -> {
            String depositAmount = etDepositAmount.getText().toString().trim();
            String interestRate = etInterestRate.getText().toString().trim();
            String periodMonth = etPeriodMonth.getText().toString().trim();
            // Stays 0 only if none of the four listed positions is selected.
            double frequency = 0;

            if (frequencySpinner.getSelectedItemPosition() == 0) frequency = 12;
            else if (frequencySpinner.getSelectedItemPosition() == 1) frequency = 4;
            else if (frequencySpinner.getSelectedItemPosition() == 2) frequency = 2;
            else if (frequencySpinner.getSelectedItemPosition() == 3) frequency = 1;

            // The deposit and rate accept decimal values, while the period below must be digits
            // only.
            if (Utils.isNullOrEmpty(depositAmount) || !Utils.isValidDecimal(depositAmount)) {
                ToastHelper.showToast(FDCalculatorActivity.this, getString(R.string.txt_enter_valid_deposit_amount), false);
                return;
            }

            if (Utils.isNullOrEmpty(interestRate) || !Utils.isValidDecimal(interestRate)) {
                ToastHelper.showToast(FDCalculatorActivity.this, getString(R.string.txt_enter_valid_fd_rate), false);
                return;
            }

            // An empty or non-numeric period is rejected here, so parseDouble below does not
            // see it.
            if (Utils.isNullOrEmpty(periodMonth) || !Utils.isDigitOnly(periodMonth)) {
                ToastHelper.showToast(FDCalculatorActivity.this, getString(R.string.txt_enter_valid_period_month), false);
                return;
            }

            // calculation
            try {
                // P is the principal and R the annual rate in percent, as typed.
                double P = Double.parseDouble(depositAmount);
                double R = Double.parseDouble(interestRate);
                // Converts the period from months to years; for example, 18 months gives T = 1.5.
                double T = Double.parseDouble(periodMonth) / 12;
                // M is a zero base added to the result, so finalAmount is just the compounded
                // principal.
                double M = 0;

                // Uses A = P(1 + R/100/n)^(nT). Example: P = 10000, R = 6, Monthly (n = 12) and 12
                // months gives 10000 × 1.005^12 ≈ 10616.78, so interest is about 616.78. Quarterly
                // gives 10000 × 1.015^4 ≈ 10613.64. A period of 0 months makes the exponent 0, so
                // the result equals P and the interest is 0.
                double finalAmount = M + P * Math.pow(1 + R / 100 / frequency, frequency * T);
                cvCalculation.setVisibility(View.VISIBLE);

                // The three values are principal, interest earned and maturity amount, each passed
                // through Utils.formatPrice and the format_price string.
                txvAttrValue1.setText(getString(com.ixtadex.trendingapps.vehicleinfo.R.string.format_price, Utils.formatPrice(P)));
                // Interest earned is derived as the maturity amount minus the principal, not
                // computed separately.
                txvAttrValue2.setText(getString(com.ixtadex.trendingapps.vehicleinfo.R.string.format_price, Utils.formatPrice(finalAmount - P)));
                txvAttrValue3.setText(getString(com.ixtadex.trendingapps.vehicleinfo.R.string.format_price, Utils.formatPrice(finalAmount)));
            } catch (Exception e) {
                // Any exception thrown while parsing or formatting is reported to Crashlytics. The
                // card is then hidden so figures from an earlier run are not left on screen.
                FirebaseCrashlytics.getInstance().recordException(e);
                cvCalculation.setVisibility(View.GONE);

                ToastHelper.showToast(FDCalculatorActivity.this, getString(R.string.error_message), false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // When an interstitial is ready on a qualifying visit, it is shown instead of leaving;
        // otherwise the screen closes.
        if (interstitialAd != null && (BaseApplication.FD_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.FD_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.FD_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.FD_CALCULATOR_SCREEN_VIEW_MAX == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else
            super.onOptionsItemSelected(item);
        // Always reports the item as handled, whichever branch ran.
        return true;
    }
}
