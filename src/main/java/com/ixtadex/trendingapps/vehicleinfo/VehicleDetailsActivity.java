/*
 * Shows the result of a vehicle registration lookup. onCreate reads the registration number, the
 * lookup status and a serialized VehicleDetailsResponse from the launching intent and binds every
 * view. managePageElements then either shows an error state, sends the user to
 * SearchVehicleDetailsLoaderActivity to fetch again, or calls handleResponse to fill the detail
 * cards and wire the action buttons to the listener methods below. Refresh and full-name actions
 * go through login screens and RxDialogHelper dialogs, and a successful verification stores the
 * new response locally and relaunches this activity with it. The response field is shared by the
 * share methods and the dialogs, and the static screen-view counter decides when an interstitial
 * is loaded in onCreate and when one is shown on back.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.api.models.MetaAppConfig;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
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

public class VehicleDetailsActivity extends BaseActivity {

    /**
     * Intent-supplied lookup context. dataFetchStatus picks the branch in managePageElements and
     * is cleared before a reload. codeToSend picks a dialog to open once the data is rendered.
     */
    private String dataFetchStatus, dataFetchStatusMessage, registrationNo, actionName, type, codeToSend;
    /**
     * Current lookup result. It is read by the share methods and the validation dialogs, and
     * replaced by saveAndStartVehicleDetailsActivity before the screen relaunches.
     */
    private VehicleDetailsResponse response;
    /**
     * refreshData is forwarded as the "refresh_data" extra and becomes true only just before a
     * refresh reload. adShown comes from the intent and, together with the global exit-ad flag,
     * gates interstitial loading and showing.
     */
    private boolean refreshData, adShown;

    private View errorContainer;
    /**
     * Rows whose visibility depends on the presence of a field. Each name with a G1, G2 or G3
     * suffix is shown, hidden and filled together with its unsuffixed counterpart, so all copies
     * show the same value.
     */
    private LinearLayout cvInsuranceUpto, cvInsuranceUptoG1, cvInsuranceUptoG2, cvInsuranceUptoG3, cvInsuranceCompany,
            cvInsuranceCompanyG1, cvInsuranceCompanyG2, cvFitnessUpto, cvFuelNorms, cvOwnership, cvVehicleColor,
            cvVehicleAge, cvSeatCapacity, cvRoadTaxPaidUpto, cvPuccUpto, cvOwnerPopularity,
            cvInsuranceExpiryStatus, cvTopInsuranceExpiry, cvUnloadWeight, cvBodyTypeDesc,
            cvManufactureMonthYear, cvRCStatus, cvRenewInsurance, cvRenewInsuranceG1, cvRenewInsuranceG2, cvRefreshData,
            cvRefreshDataG1, cvShowFullName, cvShowFullNameG1, btnVehicleDetails;
    /**
     * Value labels filled from VehicleDetails. Each suffixed copy receives the same text as its
     * unsuffixed counterpart.
     */
    private TextView txvOwnershipValue, txvRegistrationNoValue, txvOwnershipG1Value, txvOwnerNameG1Value,
            txvOwnerNameValue, txvMakerModelValue, txvRegDateValue, txvRegDateG3Value, txvFuelTypeValue,
            txvVehicleClassValue, txvRegAuthorityValue, txvEngineNoValue, txvChassisNoValue,
            txvInsuranceUptoValue, txvInsuranceUptoG1Value, txvInsuranceUptoG2Value, txvInsuranceUptoG3Value,
            txvInsuranceCompanyValue, txvVehicleAgeValue, txvInsuranceCompanyG1Value, txvInsuranceCompanyG2Value,
            txvFitnessUptoValue, txvFuelNormsValue, txvVehicleColorValue, txvFinancierValue, txvSeatCapacityValue,
            txvCheckChallan, txvRoadTaxPaidUptoValue, txvPuccUptoValue, txvOwnerPopularityValue, txvAddonCheckChallan,
            txvUnloadWeightValue, txvBodyTypeDescValue, txvVehicleModelName, txvAddonRenewInsurance,
            txvManufactureMonthYearValue, txvRCStatusValue, txvInsuranceExpiryValue, txvInsuranceExpiryG1Value,
            txvInsuranceExpiryG2Value, txvInsuranceExpiry, lytRenewInsurance, txvVehicleBrandName;
    private RelativeLayout btnCheckChallan, btnAddonCheckChallan, btnAddonRenewInsurance;

    private LinearLayout contentLayout;
    private ImageView errorImage, ivVehicleImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private CardView cvFinancier, cvOtherInfo, cvVehicleInfo, cvInsuranceStatus, cvInsuranceStatusG2;
    private CardView cvInsurance, cvPromotion;
    private RecyclerView recyclerView;
    /**
     * Created on the main thread during construction, so the delayed rating dialog posted through
     * it runs on the UI thread.
     */
    Handler mHandler = new Handler();

    /**
     * Both configs are read once, when the activity is constructed. The login-routing methods
     * check them for null before use.
     */
    private final MetaAppConfig appConfig = GlobalReferenceEngine.getMetaAppConfig();
    private final NextAppConfig nextAppConfig = GlobalReferenceEngine.getNextAppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details_new);
        // Every extra may be absent. A missing status string leads managePageElements to start a
        // fresh fetch rather than render anything.
        this.registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        this.actionName = getIntent().getStringExtra("ACTION");
        this.type = getIntent().getStringExtra("TYPE");
        this.dataFetchStatus = getIntent().getStringExtra("data_fetch_status");
        this.dataFetchStatusMessage = getIntent().getStringExtra("data_fetch_status_message");
        // Null when the caller passed no data. managePageElements treats a null response or null
        // details as "no result".
        this.response = (VehicleDetailsResponse) getIntent().getSerializableExtra("VEHICLE_DETAILS_DATA");
        this.codeToSend = getIntent().getStringExtra("code_to_send");
        // Defaults to false, so any caller that does not set this extra allows the interstitial
        // logic to run.
        this.adShown = getIntent().getBooleanExtra("AD_SHOWN", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Titles the toolbar with the registration number, or leaves it blank when none was
        // passed.
        TextView mTitle = toolbar.findViewById(R.id.action_bar_title);
        mTitle.setText(!Utils.isNullOrEmpty(registrationNo) ? registrationNo : "");

        // Incremented before the ad checks. The first visit in a process is therefore compared as
        // 1, and the same value is tested again in onBackPressed.
        BaseApplication.VEHICLE_DETAILS_SCREEN_VIEW_COUNTER += 1;

        Constants.initializeBottomAdUnit(VehicleDetailsActivity.this, R.id.fragment_container,
                "ADAPTIVE_BANNER", "YOUR_AD_UNIT_ID");

        // The interstitial is loaded only when the global exit-ad flag is set or no ad was shown
        // upstream. It also requires the view counter to equal the MIN constant or be a multiple
        // of MAX. For instance, were MAX 4, the 4th, 8th and 12th views would qualify in addition
        // to the MIN view.
        if (GlobalReferenceEngine.showExitInterstitialAd || !adShown) {
            if (BaseApplication.VEHICLE_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.VEHICLE_DETAILS_SCREEN_VIEW_MIN ||
                    BaseApplication.VEHICLE_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.VEHICLE_DETAILS_SCREEN_VIEW_MAX == 0) {
                loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
            }
        }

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
        cvFuelNorms = findViewById(R.id.cvFuelNorms);
        cvFinancier = findViewById(R.id.cvFinancier);
        cvInsurance = findViewById(R.id.cvInsurance);
        cvOtherInfo = findViewById(R.id.cvOtherInfo);
        cvVehicleColor = findViewById(R.id.cvVehicleColor);
        cvSeatCapacity = findViewById(R.id.cvSeatCapacity);
        cvVehicleAge = findViewById(R.id.cvVehicleAge);
        cvVehicleInfo = findViewById(R.id.cvVehicleInfo);
        cvRoadTaxPaidUpto = findViewById(R.id.cvRoadTaxPaidUpto);
        cvOwnerPopularity = findViewById(R.id.cvOwnerPopularity);
        btnVehicleDetails = findViewById(R.id.btnVehicleDetails);
        cvPromotion = findViewById(R.id.cvPromotion);
        cvPuccUpto = findViewById(R.id.cvPuccUpto);
        cvUnloadWeight = findViewById(R.id.cvUnloadWeight);
        cvBodyTypeDesc = findViewById(R.id.cvBodyTypeDesc);
        cvManufactureMonthYear = findViewById(R.id.cvManufactureMonthYear);
        cvRCStatus = findViewById(R.id.cvRCStatus);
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
        txvMakerModelValue = findViewById(R.id.makerModelValue);
        txvRegDateValue = findViewById(R.id.regDateValue);
        txvRegDateG3Value = findViewById(R.id.regDateG3Value);
        txvFuelTypeValue = findViewById(R.id.fuelTypeValue);
        txvVehicleClassValue = findViewById(R.id.vehicleClassValue);
        txvRegAuthorityValue = findViewById(R.id.regAuthorityValue);
        txvEngineNoValue = findViewById(R.id.engineNoValue);
        txvChassisNoValue = findViewById(R.id.chassisNoValue);

        txvInsuranceUptoValue = findViewById(R.id.insuranceUptoValue);
        txvInsuranceUptoG1Value = findViewById(R.id.insuranceUptoG1Value);
        txvInsuranceUptoG2Value = findViewById(R.id.insuranceUptoG2Value);
        txvInsuranceUptoG3Value = findViewById(R.id.insuranceUptoG3Value);
        txvInsuranceCompanyValue = findViewById(R.id.insuranceCompanyValue);
        txvInsuranceCompanyG1Value = findViewById(R.id.insuranceCompanyG1Value);
        txvInsuranceCompanyG2Value = findViewById(R.id.insuranceCompanyG2Value);
        txvFitnessUptoValue = findViewById(R.id.fitnessUptoValue);
        txvFuelNormsValue = findViewById(R.id.fuelNormsValue);
        txvOwnershipG1Value = findViewById(R.id.ownershipG1Value);
        txvOwnershipValue = findViewById(R.id.ownershipValue);
        txvVehicleColorValue = findViewById(R.id.vehicleColorValue);
        txvSeatCapacityValue = findViewById(R.id.seatCapacityValue);
        txvRegistrationNoValue = findViewById(R.id.registrationNoValue);
        txvVehicleAgeValue = findViewById(R.id.vehicleAgeValue);
        txvVehicleModelName = findViewById(R.id.txvVehicleModelName);
        txvVehicleBrandName = findViewById(R.id.txvVehicleBrandName);
        txvRoadTaxPaidUptoValue = findViewById(R.id.roadTaxPaidUptoValue);
        txvOwnerPopularityValue = findViewById(R.id.ownerPopularityValue);
        txvFinancierValue = findViewById(R.id.financierValue);
        txvPuccUptoValue = findViewById(R.id.puccUptoValue);
        txvUnloadWeightValue = findViewById(R.id.unloadWeightValue);
        txvBodyTypeDescValue = findViewById(R.id.bodyTypeDescValue);
        txvManufactureMonthYearValue = findViewById(R.id.manufactureMonthYearValue);
        txvRCStatusValue = findViewById(R.id.rcStatusValue);

        txvInsuranceExpiryValue = findViewById(R.id.insuranceExpiryValue);
        txvInsuranceExpiryG1Value = findViewById(R.id.insuranceExpiryG1Value);
        txvInsuranceExpiryG2Value = findViewById(R.id.insuranceExpiryG2Value);
        txvInsuranceExpiry = findViewById(R.id.txvInsuranceExpiry);
        lytRenewInsurance = findViewById(R.id.lytRenewInsurance);

        ivVehicleImage = findViewById(R.id.ivVehicleImage);
        recyclerView = findViewById(R.id.recyclerView);

        // Runs only after every findViewById above, because each branch it takes touches these
        // fields.
        managePageElements();
    }

    /**
     * Chooses what the screen shows from dataFetchStatus, compared without regard to case. An
     * empty or null status triggers a new fetch, and three known statuses show matching error
     * designs. Any other status, such as "data_available", falls through to rendering the response
     * when its details are present.
     */
    private void managePageElements() {
        // No status means this screen was opened without a completed lookup, so it hands off to
        // the loader and finishes.
        if (Utils.isNullOrEmpty(dataFetchStatus)) {
            startSearchVehicleDetailsLoaderActivity(false);
        } else if (dataFetchStatus.equalsIgnoreCase("no_internet")) {
            // Passing false as the first flag keeps the error container visible, the same as for
            // the other error branches below.
            showOrHideElements(false, false, getString(R.string.app_internet_msg));
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.no_network_message));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry starts the loader again without scraping. If still offline, the loader method
            // shows the error state and returns.
            btnAction.setOnClickListener(v -> startSearchVehicleDetailsLoaderActivity(false));
        } else if (dataFetchStatus.equalsIgnoreCase("no_data_available")) {
            showOrHideElements(true, false, dataFetchStatusMessage);
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found_info));
            btnAction.setText(getString(R.string.btn_go_back_search_again));
            btnAction.setVisibility(View.VISIBLE);
            // Going back, rather than refetching, lets the user correct the number they searched.
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (dataFetchStatus.equalsIgnoreCase("error")) {
            showOrHideElements(true, false, dataFetchStatusMessage);
            // A server-supplied message replaces the generic subtitle when one was passed along
            // with the error status.
            if (Utils.isNullOrEmpty(dataFetchStatusMessage)) {
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_info));
            } else {
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(dataFetchStatusMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> startSearchVehicleDetailsLoaderActivity(false));
        } else if (response == null || response.getDetails() == null) {
            showOrHideElements(true, false, dataFetchStatusMessage);
            errorImage.setImageResource(R.drawable.surprised);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found_info));
            btnAction.setText(getString(R.string.btn_go_back_search_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> onBackPressed());
        } else {
            // handleResponse already ends with the same showOrHideElements call, so repeating it
            // here only reasserts the content layout.
            handleResponse(response.getDetails());
            showOrHideElements(true, true, "");
        }
    }

    /**
     * Clears dataFetchStatus and, when a connection exists, relaunches the loader with the same
     * registration number, action, type and refresh flag, then finishes this screen so it does not
     * remain underneath. With isScrapeEnable the current response is attached with the SCRAPE and
     * COMPLETE markers for the loader to use.
     */
    private void startSearchVehicleDetailsLoaderActivity(boolean isScrapeEnable) {
        dataFetchStatus = "";
        // Offline: the error container is shown but its title, image and button keep whatever they
        // last held, and this screen stays open.
        if (!Utils.isNetworkConnected(VehicleDetailsActivity.this)) {
            showOrHideElements(false, false, getString(R.string.app_internet_msg));
            return;
        }

        Intent intent = new Intent(VehicleDetailsActivity.this, SearchVehicleDetailsLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", registrationNo);
        intent.putExtra("ACTION", actionName);
        intent.putExtra("TYPE", type);
        intent.putExtra("refresh_data", refreshData);
        if (isScrapeEnable) {
            intent.putExtra("NEXT", "SCRAPE");
            intent.putExtra("DATA_TYPE", "COMPLETE");
            intent.putExtra("DATA", response);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Fills every card from one VehicleDetails object. Each optional field hides its row when
     * absent and shows and fills it otherwise, and the grouped cards are shown only if some field
     * inside them is present. The method then wires the action buttons, loads promotions, counts
     * visits for the rating dialog, and finally opens any dialog requested through codeToSend.
     */
    private void handleResponse(VehicleDetails vehicleDetails) {

        if (vehicleDetails == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }

        // Three medium-rectangle ads are placed between the detail cards whenever details exist.
        Constants.initializeBottomAdUnit(VehicleDetailsActivity.this, R.id.betweenAd,
                "MEDIUM_RECTANGLE", "YOUR_AD_UNIT_ID");
        Constants.initializeBottomAdUnit(VehicleDetailsActivity.this, R.id.betweenAd1,
                "MEDIUM_RECTANGLE", "YOUR_AD_UNIT_ID");
        Constants.initializeBottomAdUnit(VehicleDetailsActivity.this, R.id.betweenAd2,
                "MEDIUM_RECTANGLE", "YOUR_AD_UNIT_ID");

        // The extra ad slot is shown only when unload weight and body type are both present, or
        // manufacture month-year and RC status are both present. Otherwise its container is hidden
        // and no ad is requested for it.
        if ((!Utils.isNullOrEmpty(vehicleDetails.getUnloadWeight()) && !Utils.isNullOrEmpty(vehicleDetails.getBodyTypeDesc()))
                || (!Utils.isNullOrEmpty(vehicleDetails.getManufactureMonthYear()) && !Utils.isNullOrEmpty(vehicleDetails.getRcStatus()))) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            Constants.initializeBottomAdUnit(VehicleDetailsActivity.this, R.id.betweenAd3,
                    "MEDIUM_RECTANGLE", "YOUR_AD_UNIT_ID");
        } else {
            findViewById(R.id.adContainer).setVisibility(View.GONE);
        }

        // The cover image is set before the text fields, and its placeholder comes from
        // identifyVehicleType.
        setupCoverUi(vehicleDetails);

        // These core fields are set without any visibility check, so a null value simply leaves
        // the label empty.
        txvOwnerNameG1Value.setText(vehicleDetails.getOwnerName());
        txvOwnerNameValue.setText(vehicleDetails.getOwnerName());
        txvMakerModelValue.setText(vehicleDetails.getMakerModel());
        txvRegDateValue.setText(vehicleDetails.getRegistrationDate());
        txvRegDateG3Value.setText(vehicleDetails.getRegistrationDate());
        txvRegistrationNoValue.setText(vehicleDetails.getRegistrationNo());
        txvFuelTypeValue.setText(vehicleDetails.getFuelType());
        txvVehicleClassValue.setText(vehicleDetails.getVehicleClass());
        txvRegAuthorityValue.setText(vehicleDetails.getRegistrationAuthority());
        txvEngineNoValue.setText(vehicleDetails.getEngineNo());
        txvChassisNoValue.setText(vehicleDetails.getChassisNo());

        // Age is derived from the registration date by Utils.getVehicleAge. An empty result hides
        // the row instead of showing a blank value.
        String vehicleAge = Utils.getVehicleAge(vehicleDetails.getRegistrationDate());
        if (Utils.isNullOrEmpty(vehicleAge)) {
            cvVehicleAge.setVisibility(View.GONE);
        } else {
            cvVehicleAge.setVisibility(View.VISIBLE);
            txvVehicleAgeValue.setText(vehicleAge);
        }

        // One insurance-validity value drives four rows, so all four appear or disappear together.
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getInsuranceUpto())) {
            cvInsuranceUpto.setVisibility(View.GONE);
            cvInsuranceUptoG1.setVisibility(View.GONE);
            cvInsuranceUptoG2.setVisibility(View.GONE);
            cvInsuranceUptoG3.setVisibility(View.GONE);
        } else {
            cvInsuranceUpto.setVisibility(View.VISIBLE);
            cvInsuranceUptoG1.setVisibility(View.VISIBLE);
            cvInsuranceUptoG2.setVisibility(View.VISIBLE);
            cvInsuranceUptoG3.setVisibility(View.VISIBLE);
            txvInsuranceUptoValue.setText(vehicleDetails.getInsuranceUpto());
            txvInsuranceUptoG1Value.setText(vehicleDetails.getInsuranceUpto());
            txvInsuranceUptoG2Value.setText(vehicleDetails.getInsuranceUpto());
            txvInsuranceUptoG3Value.setText(vehicleDetails.getInsuranceUpto());
        }

        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getInsuranceCompany())) {
            cvInsuranceCompany.setVisibility(View.GONE);
            cvInsuranceCompanyG1.setVisibility(View.GONE);
            cvInsuranceCompanyG2.setVisibility(View.GONE);
        } else {
            cvInsuranceCompany.setVisibility(View.VISIBLE);
            cvInsuranceCompanyG1.setVisibility(View.VISIBLE);
            cvInsuranceCompanyG2.setVisibility(View.VISIBLE);
            txvInsuranceCompanyValue.setText(vehicleDetails.getInsuranceCompany());
            txvInsuranceCompanyG1Value.setText(vehicleDetails.getInsuranceCompany());
            txvInsuranceCompanyG2Value.setText(vehicleDetails.getInsuranceCompany());
        }

        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getFitnessUpto())) {
            cvFitnessUpto.setVisibility(View.GONE);
        } else {
            cvFitnessUpto.setVisibility(View.VISIBLE);
            txvFitnessUptoValue.setText(vehicleDetails.getFitnessUpto());
        }

        // A non-empty insurance-expiry text switches to the expiry status design and hides the
        // plain insurance card. The top banner additionally needs an insurance-upto date, because
        // its text is formatted with that date. isAdvanceInsuranceExpiry chooses between the
        // reminder colour and the warning colour for the banner and for all three expiry cards.
        if (!Utils.isNullOrEmpty(vehicleDetails.getInsuranceExpiry())) {
            cvInsuranceStatus.setVisibility(View.VISIBLE);
            cvInsuranceStatusG2.setVisibility(View.VISIBLE);
            cvInsuranceExpiryStatus.setVisibility(View.VISIBLE);
            cvInsurance.setVisibility(View.GONE);

            if (!Utils.isNullOrEmptyOrNA(vehicleDetails.getInsuranceUpto())) {
                cvTopInsuranceExpiry.setVisibility(View.VISIBLE);
                if (vehicleDetails.isAdvanceInsuranceExpiry()) {
                    cvTopInsuranceExpiry.setBackgroundColor(ContextCompat.getColor(this, R.color.reminder_layout_background_color));
                    txvInsuranceExpiry.setText(getString(R.string.format_advance_insurance_expiry, vehicleDetails.getInsuranceUpto()));
                } else {
                    cvTopInsuranceExpiry.setBackgroundColor(ContextCompat.getColor(this, R.color.warning_layout_background_color));
                    txvInsuranceExpiry.setText(getString(R.string.format_insurance_expiry, vehicleDetails.getInsuranceUpto()));
                }
                // Each renew control opens the renewal URL through initUrlClickListener, which
                // decides between the store and a browser tab.
                lytRenewInsurance.setOnClickListener(v -> initUrlClickListener(vehicleDetails.getRenewInsuranceUrl()));
            }

            if (vehicleDetails.isAdvanceInsuranceExpiry()) {
                findViewById(R.id.cvInsuranceExpiry).setBackgroundColor(ContextCompat.getColor(this, R.color.reminder_layout_background_color));
                findViewById(R.id.cvInsuranceExpiryG1).setBackgroundColor(ContextCompat.getColor(this, R.color.reminder_layout_background_color));
                findViewById(R.id.cvInsuranceExpiryG2).setBackgroundColor(ContextCompat.getColor(this, R.color.reminder_layout_background_color));
            } else {
                findViewById(R.id.cvInsuranceExpiry).setBackgroundColor(ContextCompat.getColor(this, R.color.warning_layout_background_color));
                findViewById(R.id.cvInsuranceExpiryG1).setBackgroundColor(ContextCompat.getColor(this, R.color.warning_layout_background_color));
                findViewById(R.id.cvInsuranceExpiryG2).setBackgroundColor(ContextCompat.getColor(this, R.color.warning_layout_background_color));
            }

            txvInsuranceExpiryValue.setText(vehicleDetails.getInsuranceExpiry());
            cvRenewInsurance.setOnClickListener(v -> initUrlClickListener(vehicleDetails.getRenewInsuranceUrl()));
            txvInsuranceExpiryG1Value.setText(vehicleDetails.getInsuranceExpiry());
            txvInsuranceExpiryG2Value.setText(vehicleDetails.getInsuranceExpiry());
            cvRenewInsuranceG1.setOnClickListener(v -> initUrlClickListener(vehicleDetails.getRenewInsuranceUrl()));
            cvRenewInsuranceG2.setOnClickListener(v -> initUrlClickListener(vehicleDetails.getRenewInsuranceUrl()));
        } else {
            // Without expiry text, the plain insurance card is used instead. It is hidden only
            // when both the upto date and the company are absent.
            cvInsuranceStatus.setVisibility(View.GONE);
            cvInsuranceStatusG2.setVisibility(View.GONE);
            cvInsuranceExpiryStatus.setVisibility(View.GONE);
            cvTopInsuranceExpiry.setVisibility(View.GONE);

            if (Utils.isNullOrEmptyOrNA(vehicleDetails.getInsuranceUpto()) &&
                    Utils.isNullOrEmptyOrNA(vehicleDetails.getInsuranceCompany())) {
                cvInsurance.setVisibility(View.GONE);
            } else {
                cvInsurance.setVisibility(View.VISIBLE);
            }
        }

        // The global preference is checked first, and when it is off, refresh is never offered.
        // When it is on, details that allow refresh show the refresh rows. Otherwise
        // Utils.isDaysDiff is applied to the viewed-on date and the expiry-days preference: a true
        // result hides refresh and offers the full-name option, and a false result shows refresh.
        if (PreferencesHelper.isRefreshAllowed()) {
            if (vehicleDetails.isRefreshAllowed()) {
                initRefreshData();
            } else if (Utils.isDaysDiff(vehicleDetails.getViewedOn(), PreferencesHelper.getDataExpiryDays())) {
                cvRefreshData.setVisibility(View.GONE);
                cvRefreshDataG1.setVisibility(View.GONE);
                initShowFullName(vehicleDetails);
            } else {
                initRefreshData();
            }
        } else {
            cvRefreshData.setVisibility(View.GONE);
            cvRefreshDataG1.setVisibility(View.GONE);
            initShowFullName(vehicleDetails);
        }

        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getFuelNorms())) {
            cvFuelNorms.setVisibility(View.GONE);
        } else {
            cvFuelNorms.setVisibility(View.VISIBLE);
            txvFuelNormsValue.setText(vehicleDetails.getFuelNorms());
        }

        // Ownership rows depend only on the raw ownership field. The description, when present, is
        // displayed in its place.
        if (Utils.isNullOrEmpty(vehicleDetails.getOwnership())) {
            txvOwnershipG1Value.setVisibility(View.GONE);
            cvOwnership.setVisibility(View.GONE);
        } else {
            txvOwnershipG1Value.setVisibility(View.VISIBLE);
            cvOwnership.setVisibility(View.VISIBLE);
            if (Utils.isNullOrEmpty(vehicleDetails.getOwnershipDesc())) {
                txvOwnershipG1Value.setText(vehicleDetails.getOwnership());
                txvOwnershipValue.setText(vehicleDetails.getOwnership());
            } else {
                txvOwnershipG1Value.setText(vehicleDetails.getOwnershipDesc());
                txvOwnershipValue.setText(vehicleDetails.getOwnershipDesc());
            }
        }

        // Only the financier card's visibility changes here. Its label is forced visible whenever
        // the card is shown.
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getFinancierName())) {
            cvFinancier.setVisibility(View.GONE);
        } else {
            cvFinancier.setVisibility(View.VISIBLE);
            txvFinancierValue.setText(vehicleDetails.getFinancierName());
            txvFinancierValue.setVisibility(View.VISIBLE);
        }



        // viewCount counts the visible rows in the other-info card, so that only the first visible
        // row loses its leading child. Example: with colour absent and seat capacity present, the
        // seat row is passed 0 and loses that child, and the count becomes 1. A visible popularity
        // row is then passed 1 and keeps its child.
        int viewCount = 0;
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getVehicleColor())) {
            cvVehicleColor.setVisibility(View.GONE);
        } else {
            // Colour is the first row of the group, so it only increments the count and never has
            // its leading child hidden.
            viewCount++;
            cvVehicleColor.setVisibility(View.VISIBLE);
            txvVehicleColorValue.setText(vehicleDetails.getVehicleColor());
        }
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getSeatCapacity())) {
            cvSeatCapacity.setVisibility(View.GONE);
        } else {
            showOrHideViewSeparator(cvSeatCapacity, viewCount++);
            cvSeatCapacity.setVisibility(View.VISIBLE);
            txvSeatCapacityValue.setText(vehicleDetails.getSeatCapacity());
        }
        // Road tax and PUC rows neither read nor advance viewCount.
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getRoadTaxPaidUpto())) {
            cvRoadTaxPaidUpto.setVisibility(View.GONE);
        } else {
            cvRoadTaxPaidUpto.setVisibility(View.VISIBLE);
            txvRoadTaxPaidUptoValue.setText(vehicleDetails.getRoadTaxPaidUpto());
        }
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getPucUpto())) {
            cvPuccUpto.setVisibility(View.GONE);
        } else {
            cvPuccUpto.setVisibility(View.VISIBLE);
            txvPuccUptoValue.setText(vehicleDetails.getPucUpto());
        }
        // Popularity appears only for more than one search. A count of 5 shows through
        // format_views with 5, while 0 or 1 hides the row.
        if (vehicleDetails.getSearchCount() <= 1) {
            cvOwnerPopularity.setVisibility(View.GONE);
        } else {
            showOrHideViewSeparator(cvOwnerPopularity, viewCount++);
            cvOwnerPopularity.setVisibility(View.VISIBLE);
            txvOwnerPopularityValue.setText(getString(R.string.format_views, vehicleDetails.getSearchCount()));
        }
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getUnloadWeight())) {
            cvUnloadWeight.setVisibility(View.GONE);
        } else {
            showOrHideViewSeparator(cvUnloadWeight, viewCount++);
            cvUnloadWeight.setVisibility(View.VISIBLE);
            txvUnloadWeightValue.setText(vehicleDetails.getUnloadWeight());
        }
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getBodyTypeDesc())) {
            cvBodyTypeDesc.setVisibility(View.GONE);
        } else {
            showOrHideViewSeparator(cvBodyTypeDesc, viewCount++);
            cvBodyTypeDesc.setVisibility(View.VISIBLE);
            txvBodyTypeDescValue.setText(vehicleDetails.getBodyTypeDesc());
        }
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getManufactureMonthYear())) {
            cvManufactureMonthYear.setVisibility(View.GONE);
        } else {
            showOrHideViewSeparator(cvManufactureMonthYear, viewCount++);
            cvManufactureMonthYear.setVisibility(View.VISIBLE);
            txvManufactureMonthYearValue.setText(vehicleDetails.getManufactureMonthYear());
        }
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getRcStatus())) {
            cvRCStatus.setVisibility(View.GONE);
        } else {
            // RC status is the last counted row, so the count is read without being advanced.
            showOrHideViewSeparator(cvRCStatus, viewCount);
            cvRCStatus.setVisibility(View.VISIBLE);
            txvRCStatusValue.setText(vehicleDetails.getRcStatus());
        }

        // The other-info card is hidden only when every counted field is absent and the search
        // count is below one. Otherwise it stays visible even if some of its rows are hidden.
        if (Utils.isNullOrEmptyOrNA(vehicleDetails.getVehicleColor())
                && Utils.isNullOrEmptyOrNA(vehicleDetails.getSeatCapacity())
                && vehicleDetails.getSearchCount() < 1
                && Utils.isNullOrEmptyOrNA(vehicleDetails.getUnloadWeight())
                && Utils.isNullOrEmptyOrNA(vehicleDetails.getBodyTypeDesc())
                && Utils.isNullOrEmptyOrNA(vehicleDetails.getManufactureMonthYear())
                && Utils.isNullOrEmptyOrNA(vehicleDetails.getRcStatus())) {
            cvOtherInfo.setVisibility(View.GONE);
        } else {
            cvOtherInfo.setVisibility(View.VISIBLE);
        }


        // The card needs both vehicle info and a vehicle type. A type equal to "car_models" gets
        // the car icon, and every other type gets the bike icon.
        if (vehicleDetails.getVehicleInfo() != null && !Utils.isNullOrEmpty(vehicleDetails.getVehicleType())) {
            cvVehicleInfo.setVisibility(View.VISIBLE);
            int icon = R.drawable.ic_default_car;
            if (!vehicleDetails.getVehicleType().equalsIgnoreCase("car_models")) {
                icon = R.drawable.ic_default_bike;
            }
            // The icon serves as placeholder and error image. If the Picasso request itself
            // throws, the icon alone is loaded instead.
            try {
                Picasso.with(VehicleDetailsActivity.this).load(vehicleDetails.getVehicleInfo().getImageUrl()).error(icon).placeholder(icon).into(ivVehicleImage);
            } catch (Exception e) {
                Picasso.with(VehicleDetailsActivity.this).load(icon).error(icon).placeholder(icon).into(ivVehicleImage);
            }
            txvVehicleModelName.setText(vehicleDetails.getVehicleInfo().getModelName());
            txvVehicleBrandName.setText(getString(R.string.format_brand_name, vehicleDetails.getVehicleInfo().getBrandName()));
            // Tapping logs a select-content event and opens the car or bike model screen. Types
            // other than "car_models" and "bike_models" make the tap do nothing.
            btnVehicleDetails.setOnClickListener(v -> {
                if (vehicleDetails.getVehicleType().equalsIgnoreCase("car_models")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CAR", "CAR_MODEL " + vehicleDetails.getVehicleInfo().getModelName());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CAR_MODEL");
                    GlobalTracker.from(VehicleDetailsActivity.this).sendSelectContentEvent(bundle);
                    Intent intent = new Intent(VehicleDetailsActivity.this, CarModelDetailsActivity.class);
                    intent.putExtra("CAR_BRAND", vehicleDetails.getVehicleInfo().getShortCarBrand());
                    intent.putExtra("CAR_MODEL", vehicleDetails.getVehicleInfo().getCarModel());
                    startActivity(intent);
                } else if (vehicleDetails.getVehicleType().equalsIgnoreCase("bike_models")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BIKE", "BIKE_MODEL " + vehicleDetails.getVehicleInfo().getModelName());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BIKE_MODEL");
                    GlobalTracker.from(VehicleDetailsActivity.this).sendSelectContentEvent(bundle);
                    Intent intent = new Intent(VehicleDetailsActivity.this, BikeModelDetailsActivity.class);
                    intent.putExtra("BIKE_BRAND", vehicleDetails.getVehicleInfo().getShortBikeBrand());
                    intent.putExtra("BIKE_MODEL", vehicleDetails.getVehicleInfo().getBikeModel());
                    startActivity(intent);
                }

            });
        } else {
            cvVehicleInfo.setVisibility(View.GONE);
        }

        // The challan buttons follow a three-way choice. When the SEARCH_CHALLAN action is enabled
        // they open the challan search. Otherwise they use a label and URL taken from the second
        // addon URL, and they fall back to the report-inaccuracy email when no such URL exists or
        // it has no '#'.
        if (PreferencesHelper.isActionEnabled("SEARCH_CHALLAN")) {
            txvCheckChallan.setText(getString(R.string.txt_btn_check_challan));
            txvAddonCheckChallan.setText(getString(R.string.txt_btn_check_challan));
            btnCheckChallan.setOnClickListener(v -> initCheckChallanListener());
            btnAddonCheckChallan.setOnClickListener(v -> initCheckChallanListener());
        } else if (!Utils.isNullOrEmpty(vehicleDetails.getAddonServiceUrl2())) {
            // Format: "<label>#<url>"
            String[] addonServiceUrl2s = vehicleDetails.getAddonServiceUrl2().split("#");
            if (addonServiceUrl2s.length >= 2) {
                txvCheckChallan.setText(addonServiceUrl2s[0].trim());
                txvAddonCheckChallan.setText(addonServiceUrl2s[0].trim());
                btnCheckChallan.setOnClickListener(v -> initUrlClickListener(addonServiceUrl2s[1].trim()));
                btnAddonCheckChallan.setOnClickListener(v -> initUrlClickListener(addonServiceUrl2s[1].trim()));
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

        // Both price buttons share one listener, which logs CHECK_PRICE and opens the resale
        // calculator.
        findViewById(R.id.btnCheckPrice).setOnClickListener(v -> initCheckPriceListener());
        findViewById(R.id.btnAddonCheckPrice).setOnClickListener(v -> initCheckPriceListener());
        // Builds a product search query from the maker-model text and opens it in a browser tab,
        // appending the affiliate id held in GlobalReferenceEngine.
        findViewById(R.id.btnAddonAccessories).setOnClickListener(v -> {
            GlobalTracker.from(VehicleDetailsActivity.this).sendSelectButtonEvent("ACCESSORIES");
            String model = vehicleDetails.getMakerModel();
            // Keeps the text after the first comma, then turns spaces into '+' for the query.
            // "HERO, HERO HONDA CBZ XTREME 2010" becomes "HERO+HONDA+CBZ+XTREME+2010". Other
            // reserved characters are percent-encoded.
            if (vehicleDetails.getMakerModel().contains(",")) { //ex: HERO, HERO HONDA CBZ XTREME 2010
                model = vehicleDetails.getMakerModel().substring(vehicleDetails.getMakerModel().indexOf(",") + 1);
            }
            model = Uri.encode(model.trim(), " ").replaceAll(" ", "+");
            Utils.openBrowserTab(VehicleDetailsActivity.this, VehicleDetailsActivity.this,
                    "https://www.amazon.in/s?k=" + model + "&sprefix=" + model + "&tag=" + GlobalReferenceEngine.amazonAffiliateId);
        });

        // The add-on renew button opens insurance renewal when expiry text exists. Otherwise it
        // uses the label and URL from the first addon URL, in the same "#" format as above, and
        // falls back to sharing the details through the messaging app.
        if (!Utils.isNullOrEmpty(vehicleDetails.getInsuranceExpiry())) {
            txvAddonRenewInsurance.setText(getString(R.string.txt_btn_renew_insurance));
            btnAddonRenewInsurance.setOnClickListener(v -> initUrlClickListener(vehicleDetails.getRenewInsuranceUrl()));
        } else if (!Utils.isNullOrEmpty(vehicleDetails.getAddonServiceUrl1())) {
            String[] addonServiceUrl1s = vehicleDetails.getAddonServiceUrl1().split("#");
            if (addonServiceUrl1s.length >= 2) {
                txvAddonRenewInsurance.setText(addonServiceUrl1s[0].trim());
                btnAddonRenewInsurance.setOnClickListener(v -> initUrlClickListener(addonServiceUrl1s[1].trim()));
            } else {
                txvAddonRenewInsurance.setText(getString(R.string.txt_share));
                btnAddonRenewInsurance.setOnClickListener(v -> {
                    GlobalTracker.from(VehicleDetailsActivity.this).sendSelectButtonEvent("SHARE_VEHICLE_DETAILS");
                    shareToWhatsApp();
                });
            }
        } else {
            txvAddonRenewInsurance.setText(getString(R.string.txt_share));
            btnAddonRenewInsurance.setOnClickListener(v -> {
                GlobalTracker.from(VehicleDetailsActivity.this).sendSelectButtonEvent("SHARE_VEHICLE_DETAILS");
                shareToWhatsApp();
            });
        }

        // Promotions are parsed from the global content through its toString form. A parse
        // failure, a null list or an empty list leaves the promotion card hidden, because any
        // exception lands in the catch block.
        if (GlobalReferenceEngine.innerPromotionContent != null) {
            try {
                PromotionContentResponse promotionContentResponse = new Gson().fromJson(GlobalReferenceEngine.innerPromotionContent.toString(), PromotionContentResponse.class);
                if (promotionContentResponse.getPromotions().isEmpty()) {
                    cvPromotion.setVisibility(View.GONE);
                } else {
                    // A horizontal list with nested scrolling disabled, so it does not compete
                    // with the page's own scrolling.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setNestedScrollingEnabled(false);
                    CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(this, "INNER_PROMOTION");
                    adapter.updatePromotionContentList(promotionContentResponse.getPromotions());
                    recyclerView.setAdapter(adapter);
                    cvPromotion.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                cvPromotion.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            cvPromotion.setVisibility(View.GONE);
        }

        // Shows the content layout and hides the error container now that every card is prepared.
        showOrHideElements(true, true, "");

        // Show the rating dialog on every third visit
        int ratingCount = PreferencesHelper.getVehicleRatingCount();
        // The check uses the stored count before it is incremented, so a stored count of 0
        // qualifies. The dialog is posted after RATING_DIALOG_SHOW_DELAY instead of being shown at
        // once.
        if (GlobalReferenceEngine.showRatingDialog && ratingCount % CounterConstants.VEHICLE_DETAILS_RATING_DIALOG_SHOW_COUNT == 0) {
            mHandler.postDelayed(() -> DialogHelper.rateUsDialog(VehicleDetailsActivity.this), CounterConstants.RATING_DIALOG_SHOW_DELAY);
        }
        // The visit counter advances on every render, even when the rating flag is off.
        ratingCount += 1;
        PreferencesHelper.setVehicleRatingCount(ratingCount);

        // Requested follow-up dialogs open only after the cards are filled, since both dialogs are
        // passed the current response.
        if (!Utils.isNullOrEmpty(codeToSend)) {
            if (codeToSend.equalsIgnoreCase("engine_chassis_screen")) {
                openValidateRc();
            } else if (codeToSend.equalsIgnoreCase("otp_verify")) {
                openDocVerification();
            }
        }
    }

    /**
     * Hides the first child of the row when it is the first counted visible row, that is, when
     * viewCount is zero or below. It never makes that child visible again, and a row without
     * children is left alone.
     */
    private void showOrHideViewSeparator(LinearLayout linearLayout, int viewCount) {
        if (viewCount <= 0) {
            if (linearLayout.getChildAt(0) != null) {
                 linearLayout.getChildAt(0).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the challan search loader for the same registration number with the SAVE action. This
     * screen stays open underneath.
     */
    private void initCheckChallanListener() {
        Intent intent = new Intent(VehicleDetailsActivity.this, SearchResultLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", registrationNo);
        intent.putExtra("SEARCH_TYPE", Utils.getSearchTypeByNo(registrationNo));
        intent.putExtra("ACTION", "SAVE");
        startActivity(intent);
    }

    private void initCheckPriceListener() {
        GlobalTracker.from(VehicleDetailsActivity.this).sendSelectButtonEvent("CHECK_PRICE");
        Intent intent = new Intent(VehicleDetailsActivity.this, ResaleValueCalculatorActivity.class);
        startActivity(intent);
    }

    private void initUrlClickListener(String renewInsuranceUrl) {
        /**
         * If URL is playstore then open android default playstore
         */
        if (renewInsuranceUrl.startsWith("https://play.google.com")
                || renewInsuranceUrl.startsWith("http://play.google.com")
                || renewInsuranceUrl.startsWith("market://")) {
            Utils.openWebPage(VehicleDetailsActivity.this, renewInsuranceUrl);
        } else {
            Utils.openBrowserTabWithCustomFallback(VehicleDetailsActivity.this,
                    renewInsuranceUrl,
                    GlobalReferenceEngine.showBrowserExitAd);
        }
    }

    /**
     * Logs the report event and opens a contact email. Its subject carries the registration
     * number, app name and version, and the body starts with blank lines so device data sits below
     * the user's text.
     */
    private void initReportInaccuracyListener() {
        GlobalTracker.from(VehicleDetailsActivity.this).sendSelectButtonEvent("REPORT_INACCURACY");
        String emailBody = "\n\n\n\n" + Utils.getDeviceData();
        Utils.contactUs(VehicleDetailsActivity.this,
                getString(R.string.vehicle_feedback_email_subject, registrationNo,
                        getString(R.string.app_name), Utils.getAppVersionName(VehicleDetailsActivity.this)), emailBody);
    }

    /**
     * Opens the RC validation dialog with the current response. On error, LOGOUT shows a login
     * toast, DASHBOARD moves on to document OTP verification, and any other status shows the
     * server message or a generic error. Success is left to the dialog helper.
     */
    private void openValidateRc() {
        RxDialogHelper.openValidateRc(this, nextAppConfig, registrationNo, response, new RxDialogHelper.RxValidateCallback() {
            @Override
            public void onValidateError(String status, String message, VehicleDetailsResponse response) {
                if (status.equalsIgnoreCase("LOGOUT")) {
                    ToastHelper.showToast(VehicleDetailsActivity.this, "You need to login to use this feature", false);
                } else {
                    if (status.equalsIgnoreCase("DASHBOARD")) {
                        openDocVerification();
                    } else {
                        ToastHelper.showToast(VehicleDetailsActivity.this, Utils.isNullOrEmpty(message) ? getString(R.string.error_message) : message, false);
                    }
                }
            }

            @Override
            public void onValidateSuccess(VehicleDetailsResponse response) {

            }
        });
    }

    /**
     * Opens OTP document verification. Only a non-null response with status code 200 is saved and
     * rendered, and every other outcome ends in an error toast.
     */
    private void openDocVerification() {

        RxDialogHelper.openDocOtpVerification(this, nextAppConfig, registrationNo, response, new RxDialogHelper.RxVerificationCallback() {
            @Override
            public void onVerificationError(String status, String message, VehicleDetailsResponse response) {
                if (!Utils.isNullOrEmpty(message)) {
                    ToastHelper.showToast(VehicleDetailsActivity.this, message, false);
                } else {
                    ToastHelper.showToast(VehicleDetailsActivity.this, getString(R.string.error_message), false);
                }
            }

            @Override
            public void onVerificationSuccess(VehicleDetailsResponse response) {
                if (response != null && response.getStatusCode() == 200) {
                    saveAndStartVehicleDetailsActivity(response);
                } else {
                    ToastHelper.showToast(VehicleDetailsActivity.this, getString(R.string.error_message), false);
                }
            }
        });

    }

    /**
     * Adopts the verified response, replaces the stored details row for this registration number
     * with its JSON, and updates or creates the search-history entry with the owner name. Storage
     * errors are recorded but do not stop the relaunch. The new instance receives "data_available"
     * as its status, which matches no error status, so managePageElements renders the passed
     * details.
     */
    private void saveAndStartVehicleDetailsActivity(VehicleDetailsResponse response) {
        this.response = response;
        try {
            VehicleDetailsTableAdapter vehicleDetailsTableAdapter = new VehicleDetailsTableAdapter(this);
            vehicleDetailsTableAdapter.deleteHistoryByArgs(registrationNo);
            vehicleDetailsTableAdapter.saveVehicleDetails(registrationNo, new Gson().toJson(response));
            SearchVehicleHistoryTableAdapter adapter = new SearchVehicleHistoryTableAdapter(this);
            SearchVehicleHistory searchVehicleHistory = adapter.getSearchVehicleHistoryByDetails(registrationNo, true);
            if (searchVehicleHistory == null) {
                searchVehicleHistory = new SearchVehicleHistory();
                searchVehicleHistory.setRegistrationNo(registrationNo);
            }
            searchVehicleHistory.setName(response.getDetails().getOwnerName());
            adapter.insertSearchVehicleHistory(searchVehicleHistory, true);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The relaunch does not pass AD_SHOWN, so the new instance treats the ad as not yet shown.
        Intent intent = new Intent(VehicleDetailsActivity.this, VehicleDetailsActivity.class);
        intent.putExtra("REGISTRATION_NO", registrationNo);
        intent.putExtra("ACTION", actionName);
        intent.putExtra("TYPE", type);
        intent.putExtra("VEHICLE_DETAILS_DATA", response);
        intent.putExtra("data_fetch_status", "data_available");
        startActivity(intent);
        finish();
    }

    /**
     * Shows both refresh rows and routes their taps to initRefreshDataListener.
     */
    private void initRefreshData() {
        cvRefreshData.setVisibility(View.VISIBLE);
        cvRefreshDataG1.setVisibility(View.VISIBLE);
        cvRefreshData.setOnClickListener(v -> initRefreshDataListener());
        cvRefreshDataG1.setOnClickListener(v -> initRefreshDataListener());
    }

    /**
     * Login requirements are checked in order. When the first config enables login, a logged-out
     * user is sent to LoginActivity without a result callback, and a logged-in user gets a plain
     * reload. When the second config enables login and has a prefix node, a missing login, mobile
     * number or token starts a login for result 1001, and otherwise the reload is started with
     * scraping. With neither config requiring login, the reload is plain.
     */
    private void initRefreshDataListener() {
        if (appConfig != null && appConfig.isLoginEnable()) {
            if (!PreferencesHelper.isUserLoggedIn()) {
                Intent loginIntent = new Intent(VehicleDetailsActivity.this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                refreshData = true;
                startSearchVehicleDetailsLoaderActivity(false);
            }
        } else if (nextAppConfig != null && nextAppConfig.isLoginEnable() && !Utils.isNullOrEmpty(nextAppConfig.getPrefixNode())) {
            if (!PreferencesHelper.isNextUserLoggedIn() ||
                    Utils.isNullOrEmpty(PreferencesHelper.getNextMobileNumber()) ||
                    Utils.isNullOrEmpty(PreferencesHelper.getNextCustomerToken())) {
                // EncrypterUtils.isNextGen chooses which login screen handles the 1001 request.
                // Both are given the registration number and the COMPLETE data type.
                if (EncrypterUtils.isNextGen(nextAppConfig)) {
                    startActivityForResult(new Intent(VehicleDetailsActivity.this, NextGenLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
                } else {
                    startActivityForResult(new Intent(VehicleDetailsActivity.this, NextLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
                }
            } else {
                refreshData = true;
                startSearchVehicleDetailsLoaderActivity(true);
            }
        } else {
            refreshData = true;
            startSearchVehicleDetailsLoaderActivity(false);
        }
    }

    /**
     * The full-name rows appear only when the global feature flag is on and the owner name is
     * empty or contains '*'. For example, a name such as "R**** K****" shows them, while a fully
     * spelled name hides them.
     */
    private void initShowFullName(VehicleDetails vehicleDetails) {
        if (!GlobalReferenceEngine.showFullNameAvailable) return;
        // Offer the full name only when the owner name is missing or masked
        if (!Utils.isNullOrEmpty(vehicleDetails.getOwnerName()) &&
                !vehicleDetails.getOwnerName().contains("*")) {
            return;
        }
        cvShowFullName.setVisibility(View.VISIBLE);
        cvShowFullNameG1.setVisibility(View.VISIBLE);
        cvShowFullName.setOnClickListener(v -> initShowFullNameListener());
        cvShowFullNameG1.setOnClickListener(v -> initShowFullNameListener());
    }

    /**
     * Acts only when the second config enables login and has a prefix node. In every other case
     * the tap does nothing. A logged-in user with a mobile number and token goes straight to RC
     * validation, and anyone else is sent to log in first.
     */
    private void initShowFullNameListener() {
        if (nextAppConfig != null && nextAppConfig.isLoginEnable() && !Utils.isNullOrEmpty(nextAppConfig.getPrefixNode())) {
            if (!PreferencesHelper.isNextUserLoggedIn() ||
                    Utils.isNullOrEmpty(PreferencesHelper.getNextMobileNumber()) ||
                    Utils.isNullOrEmpty(PreferencesHelper.getNextCustomerToken())) {
                if (EncrypterUtils.isNextGen(nextAppConfig)) {
                    startActivityForResult(new Intent(VehicleDetailsActivity.this, NextGenLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
                } else {
                    startActivityForResult(new Intent(VehicleDetailsActivity.this, NextLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
                }
            } else {
                openValidateRc();
            }
        }
    }

    /**
     * Only request 1001 returning result code 1002 counts as a completed login, and it starts a
     * refresh with scraping. Any other combination, including a cancelled login, shows the
     * login-required toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1002) {
            refreshData = true;
            startSearchVehicleDetailsLoaderActivity(true);
        } else {
            ToastHelper.showToast(VehicleDetailsActivity.this, "Login is required to use this feature", false);
        }
    }

    /**
     * Without vehicle info, the drawable from identifyVehicleType is shown directly. With it, that
     * drawable is the placeholder and error image for the remote image, and it also covers the
     * case where starting the load throws.
     */
    private void setupCoverUi(VehicleDetails vehicleDetails) {
        final ImageView ivCover = findViewById(R.id.ivVehicleCoverImage);
        if (vehicleDetails.getVehicleInfo() == null) {
            ivCover.setImageResource(vehicleDetails.identifyVehicleType());
        } else {
            try {
                Picasso.with(this)
                        .load(vehicleDetails.getVehicleInfo().getImageUrl())
                        .placeholder(vehicleDetails.identifyVehicleType())
                        .error(vehicleDetails.identifyVehicleType())
                        .into(ivCover);
            } catch (Exception e) {
                ivCover.setImageResource(vehicleDetails.identifyVehicleType());
            }
        }
    }

    /**
     * Content is shown only when both flags are true. Any other combination shows the error
     * container and requests the ad for the empty state.
     */
    private void showOrHideElements(boolean showErrorDesign, boolean isDataPresent, String status) {
        errorContainer.setVisibility(showErrorDesign && isDataPresent ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(showErrorDesign && isDataPresent ? View.VISIBLE : View.GONE);
        if (!isDataPresent) {
            Constants.initializeBottomAdUnit(VehicleDetailsActivity.this, R.id.betweenAdEmpty,
                    "MEDIUM_RECTANGLE", "YOUR_AD_UNIT_ID");
        }
    }

    //share details to 3rd party applcation
    public void shareTo3rdPartyApps() {
        if (response != null && response.getDetails() != null) {
            VehicleDetails vehicleDetails = response.getDetails();
            String vehicle_detail = String.format(getString(R.string.share_vehicle_detail),
                    vehicleDetails.getRegistrationNo(), vehicleDetails.getOwnerName(),
                    vehicleDetails.getRegistrationAuthority(), vehicleDetails.getRegistrationDate(),
                    vehicleDetails.getMakerModel(), vehicleDetails.getVehicleClass(),
                    vehicleDetails.getFuelType(), vehicleDetails.getChassisNo(), vehicleDetails.getEngineNo());

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, vehicle_detail);
            startActivity(Intent.createChooser(sendIntent, "Share with"));
        } else {
            ToastHelper.showToast(this, getString(R.string.share_error), true);
        }
    }

    /**
     * Builds the same text as the chooser share but restricts the intent to the messaging app's
     * package. If no activity can receive it, startActivity throws, and the exception is recorded
     * and a not-installed toast is shown.
     */
    private void shareToWhatsApp() {
        if (response != null && response.getDetails() != null) {
            VehicleDetails vehicleDetails = response.getDetails();
            String vehicle_detail = String.format(getString(R.string.share_vehicle_detail),
                    vehicleDetails.getRegistrationNo(), vehicleDetails.getOwnerName(),
                    vehicleDetails.getRegistrationAuthority(), vehicleDetails.getRegistrationDate(),
                    vehicleDetails.getMakerModel(), vehicleDetails.getVehicleClass(),
                    vehicleDetails.getFuelType(), vehicleDetails.getChassisNo(), vehicleDetails.getEngineNo());

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, vehicle_detail);
            try {
                startActivity(sendIntent);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ToastHelper.showToast(this, "WhatsApp not installed on your device.", true);
            }
        } else {
            ToastHelper.showToast(this, getString(R.string.share_error), true);
        }
    }

    /**
     * Without the exit-ad flag and with an ad already shown upstream, back simply closes the
     * screen. Otherwise an available interstitial is shown under the same counter rule used in
     * onCreate, and the screen is not closed in that case.
     */
    @Override
    public void onBackPressed() {

        if (!GlobalReferenceEngine.showExitInterstitialAd && adShown) {
            super.onBackPressed();
            finish();
        } else {
            InterstitialAd mInterstitialAd = getInterstitialAd();
            if (mInterstitialAd != null && (BaseApplication.VEHICLE_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.VEHICLE_DETAILS_SCREEN_VIEW_MIN ||
                    BaseApplication.VEHICLE_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.VEHICLE_DETAILS_SCREEN_VIEW_MAX == 0)) {
                mInterstitialAd.show(VehicleDetailsActivity.this);
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_vehicle_details, menu);
        return true;
    }

    /**
     * Every item, including ones passed on to the superclass, reports the selection as handled by
     * returning true. The home button goes through onBackPressed so that the exit-ad rule applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_report:
                initReportInaccuracyListener();
                break;
            case R.id.action_rate_us:
                GlobalTracker.from(this).sendSelectButtonEvent("RATE_APP");
                DialogHelper.rateUsDialog(VehicleDetailsActivity.this);
                break;
            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_VEHICLE_DETAILS");
                shareTo3rdPartyApps();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }
}
