/*
 * Shows a vehicle's insurance and registration summary from a serialized response passed in the
 * launching intent, or an error panel chosen by a status string. onCreate reads the extras, binds
 * every view, counts the screen view for interstitial pacing and then calls managePageElements,
 * which either reopens the loader activity, shows an error layout or calls handleResponse.
 * handleResponse fills the repeated G1/G2/G3 copies of each field, wires buttons to URLs, sibling
 * activities and sharing, and may schedule a rating dialog. The refresh and full-name flows depend
 * on login state: they either start a login activity for request 1001 or relaunch the loader,
 * which finishes this screen. A response verified through the OTP dialog is written to two local
 * tables before control moves to VehicleDetailsActivity.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.api.models.MetaAppConfig;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.next.api.helpers.RxDialogHelper;
import com.next.api.models.NextAppConfig;
import com.next.api.utils.EncrypterUtils;
import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonWidgetRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchVehicleHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.VehicleDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PromotionContentResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchVehicleHistory;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetails;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.helpers.DialogHelper;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

/**
 * One screen per lookup: every successful path to the loader or to VehicleDetailsActivity finishes
 * this instance, so its fields never outlive one displayed result.
 */
public class InsuranceDetailsActivity extends BaseActivity {

    /**
     * Read from the intent and passed on to every launched activity and dialog; it is also the key
     * used when rewriting the local vehicle and history tables.
     */
    private String registrationNo;
    private String actionName;
    /**
     * Forwarded to the loader unchanged, except that the view-complete-RC button sets it to "RC"
     * just before relaunching.
     */
    private String type;
    /**
     * Selects which panel managePageElements builds; it is cleared to empty each time the loader
     * is about to be relaunched.
     */
    private String dataFetchStatus;
    private String dataFetchStatusMessage;
    /**
     * Together with GlobalReferenceEngine.showExitInterstitialAd, this decides whether an
     * interstitial is loaded in onCreate and shown in onBackPressed.
     */
    private boolean adShown;

    private FrameLayout tvValuateCon;
    /**
     * The G1/G2/G3 suffixed views repeat one value in alternate layout groups, and handleResponse
     * always toggles each group's copies together.
     */
    private CardView cvInsurance, cvPromotion, cvVehicleInfo, cvInsuranceStatus, cvInsuranceStatusG2;
    private LinearLayout contentLayout, cvInsuranceUpto,cvInsuranceUptoG1, cvInsuranceUptoG2, cvInsuranceUptoG3, cvVehicleAge, cvRoadTaxPaidUpto, cvFitnessUpto,
            cvPuccUpto, cvOwnership, cvInsuranceCompany, cvInsuranceCompanyG1, cvInsuranceCompanyG2, cvRefreshData, cvRefreshDataG1, cvShowFullName, cvShowFullNameG1, cvRenewInsurance,cvRenewInsuranceG1,
            cvRenewInsuranceG2, btnVehicleDetails, cvInsuranceExpiryStatus, cvTopInsuranceExpiry;
    /**
     * Starts as the intent's serialized response and is replaced by a verified response in
     * saveAndStartVehicleDetailsActivity; sharing reads it, and it is sent to the loader on a
     * scrape refresh.
     */
    private VehicleDetailsResponse response;
    private View errorContainer;
    private ImageView errorImage, ivVehicleImage;
    private TextView txvTitle, txvSubTitle, txvRegistrationNoValue, txvVehicleAgeValue, txvFitnessUptoValue, txvRoadTaxPaidUptoValue,
            txvVehicleModelName, txvVehicleBrandName, txvPuccUptoValue, txvInsuranceUptoValue,txvInsuranceUptoG1Value, txvInsuranceUptoG2Value,txvInsuranceUptoG3Value,
            txvCheckChallan, txvAddonCheckChallan, txvAddonRenewInsurance, txvInsuranceCompanyValue, txvInsuranceCompanyG1Value, txvInsuranceCompanyG2Value,
            txvOwnershipValue, txvOwnershipG1Value, txvOwnerNameValue, txvOwnerNameG1Value,txvRegDateValue, txvRegAuthorityValue,txvRegDateG3Value,txvInsuranceExpiryValue, txvInsuranceExpiryG1Value,
            txvInsuranceExpiry,lytRenewInsurance, txvInsuranceExpiryG2Value;
    private RecyclerView recyclerView;
    private Button btnAction;
    private RelativeLayout btnCheckChallan, btnAddonCheckChallan, btnAddonRenewInsurance;
    /**
     * When it equals "engine_chassis_screen" or "otp_verify", handleResponse opens the matching
     * dialog automatically once the details are drawn.
     */
    private String codeToSend;
    /**
     * Used only to delay the rating dialog; it is created while the activity is constructed, so
     * its posts run on that thread's looper.
     */
    Handler mHandler = new Handler();
    /**
     * Set to true by the refresh and login-result paths and sent as the "refresh_data" extra; it
     * is separate from the method parameter of the same name, which controls the scrape extras.
     */
    private boolean refreshData;
    /**
     * Both configs are captured once at construction; initRefreshDataListener checks this one
     * first, so its login rule takes priority over the next config.
     */
    private final MetaAppConfig appConfig = GlobalReferenceEngine.getMetaAppConfig();
    private final NextAppConfig nextAppConfig = GlobalReferenceEngine.getNextAppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_details_new);

        // These keys match the ones saveAndStartVehicleDetailsActivity writes for
        // VehicleDetailsActivity, so the same extras layout is used throughout the flow.
        registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        actionName = getIntent().getStringExtra("ACTION");
        type = getIntent().getStringExtra("TYPE");
        dataFetchStatus = getIntent().getStringExtra("data_fetch_status");
        dataFetchStatusMessage = getIntent().getStringExtra("data_fetch_status_message");
        // Null when the extra is absent; managePageElements checks for this before any field is
        // read.
        response = (VehicleDetailsResponse) getIntent().getSerializableExtra("VEHICLE_DETAILS_DATA");
        codeToSend = getIntent().getStringExtra("code_to_send");
        adShown = getIntent().getBooleanExtra("AD_SHOWN", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        final TextView txvToolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        // Falls back to an empty title so the toolbar never shows the literal text "null".
        txvToolbarTitle.setText(!Utils.isNullOrEmpty(registrationNo) ? registrationNo : "");

        // A static counter on BaseApplication, so it keeps growing across instances of this screen
        // for the life of the process; onBackPressed reads it again with the same predicate.
        BaseApplication.INSURANCE_DETAILS_SCREEN_VIEW_COUNTER = BaseApplication.INSURANCE_DETAILS_SCREEN_VIEW_COUNTER + 1;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // The ad is loaded when exit ads are forced or none was shown before, and only on the
        // MIN-th view or on every multiple of MAX. For example, if MIN were 1 and MAX 3, views 1,
        // 3, 6 and 9 would qualify.
        if ((GlobalReferenceEngine.showExitInterstitialAd || !adShown) && (BaseApplication.INSURANCE_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.INSURANCE_DETAILS_SCREEN_VIEW_MIN || BaseApplication.INSURANCE_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.INSURANCE_DETAILS_SCREEN_VIEW_MAX == 0)) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        // Every view must be bound before managePageElements runs, because each of its branches
        // writes to these references straight away.
        errorContainer = findViewById(R.id.errorContainer);
        contentLayout = findViewById(R.id.contentLayout);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        cvInsuranceUpto = findViewById(R.id.cvInsuranceUpto);
        cvInsuranceUptoG1 = findViewById(R.id.cvInsuranceUptoG1);
        cvInsuranceUptoG2 = findViewById(R.id.cvInsuranceUptoG2);
        cvInsuranceUptoG3 = findViewById(R.id.cvInsuranceUptoG3);
        cvInsuranceCompany = findViewById(R.id.cvInsuranceCompany);
        cvInsuranceCompanyG1 = findViewById(R.id.cvInsuranceCompanyG1);
        cvInsuranceCompanyG2 = findViewById(R.id.cvInsuranceCompanyG2);
        cvOwnership = findViewById(R.id.cvOwnership);
        cvInsurance = findViewById(R.id.cvInsurance);
        cvVehicleAge = findViewById(R.id.cvVehicleAge);
        cvVehicleInfo = findViewById(R.id.cvVehicleInfo);
        cvRoadTaxPaidUpto = findViewById(R.id.cvRoadTaxPaidUpto);
        btnVehicleDetails = findViewById(R.id.btnVehicleDetails);
        cvPromotion = findViewById(R.id.cvPromotion);
        cvPuccUpto = findViewById(R.id.cvPuccUpto);
        cvFitnessUpto = findViewById(R.id.cvFitnessUpto);
        cvRefreshData = findViewById(R.id.ll_refresh_data);
        cvRefreshDataG1 = findViewById(R.id.ll_refresh_data_g1);
        cvShowFullName = findViewById(R.id.ll_show_full_name);
        cvShowFullNameG1 = findViewById(R.id.ll_show_full_name_g1);
        cvInsuranceExpiryStatus = findViewById(R.id.cvInsuranceExpiryStatus);
        cvTopInsuranceExpiry = findViewById(R.id.cvTopInsuranceExpiry);
        cvInsuranceStatus = findViewById(R.id.cvInsuranceStatus);
        cvInsuranceStatusG2 = findViewById(R.id.cvInsuranceStatusG2);
        cvRenewInsurance = findViewById(R.id.ll_renew_insurance);
        cvRenewInsuranceG1 = findViewById(R.id.ll_renew_insurance_g1);
        cvRenewInsuranceG2 = findViewById(R.id.ll_renew_insurance_g2);
        btnCheckChallan = findViewById(R.id.btnCheckChallan);
        btnAddonCheckChallan = findViewById(R.id.btnAddonCheckChallan);
        btnAddonRenewInsurance = findViewById(R.id.btnAddonRenewInsurance);
        txvCheckChallan = findViewById(R.id.txvCheckChallan);
        txvAddonCheckChallan = findViewById(R.id.txvAddonCheckChallan);
        txvAddonRenewInsurance = findViewById(R.id.txvAddonRenewInsurance);
        txvOwnerNameG1Value = findViewById(R.id.ownerNameG1Value);
        txvOwnerNameValue = findViewById(R.id.ownerNameValue);
        txvRegDateValue = findViewById(R.id.regDateValue);
        txvRegDateG3Value = findViewById(R.id.regDateG3Value);
        txvRegAuthorityValue = findViewById(R.id.regAuthorityValue);
        txvInsuranceUptoValue = findViewById(R.id.insuranceUptoValue);
        txvInsuranceUptoG1Value = findViewById(R.id.insuranceUptoG1Value);
        txvInsuranceUptoG2Value = findViewById(R.id.insuranceUptoG2Value);
        txvInsuranceUptoG3Value = findViewById(R.id.insuranceUptoG3Value);
        txvInsuranceCompanyValue = findViewById(R.id.insuranceCompanyValue);
        txvInsuranceCompanyG1Value = findViewById(R.id.insuranceCompanyG1Value);
        txvInsuranceCompanyG2Value = findViewById(R.id.insuranceCompanyG2Value);
        txvFitnessUptoValue = findViewById(R.id.fitnessUptoValue);
        txvOwnershipG1Value = findViewById(R.id.ownershipG1Value);
        txvOwnershipValue = findViewById(R.id.ownershipValue);
        txvRegistrationNoValue = findViewById(R.id.registrationNoValue);
        txvVehicleAgeValue = findViewById(R.id.vehicleAgeValue);
        txvVehicleModelName = findViewById(R.id.txvVehicleModelName);
        txvVehicleBrandName = findViewById(R.id.txvVehicleBrandName);
        txvRoadTaxPaidUptoValue = findViewById(R.id.roadTaxPaidUptoValue);
        txvPuccUptoValue = findViewById(R.id.puccUptoValue);
        txvInsuranceExpiryValue = findViewById(R.id.insuranceExpiryValue);
        txvInsuranceExpiryG1Value = findViewById(R.id.insuranceExpiryG1Value);
        txvInsuranceExpiryG2Value = findViewById(R.id.insuranceExpiryG2Value);
        txvInsuranceExpiry = findViewById(R.id.txvInsuranceExpiry);
        lytRenewInsurance = findViewById(R.id.lytRenewInsurance);
        ivVehicleImage = findViewById(R.id.ivVehicleImage);
        recyclerView = findViewById(R.id.recyclerView);
        tvValuateCon = findViewById(R.id.tvValuateCon);

        managePageElements();
    }

    /**
     * Shows the details or an error state depending on the data fetch status passed in the intent.
     */
    private void managePageElements() {
        // An empty status means nothing has been fetched yet, so control goes straight to the
        // loader; that finishes this activity unless the device is offline.
        if (Utils.isNullOrEmpty(dataFetchStatus)) {
            startSearchVehicleDetailsLoaderActivity(false);
        } else if (dataFetchStatus.equalsIgnoreCase("no_internet")) {
            showOrHideElements(false, false, getString(R.string.app_internet_msg));
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.no_network_message));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> startSearchVehicleDetailsLoaderActivity(false));
        } else if (dataFetchStatus.equalsIgnoreCase("no_data_available")) {
            // A fetch happened but returned nothing; isVisible is false, so the error container is
            // shown, and the button simply goes back.
            showOrHideElements(true, false, dataFetchStatusMessage);
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found_insurance_info));
            btnAction.setText(getString(R.string.btn_go_back_search_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (dataFetchStatus.equalsIgnoreCase("error")) {
            showOrHideElements(true, false, dataFetchStatusMessage);
            // Uses the server-supplied message when there is one and otherwise a fixed
            // insurance-specific text.
            if(Utils.isNullOrEmpty(dataFetchStatusMessage)) {
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_insurance_info));
            } else {
                txvTitle.setText( getString(R.string.oops));
                txvSubTitle.setText(dataFetchStatusMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> startSearchVehicleDetailsLoaderActivity(false));
        } else {
            // Any other status, including "data_available", renders the details if the response
            // carries them and otherwise shows an empty-result panel.
            if (response != null && response.getDetails() != null) {
                handleResponse(response.getDetails());
                // handleResponse already ends with the same call, so the content layout is visible
                // on either path.
                showOrHideElements(true, true, "");
            } else {
                showOrHideElements(true,false, dataFetchStatusMessage);
                errorImage.setImageResource(R.drawable.surprised);
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_result_found_insurance_info));
                btnAction.setText(getString(R.string.btn_go_back_search_again));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setOnClickListener(v -> onBackPressed());
            }
        }
    }

    private void startSearchVehicleDetailsLoaderActivity(boolean refreshData) {
        // Cleared before the network check, so even if the check fails, a later managePageElements
        // call would treat the state as not fetched.
        dataFetchStatus = "";
        // Offline: the error container is shown and this activity stays open, and no loader is
        // started.
        if (!Utils.isNetworkConnected(InsuranceDetailsActivity.this)) {
            showOrHideElements(false,false, getString(R.string.app_internet_msg));
            return;
        }
        Intent intent = new Intent(this, SearchVehicleDetailsLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", registrationNo);
        intent.putExtra("ACTION", actionName);
        intent.putExtra("TYPE", type);
        // This sends the field, not the parameter; the parameter only decides whether the three
        // scrape extras below are added.
        intent.putExtra("refresh_data", this.refreshData);
        if (refreshData) {
            intent.putExtra("NEXT", "SCRAPE");
            intent.putExtra("DATA_TYPE", "COMPLETE");
            // The current response goes with the request so the loader can build on the data
            // already shown.
            intent.putExtra("DATA", response);
        }
        startActivity(intent);
        // Finishing means that pressing back in the loader does not return to this stale screen.
        finish();
    }

    private void handleResponse(final VehicleDetails details) {
        // managePageElements already checks for null details, but this guard keeps direct calls
        // from reaching the view setup below.
        if (details == null) {
            showOrHideElements(true,false, getString(R.string.error_message));
            return;
        }

        // Three medium-rectangle slots placed between the content sections are filled each time
        // details are rendered.
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");
        Constants.initializeBottomAdUnit(this, R.id.betweenAd1, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");
        Constants.initializeBottomAdUnit(this, R.id.betweenAd2, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        // Sets up the cover image first, so a default drawable appears even if later fields are
        // missing.
        setupCoverUi(details);
        txvOwnerNameG1Value.setText(details.getOwnerName());
        txvOwnerNameValue.setText(details.getOwnerName());
        txvRegDateValue.setText(details.getRegistrationDate());
        txvRegDateG3Value.setText(details.getRegistrationDate());
        txvRegistrationNoValue.setText(details.getRegistrationNo());
        txvRegAuthorityValue.setText(details.getRegistrationAuthority());
        // The age card is hidden whenever Utils returns null or empty for the registration date.
        String vehicleAge = Utils.getVehicleAge(details.getRegistrationDate());
        if (Utils.isNullOrEmpty(vehicleAge)) {
            cvVehicleAge.setVisibility(View.GONE);
        } else {
            cvVehicleAge.setVisibility(View.VISIBLE);
            txvVehicleAgeValue.setText(vehicleAge);
        }

        // All four insurance-upto copies share one visibility rule and one value, so the layout
        // groups never disagree.
        if (Utils.isNullOrEmptyOrNA(details.getInsuranceUpto())) {
            cvInsuranceUpto.setVisibility(View.GONE);
            cvInsuranceUptoG1.setVisibility(View.GONE);
            cvInsuranceUptoG2.setVisibility(View.GONE);
            cvInsuranceUptoG3.setVisibility(View.GONE);
        } else {
            cvInsuranceUpto.setVisibility(View.VISIBLE);
            cvInsuranceUptoG1.setVisibility(View.VISIBLE);
            cvInsuranceUptoG2.setVisibility(View.VISIBLE);
            cvInsuranceUptoG3.setVisibility(View.VISIBLE);
            txvInsuranceUptoValue.setText(details.getInsuranceUpto());
            txvInsuranceUptoG1Value.setText(details.getInsuranceUpto());
            txvInsuranceUptoG2Value.setText(details.getInsuranceUpto());
            txvInsuranceUptoG3Value.setText(details.getInsuranceUpto());
        }

        if (Utils.isNullOrEmptyOrNA(details.getInsuranceCompany())) {
            cvInsuranceCompany.setVisibility(View.GONE);
            cvInsuranceCompanyG1.setVisibility(View.GONE);
            cvInsuranceCompanyG2.setVisibility(View.GONE);
        } else {
            cvInsuranceCompany.setVisibility(View.VISIBLE);
            cvInsuranceCompanyG1.setVisibility(View.VISIBLE);
            cvInsuranceCompanyG2.setVisibility(View.VISIBLE);
            txvInsuranceCompanyValue.setText(details.getInsuranceCompany());
            txvInsuranceCompanyG1Value.setText(details.getInsuranceCompany());
            txvInsuranceCompanyG2Value.setText(details.getInsuranceCompany());
        }

        // When an expiry value exists, the status cards replace the plain insurance card; this
        // test uses the plain emptiness check, unlike the neighbouring fields.
        if (!Utils.isNullOrEmpty(details.getInsuranceExpiry())) {
            cvInsuranceStatus.setVisibility(View.VISIBLE);
            cvInsuranceStatusG2.setVisibility(View.VISIBLE);
            cvInsuranceExpiryStatus.setVisibility(View.VISIBLE);
            cvInsurance.setVisibility(View.GONE);
            // The top expiry banner also needs a valid upto date, because its formatted text
            // embeds that date.
            if(!Utils.isNullOrEmptyOrNA(details.getInsuranceUpto())) {
                cvTopInsuranceExpiry.setVisibility(View.VISIBLE);
                txvInsuranceExpiry.setText(getString(R.string.format_insurance_expiry, details.getInsuranceUpto()));
                lytRenewInsurance.setOnClickListener(v -> initUrlClickListener(details.getRenewInsuranceUrl()));
            }
            txvInsuranceExpiryValue.setText(details.getInsuranceExpiry());
            txvInsuranceExpiryG1Value.setText(details.getInsuranceExpiry());
            txvInsuranceExpiryG2Value.setText(details.getInsuranceExpiry());

            cvRenewInsurance.setOnClickListener(v -> initUrlClickListener(details.getRenewInsuranceUrl()));
            cvRenewInsuranceG1.setOnClickListener(v -> initUrlClickListener(details.getRenewInsuranceUrl()));
            cvRenewInsuranceG2.setOnClickListener(v -> initUrlClickListener(details.getRenewInsuranceUrl()));
        } else {
            // Without expiry data, the plain insurance card stays visible if either the upto date
            // or the company is present.
            cvInsuranceStatus.setVisibility(View.GONE);
            cvInsuranceStatusG2.setVisibility(View.GONE);
            cvInsuranceExpiryStatus.setVisibility(View.GONE);
            cvTopInsuranceExpiry.setVisibility(View.GONE);
            if(Utils.isNullOrEmptyOrNA(details.getInsuranceUpto()) && Utils.isNullOrEmptyOrNA(details.getInsuranceCompany())) {
                cvInsurance.setVisibility(View.GONE);
            } else {
                cvInsurance.setVisibility(View.VISIBLE);
            }
        }

        if (Utils.isNullOrEmptyOrNA(details.getFitnessUpto())) {
            cvFitnessUpto.setVisibility(View.GONE);
        } else {
            cvFitnessUpto.setVisibility(View.VISIBLE);
            txvFitnessUptoValue.setText(details.getFitnessUpto());
        }

        // Refresh is offered only when the preference allows it, and then if the details force it
        // or if Utils.isDaysDiff returns false for the viewed-on date and the configured expiry
        // days. Otherwise the full-name option is considered instead.
        if (PreferencesHelper.isRefreshAllowed()) {
            if (details.isRefreshAllowed()) {
                initRefreshData();
            } else if (!Utils.isDaysDiff(details.getViewedOn(), PreferencesHelper.getDataExpiryDays())) {
                initRefreshData();
            } else {
                cvRefreshData.setVisibility(View.GONE);
                cvRefreshDataG1.setVisibility(View.GONE);
                initShowFullName(details);
            }
        } else {
            cvRefreshData.setVisibility(View.GONE);
            cvRefreshDataG1.setVisibility(View.GONE);
            initShowFullName(details);
        }

        // The description is preferred over the raw ownership value whenever it is non-empty; the
        // G1 text view itself is hidden rather than a container.
        if (Utils.isNullOrEmpty(details.getOwnership())) {
            txvOwnershipG1Value.setVisibility(View.GONE);
            cvOwnership.setVisibility(View.GONE);
        } else {
            txvOwnershipG1Value.setVisibility(View.VISIBLE);
            cvOwnership.setVisibility(View.VISIBLE);
            if (Utils.isNullOrEmpty(details.getOwnershipDesc())) {
                txvOwnershipG1Value.setText(details.getOwnership());
                txvOwnershipValue.setText(details.getOwnership());
            } else {
                txvOwnershipG1Value.setText(details.getOwnershipDesc());
                txvOwnershipValue.setText(details.getOwnershipDesc());
            }
        }

        if (Utils.isNullOrEmptyOrNA(details.getRoadTaxPaidUpto())) {
            cvRoadTaxPaidUpto.setVisibility(View.GONE);
        } else {
            cvRoadTaxPaidUpto.setVisibility(View.VISIBLE);
            txvRoadTaxPaidUptoValue.setText(details.getRoadTaxPaidUpto());
        }

        if (Utils.isNullOrEmptyOrNA(details.getPucUpto())) {
            cvPuccUpto.setVisibility(View.GONE);
        } else {
            cvPuccUpto.setVisibility(View.VISIBLE);
            txvPuccUptoValue.setText(details.getPucUpto());
        }

        // The info card needs both the info object and a vehicle type. "car_models" picks the car
        // default drawable, and every other type picks the bike one.
        if (details.getVehicleInfo() != null && !Utils.isNullOrEmpty(details.getVehicleType())) {
            cvVehicleInfo.setVisibility(View.VISIBLE);
            int errorId = details.getVehicleType().equalsIgnoreCase("car_models") ?
                    R.drawable.ic_default_car : R.drawable.ic_default_bike;

            // If building the Picasso request throws, the catch loads the default drawable into
            // the same view instead.
            try {
                Picasso.with(this)
                        .load(details.getVehicleInfo().getImageUrl())
                        .error(errorId)
                        .placeholder(errorId)
                        .into(ivVehicleImage);
            } catch (Exception e) {
                Picasso.with(this).load(errorId).error(errorId).placeholder(errorId).into(ivVehicleImage);
            }

            txvVehicleModelName.setText(details.getVehicleInfo().getModelName());
            txvVehicleBrandName.setText(getString(R.string.format_brand_name, details.getVehicleInfo().getBrandName()));
            // Only "car_models" and "bike_models" navigate; any other type does nothing on click.
            // The analytics event is sent before the model screen opens.
            btnVehicleDetails.setOnClickListener(v -> {
                if (details.getVehicleType().equalsIgnoreCase("car_models")) {
                    Bundle params = new Bundle();
                    params.putString("CAR", "CAR_MODEL " + details.getVehicleInfo().getModelName());
                    params.putString("content_type", "CAR_MODEL");
                    GlobalTracker.from(InsuranceDetailsActivity.this).sendSelectContentEvent(params);
                    Intent intent = new Intent(this, CarModelDetailsActivity.class);
                    intent.putExtra("CAR_BRAND", details.getVehicleInfo().getShortCarBrand());
                    intent.putExtra("CAR_MODEL", details.getVehicleInfo().getCarModel());
                    startActivity(intent);
                } else if (details.getVehicleType().equalsIgnoreCase("bike_models")) {
                    Bundle params = new Bundle();
                    params.putString("BIKE", "BIKE_MODEL " + details.getVehicleInfo().getModelName());
                    params.putString("content_type", "BIKE_MODEL");
                    GlobalTracker.from(InsuranceDetailsActivity.this).sendSelectContentEvent(params);
                    Intent intent = new Intent(this, BikeModelDetailsActivity.class);
                    intent.putExtra("BIKE_BRAND", details.getVehicleInfo().getShortBikeBrand());
                    intent.putExtra("BIKE_MODEL", details.getVehicleInfo().getBikeModel());
                    startActivity(intent);
                }
            });
        } else {
            cvVehicleInfo.setVisibility(View.GONE);
        }

        // With the challan action enabled, both buttons open the in-app challan search; otherwise
        // the second add-on value may supply a label and a target.
        if (PreferencesHelper.isActionEnabled("SEARCH_CHALLAN")) {
            txvCheckChallan.setText(getString(R.string.txt_btn_check_challan));
            txvAddonCheckChallan.setText(getString(R.string.txt_btn_check_challan));
            btnCheckChallan.setOnClickListener(v -> initCheckChallanListener());
            btnAddonCheckChallan.setOnClickListener(v -> initCheckChallanListener());
        } else {
            if (!Utils.isNullOrEmpty(details.getAddonServiceUrl2())) {
                // Expected format: "<label>#<url>"
                String[] challan = details.getAddonServiceUrl2().split("#");
                if (challan.length >= 2) {
                    txvCheckChallan.setText(challan[0].trim());
                    txvAddonCheckChallan.setText(challan[0].trim());
                    btnCheckChallan.setOnClickListener(v -> initUrlClickListener(challan[1].trim()));
                    btnAddonCheckChallan.setOnClickListener(v -> initUrlClickListener(challan[1].trim()));
                } else {
                    txvCheckChallan.setText(getString(R.string.txt_report));
                    txvAddonCheckChallan.setText(getString(R.string.txt_report));
                    btnCheckChallan.setOnClickListener(v -> initReportInaccuracyListener());
                    btnAddonCheckChallan.setOnClickListener(v -> initReportInaccuracyListener());
                }
            } else {
                txvCheckChallan.setText(getString(R.string.txt_report));
                txvAddonCheckChallan.setText(getString(R.string.txt_report));
                btnCheckChallan.setOnClickListener(v -> initReportInaccuracyListener());
                btnAddonCheckChallan.setOnClickListener(v -> initReportInaccuracyListener());
            }
        }

        // The price buttons are wired every time, whatever the details contain.
        findViewById(R.id.btnCheckPrice).setOnClickListener(v -> initCheckPriceListener());
        findViewById(R.id.btnAddonCheckPrice).setOnClickListener(v -> initCheckPriceListener());

        findViewById(R.id.btnAddonAccessories).setOnClickListener(v -> {
            GlobalTracker.from(InsuranceDetailsActivity.this).sendSelectButtonEvent("ACCESSORIES");
            // Keeps the text after the first comma, if any, then trims it, percent-encodes other
            // reserved characters and turns each space into '+'. "MAKER, MODEL X" becomes
            // "MODEL+X". Two spaces in a row give two '+'.
            String makerModel = details.getMakerModel().contains(",") ? details.getMakerModel().substring(details.getMakerModel().indexOf(",") + 1) : details.getMakerModel();
            makerModel = Uri.encode(makerModel.trim(), " ").replaceAll(" ", "+");
            // The same encoded term is used for both the k and sprefix query values, followed by
            // the configured affiliate tag.
            String targetUrl = "https://www.amazon.in/s?k=" + makerModel + "&sprefix=" + makerModel + "&tag=" + GlobalReferenceEngine.amazonAffiliateId;
            Utils.openBrowserTab(InsuranceDetailsActivity.this, InsuranceDetailsActivity.this, targetUrl);
        });

        // With expiry data, the add-on button renews insurance; otherwise the first add-on value
        // is parsed the same "<label>#<target>" way, and sharing is the fallback.
        if (!Utils.isNullOrEmpty(details.getInsuranceExpiry())) {
            txvAddonRenewInsurance.setText(getString(R.string.txt_btn_renew_insurance));
            btnAddonRenewInsurance.setOnClickListener(v -> initUrlClickListener(details.getRenewInsuranceUrl()));
        } else {
            if (!Utils.isNullOrEmpty(details.getAddonServiceUrl1())) {
                String[] renewInsurance = details.getAddonServiceUrl1().split("#");
                if (renewInsurance.length >= 2) {
                    txvAddonRenewInsurance.setText(renewInsurance[0].trim());
                    btnAddonRenewInsurance.setOnClickListener(v -> initUrlClickListener(renewInsurance[1].trim()));
                } else {
                    txvAddonRenewInsurance.setText(getString(R.string.txt_share));
                    btnAddonRenewInsurance.setOnClickListener(v -> {
                        GlobalTracker.from(InsuranceDetailsActivity.this).sendSelectButtonEvent("SHARE_VEHICLE_DETAILS");
                        shareToWhatsApp();
                    });
                }
            } else {
                txvAddonRenewInsurance.setText(getString(R.string.txt_share));
                btnAddonRenewInsurance.setOnClickListener(v -> {
                    GlobalTracker.from(InsuranceDetailsActivity.this).sendSelectButtonEvent("SHARE_VEHICLE_DETAILS");
                    shareToWhatsApp();
                });
            }
        }

        // The valuation container appears whenever details render.
        tvValuateCon.setVisibility(View.VISIBLE);
        findViewById(R.id.btnViewCompleteRC).setOnClickListener(v -> {
            // Switching type to "RC" only affects the extras of the relaunched loader, because
            // this activity finishes right after.
            type = "RC";
            startSearchVehicleDetailsLoaderActivity(false);
        });

        // The promotion content is converted to a string and parsed with Gson; a parse failure, a
        // null list or an empty list all end with the card hidden.
        if (GlobalReferenceEngine.innerPromotionContent != null) {
            try {
                PromotionContentResponse promotionContentResponse = new Gson().fromJson(GlobalReferenceEngine.innerPromotionContent.toString(), PromotionContentResponse.class);
                if (promotionContentResponse.getPromotions().isEmpty()) {
                    cvPromotion.setVisibility(View.GONE);
                } else {
                    // A horizontal list with nested scrolling turned off, so it does not take part
                    // in the parent's scrolling.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setNestedScrollingEnabled(false);
                    CommonWidgetRecyclerViewAdapter pAdapter = new CommonWidgetRecyclerViewAdapter(this, "INNER_PROMOTION");
                    pAdapter.updatePromotionContentList(promotionContentResponse.getPromotions());
                    recyclerView.setAdapter(pAdapter);
                    cvPromotion.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                cvPromotion.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            cvPromotion.setVisibility(View.GONE);
        }

        showOrHideElements(true, true, "");

        // The count is read before it is increased, so the first render (count 0) qualifies. With
        // a show count of 5, renders 0, 5 and 10 would schedule the dialog.
        int ratingCount = PreferencesHelper.getVehicleInsuranceRatingCount();
        if (GlobalReferenceEngine.showRatingDialog) {
            if (ratingCount % CounterConstants.INSURANCE_DETAILS_RATING_DIALOG_SHOW_COUNT == 0) {
                mHandler.postDelayed(() -> DialogHelper.rateUsDialog(InsuranceDetailsActivity.this), CounterConstants.RATING_DIALOG_SHOW_DELAY);
            }
        }
        // Increased on every render, whether or not the rating dialog is enabled.
        PreferencesHelper.setVehicleInsuranceRatingCount(ratingCount + 1);

        // Runs after all views are set up, so the dialog opens over a fully drawn screen.
        if (!Utils.isNullOrEmpty(codeToSend)) {
            if (codeToSend.equalsIgnoreCase("engine_chassis_screen")) {
                openValidateRc();
            } else if (codeToSend.equalsIgnoreCase("otp_verify")) {
                openDocVerification();
            }
        }
    }

    private void initCheckChallanListener() {
        // Opens the challan search without finishing this screen, so pressing back returns here;
        // the search type is derived from the registration number's format.
        Intent intent = new Intent(this, SearchResultLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", registrationNo);
        String inputSearchTypeActual = Utils.getSearchTypeByNo(registrationNo);
        intent.putExtra("SEARCH_TYPE", inputSearchTypeActual);
        intent.putExtra("ACTION", "SAVE");
        startActivity(intent);
    }

    private void initCheckPriceListener() {
        GlobalTracker.from(InsuranceDetailsActivity.this).sendSelectButtonEvent("CHECK_PRICE");
        startActivity(new Intent(InsuranceDetailsActivity.this, ResaleValueCalculatorActivity.class));
    }

    private void initUrlClickListener(final String url) {
        if (url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com") || url.startsWith("market://")) {
            Utils.openWebPage(InsuranceDetailsActivity.this, url);
        } else {
            Utils.openBrowserTabWithCustomFallback(InsuranceDetailsActivity.this, url, GlobalReferenceEngine.showBrowserExitAd);
        }
    }

    private void initReportInaccuracyListener() {
        GlobalTracker.from(InsuranceDetailsActivity.this).sendSelectButtonEvent("REPORT_INACCURACY");
        // Four blank lines come before the device data so the user's own text can go above it in
        // the email body.
        String deviceInfo = "\n\n\n\n" + Utils.getDeviceData();
        // The subject is formatted from the registration number, the app name and the installed
        // version name.
        Utils.contactUs(InsuranceDetailsActivity.this, getString(R.string.vehicle_feedback_email_subject, registrationNo, getString(R.string.app_name), Utils.getAppVersionName(InsuranceDetailsActivity.this)), deviceInfo);
    }

    private void openValidateRc() {
        // The callback's response parameter shadows the field; the success callback leaves this
        // screen unchanged.
        RxDialogHelper.openValidateRc(this, nextAppConfig, registrationNo, response, new RxDialogHelper.RxValidateCallback() {
            @Override
            public void onValidateError(String code, String message, VehicleDetailsResponse response) {
                // "LOGOUT" only shows a toast, "DASHBOARD" moves on to OTP verification, and any
                // other code shows the given message or a generic one.
                if (code.equalsIgnoreCase("LOGOUT")) {
                    ToastHelper.showToast(InsuranceDetailsActivity.this, "You need to login to use this feature", false);
                } else if (code.equalsIgnoreCase("DASHBOARD")) {
                    openDocVerification();
                } else {
                    ToastHelper.showToast(InsuranceDetailsActivity.this, Utils.isNullOrEmpty(message) ? getString(R.string.error_message) : message, false);
                }
            }

            @Override
            public void onValidateSuccess(VehicleDetailsResponse response) {
            }
        });
    }

    private void openDocVerification() {
        RxDialogHelper.openDocOtpVerification(this, nextAppConfig, registrationNo, response, new RxDialogHelper.RxVerificationCallback() {
            @Override
            public void onVerificationError(String code, String message, VehicleDetailsResponse response) {
                if (!Utils.isNullOrEmpty(message)) {
                    ToastHelper.showToast(InsuranceDetailsActivity.this, message, false);
                } else {
                    ToastHelper.showToast(InsuranceDetailsActivity.this, getString(R.string.error_message), false);
                }
            }

            @Override
            public void onVerificationSuccess(VehicleDetailsResponse response) {
                // Only a non-null response with status 200 is stored and shown; anything else
                // gives a generic error toast.
                if (response != null && response.getStatusCode() == 200) {
                    saveAndStartVehicleDetailsActivity(response);
                } else {
                    ToastHelper.showToast(InsuranceDetailsActivity.this, getString(R.string.error_message), false);
                }
            }
        });
    }

    private void saveAndStartVehicleDetailsActivity(VehicleDetailsResponse response) {
        // Stored before the table writes, so the field matches what is handed to
        // VehicleDetailsActivity.
        this.response = response;
        try {
            VehicleDetailsTableAdapter vdta = new VehicleDetailsTableAdapter(InsuranceDetailsActivity.this);
            // Deleting before saving leaves one stored JSON record per registration number instead
            // of piling up duplicates.
            vdta.deleteHistoryByArgs(registrationNo);
            vdta.saveVehicleDetails(registrationNo, new Gson().toJson(response));

            SearchVehicleHistoryTableAdapter svhta = new SearchVehicleHistoryTableAdapter(InsuranceDetailsActivity.this);
            // An existing history entry is reused, or a new one is created for this registration;
            // in both cases its name becomes the verified owner name.
            SearchVehicleHistory svh = svhta.getSearchVehicleHistoryByDetails(registrationNo, true);
            if (svh == null) {
                svh = new SearchVehicleHistory();
                svh.setRegistrationNo(registrationNo);
            }
            svh.setName(response.getDetails().getOwnerName());
            svhta.insertSearchVehicleHistory(svh, true);
        } catch (Exception ex) {
            // Storage failures, including missing details, are only recorded; navigation below
            // goes ahead either way.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        Intent intent = new Intent(this, VehicleDetailsActivity.class)
                .putExtra("REGISTRATION_NO", registrationNo)
                .putExtra("ACTION", actionName)
                .putExtra("TYPE", type)
                .putExtra("VEHICLE_DETAILS_DATA", response)
                .putExtra("data_fetch_status", "data_available");
        startActivity(intent);
        this.finish();
    }

    private void initRefreshData() {
        // Shows both refresh controls and binds both to the same listener.
        cvRefreshData.setVisibility(View.VISIBLE);
        cvRefreshDataG1.setVisibility(View.VISIBLE);
        cvRefreshData.setOnClickListener(v -> initRefreshDataListener());
        cvRefreshDataG1.setOnClickListener(v -> initRefreshDataListener());
    }

    private void initRefreshDataListener() {
        // When the meta config requires login, a logged-out user is sent to LoginActivity (not for
        // a result) and nothing else happens; a logged-in user falls through to the plain refresh
        // at the end.
        if (appConfig != null && appConfig.isLoginEnable()) {
            if (!PreferencesHelper.isUserLoggedIn()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
        } else if (nextAppConfig != null && nextAppConfig.isLoginEnable() && !Utils.isNullOrEmpty(nextAppConfig.getPrefixNode())) {
            // A next-config login counts only if the logged-in flag, the mobile number and the
            // customer token are all present; then the loader is relaunched with the scrape
            // extras.
            if (PreferencesHelper.isNextUserLoggedIn() && !Utils.isNullOrEmpty(PreferencesHelper.getNextMobileNumber()) && !Utils.isNullOrEmpty(PreferencesHelper.getNextCustomerToken())) {
                refreshData = true;
                startSearchVehicleDetailsLoaderActivity(true);
                return;
            } else {
                // The next-gen check chooses between the two login screens; both return through
                // onActivityResult with request code 1001.
                if (EncrypterUtils.isNextGen(nextAppConfig)) {
                    startActivityForResult(new Intent(this, NextGenLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo)
                            .putExtra("DATA_TYPE", "COMPLETE"), 1001);
                } else {
                    startActivityForResult(new Intent(this, NextLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo)
                            .putExtra("DATA_TYPE", "COMPLETE"), 1001);
                }
                return;
            }
        }
        // Reached when the meta login check passes or when neither config requires login; the
        // loader is relaunched without the scrape extras.
        refreshData = true;
        startSearchVehicleDetailsLoaderActivity(false);
    }

    private void initShowFullName(VehicleDetails details) {
        // The global flag can disable the option entirely, in which case both controls keep their
        // layout visibility.
        if (!GlobalReferenceEngine.showFullNameAvailable) return;

        // Only offered when the owner name is missing or masked
        if (Utils.isNullOrEmpty(details.getOwnerName()) || details.getOwnerName().contains("*")) {
            // For example an owner name of "R***** K" or an empty name shows the option, while a
            // plain name leaves it hidden.
            cvShowFullName.setVisibility(View.VISIBLE);
            cvShowFullNameG1.setVisibility(View.VISIBLE);
            cvShowFullName.setOnClickListener(v -> initShowFullNameListener());
            cvShowFullNameG1.setOnClickListener(v -> initShowFullNameListener());
        }
    }

    private void initShowFullNameListener() {
        // Does nothing unless the next config enables login and has a prefix node; this is the
        // same condition initRefreshDataListener uses for its next-config branch.
        if (nextAppConfig == null || !nextAppConfig.isLoginEnable() || Utils.isNullOrEmpty(nextAppConfig.getPrefixNode())) return;
        if (PreferencesHelper.isNextUserLoggedIn() && !Utils.isNullOrEmpty(PreferencesHelper.getNextMobileNumber()) && !Utils.isNullOrEmpty(PreferencesHelper.getNextCustomerToken())) {
            openValidateRc();
        } else {
            if (EncrypterUtils.isNextGen(nextAppConfig)) {
                startActivityForResult(new Intent(this, NextGenLoginActivity.class).putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
            } else {
                startActivityForResult(new Intent(this, NextLoginActivity.class).putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 paired with result 1002 relaunches the loader with the scrape extras;
        // any other pair shows the login-required toast.
        if (requestCode == 1001 && resultCode == 1002) {
            refreshData = true;
            startSearchVehicleDetailsLoaderActivity(true);
        } else {
            ToastHelper.showToast(this, "Login is required to use this feature", false);
        }
    }

    private void setupCoverUi(VehicleDetails details) {
        ImageView ivVehicleCoverImage = findViewById(R.id.ivVehicleCoverImage);
        if (details.getVehicleInfo() == null) {
            // identifyVehicleType supplies a drawable resource, used directly here or as Picasso's
            // placeholder and error image.
            ivVehicleCoverImage.setImageResource(details.identifyVehicleType());
        } else {
            try {
                Picasso.with(this).load(details.getVehicleInfo().getImageUrl()).placeholder(details.identifyVehicleType()).error(details.identifyVehicleType()).into(ivVehicleCoverImage);
            } catch (Exception e) {
                ivVehicleCoverImage.setImageResource(details.identifyVehicleType());
            }
        }
    }

    private void showOrHideElements(final boolean isDataFetched, final boolean isVisible, final String failReason) {
        // Content is shown only when both flags are true; for example, (true, false) shows the
        // error container and hides the content.
        errorContainer.setVisibility(isDataFetched && isVisible ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(isDataFetched && isVisible ? View.VISIBLE : View.GONE);
        if (!isVisible) {
            // Every non-visible state also fills the empty-state ad slot.
            Constants.initializeBottomAdUnit(this, R.id.betweenAdEmpty, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");
        }
    }

    public void shareTo3rdPartyApps() {
        if (response == null || response.getDetails() == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), true);
            return;
        }

        VehicleDetails details = response.getDetails();
        // The message is built from a format string with the registration number and owner name; a
        // null owner name is printed as "null" by String.format.
        String textMessage = String.format(getString(R.string.share_insurance_detail), details.getRegistrationNo(), details.getOwnerName());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    private void shareToWhatsApp() {
        if (response == null || response.getDetails() == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), true);
            return;
        }

        VehicleDetails details = response.getDetails();
        String textMessage = String.format(getString(R.string.share_insurance_detail), details.getRegistrationNo(), details.getOwnerName());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Aimed at one fixed package; if it is not installed, startActivity throws
        // ActivityNotFoundException, which the catch below handles.
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage);

        try {
            startActivity(shareIntent);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // The failure is logged and the user sees a not-installed toast.
            ToastHelper.showToast(this, "WhatsApp not installed on your device.", true);
        }
    }

    @Override
    public void onBackPressed() {
        // No exit ad when exit ads are not forced and one was already shown; this mirrors the load
        // condition in onCreate.
        if (!GlobalReferenceEngine.showExitInterstitialAd && adShown) {
            super.onBackPressed();
            finish();
        } else {
            final InterstitialAd mInterstitialAd = getInterstitialAd();
            // getInterstitialAd may return null if no ad was loaded; the view-count predicate is
            // the same one onCreate used to decide on loading.
            if (mInterstitialAd != null && (BaseApplication.INSURANCE_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.INSURANCE_DETAILS_SCREEN_VIEW_MIN || BaseApplication.INSURANCE_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.INSURANCE_DETAILS_SCREEN_VIEW_MAX == 0)) {
                // In this branch the ad is shown in place of leaving.
                mInterstitialAd.show(this);
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_details, menu);
        // Returning true makes the inflated share menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it follows the same exit-ad rules
        // as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share) {
            GlobalTracker.from(InsuranceDetailsActivity.this).sendSelectButtonEvent("SHARE_INSURANCE_DETAILS");
            shareTo3rdPartyApps();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Returns true for every item, including ones passed to the superclass.
        return true;
    }
}
