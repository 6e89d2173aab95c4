/*
 * Shows the result of a driving-licence lookup, passed in through intent extras, or shows an error
 * panel, and decides when to show interstitial ads. onCreate reads the extras, sets up the toolbar
 * and banner, binds the views, then hands off to managePageElements. That method branches on
 * dataFetchStatus: an empty status relaunches SearchLicenseDetailsLoaderActivity and closes this
 * screen, the error statuses fill the error container, and any other status fills the detail cards
 * through handleResponse. The static LICENSE_DETAILS_SCREEN_VIEW_COUNTER is raised on each
 * creation and gates both loading the interstitial in onCreate and showing it in onBackPressed, so
 * the two conditions must stay identical.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.LicenseDetails;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.LicenseDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.helpers.DialogHelper;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class LicenseDetailsActivity extends BaseActivity {
    private LinearLayout contentLayout;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private LinearLayout cvValidFrom, cvValidTo, cvVehicleClass, cvChallan, cvGender, cvRtoCode;
    private CardView btnCheckChallan, btnCheckDrivingSchool;
    private TextView txvLicenseNoValue, txvDobValue, txvHolderNameValue, txvDateOfIssueValue, txvCurrentStatusValue, txvLastTransactionAtValue, txvValidFromValue;
    private TextView txvValidToValue, txvVehicleClassValue, txvGenderValue, txvRtoCodeValue;

    private String dlNo;
    private String dob;
    private String actionName;
    /**
     * Compared case-insensitively against "no_internet", "no_data_available" and "error"; any
     * other non-empty value is treated as a successful fetch.
     */
    private String dataFetchStatus;
    private String dataFetchStatusMessage;
    /**
     * Read from the intent as a Serializable; if it or its details are null on the success path,
     * the "surprised" empty panel is shown and both share actions only toast an error.
     */
    private LicenseDetailsResponse response;
    /**
     * When true and the global exit-ad flag is off, this screen neither loads nor shows an
     * interstitial.
     */
    private boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_details);
        dlNo = getIntent().getStringExtra("DL_NO");
        dob = getIntent().getStringExtra("DOB");
        actionName = getIntent().getStringExtra("ACTION");
        dataFetchStatus = getIntent().getStringExtra("data_fetch_status");
        dataFetchStatusMessage = getIntent().getStringExtra("data_fetch_status_message");
        response = (LicenseDetailsResponse) getIntent().getSerializableExtra("LICENSE_DETAILS_DATA");
        adShown = getIntent().getBooleanExtra("AD_SHOWN", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView toolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(Utils.isNullOrEmpty(dlNo) ? "" : dlNo);
        // Incremented before the check below, so the first visit tests as 1. If MIN were 2 and MAX
        // 4, visits 2, 4, 8, 12 … would qualify.
        BaseApplication.LICENSE_DETAILS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // The ad is considered only when the global exit-ad flag is set or no ad was shown
        // upstream; onBackPressed uses the inverse of this test to skip the ad.
        if (GlobalReferenceEngine.showExitInterstitialAd || !adShown) {
            if (BaseApplication.LICENSE_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.LICENSE_DETAILS_SCREEN_VIEW_MIN || (BaseApplication.LICENSE_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.LICENSE_DETAILS_SCREEN_VIEW_MAX == 0)) {
                loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
            }
        }
        errorContainer = findViewById(R.id.errorContainer);
        contentLayout = findViewById(R.id.contentLayout);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        cvValidFrom = findViewById(R.id.cvValidFrom);
        cvValidTo = findViewById(R.id.cvValidTo);
        cvVehicleClass = findViewById(R.id.cvVehicleClass);
        cvChallan = findViewById(R.id.cvChallan);
        btnCheckChallan = findViewById(R.id.btnCheckChallan);
        btnCheckDrivingSchool = findViewById(R.id.btnCheckDrivingSchool);
        cvGender = findViewById(R.id.cvGender);
        cvRtoCode = findViewById(R.id.cvRtoCode);
        txvLicenseNoValue = findViewById(R.id.licenseNoValue);
        txvDobValue = findViewById(R.id.dobValue);
        txvHolderNameValue = findViewById(R.id.holderNameValue);
        txvDateOfIssueValue = findViewById(R.id.dateOfIssueValue);
        txvCurrentStatusValue = findViewById(R.id.currentStatusValue);
        txvLastTransactionAtValue = findViewById(R.id.lastTransactionAtValue);
        txvValidFromValue = findViewById(R.id.validFromValue);
        txvValidToValue = findViewById(R.id.validToValue);
        txvVehicleClassValue = findViewById(R.id.vehicleClassValue);
        txvGenderValue = findViewById(R.id.genderValue);
        txvRtoCodeValue = findViewById(R.id.rtoCodeValue);
        // Must run after every view above is bound, because each branch writes to these views.
        managePageElements();
    }

    private void managePageElements() {
        // No status means no fetch has happened yet, so control goes to the loader screen instead
        // of rendering anything here.
        if (Utils.isNullOrEmpty(dataFetchStatus)) {
            startSearchLicenseDetailsLoaderActivity();
        } else {
            if (dataFetchStatus.equalsIgnoreCase("no_internet")) {
                showOrHideElements(true, false, getString(R.string.app_internet_msg));
                errorImage.setImageResource(R.drawable.wifi);
                txvTitle.setText(getString(R.string.txt_connection_error_title));
                txvSubTitle.setText(getString(R.string.no_network_message));
                btnAction.setText(getString(R.string.btn_retry));
                btnAction.setVisibility(View.VISIBLE);
                // Retry re-checks connectivity first; if the device is still offline, this same
                // panel is rebuilt in place.
                btnAction.setOnClickListener(v -> startSearchLicenseDetailsLoaderActivity());
            } else if (dataFetchStatus.equalsIgnoreCase("no_data_available")) {
                showOrHideElements(true, false, dataFetchStatusMessage);
                errorImage.setImageResource(R.drawable.empty_folder);
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_result_found_license_info));
                btnAction.setText(getString(R.string.btn_go_back_search_again));
                btnAction.setVisibility(View.VISIBLE);
                // Goes through the overridden onBackPressed, so the button may show an
                // interstitial instead of closing at once.
                btnAction.setOnClickListener(v -> onBackPressed());
            } else if (dataFetchStatus.equalsIgnoreCase("error")) {
                showOrHideElements(true, false, dataFetchStatusMessage);
                if (Utils.isNullOrEmpty(dataFetchStatusMessage)) {
                    txvTitle.setText(getString(R.string.oops));
                    txvSubTitle.setText(getString(R.string.no_license_info));
                } else {
                    txvTitle.setText(getString(R.string.oops));
                    txvSubTitle.setText(dataFetchStatusMessage);
                }
                errorImage.setImageResource(R.drawable.bug);
                btnAction.setText(getString(R.string.btn_try_again));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setOnClickListener(v -> startSearchLicenseDetailsLoaderActivity());
            } else {
                // Reached for any status other than the three named ones.
                if (response != null && response.getDetails() != null) {
                    handleResponse(response.getDetails());
                    showOrHideElements(true, true, "");
                } else {
                    showOrHideElements(true, false, dataFetchStatusMessage);
                    errorImage.setImageResource(R.drawable.surprised);
                    txvTitle.setText(getString(R.string.oops));
                    txvSubTitle.setText(getString(R.string.no_result_found_license_info));
                    btnAction.setText(getString(R.string.btn_go_back_search_again));
                    btnAction.setVisibility(View.VISIBLE);
                    btnAction.setOnClickListener(v -> onBackPressed());
                }
            }
        }
    }

    private void startSearchLicenseDetailsLoaderActivity() {
        // Cleared first so that the offline branch below can set "no_internet". If the loader
        // starts instead, the value no longer matters because this activity finishes.
        dataFetchStatus = "";
        // Offline: the screen re-renders the no-internet panel. This does not recurse again,
        // because the status is now non-empty.
        if (!Utils.isNetworkConnected(this)) {
            dataFetchStatus = "no_internet";
            managePageElements();
            return;
        }
        // Forwards the original query extras and finishes this screen, so the loader replaces it
        // in the back stack.
        Intent i = new Intent(this, SearchLicenseDetailsLoaderActivity.class);
        i.putExtra("DL_NO", dlNo);
        i.putExtra("DOB", dob);
        i.putExtra("ACTION", actionName);
        startActivity(i);
        finish();
    }

    /**
     * Fills the result cards, wires the action buttons and shows the content layout. A null
     * argument shows the error state instead.
     */
    private void handleResponse(LicenseDetails data) {
        if (data == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }
        // Two medium-rectangle banners placed between the result cards.
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, Constants.BANNER_TYPE.MEDIUM_RECTANGLE.name(), "YOUR_BANNER_AD_UNIT_ID");
        Constants.initializeBottomAdUnit(this, R.id.betweenAd1, Constants.BANNER_TYPE.MEDIUM_RECTANGLE.name(), "YOUR_BANNER_AD_UNIT_ID");
        txvLicenseNoValue.setText(data.getLicenseNo());
        txvDobValue.setText(data.getDob());
        txvHolderNameValue.setText(data.getHolderName());
        txvDateOfIssueValue.setText(data.getDateOfIssue());
        txvCurrentStatusValue.setText(data.getCurrentStatus());
        txvLastTransactionAtValue.setText(data.getLastTransactionAt());
        // Each optional field hides its whole card when it is null or empty. Visibility is set in
        // both branches so the card state never depends on the layout default.
        if (Utils.isNullOrEmpty(data.getValidFrom())) {
            cvValidFrom.setVisibility(View.GONE);
        } else {
            cvValidFrom.setVisibility(View.VISIBLE);
            txvValidFromValue.setText(data.getValidFrom());
        }
        if (Utils.isNullOrEmpty(data.getValidTo())) {
            cvValidTo.setVisibility(View.GONE);
        } else {
            cvValidTo.setVisibility(View.VISIBLE);
            txvValidToValue.setText(data.getValidTo());
        }
        if (Utils.isNullOrEmpty(data.getVehicleClass())) {
            cvVehicleClass.setVisibility(View.GONE);
        } else {
            cvVehicleClass.setVisibility(View.VISIBLE);
            txvVehicleClassValue.setText(data.getVehicleClass());
        }
        if (Utils.isNullOrEmpty(data.getRtoCode())) {
            cvRtoCode.setVisibility(View.GONE);
        } else {
            cvRtoCode.setVisibility(View.VISIBLE);
            txvRtoCodeValue.setText(data.getRtoCode());
        }
        if (Utils.isNullOrEmpty(data.getGender())) {
            cvGender.setVisibility(View.GONE);
        } else {
            cvGender.setVisibility(View.VISIBLE);
            txvGenderValue.setText(data.getGender());
        }
        // The challan card appears only when the SEARCH_CHALLAN action is enabled in preferences.
        // Its button reuses the licence number as REGISTRATION_NO and derives the search type from
        // that number.
        if (PreferencesHelper.isActionEnabled("SEARCH_CHALLAN")) {
            cvChallan.setVisibility(View.VISIBLE);
            btnCheckChallan.setOnClickListener(view -> {
                Intent i = new Intent(LicenseDetailsActivity.this, SearchResultLoaderActivity.class);
                i.putExtra("REGISTRATION_NO", dlNo);
                i.putExtra("SEARCH_TYPE", Utils.getSearchTypeByNo(dlNo));
                i.putExtra("ACTION", "SAVE");
                startActivity(i);
            });
        } else {
            cvChallan.setVisibility(View.GONE);
        }
        btnCheckDrivingSchool.setOnClickListener(v -> {
            GlobalTracker.from(this).sendSelectButtonEvent("DL_DRIVING_SCHOOLS");
            Intent i = new Intent(this, DrivingSchoolsActivity.class);
            startActivity(i);
        });
        // The report-inaccuracy tap opens a contact-us message. Its subject is built from the
        // licence number, date of birth, app name and version, and its body is four blank lines
        // followed by device data.
        findViewById(R.id.ll_refresh).setOnClickListener(v -> {
            GlobalTracker.from(this).sendSelectButtonEvent("REPORT_INACCURACY");
            String suffixMsgBody = "\n\n\n\n" + Utils.getDeviceData();
            Utils.contactUs(this, getString(R.string.license_feedback_email_subject, dlNo, dob, getString(R.string.app_name), Utils.getAppVersionName(this)), suffixMsgBody);
        });
        findViewById(R.id.ll_rate_us).setOnClickListener(v -> {
            GlobalTracker.from(this).sendSelectButtonEvent("RATE_APP");
            DialogHelper.rateUsDialogLicense(this);
        });
        findViewById(R.id.ll_share).setOnClickListener(v -> {
            GlobalTracker.from(this).sendSelectButtonEvent("SHARE_LICENSE_DETAILS");
            shareToWhatsApp();
        });
        showOrHideElements(true, true, "");
        // The rating dialog is posted on mHandler after RATING_DIALOG_SHOW_DELAY rather than shown
        // at once.
        if(GlobalReferenceEngine.showRatingDialog){
            mHandler.postDelayed(() -> {
                DialogHelper.rateUsDialogLicense(this);
            }, CounterConstants.RATING_DIALOG_SHOW_DELAY);
        }
    }
    /**
     * Created with the no-argument constructor during construction, so it posts to the looper of
     * the constructing thread.
     */
    Handler mHandler = new Handler();

    /**
     * When the first flag is true, the error container and the content layout are mutually
     * exclusive, chosen by showResult. When it is false, both are hidden.
     */
    private void showOrHideElements(boolean isAdminUnitVisible, boolean showResult, String message) {
        errorContainer.setVisibility(isAdminUnitVisible && !showResult ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(isAdminUnitVisible && showResult ? View.VISIBLE : View.GONE);
        //if [isAdminUnitVisible and !showResult], it means there is no data found and we have to ask user to go back and change search again.
        if (!showResult) {
            // Loads the empty-state banner every time the result is not shown, including on each
            // retry that lands back here offline.
            Constants.initializeBottomAdUnit(this, R.id.betweenAdEmpty, Constants.BANNER_TYPE.MEDIUM_RECTANGLE.name(), "YOUR_BANNER_AD_UNIT_ID");
        }
    }

    /**
     * Opens the system chooser with the eight fields formatted in the order that the
     * share_license_detail string expects.
     */
    public void shareTo3rdPartyApps() {
        if (response == null || response.getDetails() == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), false);
            return;
        }
        LicenseDetails data = response.getDetails();
        String shareDetails = String.format(getString(R.string.share_license_detail), data.getLicenseNo(), data.getHolderName(), data.getDob(),
                data.getDateOfIssue(), data.getLastTransactionAt(), data.getCurrentStatus(), data.getValidFrom(), data.getValidTo());
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("text/plain");
        intentShare.putExtra(Intent.EXTRA_TEXT, shareDetails);
        startActivity(Intent.createChooser(intentShare, "Share with"));
    }

    /**
     * Same text as the chooser share, but the intent is pinned to the WhatsApp package.
     */
    private void shareToWhatsApp() {
        if (response == null || response.getDetails() == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), false);
            return;
        }
        LicenseDetails data = response.getDetails();
        String shareDetails = String.format(getString(R.string.share_license_detail), data.getLicenseNo(), data.getHolderName(), data.getDob(),
                data.getDateOfIssue(), data.getLastTransactionAt(), data.getCurrentStatus(), data.getValidFrom(), data.getValidTo());

        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("text/plain");
        intentShare.setPackage("com.whatsapp");
        intentShare.putExtra(Intent.EXTRA_TEXT, shareDetails);
        // startActivity throws when no activity can handle the pinned package. The exception is
        // recorded in Crashlytics and the user sees a toast instead of a crash.
        try {
            startActivity(intentShare);
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            ToastHelper.showToast(this, "WhatsApp not installed on your device.", true);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the load gate in onCreate: if no ad was loaded here, the screen exits straight
        // away.
        if (!GlobalReferenceEngine.showExitInterstitialAd && adShown) {
            super.onBackPressed();
            finish();
        } else {
            InterstitialAd ad = getInterstitialAd();
            // The ad is shown only if it finished loading and the counter still meets the same
            // MIN/MAX test. Showing it does not call finish here.
            if (ad != null && (BaseApplication.LICENSE_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.LICENSE_DETAILS_SCREEN_VIEW_MIN || (BaseApplication.LICENSE_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.LICENSE_DETAILS_SCREEN_VIEW_MAX == 0))) {
                ad.show(LicenseDetailsActivity.this);
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow goes through onBackPressed so that it gets the same ad handling.
        // This method returns true for every item.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_share) {
            GlobalTracker.from(this).sendSelectButtonEvent("SHARE_LICENSE_DETAILS");
            shareTo3rdPartyApps();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
