/*
 * Shows a vehicle's finance details passed in through intent extras, or an error or empty state
 * chosen from a status string in the same extras. onCreate reads the extras, sets up the toolbar,
 * counts screen views to decide on an interstitial ad, binds every view and then calls
 * managePageElements, which picks the branch. The data branch runs handleResponse to fill the
 * cards and wire the buttons, promotions and rating prompt. Retry, refresh and full-RC actions all
 * go through startSearchVehicleDetailsLoaderActivity, which launches the loader and finishes this
 * screen. Login round trips come back through onActivityResult, and a successful OTP verification
 * caches the new response and moves on to VehicleDetailsActivity.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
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

/**
 * Shared state is small: response holds the details shown and shared, type and refreshData are
 * passed on to the loader, and adShown together with a static view counter decides on interstitial
 * ads both on entry and on back press.
 */
public class FinanceDetailsActivity extends BaseActivity {
    /**
     * Created while the activity is being built, so it posts to the thread that builds activities;
     * its only use is the delayed rating dialog in handleResponse.
     */
    Handler mHandler = new Handler();

    /**
     * Except for codeToSend, all of these are copied into the loader intent; type is overwritten
     * with "RC" before the full-RC search starts.
     */
    private String registrationNo, type, dataFetchStatus, dataFetchStatusMessage, actionName, codeToSend;
    private VehicleDetailsResponse response;
    private TextView txvTitle, txvSubTitle, txvOwnerNameValue, txvOwnerNameG1Value, txvRegDateG3Value,
            txvOwnershipValue, txvOwnershipG1Value, txvRegDateValue, txvFinancierValue,
            txvRegAuthorityValue, txvRegistrationNoValue, txvRoadTaxPaidUptoValue, txvFitnessUptoValue,
            txvVehicleAgeValue, txvVehicleModelName, txvVehicleBrandName, txvPuccUptoValue, txvCheckChallan;

    private FrameLayout tvValuateCon;
    private ImageView errorImage, ivVehicleImage;
    private Button btnAction;
    private RelativeLayout btnCheckChallan;
    private RecyclerView recyclerView;
    private View errorContainer;
    private LinearLayout contentLayout, cvShowFullName, cvShowFullNameG1, cvRefreshData, cvRefreshDataG1, cvOwnership, cvVehicleAge, cvRoadTaxPaidUpto, cvPuccUpto, cvFitnessUpto, btnVehicleDetails;
    /**
     * refreshData stays false until a refresh or login path sets it just before the loader is
     * launched. adShown comes from the AD_SHOWN extra and defaults to false.
     */
    private boolean refreshData, adShown;
    private CardView cvPromotion, cvFinancier, cvVehicleInfo;

    /**
     * Both configs are read once when the activity is constructed. Either may be null, which is
     * why the login checks test them first.
     */
    private final MetaAppConfig appConfig = GlobalReferenceEngine.getMetaAppConfig();
    private final NextAppConfig nextAppConfig = GlobalReferenceEngine.getNextAppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_details_new);

        registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        actionName = getIntent().getStringExtra("ACTION");
        type = getIntent().getStringExtra("TYPE");
        dataFetchStatus = getIntent().getStringExtra("data_fetch_status");
        dataFetchStatusMessage = getIntent().getStringExtra("data_fetch_status_message");
        // Cast to VehicleDetailsResponse; it is null when the extra is missing, and every later
        // use checks for that.
        response = (VehicleDetailsResponse) getIntent().getSerializableExtra("VEHICLE_DETAILS_DATA");
        codeToSend = getIntent().getStringExtra("code_to_send");
        adShown = getIntent().getBooleanExtra("AD_SHOWN", false);

        // setup action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView txvAppTitle = toolbar.findViewById(R.id.action_bar_title);
        // A null or empty registration number gives an empty title rather than the text "null".
        txvAppTitle.setText(Utils.isNullOrEmpty(registrationNo) ? "" : String.format("%s", registrationNo));

        // Static counter shared across instances. It goes up on every onCreate, so a configuration
        // change that recreates the screen also counts as a view.
        ++BaseApplication.FINANCE_DETAILS_SCREEN_VIEW_COUNTER;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // The ad loads only when exit ads are switched on globally or no ad was shown earlier, and
        // the counter is at the minimum or a multiple of the maximum. For example, with MIN 2 and
        // MAX 5 it loads on views 2, 5, 10, 15 and so on. onBackPressed applies the same counter
        // test before showing the ad.
        if (GlobalReferenceEngine.showExitInterstitialAd || !adShown) {
            if (BaseApplication.FINANCE_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.FINANCE_DETAILS_SCREEN_VIEW_MIN || BaseApplication.FINANCE_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.FINANCE_DETAILS_SCREEN_VIEW_MAX == 0)
                loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        // init views
        errorContainer = findViewById(R.id.errorContainer);
        contentLayout = findViewById(R.id.contentLayout);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        cvOwnership = findViewById(R.id.cvOwnership);
        cvFinancier = findViewById(R.id.cvFinancier);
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
        btnCheckChallan = findViewById(R.id.btnCheckChallan);
        txvCheckChallan = findViewById(R.id.txvCheckChallan);

        txvOwnerNameG1Value = findViewById(R.id.ownerNameG1Value);
        txvOwnerNameValue = findViewById(R.id.ownerNameValue);
        txvRegDateValue = findViewById(R.id.regDateValue);
        txvRegDateG3Value = findViewById(R.id.regDateG3Value);
        txvRegAuthorityValue = findViewById(R.id.regAuthorityValue);
        txvFitnessUptoValue = findViewById(R.id.fitnessUptoValue);
        txvOwnershipG1Value = findViewById(R.id.ownershipG1Value);
        txvOwnershipValue = findViewById(R.id.ownershipValue);
        txvRegistrationNoValue = findViewById(R.id.registrationNoValue);
        txvVehicleAgeValue = findViewById(R.id.vehicleAgeValue);
        txvVehicleModelName = findViewById(R.id.txvVehicleModelName);
        txvVehicleBrandName = findViewById(R.id.txvVehicleBrandName);
        txvRoadTaxPaidUptoValue = findViewById(R.id.roadTaxPaidUptoValue);
        txvFinancierValue = findViewById(R.id.financierValue);
        txvPuccUptoValue = findViewById(R.id.puccUptoValue);
        ivVehicleImage = findViewById(R.id.ivVehicleImage);
        recyclerView = findViewById(R.id.recyclerView);
        tvValuateCon = findViewById(R.id.tvValuateCon);

        // Must come after every findViewById above, because each branch writes to these views.
        managePageElements();
    }

    private void managePageElements() {
        // A null or empty status means nothing has been fetched yet, so the loader starts at once
        // and this activity finishes without drawing anything.
        if (Utils.isNullOrEmpty(dataFetchStatus)) startSearchVehicleDetailsLoaderActivity(false);
        else if (dataFetchStatus.equalsIgnoreCase("no_internet")) {
            // Passing false for isPageLoaded shows the error container instead of the content,
            // with wifi artwork and a retry that runs the loader again.
            showOrHideElements(false, false, getString(R.string.app_internet_msg));
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.no_network_message));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> startSearchVehicleDetailsLoaderActivity(false));
        } else if (dataFetchStatus.equalsIgnoreCase("no_data_available")) {
            // A loaded page without data still shows the error container; here the button only
            // goes back instead of retrying.
            showOrHideElements(true, false, dataFetchStatusMessage);
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found_finance_info));
            btnAction.setText(getString(R.string.btn_go_back_search_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (dataFetchStatus.equalsIgnoreCase("error")) {
            showOrHideElements(true, false, dataFetchStatusMessage);

            // A server message, when present, replaces the generic finance error text in the
            // subtitle.
            if (Utils.isNullOrEmpty(dataFetchStatusMessage)) {
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_finance_info));
            } else {
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(dataFetchStatusMessage);
            }

            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> startSearchVehicleDetailsLoaderActivity(false));
        } else {
            // Details only count as present when a financier name exists that is not empty or NA,
            // so a record without a financier gets the "no result" view even though other fields
            // may be filled.
            if (response != null && response.getDetails() != null && !Utils.isNullOrEmptyOrNA(response.getDetails().getFinancierName())) {
                handleResponse(response.getDetails());
                showOrHideElements(true, true, "");
            } else {
                showOrHideElements(true, false, dataFetchStatusMessage);
                errorImage.setImageResource(R.drawable.surprised);
                txvTitle.setText(getString(R.string.oops));
                txvSubTitle.setText(getString(R.string.no_result_found_finance_info));
                btnAction.setText(getString(R.string.btn_go_back_search_again));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setOnClickListener(v -> onBackPressed());
            }
        }
    }

    /**
     * Clears dataFetchStatus and, when offline, shows the error container and stays here.
     * Otherwise it forwards registration number, action, type and refreshData. With isNextGen it
     * also marks the request as a complete scrape and attaches the current response. finish()
     * removes this screen so back does not return to old data.
     */
    private void startSearchVehicleDetailsLoaderActivity(boolean isNextGen) {
        dataFetchStatus = "";
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, getString(R.string.app_internet_msg));
            return;
        }

        Intent intent = new Intent(FinanceDetailsActivity.this, SearchVehicleDetailsLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", registrationNo);
        intent.putExtra("ACTION", actionName);
        intent.putExtra("TYPE", type);
        intent.putExtra("refresh_data", refreshData);

        // Only the refresh and login-success paths pass true; retry and full-RC searches send the
        // plain request.
        if (isNextGen) {
            intent.putExtra("NEXT", "SCRAPE");
            intent.putExtra("DATA_TYPE", "COMPLETE");
            intent.putExtra("DATA", response);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Fills every card from details and decides which optional cards appear. At the end it wires
     * the action buttons, promotions, rating prompt and any auto-opened verification dialog.
     * Called only from managePageElements after the financier check.
     */
    private void handleResponse(VehicleDetails details) {
        if (details == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }

        // Two medium rectangle slots are always filled. A third one, with its container, follows
        // the same vehicle-info condition that shows cvVehicleInfo further down.
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        Constants.initializeBottomAdUnit(this, R.id.betweenAd1, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");

        if (details.getVehicleInfo() != null && !Utils.isNullOrEmpty(details.getVehicleType())) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            Constants.initializeBottomAdUnit(this, R.id.betweenAd2, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");
        } else {
            findViewById(R.id.adContainer).setVisibility(View.GONE);
        }

        setupCoverUi(details);

        txvOwnerNameG1Value.setText(details.getOwnerName());
        txvOwnerNameValue.setText(details.getOwnerName());
        txvRegDateValue.setText(details.getRegistrationDate());
        txvRegDateG3Value.setText(details.getRegistrationDate());
        txvRegistrationNoValue.setText(details.getRegistrationNo());
        txvRegAuthorityValue.setText(details.getRegistrationAuthority());

        // Age comes from Utils using the registration date; an empty result hides the card, for
        // instance when the date is missing or cannot be parsed.
        String vehicleAge = Utils.getVehicleAge(details.getRegistrationDate());
        if (Utils.isNullOrEmpty(vehicleAge)) cvVehicleAge.setVisibility(View.GONE);
        else {
            cvVehicleAge.setVisibility(View.VISIBLE);
            txvVehicleAgeValue.setText(vehicleAge);
        }

        if (Utils.isNullOrEmptyOrNA(details.getFitnessUpto())) cvFitnessUpto.setVisibility(View.GONE);
        else {
            cvFitnessUpto.setVisibility(View.VISIBLE);
            txvFitnessUptoValue.setText(details.getFitnessUpto());
        }

        // Refresh rows appear when refresh is allowed globally and either the record allows
        // refresh or Utils.isDaysDiff(viewedOn, expiry days) returns false. In every other case
        // the refresh rows are hidden and the show-full-name rows are offered instead, so this
        // method never sets up both.
        if (PreferencesHelper.isRefreshAllowed()) {
            if (details.isRefreshAllowed()) initRefreshData();
            else if (!Utils.isDaysDiff(details.getViewedOn(), PreferencesHelper.getDataExpiryDays())) initRefreshData();
            else {
                cvRefreshData.setVisibility(View.GONE);
                cvRefreshDataG1.setVisibility(View.GONE);
                initShowFullName(details);
            }
        } else {
            cvRefreshData.setVisibility(View.GONE);
            cvRefreshDataG1.setVisibility(View.GONE);
            initShowFullName(details);
        }

        // With no ownership value, both the header line and the card are hidden. Otherwise the
        // description is preferred and the raw ownership code is the fallback.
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

        // The financier was already checked in managePageElements, so the hidden case only matters
        // if the check there changes.
        if (Utils.isNullOrEmptyOrNA(details.getFinancierName())) {
            cvFinancier.setVisibility(View.GONE);
        } else {
            cvFinancier.setVisibility(View.VISIBLE);
            txvFinancierValue.setText(details.getFinancierName());
            txvFinancierValue.setVisibility(View.VISIBLE);
        }

        if (Utils.isNullOrEmptyOrNA(details.getRoadTaxPaidUpto())) cvRoadTaxPaidUpto.setVisibility(View.GONE);
        else {
            cvRoadTaxPaidUpto.setVisibility(View.VISIBLE);
            txvRoadTaxPaidUptoValue.setText(details.getRoadTaxPaidUpto());
        }

        if (Utils.isNullOrEmptyOrNA(details.getPucUpto())) cvPuccUpto.setVisibility(View.GONE);
        else {
            cvPuccUpto.setVisibility(View.VISIBLE);
            txvPuccUptoValue.setText(details.getPucUpto());
        }

        // The vehicle card needs both the info object and a non-empty type; the rest of this block
        // can then call getVehicleType() without a null check.
        if (details.getVehicleInfo() == null || Utils.isNullOrEmpty(details.getVehicleType())) cvVehicleInfo.setVisibility(View.GONE);
        else {
            cvVehicleInfo.setVisibility(View.VISIBLE);

            // Only "car_models", in any case, gets the car artwork. Every other type, including
            // "bike_models", falls back to the bike drawable.
            int defaultImageId;
            if (details.getVehicleType().equalsIgnoreCase("car_models"))
                defaultImageId = R.drawable.ic_default_car;
            else
                defaultImageId = R.drawable.ic_default_bike;

            // The same drawable serves as placeholder and error image. If the request itself
            // throws, the catch loads that resource directly so the image view is never left
            // unset.
            try {
                Picasso.with(FinanceDetailsActivity.this)
                        .load(details.getVehicleInfo().getImageUrl())
                        .error(defaultImageId)
                        .placeholder(defaultImageId)
                        .into(ivVehicleImage);
            } catch (Exception ignored) {
                Picasso.with(FinanceDetailsActivity.this)
                        .load(defaultImageId)
                        .error(defaultImageId)
                        .placeholder(defaultImageId)
                        .into(ivVehicleImage);
            }

            txvVehicleModelName.setText(details.getVehicleInfo().getModelName());
            txvVehicleBrandName.setText(getString(R.string.format_brand_name, details.getVehicleInfo().getBrandName()));

            // Logs a select-content event and opens the model screen for car or bike types only.
            // Any other type gives a button that does nothing on click.
            btnVehicleDetails.setOnClickListener(view -> {
                if (details.getVehicleType().equalsIgnoreCase("car_models")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CAR", "CAR_MODEL " + details.getVehicleInfo().getModelName());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CAR_MODEL");
                    GlobalTracker.from(FinanceDetailsActivity.this).sendSelectContentEvent(bundle);

                    Intent intent = new Intent(this, CarModelDetailsActivity.class);
                    intent.putExtra("CAR_BRAND", details.getVehicleInfo().getShortCarBrand());
                    intent.putExtra("CAR_MODEL", details.getVehicleInfo().getCarModel());
                    startActivity(intent);
                } else if (details.getVehicleType().equalsIgnoreCase("bike_models")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BIKE", "BIKE_MODEL " + details.getVehicleInfo().getModelName());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BIKE_MODEL");
                    GlobalTracker.from(FinanceDetailsActivity.this).sendSelectContentEvent(bundle);

                    Intent intent = new Intent(this, BikeModelDetailsActivity.class);
                    intent.putExtra("BIKE_BRAND", details.getVehicleInfo().getShortBikeBrand());
                    intent.putExtra("BIKE_MODEL", details.getVehicleInfo().getBikeModel());
                    startActivity(intent);
                }
            });
        }

        // The button has three modes: a challan search when that action is enabled, otherwise a
        // custom link from addon service URL 2, otherwise a report-inaccuracy mail.
        if (PreferencesHelper.isActionEnabled("SEARCH_CHALLAN")) {
            txvCheckChallan.setText(getString(R.string.txt_btn_check_challan));
            btnCheckChallan.setOnClickListener(v -> initCheckChallanListener());
        } else if (!Utils.isNullOrEmpty(details.getAddonServiceUrl2())) {
            // Title#URL
            String titleAndUrl = details.getAddonServiceUrl2();
            // The value is split on '#'. "A#B" shows title "A" and opens "B". "A" alone, or "A#"
            // (split drops the trailing empty part), has fewer than two parts and falls back to
            // reporting. In "A#B#C" only the first two parts are used.
            String[] titleAndUrlArray = titleAndUrl.split("#");
            if (titleAndUrlArray.length < 2) {
                txvCheckChallan.setText(getString(R.string.txt_report));
                btnCheckChallan.setOnClickListener(v -> initReportInaccuracyListener());
            } else {
                txvCheckChallan.setText(titleAndUrlArray[0].trim());
                btnCheckChallan.setOnClickListener(v -> initUrlClickListener(titleAndUrlArray[1].trim()));
            }
        } else {
            txvCheckChallan.setText(getString(R.string.txt_report));
            btnCheckChallan.setOnClickListener(v -> initReportInaccuracyListener());
        }

        // init listeners
        findViewById(R.id.btnCheckPrice).setOnClickListener(v -> initCheckPriceListener());

        tvValuateCon.setVisibility(View.VISIBLE);

        // Switches the request type to "RC" before the plain loader runs, so the loader fetches
        // the full registration record instead of finance data.
        findViewById(R.id.btnViewCompleteRC).setOnClickListener(v -> {
            type = "RC";
            startSearchVehicleDetailsLoaderActivity(false);
        });

        // The global promotion object is turned back into JSON text with toString and parsed by
        // Gson. Any failure, including a null promotions list that throws on isEmpty(), is caught
        // and hides the promotion card.
        if (GlobalReferenceEngine.innerPromotionContent != null) {
            try {
                Gson g = new Gson();
                PromotionContentResponse promotionContentResponse =
                        g.fromJson(GlobalReferenceEngine.innerPromotionContent.toString(),
                                PromotionContentResponse.class);

                if (promotionContentResponse.getPromotions().isEmpty()) {
                    cvPromotion.setVisibility(View.GONE);
                } else {
                    // Horizontal strip with nested scrolling off, so the parent scroll view keeps
                    // vertical scrolling.
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                    recyclerView.setNestedScrollingEnabled(false);
                    CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(this, "INNER_PROMOTION");
                    commonWidgetRecyclerViewAdapter.updatePromotionContentList(promotionContentResponse.getPromotions());
                    recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);
                    cvPromotion.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                cvPromotion.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else cvPromotion.setVisibility(View.GONE);

        // Content is shown only after every card above is filled, so no half-filled layout
        // appears.
        showOrHideElements(true, true, "");

        // The stored count is checked before it is incremented, so the dialog comes up at counts
        // 0, N, 2N and so on, where N is the show count. For example, with N of 5 the first visit
        // (count 0) shows it and stores 1.
        int count = PreferencesHelper.getVehicleFinanceRatingCount();
        if (GlobalReferenceEngine.showRatingDialog && count % CounterConstants.FINANCE_DETAILS_RATING_DIALOG_SHOW_COUNT == 0) {
            // The post is delayed, so the dialog opens over the already drawn content.
            mHandler.postDelayed(() -> DialogHelper.rateUsDialog(FinanceDetailsActivity.this), CounterConstants.RATING_DIALOG_SHOW_DELAY);
        }
        PreferencesHelper.setVehicleFinanceRatingCount(++count);

        // Any other value of codeToSend is ignored. The two known codes open the RC validation
        // dialog or the OTP verification straight away.
        if (!Utils.isNullOrEmpty(codeToSend)) {
            if (codeToSend.equalsIgnoreCase("engine_chassis_screen"))
                openValidateRc();
            else if (codeToSend.equalsIgnoreCase("otp_verify"))
                openDocVerification();
        }
    }

    /**
     * Always sends ACTION "SAVE". The search type comes from the format of the registration
     * number.
     */
    private void initCheckChallanListener() {
        Intent intent = new Intent(this, SearchResultLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", registrationNo);
        intent.putExtra("SEARCH_TYPE", Utils.getSearchTypeByNo(registrationNo));
        intent.putExtra("ACTION", "SAVE");
        startActivity(intent);
    }

    private void initCheckPriceListener() {
        GlobalTracker.from(this).sendSelectButtonEvent("CHECK_PRICE");
        startActivity(new Intent(this, ResaleValueCalculatorActivity.class));
    }

    /**
     * Store links, whether web or market scheme, are handed to openWebPage. Every other URL opens
     * in a browser tab with a custom fallback, controlled by the global browser-exit-ad flag.
     */
    private void initUrlClickListener(String url) {
        if (url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com") || url.startsWith("market://"))
            Utils.openWebPage(this, url);
        else
            Utils.openBrowserTabWithCustomFallback(this, url, GlobalReferenceEngine.showBrowserExitAd);
    }

    /**
     * Four newlines come before the device data, so the mail body starts with blank lines ahead of
     * the device details. The subject holds the registration number, app name and version.
     */
    private void initReportInaccuracyListener() {
        GlobalTracker.from(this).sendSelectButtonEvent("REPORT_INACCURACY");
        String deviceData = "\n\n\n\n" + Utils.getDeviceData();
        Utils.contactUs(this,
                getString(R.string.vehicle_feedback_email_subject,
                        registrationNo,
                        getString(R.string.app_name),
                        Utils.getAppVersionName(this)),
                deviceData);
    }

    /**
     * Opens the RC validation dialog with the current response. On error, LOGOUT gives a login
     * toast and DASHBOARD chains into OTP verification; any other code shows the server message or
     * a generic one. Success is deliberately ignored.
     */
    private void openValidateRc() {
        RxDialogHelper.openValidateRc(this, nextAppConfig, registrationNo, response,
                new RxDialogHelper.RxValidateCallback() {
                    @Override
                    public void onValidateError(String errorCode, String errorMessage, VehicleDetailsResponse response) {
                        if (errorCode.equalsIgnoreCase("LOGOUT")) {
                            ToastHelper.showToast(FinanceDetailsActivity.this, "You need to login to use this feature", false);
                        } else if (errorCode.equalsIgnoreCase("DASHBOARD")) {
                            openDocVerification();
                        } else {
                            ToastHelper.showToast(FinanceDetailsActivity.this, Utils.isNullOrEmpty(errorMessage) ? getString(R.string.error_message) : errorMessage, false);
                        }
                    }

                    @Override
                    public void onValidateSuccess(VehicleDetailsResponse response) {
                        // do nothing
                    }
                });
    }

    /**
     * Only a non-null response with status code 200 counts as success and leads to the
     * save-and-navigate step; an error code shows the server message or a generic one.
     */
    private void openDocVerification() {
        RxDialogHelper.openDocOtpVerification(this, nextAppConfig, registrationNo, response,
                new RxDialogHelper.RxVerificationCallback() {
                    @Override
                    public void onVerificationError(String errorCode, String errorMessage, VehicleDetailsResponse response) {
                        if (!Utils.isNullOrEmpty(errorMessage))
                            ToastHelper.showToast(FinanceDetailsActivity.this, errorMessage, false);
                        else
                            ToastHelper.showToast(FinanceDetailsActivity.this, getString(R.string.error_message), false);
                    }

                    @Override
                    public void onVerificationSuccess(VehicleDetailsResponse response) {
                        if (response != null && response.getStatusCode() == 200) {
                            saveAndStartVehicleDetailsActivity(response);
                        } else
                            ToastHelper.showToast(FinanceDetailsActivity.this, getString(R.string.error_message), false);
                    }
                });
    }

    /**
     * Replaces the cached record: it deletes every row for the registration number and then saves
     * the new response as JSON. The search history entry is reused or created and given the owner
     * name. Any exception, including a null details object, is only recorded, and the screen still
     * moves to VehicleDetailsActivity with status data_available before finishing.
     */
    private void saveAndStartVehicleDetailsActivity(VehicleDetailsResponse response) {
        this.response = response;
        try {
            VehicleDetailsTableAdapter vehicleDetailsTableAdapter = new VehicleDetailsTableAdapter(this);
            vehicleDetailsTableAdapter.deleteHistoryByArgs(registrationNo);
            vehicleDetailsTableAdapter.saveVehicleDetails(
                    registrationNo,
                    new Gson().toJson(response)
            );

            SearchVehicleHistoryTableAdapter searchVehicleHistoryTableAdapter = new SearchVehicleHistoryTableAdapter(this);
            SearchVehicleHistory searchVehicleHistory = searchVehicleHistoryTableAdapter.getSearchVehicleHistoryByDetails(registrationNo, true);
            if (searchVehicleHistory == null) {
                searchVehicleHistory = new SearchVehicleHistory();
                searchVehicleHistory.setRegistrationNo(registrationNo);
            }
            searchVehicleHistory.setName(response.getDetails().getOwnerName());
            searchVehicleHistoryTableAdapter.insertSearchVehicleHistory(searchVehicleHistory, true);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        startActivity(new Intent(FinanceDetailsActivity.this, VehicleDetailsActivity.class)
                .putExtra("REGISTRATION_NO", registrationNo)
                .putExtra("ACTION", actionName)
                .putExtra("TYPE", type)
                .putExtra("VEHICLE_DETAILS_DATA", response)
                .putExtra("data_fetch_status", "data_available"));
        finish();
    }

    /**
     * Both refresh rows, the header one and the card one, get the same handler.
     */
    private void initRefreshData() {
        cvRefreshData.setVisibility(View.VISIBLE);
        cvRefreshDataG1.setVisibility(View.VISIBLE);
        cvRefreshData.setOnClickListener(view -> initRefreshDataListener());
        cvRefreshDataG1.setOnClickListener(view -> initRefreshDataListener());
    }

    /**
     * The meta config is checked first: if its login is on and the user is logged in, the code
     * falls through to a plain refresh. The next config is used only when the meta one is absent
     * or has login off. An incomplete next login (flag, mobile or token missing) opens the
     * matching login screen for request 1001; a complete one starts a next-gen refresh. With
     * neither login enabled, a plain refresh runs.
     */
    private void initRefreshDataListener() {
        if (appConfig != null && appConfig.isLoginEnable()) {
            if (!PreferencesHelper.isUserLoggedIn()) {
                // Started without a request code, so finishing this login does not trigger
                // onActivityResult here; the user has to tap refresh again.
                startActivity(new Intent(FinanceDetailsActivity.this, LoginActivity.class));
                return;
            }
        } else if (nextAppConfig != null && nextAppConfig.isLoginEnable() && !Utils.isNullOrEmpty(nextAppConfig.getPrefixNode())) {
            if (!PreferencesHelper.isNextUserLoggedIn() || Utils.isNullOrEmpty(PreferencesHelper.getNextMobileNumber()) || Utils.isNullOrEmpty(PreferencesHelper.getNextCustomerToken())) {
                if (EncrypterUtils.isNextGen(nextAppConfig))
                    startActivityForResult(new Intent(FinanceDetailsActivity.this, NextGenLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
                else
                    startActivityForResult(new Intent(FinanceDetailsActivity.this, NextLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
                return;
            } else {
                refreshData = true;
                startSearchVehicleDetailsLoaderActivity(true);
                return;
            }
        }

        refreshData = true;
        startSearchVehicleDetailsLoaderActivity(false);
    }

    /**
     * Shows the full-name rows only when the feature is on and the owner name is empty or contains
     * '*'. A masked name such as "A**** B" qualifies, while a plain name returns early.
     */
    private void initShowFullName(VehicleDetails details) {
        if (!GlobalReferenceEngine.showFullNameAvailable)
            return;
        if (!Utils.isNullOrEmpty(details.getOwnerName()) && !details.getOwnerName().contains("*"))
            return;
        cvShowFullName.setVisibility(View.VISIBLE);
        cvShowFullNameG1.setVisibility(View.VISIBLE);
        cvShowFullName.setOnClickListener(view -> initShowFullNameListener());
        cvShowFullNameG1.setOnClickListener(view -> initShowFullNameListener());
    }

    /**
     * Acts only when the next config has login enabled and a prefix node. Otherwise a tap does
     * nothing. A logged-in user goes straight to RC validation.
     */
    private void initShowFullNameListener() {
        if (nextAppConfig != null && nextAppConfig.isLoginEnable() && !Utils.isNullOrEmpty(nextAppConfig.getPrefixNode())) {
            if (!PreferencesHelper.isNextUserLoggedIn() || Utils.isNullOrEmpty(PreferencesHelper.getNextMobileNumber()) || Utils.isNullOrEmpty(PreferencesHelper.getNextCustomerToken())) {
                if (EncrypterUtils.isNextGen(nextAppConfig))
                    startActivityForResult(new Intent(FinanceDetailsActivity.this, NextGenLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
                else
                    startActivityForResult(new Intent(FinanceDetailsActivity.this, NextLoginActivity.class)
                            .putExtra("REGISTRATION_NO", registrationNo).putExtra("DATA_TYPE", "COMPLETE"), 1001);
            } else
                openValidateRc();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: next login request, 1002: logged in
        if (requestCode == 1001 && resultCode == 1002) {
            refreshData = true;
            startSearchVehicleDetailsLoaderActivity(true);
            return;
        }
        ToastHelper.showToast(this, "Login is required to use this feature", false);
    }

    /**
     * identifyVehicleType() supplies the drawable used when there is no vehicle info, as the
     * placeholder, on load error, and when the Picasso call throws.
     */
    private void setupCoverUi(VehicleDetails details) {
        ImageView ivVehicleCoverImage = findViewById(R.id.ivVehicleCoverImage);

        if (details.getVehicleInfo() == null) {
            ivVehicleCoverImage.setImageResource(details.identifyVehicleType());
        } else {
            try {
                Picasso.with(this)
                        .load(details.getVehicleInfo().getImageUrl())
                        .placeholder(details.identifyVehicleType())
                        .error(details.identifyVehicleType()).into(ivVehicleCoverImage);
            } catch (Exception ignored) {
                ivVehicleCoverImage.setImageResource(details.identifyVehicleType());
            }
        }
    }

    /**
     * Content is visible only when the page is loaded and has data. Any other pair shows the error
     * container. Each call without data also loads a medium rectangle ad into the empty-state
     * slot.
     */
    private void showOrHideElements(boolean isPageLoaded, boolean hasData, String msg) {
        if (isPageLoaded && hasData) {
            errorContainer.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            errorContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        if (!hasData) {
            Constants.initializeBottomAdUnit(this, R.id.betweenAdEmpty, "MEDIUM_RECTANGLE", "YOUR_BANNER_AD_UNIT_ID");
        }
    }

    /**
     * Needs a response with details. The share text formats the registration number and owner name
     * into the share template and is offered through the system chooser.
     */
    public void shareTo3rdPartyApps() {
        if (response == null || response.getDetails() == null) {
            ToastHelper.showToast(FinanceDetailsActivity.this, getString(R.string.share_error), true);
        } else {
            VehicleDetails details = response.getDetails();
            String shareContent = String.format(getString(R.string.share_finance_detail),
                    details.getRegistrationNo(),
                    details.getOwnerName());

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

            startActivity(Intent.createChooser(sendIntent, "Share with"));
        }
    }

    /**
     * Same text as the general share, but pinned to one messaging app package. If that app is
     * missing, startActivity throws; the error is recorded and a toast tells the user.
     */
    private void shareToWhatsApp() {
        if (response == null || response.getDetails() == null) {
            ToastHelper.showToast(FinanceDetailsActivity.this, getString(R.string.share_error), true);
        } else {
            VehicleDetails details = response.getDetails();
            String shareContent = String.format(getString(R.string.share_finance_detail),
                    details.getRegistrationNo(),
                    details.getOwnerName());

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            try {
                startActivity(sendIntent);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ToastHelper.showToast(FinanceDetailsActivity.this, "WhatsApp not installed on your device.", true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes straight out only when exit ads are off globally and an ad was already shown.
        // Otherwise a loaded interstitial that meets the same counter rule as onCreate is shown,
        // and this path does not call finish itself.
        if (!GlobalReferenceEngine.showExitInterstitialAd && adShown) {
            super.onBackPressed();
            finish();
        } else {
            InterstitialAd mInterstitialAd = getInterstitialAd();
            if (mInterstitialAd != null && (BaseApplication.FINANCE_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.FINANCE_DETAILS_SCREEN_VIEW_MIN || BaseApplication.FINANCE_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.FINANCE_DETAILS_SCREEN_VIEW_MAX == 0)) {
                mInterstitialAd.show(this);
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the share menu; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so the interstitial rule also covers the toolbar arrow.
        // The method returns true for every item, even after delegating to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_FINANCE_DETAILS");
                shareTo3rdPartyApps();
                break;

            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }
}
