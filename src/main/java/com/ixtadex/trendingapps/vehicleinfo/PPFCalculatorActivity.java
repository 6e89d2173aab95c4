/*
 * Runs a PPF (Public Provident Fund) style calculator screen with banner and interstitial ads.
 * onCreate sets up the toolbar and ads, binds the three inputs and the result card, and attaches
 * Reset and Calculate handlers. The shared static view counter in BaseApplication decides both
 * whether an interstitial is loaded here and whether onBackPressed shows it instead of closing the
 * screen.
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

public class PPFCalculatorActivity extends BaseActivity {

    private EditText etDepositAmount, etInterestRate, etPeriodYear;
    private CardView cvCalculation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppf_calculator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView toolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(R.string.activity_ppf_calculator);

        // The counter is static on BaseApplication, so it keeps counting across every opening of
        // this screen during the process lifetime.
        BaseApplication.PPF_CALCULATOR_SCREEN_VIEW_COUNTER += 1;

        // Initialize the bottom ad
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // The interstitial is loaded only on the MIN-th view or on each multiple of MAX;
        // onBackPressed repeats the same test before showing it.
        if (BaseApplication.PPF_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.PPF_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.PPF_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.PPF_CALCULATOR_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        // Initialize the between ad
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");


        etDepositAmount = findViewById(R.id.etDepositAmount);
        etInterestRate = findViewById(R.id.etInterestRate);
        etPeriodYear = findViewById(R.id.etPeriodMonth);
        cvCalculation = findViewById(R.id.cvCalculation);
        TextView txvAttrValue1 = findViewById(R.id.txvAttrValue1);
        TextView txvAttrValue2 = findViewById(R.id.txvAttrValue2);
        TextView txvAttrValue3 = findViewById(R.id.txvAttrValue3);

        // Reset hides the result card and clears all three inputs, so stale results never sit
        // beside empty fields.
        findViewById(R.id.btnReset).setOnClickListener(v -> {
            cvCalculation.setVisibility(View.GONE);
            etDepositAmount.setText("");
            etInterestRate.setText("");
            etPeriodYear.setText("");
        });

        findViewById(R.id.btnCalculate).setOnClickListener(v -> {
            String depositAmountStr = etDepositAmount.getText().toString().trim();
            String interestRateStr = etInterestRate.getText().toString().trim();
            String periodYearStr = etPeriodYear.getText().toString().trim();

            // Fields are checked in order (deposit, rate, years), and only the first invalid one
            // gets a toast; nothing is computed until all three pass.
            if (Utils.isNullOrEmpty(depositAmountStr) || !Utils.isValidDecimal(depositAmountStr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_deposit_amount), false);
            } else if (Utils.isNullOrEmpty(interestRateStr) || !Utils.isValidDecimal(interestRateStr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_ppf_rate), false);
            } else if (Utils.isNullOrEmpty(periodYearStr) || !Utils.isDigitOnly(periodYearStr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_period_years), false);
            } else {
                try {
                    double depositAmount = Double.parseDouble(depositAmountStr);
                    double interestRate = Double.parseDouble(interestRateStr);
                    // A digit-only string too long for an int makes parseInt throw, which the
                    // catch below turns into the generic error toast.
                    int periodYear = Integer.parseInt(periodYearStr);
                    double principalAmount = 0;
                    double interestEarned = 0;
                    double balanceAtEndOfPeriod = depositAmount;
                    // The rate is entered as a percentage and converted to a fraction, e.g. 7.1
                    // becomes 0.071.
                    interestRate /= 100;

                    // Each pass adds a year's interest on the running balance and then the next
                    // year's deposit, e.g. deposit 1000, rate 10, 2 years: year 1 balance 1000
                    // earns 100 and becomes 1100 + 1000 = 2100; year 2 earns 210 and becomes 2310,
                    // so interest is 310.
                    for (int i = 0; i < periodYear; i++) {
                        principalAmount = balanceAtEndOfPeriod;
                        balanceAtEndOfPeriod = principalAmount * interestRate;
                        interestEarned += balanceAtEndOfPeriod;
                        balanceAtEndOfPeriod += principalAmount;
                        // The deposit is skipped after the final year, so the closing balance
                        // holds only the deposits already made plus interest.
                        if (i != periodYear - 1) {
                            balanceAtEndOfPeriod += depositAmount;
                        }
                    }
                    cvCalculation.setVisibility(View.VISIBLE);

                    // Total invested is deposit times years, e.g. 1000 × 2 = 2000, shown beside
                    // interest 310 and maturity 2310.
                    txvAttrValue1.setText(getString(R.string.format_price, Utils.formatPrice(depositAmount * periodYear)));
                    txvAttrValue2.setText(getString(R.string.format_price, Utils.formatPrice(interestEarned)));
                    txvAttrValue3.setText(getString(R.string.format_price, Utils.formatPrice(balanceAtEndOfPeriod)));
                } catch (Exception ex) {
                    // Any failure is reported to Crashlytics, and the result card is hidden so no
                    // partial figures stay on screen.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    cvCalculation.setVisibility(View.GONE);
                    ToastHelper.showToast(this, getString(R.string.error_message), false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        final InterstitialAd interstitialAd = getInterstitialAd();
        // When the ad is loaded and the counter matches the load condition, showing the ad takes
        // the place of leaving the screen.
        if (interstitialAd != null
                && (BaseApplication.PPF_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.PPF_CALCULATOR_SCREEN_VIEW_MIN ||
                BaseApplication.PPF_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.PPF_CALCULATOR_SCREEN_VIEW_MAX == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed so it gets the same ad handling; true
        // is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

}
