/*
 * Works backward from a monthly EMI, an annual interest rate and a period in years and/or months
 * to the loan principal that the EMI repays, the total interest and the total payment. onCreate
 * sets up the toolbar and banners and raises the static LOAN_CALCULATOR_SCREEN_VIEW_COUNTER, which
 * gates both loading the interstitial here and showing it in onBackPressed with an identical test.
 * The Calculate button validates its inputs in order, toasts on the first failure, and otherwise
 * computes and reveals the result card; Reset hides the card and clears all four fields.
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

public class LoanCalculatorActivity extends BaseActivity {
    private EditText etEmiAmount, etInterestRate, etLoanPeriodYear, etLoanPeriodMonth;
    private CardView cvCalculation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calculator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView toolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(R.string.activity_loan_calculator);

        BaseApplication.LOAN_CALCULATOR_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // Raised before the test, so the first visit tests as 1. If MIN were 1 and MAX 5, visits
        // 1, 5, 10 … would load an ad.
        if (BaseApplication.LOAN_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.LOAN_CALCULATOR_SCREEN_VIEW_MIN || (BaseApplication.LOAN_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.LOAN_CALCULATOR_SCREEN_VIEW_MAX == 0)) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        Constants.initializeBottomAdUnit(this, R.id.betweenAd, Constants.BANNER_TYPE.MEDIUM_RECTANGLE.name(), "YOUR_BANNER_AD_UNIT_ID");

        etEmiAmount = findViewById(R.id.etEmiAmount);
        etInterestRate = findViewById(R.id.etInterestRate);
        etLoanPeriodYear = findViewById(R.id.etLoanPeriodYear);
        etLoanPeriodMonth = findViewById(R.id.etLoanPeriodMonth);
        cvCalculation = findViewById(R.id.cvCalculation);
        TextView txvAttrValue1 = findViewById(R.id.txvAttrValue1);
        TextView txvAttrValue2 = findViewById(R.id.txvAttrValue2);
        TextView txvAttrValue3 = findViewById(R.id.txvAttrValue3);
        // Reset hides the result card together with the inputs, so no stale result stays on
        // screen.
        findViewById(R.id.btnReset).setOnClickListener(v -> {
            cvCalculation.setVisibility(View.GONE);
            etEmiAmount.setText("");
            etInterestRate.setText("");
            etLoanPeriodYear.setText("");
            etLoanPeriodMonth.setText("");
        });
        findViewById(R.id.btnCalculate).setOnClickListener(v -> {
            String emiAmount = etEmiAmount.getText().toString().trim();
            String interestRate = etInterestRate.getText().toString().trim();
            String loanPeriodYear = etLoanPeriodYear.getText().toString().trim();
            String loanPeriodMonth = etLoanPeriodMonth.getText().toString().trim();
            // Checks run in order and only the first failure is reported. EMI and rate must pass
            // isValidDecimal. The period needs at least one of years or months, each digits only,
            // and every period failure shows the same years message.
            if (Utils.isNullOrEmpty(emiAmount) || !Utils.isValidDecimal(emiAmount)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_emi_amount), false);
            } else if (Utils.isNullOrEmpty(interestRate) || !Utils.isValidDecimal(interestRate)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_interest), false);
            } else if (Utils.isNullOrEmpty(loanPeriodYear) && Utils.isNullOrEmpty(loanPeriodMonth)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_period_year), false);
            } else if (!Utils.isNullOrEmpty(loanPeriodYear) && !Utils.isDigitOnly(loanPeriodYear)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_period_year), false);
            } else if (!Utils.isNullOrEmpty(loanPeriodMonth) && !Utils.isDigitOnly(loanPeriodMonth)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_period_year), false);
            } else {
                try {
                    double emiValue = Double.parseDouble(emiAmount);
                    // Turns an annual percentage into a monthly fraction, for example 12 becomes
                    // 12 / 1200 = 0.01.
                    double monthlyIR = Double.parseDouble(interestRate) / 1200.0;
                    double totalMonths = 0;
                    // Combines the period fields: 2 years and 6 months give 30, years alone give
                    // years × 12, and months alone are used as is.
                    if (!Utils.isNullOrEmpty(loanPeriodYear) && !Utils.isNullOrEmpty(loanPeriodMonth)) {
                        totalMonths = (Double.parseDouble(loanPeriodYear) * 12) + (Double.parseDouble(loanPeriodMonth));
                    } else if (!Utils.isNullOrEmpty(loanPeriodYear) && Utils.isNullOrEmpty(loanPeriodMonth)) {
                        totalMonths = (Double.parseDouble(loanPeriodYear) * 12);
                    } else if (Utils.isNullOrEmpty(loanPeriodYear) && !Utils.isNullOrEmpty(loanPeriodMonth)) {
                        totalMonths = (Double.parseDouble(loanPeriodMonth));
                    }
                    // Loan amount that the given monthly EMI repays over the period (present value of the instalments)
                    double loanAmount;
                    // A zero rate would divide by zero in the annuity formula, so the principal is
                    // simply the sum of the payments.
                    if (monthlyIR == 0) {
                        loanAmount = totalMonths * emiValue;
                    } else {
                        // Present value of the annuity: EMI 1000, r 0.01 and n 12 give (1.01^12 −
                        // 1) × 1000 / (0.01 × 1.01^12) ≈ 126.825 / 0.0112683 ≈ 11255.08. The total
                        // is 12000, so the interest is ≈ 744.92. With n = 0 the result is 0.
                        loanAmount = (Math.pow((1 + monthlyIR), totalMonths) - 1) * emiValue / (monthlyIR * Math.pow((1 + monthlyIR), totalMonths));
                    }
                    double totalPayment = totalMonths * emiValue;
                    double totalInterest = totalPayment - loanAmount;
                    cvCalculation.setVisibility(View.VISIBLE);
                    txvAttrValue1.setText(getString(R.string.format_price, Utils.formatPrice(loanAmount)));
                    txvAttrValue2.setText(getString(R.string.format_price, Utils.formatPrice(totalInterest)));
                    txvAttrValue3.setText(getString(R.string.format_price, Utils.formatPrice(totalPayment)));
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    cvCalculation.setVisibility(View.GONE);
                    ToastHelper.showToast(this, getString(R.string.error_message), false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // Same MIN/MAX test as the load in onCreate; the ad is shown only if it finished loading.
        // Otherwise the screen exits normally.
        if (mInterstitialAd != null && (BaseApplication.LOAN_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.LOAN_CALCULATOR_SCREEN_VIEW_MIN || (BaseApplication.LOAN_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.LOAN_CALCULATOR_SCREEN_VIEW_MAX == 0))) {
            mInterstitialAd.show(LoanCalculatorActivity.this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed so that it gets the same ad handling; every
        // item returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
