/*
 * Computes a loan's monthly instalment, total interest and total repayment from an amount, an
 * annual interest rate and a tenure given in years, months or both. onCreate sets up the toolbar
 * and ad views, counts the visit in BaseApplication.EMI_CALCULATOR_SCREEN_VIEW_COUNTER, and wires
 * the reset and calculate buttons. The calculate handler validates the input, computes the figures
 * and fills the result card. The same visit counter decides both whether an interstitial ad is
 * loaded on entry and whether onBackPressed shows it instead of leaving.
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

public class EmiCalculatorActivity extends BaseActivity {

    private EditText etLoanAmount;
    private EditText etInterestRate;
    private EditText etLoanPeriodYear;
    private EditText etLoanPeriodMonth;

    private CardView cvCalculation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi_calculator);

        // toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView titleTxtView = toolbar.findViewById(R.id.action_bar_title);
        titleTxtView.setText(R.string.activity_emi_calculator);

        // Incremented on each creation of the screen, including recreations, before the ad
        // condition below reads it.
        BaseApplication.EMI_CALCULATOR_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        // The interstitial is loaded on the visit whose count equals
        // EMI_CALCULATOR_SCREEN_VIEW_MIN and on every visit whose count is a multiple of
        // EMI_CALCULATOR_SCREEN_VIEW_MAX; onBackPressed repeats this test.
        if (BaseApplication.EMI_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.EMI_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.EMI_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.EMI_CALCULATOR_SCREEN_VIEW_MAX == 0) {
            // load the interstitial ad
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/0000000000");

        etLoanAmount = findViewById(R.id.etLoanAmount);
        etInterestRate = findViewById(R.id.etInterestRate);
        etLoanPeriodYear = findViewById(R.id.etLoanPeriodYear);
        etLoanPeriodMonth = findViewById(R.id.etLoanPeriodMonth);

        cvCalculation = findViewById(R.id.cvCalculation);

        TextView txvAttrValue1 = findViewById(R.id.txvAttrValue1);
        TextView txvAttrValue2 = findViewById(R.id.txvAttrValue2);
        TextView txvAttrValue3 = findViewById(R.id.txvAttrValue3);

        // reset
        findViewById(R.id.btnReset).setOnClickListener(view -> {
            // Hides the result card while clearing the inputs, so old figures are not left beside
            // empty fields.
            cvCalculation.setVisibility(View.GONE);
            etLoanAmount.setText("");
            etInterestRate.setText("");
            etLoanPeriodYear.setText("");
            etLoanPeriodMonth.setText("");
        });

        // calculate
        findViewById(R.id.btnCalculate).setOnClickListener(view -> {

            String loanStr = etLoanAmount.getText().toString().trim();
            String interestStr = etInterestRate.getText().toString().trim();
            String loanYearStr = etLoanPeriodYear.getText().toString().trim();
            String loanMonthStr = etLoanPeriodMonth.getText().toString().trim();

            // Checks run in order and stop at the first failure with a toast. Amount and rate must
            // be decimals, and at least one of years and months must be filled. Any filled period
            // field must hold digits only. Both period checks use the year message, including for
            // the month field.
            if (Utils.isNullOrEmpty(loanStr) || !Utils.isValidDecimal(loanStr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_amount), false);
                return;
            }

            if (Utils.isNullOrEmpty(interestStr) || !Utils.isValidDecimal(interestStr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_interest), false);
                return;
            }

            if (Utils.isNullOrEmpty(loanYearStr) && Utils.isNullOrEmpty(loanMonthStr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_period_year), false);
                return;
            }

            if (!Utils.isNullOrEmpty(loanYearStr) && !Utils.isDigitOnly(loanYearStr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_period_year), false);
                return;
            }

            if (!Utils.isNullOrEmpty(loanMonthStr) && !Utils.isDigitOnly(loanMonthStr)) {
                ToastHelper.showToast(this, getString(R.string.txt_enter_valid_loan_period_year), false);
                return;
            }

            try {
                double loanAmount = Double.parseDouble(loanStr);

                double rate = Double.parseDouble(interestStr);


                // Converts the annual percentage to a monthly fraction: 12% gives 12 / 1200 =
                // 0.01.
                double perMonthRate = rate / 1200.0;

                // tenure in months
                double tenure = 0.0;

                // Builds the tenure in months from whichever fields are filled; for example, 1
                // year and 6 months give 18. The validation above ensures at least one field is
                // filled.
                if (!Utils.isNullOrEmpty(loanYearStr) && !Utils.isNullOrEmpty(loanMonthStr)) {
                    tenure = Double.parseDouble(loanYearStr) * 12.0 + Double.parseDouble(loanMonthStr);
                } else if (!Utils.isNullOrEmpty(loanYearStr) && Utils.isNullOrEmpty(loanMonthStr)) {
                    tenure = Double.parseDouble(loanYearStr) * 12.0;
                } else if (Utils.isNullOrEmpty(loanYearStr) && !Utils.isNullOrEmpty(loanMonthStr)) {
                    tenure = Double.parseDouble(loanMonthStr);
                }


                // emi calculation
                double emi = perMonthRate == 0 ? loanAmount / tenure
                        : (perMonthRate * loanAmount * Math.pow((1 + perMonthRate), tenure))
                        / (Math.pow((1 + perMonthRate), tenure) - 1);

                // The EMI above is r·P·(1+r)^n / ((1+r)^n − 1). A zero rate uses plain P / n
                // instead, because the formula's denominator is zero there. Example: P = 100000, r
                // = 0.01 and n = 12 give (1.01)^12 ≈ 1.126825 and an EMI of about 8884.88. The
                // total is then about 106618.55 and the interest about 6618.55.
                double total = (tenure * emi);

                double totalInterest = total - loanAmount;

                cvCalculation.setVisibility(View.VISIBLE);
                txvAttrValue1.setText(getString(R.string.format_price, Utils.formatPrice(emi)));
                txvAttrValue2.setText(getString(R.string.format_price, Utils.formatPrice(totalInterest)));
                txvAttrValue3.setText(getString(R.string.format_price, Utils.formatPrice(total)));

            } catch (Exception e) {
                // Any exception while parsing or formatting hides the result card, is recorded to
                // Crashlytics and shows a generic error toast.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                cvCalculation.setVisibility(View.GONE);
                ToastHelper.showToast(EmiCalculatorActivity.this, getString(R.string.error_message), false);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // interstitial ad
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // Shows the interstitial instead of leaving only when one was obtained and this visit
        // matches the loading condition in onCreate; otherwise the screen closes normally.
        if (mInterstitialAd != null && (BaseApplication.EMI_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.EMI_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.EMI_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.EMI_CALCULATOR_SCREEN_VIEW_MAX == 0)) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed so it gets the same interstitial check; true
        // is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }

        return true;
    }

}
