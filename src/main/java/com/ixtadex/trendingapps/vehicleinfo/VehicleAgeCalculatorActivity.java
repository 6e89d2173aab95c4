/*
 * Lets the user pick a purchase date and an end date as dd-MM-yyyy text, then shows the vehicle's
 * age across three result fields. onCreate wires everything: it sets up the toolbar, bumps the
 * app-wide screen view counter, places two banner ads and may load an interstitial, then attaches
 * click handlers to both date fields and to Reset and Calculate. The handlers share only the two
 * date fields and the result card. Calculate parses the text the pickers wrote, so the picker's
 * output pattern and the parse pattern must stay identical. onBackPressed repeats the counter test
 * from onCreate to decide whether to show the interstitial before leaving.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Module : Vehicle Age Calculator
 */
public class VehicleAgeCalculatorActivity extends BaseActivity {

    /**
     * Kept as fields so the click lambdas set up in onCreate can read, clear and show or hide
     * them.
     */
    private EditText etPurchaseDate, etEndDate;
    private CardView cvCalculation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_age_calculator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }


        TextView textView = toolbar.findViewById(R.id.action_bar_title);
        textView.setText(R.string.activity_vehicle_age_calculator);

        // Incremented on each onCreate; the counter is static on BaseApplication, so it keeps
        // counting across visits to this screen within the same process.
        BaseApplication.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_COUNTER++;

        Constants.initializeBottomAdUnit(VehicleAgeCalculatorActivity.this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // Loads an interstitial when the counter equals MIN or is a multiple of MAX; for example,
        // with MIN 1 and MAX 3 it would load on views 1, 3, 6, 9 and so on.
        if (BaseApplication.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_MAX == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }
        // A second banner, in medium rectangle size, goes into the betweenAd slot of the layout.
        Constants.initializeBottomAdUnit(VehicleAgeCalculatorActivity.this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        etPurchaseDate = findViewById(R.id.etPurchaseDate);
        etEndDate = findViewById(R.id.etEndDate);
        cvCalculation = findViewById(R.id.cvCalculation);
        TextView txvAttrValue1 = findViewById(R.id.txvAttrValue1), txvAttrValue2 = findViewById(R.id.txvAttrValue2), txvAttrValue3 = findViewById(R.id.txvAttrValue3);

        etPurchaseDate.setOnClickListener(v -> {
            // Starts from today, but if the field already holds a valid date the picker opens on
            // that date, so reopening it keeps the user's earlier choice.
            Calendar calendar = Calendar.getInstance();
            if (!Utils.isNullOrEmpty(etPurchaseDate.getText().toString()) && Utils.isValidDate(etPurchaseDate.getText().toString())) {
                Date date = Utils.formatDateByPattern("dd-MM-yyyy", etPurchaseDate.getText().toString());
                if (date != null) {
                    calendar.setTime(date);
                }
            }
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based (January is 0), which is also what DatePickerDialog
            // takes and returns, so no adjustment is needed in either direction.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(VehicleAgeCalculatorActivity.this,
                    (view, year1, month1, day1) -> {

                        // Here after select the date it will be set
                        calendar.set(Calendar.YEAR, year1);
                        calendar.set(Calendar.MONTH, month1);
                        calendar.set(Calendar.DAY_OF_MONTH, day1);

                        String myFormat = "dd-MM-yyyy";
                        // Locale.ENGLISH keeps the output in ASCII digits whatever the device
                        // locale, so the text parses back with the same dd-MM-yyyy pattern; for
                        // example, 5 March 2021 (month1 = 2) becomes 05-03-2021.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                        etPurchaseDate.setText(dateFormat.format(calendar.getTimeInMillis()));
                    }, year, month, day);
            // Passing the dialog itself as the button listener lets DatePickerDialog's own click
            // handling fire the date-set callback on OK and cancel the dialog on Cancel.
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, VehicleAgeCalculatorActivity.this.getString(R.string.txt_ok), datePickerDialog);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.txt_cancel), datePickerDialog);
            datePickerDialog.show();
        });

        etEndDate.setOnClickListener(v -> {
            // Same flow as the purchase date field, but reading and writing etEndDate.
            Calendar calendar = Calendar.getInstance();
            if (!Utils.isNullOrEmpty(etEndDate.getText().toString()) && Utils.isValidDate(etEndDate.getText().toString())) {
                Date date = Utils.formatDateByPattern("dd-MM-yyyy", etEndDate.getText().toString());
                if (date != null) {
                    calendar.setTime(date);
                }
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(VehicleAgeCalculatorActivity.this,
                    (view, year1, month1, day1) -> {

                        // Here after select the date it will be set
                        calendar.set(Calendar.YEAR, year1);
                        calendar.set(Calendar.MONTH, month1);
                        calendar.set(Calendar.DAY_OF_MONTH, day1);

                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                        etEndDate.setText(dateFormat.format(calendar.getTimeInMillis()));
                    }, year, month, day);
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, VehicleAgeCalculatorActivity.this.getString(R.string.txt_ok), datePickerDialog);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.txt_cancel), datePickerDialog);
            datePickerDialog.show();
        });

        findViewById(R.id.btnReset).setOnClickListener(v -> {
            // Hiding the card means an old result never stays on screen next to the cleared
            // inputs.
            cvCalculation.setVisibility(View.GONE);
            etPurchaseDate.setText("");
            etEndDate.setText("");
        });

        findViewById(R.id.btnCalculate).setOnClickListener(v -> {
            // Trimmed so stray spaces around the text do not fail the date checks below.
            String purchaseDate = etPurchaseDate.getText().toString().trim();
            String endDate = etEndDate.getText().toString().trim();

            if (Utils.isNullOrEmpty(purchaseDate) || !Utils.isValidDate(purchaseDate)) {
                ToastHelper.showToast(VehicleAgeCalculatorActivity.this, getString(R.string.txt_enter_valid_purchase_date), false);
                return;
            }
            if (Utils.isNullOrEmpty(endDate) || !Utils.isValidDate(endDate)) {
                ToastHelper.showToast(VehicleAgeCalculatorActivity.this, getString(R.string.txt_enter_valid_end_date), false);
                return;
            }
            try {
                // Compares the parsed end date with the parsed purchase date; when compareDates
                // returns true, the end date is rejected with the same message used for an invalid
                // end date.
                if (Utils.compareDates(Utils.formatDateByPattern("dd-MM-yyyy", endDate), Utils.formatDateByPattern("dd-MM-yyyy", purchaseDate))) {
                    ToastHelper.showToast(VehicleAgeCalculatorActivity.this, getString(R.string.txt_enter_valid_end_date), false);
                    return;
                }

                // The first three strings go, in order, to the three value fields; a null result
                // is treated as a failed calculation and shows the generic error.
                String[] values = Utils.getVehicleAge(purchaseDate, endDate);
                if (values == null) {
                    ToastHelper.showToast(VehicleAgeCalculatorActivity.this, getString(R.string.error_message), false);
                    return;
                }
                cvCalculation.setVisibility(View.VISIBLE);
                txvAttrValue1.setText(values[0]);
                txvAttrValue2.setText(values[1]);
                txvAttrValue3.setText(values[2]);
            } catch (Exception e) {
                // Any exception while parsing, comparing or calculating is recorded, and the card
                // is hidden so no partial result stays visible.
                FirebaseCrashlytics.getInstance().recordException(e);
                cvCalculation.setVisibility(View.GONE);
                ToastHelper.showToast(VehicleAgeCalculatorActivity.this, getString(R.string.error_message), false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // With no interstitial available, Back leaves the screen at once.
        if (mInterstitialAd != null) {
            // Same test as in onCreate, so the ad is shown only on the views that loaded one; in
            // this branch the activity is not finished here.
            if (BaseApplication.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_COUNTER == CounterConstants.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_MIN || BaseApplication.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_COUNTER % CounterConstants.VEHICLE_AGE_CALCULATOR_SCREEN_VIEW_MAX == 0) {
                mInterstitialAd.show(VehicleAgeCalculatorActivity.this);
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Returns true for every item, including ones passed to super; the Up arrow goes through
        // onBackPressed, so it gets the same ad handling as the Back key.
        return true;
    }
}
