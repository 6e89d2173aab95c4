/*
 * Computes what a monthly SIP grows to from an amount, an annual rate and a number of months typed
 * into three fields. It shows the total value, the amount invested and the gain in a result card.
 * onCreate sets up the toolbar and ad slots, then attaches two click handlers: Reset clears the
 * fields and hides the card, and Calculate validates each field in turn, stopping at the first bad
 * one with a toast, before parsing and running the compounding loop. A static screen-view counter
 * on BaseApplication, raised in each onCreate, decides both whether an interstitial is loaded here
 * and whether onBackPressed shows it instead of leaving.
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

public class SIPCalculatorActivity extends BaseActivity {

    /**
     * Read only inside the Calculate handler; Reset empties all three.
     */
    private EditText etMonthlySIP, etInterestRate, etPeriodMonth;

    /**
     * Hidden until a calculation succeeds, and hidden again on reset or when parsing or formatting
     * throws.
     */
    private CardView cvCalculation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sip_calculator);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView txvActionbarTitle = toolbar.findViewById(R.id.action_bar_title);
        txvActionbarTitle.setText(R.string.activity_sip_calculator);

        // Raised before the ad checks below so this visit counts toward the interstitial rule;
        // being static, the count carries over between openings of this screen while the process
        // lives.
        BaseApplication.SIP_CALCULATOR_SCREEN_VIEW_COUNTER += 1;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // Loads an interstitial on the visit where the counter equals the minimum and on every
        // visit that is a multiple of the maximum; onBackPressed repeats the same test to decide
        // whether to show it.
        if (BaseApplication.SIP_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.SIP_CALCULATOR_SCREEN_VIEW_MIN || (BaseApplication.SIP_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.SIP_CALCULATOR_SCREEN_VIEW_MAX == 0)) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        etMonthlySIP = findViewById(R.id.etMonthlySIP);
        etInterestRate = findViewById(R.id.etInterestRate);
        etPeriodMonth = findViewById(R.id.etPeriodMonth);

        cvCalculation = findViewById(R.id.cvCalculation);
        TextView txvAttrValue1 = findViewById(R.id.txvAttrValue1);
        TextView txvAttrValue2 = findViewById(R.id.txvAttrValue2);
        TextView txvAttrValue3 = findViewById(R.id.txvAttrValue3);


        Button btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener(v -> {
            cvCalculation.setVisibility(View.GONE);
            etMonthlySIP.setText("");
            etInterestRate.setText("");
            etPeriodMonth.setText("");
        });


        Button btnCalculate = findViewById(R.id.btnCalculate);
        btnCalculate.setOnClickListener(v -> {
            // Trimmed so that surrounding spaces don't make the validators below reject the input.
            final String strMonthSIP = etMonthlySIP.getText().toString().trim();
            final String strInterestRate = etInterestRate.getText().toString().trim();
            final String strPeriodMonth = etPeriodMonth.getText().toString().trim();

            // The checks run in a fixed order and return on the first failure, so one tap produces
            // at most one toast.
            if (Utils.isNullOrEmpty(strMonthSIP) || !Utils.isValidDecimal(strMonthSIP)) {
                ToastHelper.showToast(SIPCalculatorActivity.this, getString(R.string.txt_enter_valid_sip_amount), false);
                return;
            }

            if (Utils.isNullOrEmpty(strInterestRate) || !Utils.isValidDecimal(strInterestRate)) {
                ToastHelper.showToast(SIPCalculatorActivity.this, getString(R.string.txt_enter_valid_sip_rate), false);
                return;
            }

            // Like the two fields above, this check rejects an empty period.
            if (Utils.isNullOrEmpty(strPeriodMonth) || !Utils.isDigitOnly(strPeriodMonth)) {
                ToastHelper.showToast(SIPCalculatorActivity.this, getString(R.string.txt_enter_valid_period_month_sip), false);
                return;
            }

            // Parsing sits inside the try so that any exception from parsing or formatting is sent
            // to Crashlytics and becomes a generic error toast instead of escaping the click
            // handler.
            try {
                final double monthlySIP = Double.parseDouble(strMonthSIP);
                final double interestRate = Double.parseDouble(strInterestRate);
                final double periodMonth = Double.parseDouble(strPeriodMonth);

                // Turns an annual percentage into a monthly fraction: 12 becomes 12 / 100 / 12 =
                // 0.01, for a growth factor of 1.01 per month.
                double monthlyRate = interestRate / 100.0 / 12.0;
                double monthlyRateFc = 1 + monthlyRate;

                double returnMoney = 0.0;
                double profitReturns = 0.0;

                // Each instalment compounds monthly for the months remaining until the end of the period
                for (double l = periodMonth; l > 0; l -= 1) {
                    // Dividing by 12 and multiplying back leaves j at l, up to floating-point
                    // rounding, so the exponent is the number of months this instalment grows.
                    double j = l / 12.0;
                    j *= 12.0;
                    double d = Math.pow(monthlyRateFc, j);
                    // Example: 1000 a month at 12% for 2 months gives 1000 × 1.0201 + 1000 × 1.01
                    // = 2030.10 returned, 2000 invested and 30.10 gain. A period of 0 skips the
                    // loop, so every result shows zero.
                    returnMoney += d * monthlySIP;
                    // Adds only the growth on each instalment, so the total equals returnMoney
                    // minus the amount invested.
                    profitReturns += d * monthlySIP - monthlySIP;
                }

                cvCalculation.setVisibility(View.VISIBLE);

                txvAttrValue1.setText(getString(R.string.format_price, Utils.formatPrice(returnMoney)));
                // The invested total comes straight from amount × months, not from the loop.
                txvAttrValue2.setText(getString(R.string.format_price, Utils.formatPrice(monthlySIP * periodMonth)));
                txvAttrValue3.setText(getString(R.string.format_price, Utils.formatPrice(profitReturns)));

            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                // Hides a card that may still be showing an earlier result.
                cvCalculation.setVisibility(View.GONE);
                ToastHelper.showToast(SIPCalculatorActivity.this, getString(R.string.error_message), false);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Shows the interstitial loaded in onCreate only while the counter still meets the load
        // condition; otherwise normal back navigation runs and finish closes the screen.
        InterstitialAd interstitialAd = this.getInterstitialAd();
        if (interstitialAd != null && (BaseApplication.SIP_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.SIP_CALCULATOR_SCREEN_VIEW_MIN || (BaseApplication.SIP_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.SIP_CALCULATOR_SCREEN_VIEW_MAX == 0))) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar up arrow through onBackPressed so it gets the same interstitial
            // gating; true is returned for every item.
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

}
