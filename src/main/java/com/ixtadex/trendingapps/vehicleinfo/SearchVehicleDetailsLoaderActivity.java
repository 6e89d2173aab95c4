/*
 * An Android activity that takes a registration number and optional type, action and data from its
 * launching intent, and either shows locally cached vehicle details or fetches them from one of
 * several server paths before handing the outcome to a details screen. onCreate reads the extras,
 * sets up ads, optionally records the search in history, then calls managePageElements, which
 * parses a cached record or has startCustomLoader register a fetch callback on the loader screen.
 * Every fetch path reports back through the request callbacks, which feed manipulateJsonResponse
 * or showOrHideElements. showOrHideElements may divert to a login screen; otherwise control passes
 * through showInterstitialAd to startNextActivity, which turns the outcome and the shared fields
 * into intent extras and finishes this activity.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.example.api.models.MetaAppConfig;
import com.example.api.utils.ApiParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.next.api.NextApiRequest;
import com.next.api.NextRxApiRequest;
import com.next.api.constants.NextApiPrompt;
import com.next.api.models.NextAppConfig;
import com.next.api.utils.EncrypterUtils;
import com.valtano.api.ApiRequest;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchVehicleHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.VehicleDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchVehicleHistory;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetailsDatabaseModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.JsonHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;
import com.ixtadex.trendingapps.vehicleinfo.widget.CustomLoaderScreen;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements three callback interfaces so that the ApiRequest, NextApiRequest and NextRxApiRequest
 * paths can each be handed this same activity and report results into shared handling.
 */
public class SearchVehicleDetailsLoaderActivity extends BaseActivity implements ApiRequest.ApiRequestCallback, NextApiRequest.NextApiRequestCallback, NextRxApiRequest.NextRxApiRequestCallback {
    /**
     * Key for the local details cache and the search history, sent in analytics labels, and
     * forwarded to every follow-up screen.
     */
    private String registrationNo;
    /**
     * Parsed result shown by the next screen; set from the cache in managePageElements or from a
     * server reply in manipulateJsonResponse, and forwarded as-is, so it can be null when parsing
     * failed.
     */
    private VehicleDetailsResponse vehicleDetailsResponse;
    private CustomLoaderScreen customLoaderScreen;
    /**
     * Serialized response passed in by the caller under "DATA"; unlike vehicleDetailsResponse it
     * is never parsed here, only given to tryVirtualDocs and forwarded to the login screens on a
     * LOGOUT code.
     */
    private VehicleDetailsResponse data;
    /**
     * The value "COMPLETE" (case-insensitive) selects the Rx virtual-docs request over the scraper
     * when the next action is SCRAPE.
     */
    private String dataType;
    /**
     * When true the cache is skipped and the flag is also passed to the web-server fetch in
     * loadWebServerData.
     */
    private boolean refreshData;
    private String actionName;
    private String actionNext;
    private String type;
    /**
     * Set only by onRxError for codes other than LOGOUT; startNextActivity turns it into a
     * code_to_send extra, and the empty default adds no extra.
     */
    private String codeToSend = "";
    /**
     * Both configs are read once when the activity is constructed and may be null, so every use
     * below checks for null first.
     */
    private final MetaAppConfig appConfig = GlobalReferenceEngine.getMetaAppConfig();
    private final NextAppConfig nextAppConfig = GlobalReferenceEngine.getNextAppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be read before the ad setup because the type decides which ad unit is used,
        // and managePageElements runs last because it needs customLoaderScreen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_loader);

        // Missing string extras come back null and refresh_data defaults to false; type null and
        // type "RC" behave alike in the ad blocks but not in managePageElements.
        this.registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        this.actionName = getIntent().getStringExtra("ACTION");
        this.actionNext = getIntent().getStringExtra("NEXT");
        this.type = getIntent().getStringExtra("TYPE");
        this.refreshData = getIntent().getBooleanExtra("refresh_data", false);
        this.dataType = getIntent().getStringExtra("DATA_TYPE");
        this.data = (VehicleDetailsResponse) getIntent().getSerializableExtra("DATA");

        // A null, empty or "RC" type gets the default banner, INSURANCE and FINANCE get their own,
        // and any other type gets no banner from this block.
        if (!Utils.isNullOrEmpty(this.type) && !this.type.equalsIgnoreCase("RC")) {
            if (this.type.equalsIgnoreCase("INSURANCE")) {
                Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
            } else if (this.type.equalsIgnoreCase("FINANCE")) {
                Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
            }
        } else {
            Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        }

        // The interstitial is preloaded only while the exit-interstitial flag is off, the same
        // flag showInterstitialAd checks before trying to show the preloaded ad.
        if (!GlobalReferenceEngine.showExitInterstitialAd) {
            if (!Utils.isNullOrEmpty(this.type) && !this.type.equalsIgnoreCase("RC")) {
                if (this.type.equalsIgnoreCase("INSURANCE")) {
                    loadInterstitialAd("ca-app-pub-0000000000000000/1111111111", false);
                } else if (this.type.equalsIgnoreCase("FINANCE")) {
                    loadInterstitialAd("ca-app-pub-0000000000000000/1111111111", false);
                }
            } else {
                loadInterstitialAd("ca-app-pub-0000000000000000/1111111111", false);
            }
        }

        // A "SAVE" action adds the number to the search history before any fetch; a failure is
        // only reported to Crashlytics so the lookup still goes on.
        if (!Utils.isNullOrEmpty(this.actionName) && this.actionName.equalsIgnoreCase("SAVE")) {
            try {
                SearchVehicleHistory searchVehicleHistory = new SearchVehicleHistory();
                searchVehicleHistory.setRegistrationNo(this.registrationNo);

                SearchVehicleHistoryTableAdapter svhdb = new SearchVehicleHistoryTableAdapter(this);
                svhdb.insertSearchVehicleHistory(searchVehicleHistory, true);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // Must be found before managePageElements, since startCustomLoader uses customLoaderScreen
        // without a null check.
        this.customLoaderScreen = findViewById(R.id.customLoader);

        this.managePageElements();
    }

    /**
     * Decides cache versus server, in order: any non-null type other than RC, a refresh request, a
     * SCRAPE next action or disabled local-db reads all go to the server. Only a null type reaches
     * the cache, because an empty type fails the RC comparison on the first branch.
     */
    private void managePageElements() {
        // non-RC records are fetched from server only
        if (this.type != null && !this.type.equalsIgnoreCase("RC")) {
            this.startCustomLoader();
            return;
        }
        // if refresh requested, we need to fetch details from server
        else if (this.refreshData) {
            this.startCustomLoader();
            return;
        }
        // if action next set as scrape, means call to scrape the data
        else if (this.actionNext != null && this.actionNext.equalsIgnoreCase("SCRAPE")) {
            this.startCustomLoader();
            return;
        }
        // if local db read disabled
        else if (!GlobalReferenceEngine.useLocalDb) {
            this.startCustomLoader();
            return;
        }

        // step 1. show cached data if available
        VehicleDetailsTableAdapter vddb = new VehicleDetailsTableAdapter(this);
        try {
            // The cached value is the raw JSON string saved by manipulateJsonResponse, so Gson
            // parses it back into the same response type; a record with no data falls through to
            // the loader at the end.
            VehicleDetailsDatabaseModel vehicleDetailsDatabaseModel = vddb.readVehicleDetails(this.registrationNo);
            if (vehicleDetailsDatabaseModel != null && vehicleDetailsDatabaseModel.getData() != null) {
                this.vehicleDetailsResponse = new Gson().fromJson(vehicleDetailsDatabaseModel.getData(), VehicleDetailsResponse.class);

                Bundle eventArgs = new Bundle();
                eventArgs.putString("VIEW_VEHICLE_DETAILS", registrationNo + " LOCAL_DB");
                eventArgs.putString("content_type", "VEHICLE_DETAILS");
                GlobalTracker.from(this)
                        .sendViewItemEvent(eventArgs);

                // show available details of vehicle only
                showOrHideElements(true, false, false, "");
                return;
            }
        } catch (Exception e) {
            // The field is assigned before the tracking call, so an exception thrown after parsing
            // still shows the parsed data, while a failure in the read or the parse leaves it null
            // and falls back to the server.
            if (this.vehicleDetailsResponse == null) {
                this.startCustomLoader();
                return;
            }

            // show available details of vehicle only
            showOrHideElements(true, false, false, "");
            return;
        }
        this.startCustomLoader();
    }

    /**
     * Does not fetch by itself: it sets the loader's banner, shows the loader and registers one
     * callback that the loader screen invokes. The first matching rule picks the callback: a
     * logged-in Next user with a SCRAPE action, then a logged-in meta user, then third-party
     * config, otherwise the web-server fetch.
     */
    private void startCustomLoader() {
        // banner ad unit by type
        if (!Utils.isNullOrEmpty(this.type) && !this.type.equalsIgnoreCase("RC")) {
            if (this.type.equalsIgnoreCase("INSURANCE")) {
                this.customLoaderScreen.setBannerAdUnit("ca-app-pub-0000000000000000/0000000000");
            } else if (this.type.equalsIgnoreCase("FINANCE")) {
                this.customLoaderScreen.setBannerAdUnit("ca-app-pub-0000000000000000/0000000000");
            }
        } else {
            this.customLoaderScreen.setBannerAdUnit("ca-app-pub-0000000000000000/0000000000");
        }

        // Made visible before the callback is registered, and showOrHideElements later calls
        // finishLoading on it once a result arrives.
        this.customLoaderScreen.setVisibility(View.VISIBLE);

        // Next user logged in?
        if (this.nextAppConfig != null && this.nextAppConfig.isLoginEnable() && !Utils.isNullOrEmpty(this.nextAppConfig.getPrefixNode()) &&
                PreferencesHelper.isNextUserLoggedIn() && !Utils.isNullOrEmpty(PreferencesHelper.getNextMobileNumber()) && !Utils.isNullOrEmpty(PreferencesHelper.getNextCustomerToken())) {
            // if action_next as scrape, meaning it need direct scraping
            if (this.actionNext != null && this.actionNext.equalsIgnoreCase("SCRAPE")) {
                // is Rx request
                if (this.dataType != null && this.dataType.equalsIgnoreCase("COMPLETE")) {
                    // call to rx-api initializer
                    this.customLoaderScreen.setCallback(() -> NextRxApiRequest.tryVirtualDocs(this, this.nextAppConfig, this.registrationNo,
                            PreferencesHelper.getNextMobileNumber(),
                            Integer.parseInt(PreferencesHelper.getNextRecordId()),
                            PreferencesHelper.getNextCustomerToken(),
                            PreferencesHelper.getNextDeviceId(),
                            this.data,
                            this));
                    return;
                }
                // else call to scraper initializer
                else {
                    // call for scraping data
                    this.customLoaderScreen.setCallback(() -> NextApiRequest.tryScrapeData(this, this.nextAppConfig,
                            this.registrationNo,
                            PreferencesHelper.getNextMobileNumber(),
                            Integer.parseInt(PreferencesHelper.getNextRecordId()),
                            PreferencesHelper.getNextCustomerToken(),
                            PreferencesHelper.getNextDeviceId(),
                            null,
                            this,
                            false
                    ));
                    return;
                }
            }
        }

        // normal loading with app config availability
        if (this.appConfig != null && this.appConfig.isLoginEnable() && PreferencesHelper.isUserLoggedIn() && !Utils.isNullOrEmpty(PreferencesHelper.getMobileNumber()) && !Utils.isNullOrEmpty(PreferencesHelper.getUserToken())) {
            // Meta login needs the config flag, the logged-in flag and a non-empty mobile number
            // and token, mirroring the credentials loadDirectServerData sends.
            this.customLoaderScreen.setCallback(this::loadDirectServerData);
        } else if (this.appConfig != null && this.appConfig.isThirdPartyEnabled() && !Utils.isNullOrEmpty(this.appConfig.getConfig())) {
            // The external request gets this activity as callback, so its outcome arrives in
            // onError or onSuccess; the fallback flag comes straight from the config.
            this.customLoaderScreen.setCallback(() -> ApiRequest.loadExternalServerData(
                    this,
                    this.registrationNo,
                    this.appConfig.getConfig(),
                    this,
                    this.appConfig.isFallbackEnabled()
            ));
        } else {
            // Reached when no config allows another path, including when appConfig is null.
            this.customLoaderScreen.setCallback(this::loadWebServerData);
        }
    }

    /**
     * The meta session check runs first and logoutUser clears the stored meta login as a side
     * effect; only then is the Next prompt checked. A response containing the no_info text is
     * treated as no record and retried through loadWebServerData instead of being shown as an
     * error.
     */
    @Override
    public void onError(int resultCode, String response) {
        // error tracking
        if (!Utils.isNullOrEmpty(response)) {
            // log in firebase crashlytics
            FirebaseCrashlytics.getInstance().recordException(new Throwable(response));
        }

        // if user session expired
        if (this.logoutUser(response)) {
            showOrHideElements(true, true, false, "show_login_window");
        }
        // if user session expired
        else if (this.logoutNextUser(response)) {
            showOrHideElements(true, true, false, "show_new_login_window");
        }
        else {
            // no record found
            if (!Utils.isNullOrEmpty(response) && response.contains(this.getString(R.string.no_info))) {
                this.loadWebServerData();
            }
            // otherwise show error message
            else {
                // handle error message
                showOrHideElements(true, true, false, response);
            }
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // A successful ApiRequest reply takes the same parse-and-route path as the other sources.
        manipulateJsonResponse(jsonObject);
    }

    /**
     * Any non-empty code is logged as an analytics event before handling. RECORD_NOT_FOUND maps to
     * (true, false, true), which startNextActivity reports as no_data_available with an empty
     * message. Otherwise a JSON payload that came with the error is still parsed, so partial data
     * can be shown.
     */
    @Override
    public void onRequestError(String code, String message, JSONObject jsonObject) {
        // error tracking
        if (!Utils.isNullOrEmpty(code)) {
            Bundle args = new Bundle();
            args.putString("event_code", code);
            args.putString("reg_no", registrationNo);
            args.putString("content_type", "EXTERNAL_VEHICLE_DETAILS");

            // start tracking
            GlobalTracker.from(this)
                    .sendViewItemEvent(args);
        }

        // if record not found
        if (!Utils.isNullOrEmpty(code) && code.equalsIgnoreCase("RECORD_NOT_FOUND")) {
            showOrHideElements(true, false, true, "");
            return;
        }

        if (jsonObject != null) {
            manipulateJsonResponse(jsonObject);
        } else {
            // if it is an error message
            showOrHideElements(true, true, false, this.getString(R.string.no_result_found_info));
        }
    }

    @Override
    public void onRequestSuccess(JSONObject jsonObject) {
        // Same handling as onSuccess for the NextApiRequest path.
        manipulateJsonResponse(jsonObject);
    }

    /**
     * All handling below depends on a non-empty code. LOGOUT opens the Next or NextGen login
     * screen with the registration number, data type and data, so the login screen can resume the
     * lookup, and then closes this activity.
     */
    @Override
    public void onRxError(String code, String jsonMessage, VehicleDetailsResponse response) {
        // error tracking
        if (!Utils.isNullOrEmpty(code)) {
            Bundle args = new Bundle();
            args.putString("event_code", code);
            args.putString("reg_no", registrationNo);
            args.putString("content_type", "RX_VEHICLE_DETAILS");

            // start tracking
            GlobalTracker.from(this)
                    .sendViewItemEvent(args);
        }

        if (!Utils.isNullOrEmpty(code)) {
            // check for user if un-logged
            if (code.equalsIgnoreCase("LOGOUT")) {
                // call user login screen intent
                if (EncrypterUtils.isNextGen(this.nextAppConfig)) {
                    // open login screen
                    startActivity(new Intent(this, NextGenLoginActivity.class)
                            .putExtra("REGISTRATION_NO", this.registrationNo)
                            .putExtra("DATA_TYPE", this.dataType)
                            .putExtra("DATA", this.data));
                } else {
                    // open login screen
                    startActivity(new Intent(this, NextLoginActivity.class)
                            .putExtra("REGISTRATION_NO", this.registrationNo)
                            .putExtra("DATA_TYPE", this.dataType)
                            .putExtra("DATA", this.data));
                }
                finish();
            } else {
                // Stored before parsing so the code still reaches startNextActivity whatever
                // status the parsed response ends with.
                this.codeToSend = code;

                // The typed response is turned back into JSON with Gson so that
                // manipulateJsonResponse can be the only parser for every source; a null
                // conversion is shown as the no_info error.
                JSONObject jsonObject = JsonHelper.toJsonObj(new Gson().toJson(response));
                if (jsonObject != null) {
                    manipulateJsonResponse(jsonObject);
                } else {
                    // if it is an error message
                    showOrHideElements(true, true, false, this.getString(R.string.no_info));
                }
            }
        }
    }

    @Override
    public void onRxSuccess(VehicleDetailsResponse response) {
        // Same JSON round trip as in onRxError, so Rx results are checked and cached exactly like
        // the other sources.
        JSONObject jsonObject = JsonHelper.toJsonObj(new Gson().toJson(response));
        if (jsonObject != null) {
            manipulateJsonResponse(jsonObject);
        } else {
            // if it is an error message
            showOrHideElements(true, true, false, this.getString(R.string.no_info));
        }
    }

    /**
     * Without a network connection it reports (false, false, false), which startNextActivity turns
     * into no_internet. The request sends the meta mobile number and token, so only the meta
     * logout message is checked on error.
     */
    private void loadDirectServerData() {
        // check if internet connection available
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        // load data from server
        HashMap<String, Object> apiParams = ApiParams.getFetchVehicleDetailsParams(this.registrationNo, PreferencesHelper.getMobileNumber(), PreferencesHelper.getUserToken());
        TaskHandler.newInstance().fetchVehicleDetails(this, apiParams, false, new TaskHandler.ResponseHandler<JSONObject>() {
            @Override
            public void onError(String response) {
                // if user session expired
                if (logoutUser(response)) {
                    showOrHideElements(true, true, false, "show_login_window");
                } else {
                    // handle error message
                    showOrHideElements(true, true, false, response);
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                manipulateJsonResponse(jsonObject);
            }
        });
    }

    /**
     * Goes through the same network check, but a successful reply is not shown directly: it is
     * passed to NextApiRequest.initScraper with this activity as callback, so the final result
     * comes back through the request callbacks above.
     */
    private void loadWebServerData() {
        // check if internet connection available
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        // load data from server
        TaskHandler.newInstance().fetchVehicleDetails(this, this.registrationNo, this.refreshData, true, false, new TaskHandler.ResponseHandler<JSONObject>() {
            @Override
            public void onError(String response) {
                // if next error message with login screen requested
                if (((nextAppConfig != null && nextAppConfig.isLoginEnable() && !PreferencesHelper.isNextUserLoggedIn()) || logoutNextUser(response))) {
                    showOrHideElements(true, true, false, "show_new_login_window");
                }
                // if meta error message with login screen requested
                else if (((appConfig != null && appConfig.isLoginEnable() && !PreferencesHelper.isUserLoggedIn()) || logoutUser(response))) {
                    showOrHideElements(true, true, false, "show_login_window");
                }
                // else handle error message
                else {
                    showOrHideElements(true, true, false, response);
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // if successful, proceeding with next operation
                System.out.println("Response: " + jsonObject);
                System.out.println("Response: " + nextAppConfig);

                // The web-server JSON seeds the scraper together with the registration number and
                // the Next config, which may be null here.
                NextApiRequest.initScraper(SearchVehicleDetailsLoaderActivity.this,
                        registrationNo,
                        jsonObject,
                        nextAppConfig,
                        SearchVehicleDetailsLoaderActivity.this);
            }
        });
    }

    /**
     * Case-sensitive substring match against two server phrases; either one, including the
     * daily-limit message, clears the stored meta login flag, mobile number and token and returns
     * true. Example: a response "Session Timeout Please Login." returns true and empties both
     * preferences.
     */
    private boolean logoutUser(String apiResponse) {
        if (Utils.isNullOrEmpty(apiResponse)) return false;

        if (apiResponse.contains("Session Timeout Please Login.") || apiResponse.contains("The maximum daily limit for vehicle searches has completed.")) {
            // clear preferences data
            PreferencesHelper.setUserLoggedIn(false);
            PreferencesHelper.setMobileNumber("");
            PreferencesHelper.setUserToken("");

            return true;
        }

        return false;
    }

    /**
     * Unlike logoutUser this changes no preferences. The prompt comes from the Next config, or
     * from the NextApiPrompt default when the config is null, and is decoded before matching. The
     * emptiness check stops an empty prompt from matching every response, because String.contains
     * with an empty argument returns true.
     */
    private boolean logoutNextUser(String apiResponse) {
        if (Utils.isNullOrEmpty(apiResponse)) return false;

        String errorPrompt;
        if (this.nextAppConfig == null) {
            errorPrompt = EncryptionHandler.decode(NextApiPrompt.errorPrompt);
        } else {
            errorPrompt = EncryptionHandler.decode(this.nextAppConfig.getErrorPrompt());
        }
        return !Utils.isNullOrEmpty(errorPrompt) && apiResponse.contains(errorPrompt);
    }

    /**
     * Central result handler: parses, logs an analytics label, caches good results and maps status
     * codes to screen outcomes. A Gson failure is only logged, so the field keeps whatever it held
     * before this call.
     */
    private void manipulateJsonResponse(JSONObject response) {
        // parse server response
        try {
            this.vehicleDetailsResponse = new Gson().fromJson(response.toString(), VehicleDetailsResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // create view vehicle details event summary
        StringBuilder labelBuilder = new StringBuilder().append(registrationNo).append(" INTERNAL_SERVER ");
        if (vehicleDetailsResponse == null) {
            labelBuilder.append("500 ").append("Null Response");
        } else {
            labelBuilder.append(this.vehicleDetailsResponse.getStatusCode()).append(" ").append(this.vehicleDetailsResponse.getStatusMessage());
        }

        Bundle eventArgs = new Bundle();
        eventArgs.putString("VIEW_VEHICLE_DETAILS", labelBuilder.toString());
        eventArgs.putString("content_type", "VEHICLE_DETAILS");
        GlobalTracker.from(this)
                .sendViewItemEvent(eventArgs);

        // show available details of vehicle only
        if (this.vehicleDetailsResponse != null && this.vehicleDetailsResponse.getStatusCode() == 200) {
            // if response is not available
            if (this.vehicleDetailsResponse.getDetails() == null) {
                showOrHideElements(true, false, true, "");
                return;
            }

            try {
                // save vehicle details into local db
                VehicleDetailsTableAdapter vddb = new VehicleDetailsTableAdapter(this);
                vddb.saveVehicleDetails(this.registrationNo, response.toString());

                SearchVehicleHistoryTableAdapter svhdb = new SearchVehicleHistoryTableAdapter(this);
                // Reuses the existing history entry if there is one so that only the owner name is
                // updated; otherwise a new entry is created for this number.
                SearchVehicleHistory history = svhdb.getSearchVehicleHistoryByDetails(this.registrationNo, true);
                if (history == null) {
                    history = new SearchVehicleHistory();
                    history.setRegistrationNo(this.registrationNo);
                }
                history.setName(this.vehicleDetailsResponse.getDetails().getOwnerName());
                svhdb.insertSearchVehicleHistory(history, true);

                // show details on screen
                showOrHideElements(true, false, false, "");
            } catch (Exception e) {
                // log in firebase crashlytics
                FirebaseCrashlytics.getInstance().recordException(e);

                // show no details text
                showOrHideElements(true, true, false, this.getString(R.string.no_result_found_info));
            }
        }
        // show error message
        else {
            // Codes 201 to 499 other than 404 check both logout messages before showing the
            // server's status message as the error. Example: 403 with "Session Timeout Please
            // Login." clears the meta login and opens LoginActivity.
            if (this.vehicleDetailsResponse != null && this.vehicleDetailsResponse.getStatusCode() > 200 && this.vehicleDetailsResponse.getStatusCode() < 500 && this.vehicleDetailsResponse.getStatusCode() != 404) {
                // if user session expired
                if (this.logoutUser(this.vehicleDetailsResponse.getStatusMessage())) {
                    showOrHideElements(true, true, false, "show_login_window");
                }
                // if user session expired
                else if (this.logoutNextUser(this.vehicleDetailsResponse.getStatusMessage())) {
                    showOrHideElements(true, true, false, "show_new_login_window");
                }
                else {
                    // handle error message
                    showOrHideElements(true, true, false, this.vehicleDetailsResponse.getStatusMessage());
                }
            } else if (this.vehicleDetailsResponse != null && this.vehicleDetailsResponse.getStatusCode() == 404) {
                // if user session expired
                if (this.logoutUser(this.vehicleDetailsResponse.getStatusMessage())) {
                    showOrHideElements(true, true, false, "show_login_window");
                }
                // if user session expired
                else if (this.logoutNextUser(this.vehicleDetailsResponse.getStatusMessage())) {
                    showOrHideElements(true, true, false, "show_new_login_window");
                }
                else {
                    // no record found
                    showOrHideElements(true, false, true, "");
                }
            } else {
                // show error message
                showOrHideElements(true, true, false, this.getString(R.string.no_result_found_info));
            }
        }
    }

    /**
     * Stops the loader first, then intercepts the two login markers, which only count when
     * hasError is true. Every other outcome, including a Next marker without Next login
     * configured, goes on to the ad and navigation step.
     */
    private void showOrHideElements(boolean hasInternet, boolean hasError, boolean recordFound, String message) {
        // stop loading
        if (this.customLoaderScreen != null && this.customLoaderScreen.isLoadingStarted()) {
            this.customLoaderScreen.finishLoading();
        }

        // if user session expired
        if (hasError && !Utils.isNullOrEmpty(message) && message.equalsIgnoreCase("show_login_window")) {
            // show meta login window
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        // if next login error message
        else if (hasError && !Utils.isNullOrEmpty(message) && message.equalsIgnoreCase("show_new_login_window")) {
            // if login enable and prefix available
            if (this.nextAppConfig != null && this.nextAppConfig.isLoginEnable() && !Utils.isNullOrEmpty(this.nextAppConfig.getPrefixNode())) {
                // initiate get details
                if (PreferencesHelper.isNextUserLoggedIn() && !Utils.isNullOrEmpty(PreferencesHelper.getNextMobileNumber()) && !Utils.isNullOrEmpty(PreferencesHelper.getNextCustomerToken())) {
                    // call for scraping data
                    NextApiRequest.tryScrapeData(this, this.nextAppConfig,
                            this.registrationNo,
                            PreferencesHelper.getNextMobileNumber(),
                            Integer.parseInt(PreferencesHelper.getNextRecordId()),
                            PreferencesHelper.getNextCustomerToken(),
                            PreferencesHelper.getNextDeviceId(),
                            null,
                            this,
                            false
                    );
                    return;
                } else {
                    // open login screen
                    if (EncrypterUtils.isNextGen(this.nextAppConfig)) {
                        // open login screen
                        startActivity(new Intent(this, NextGenLoginActivity.class)
                                .putExtra("REGISTRATION_NO", this.registrationNo));
                    } else {
                        // open login screen
                        startActivity(new Intent(this, NextLoginActivity.class)
                                .putExtra("REGISTRATION_NO", this.registrationNo));
                    }
                    finish();
                    return;
                }
            } else {
                // Without Next login configured the marker is replaced by the no_info text, so the
                // next screen shows a readable error instead of the marker.
                message = this.getString(R.string.no_info);
            }
        }

        showInterstitialAd(hasInternet, hasError, recordFound, message);
    }

    private void showInterstitialAd(boolean hasInternet, boolean hasError, boolean recordFound, String message) {
        // Navigation waits for the interstitial: adShown is true only when the ad was dismissed,
        // and false when it failed to show, when no ad was loaded or when the exit-interstitial
        // flag is on.
        if (!GlobalReferenceEngine.showExitInterstitialAd) {
            InterstitialAd interstitialAd = this.getInterstitialAd();
            if (interstitialAd != null) {
                // set callback listener for ad if available
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        // ad dismissed listener
                        startNextActivity(hasInternet, hasError, recordFound, message, true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                        // ad failed to show listener
                        startNextActivity(hasInternet, hasError, recordFound, message, false);
                    }
                });
                // Shown only after the callback is set, so whichever way the ad ends, dismissed or
                // failed, navigation still happens.
                interstitialAd.show(this);
            } else {
                startNextActivity(hasInternet, hasError, recordFound, message, false);
            }
        } else {
            startNextActivity(hasInternet, hasError, recordFound, message, false);
        }
    }

    /**
     * INSURANCE and FINANCE pick their own screens, and any other type, including null, opens
     * VehicleDetailsActivity, the only target that gets code_to_send. Example: an Rx code NO_DATA
     * adds "engine_chassis_screen" and DASHBOARD adds "otp_verify".
     */
    private void startNextActivity(boolean hasInternet, boolean hasError, boolean recordFound, String message, boolean adShown) {
        Intent intent;
        if (!Utils.isNullOrEmpty(this.type) && this.type.equalsIgnoreCase("INSURANCE")) {
            intent = new Intent(this, InsuranceDetailsActivity.class);
        } else if (!Utils.isNullOrEmpty(this.type) && this.type.equalsIgnoreCase("FINANCE")) {
            intent = new Intent(this, FinanceDetailsActivity.class);
        } else {
            intent = new Intent(this, VehicleDetailsActivity.class);
            if (!Utils.isNullOrEmpty(this.codeToSend)) {
                if (this.codeToSend.equalsIgnoreCase("INSUFFICIENT_DATA") || this.codeToSend.equalsIgnoreCase("NO_DATA")) {
                    intent.putExtra("code_to_send", "engine_chassis_screen");
                } else if (this.codeToSend.equalsIgnoreCase("DASHBOARD")) {
                    intent.putExtra("code_to_send", "otp_verify");
                }
            }
        }
        intent.putExtra("REGISTRATION_NO", this.registrationNo);
        intent.putExtra("ACTION", this.actionName);
        intent.putExtra("TYPE", this.type);

        intent.putExtra("VEHICLE_DETAILS_DATA", this.vehicleDetailsResponse);

        // ad information
        intent.putExtra("AD_SHOWN", adShown);

        // Status precedence is no internet, then the no-record flag, then error, then data. For
        // example (true, true, true) still reports no_data_available.
        if (!hasInternet) {
            intent.putExtra("data_fetch_status", "no_internet");
        } else if (recordFound) {
            intent.putExtra("data_fetch_status", "no_data_available");
            intent.putExtra("data_fetch_status_message", message);
        } else if (hasError) {
            intent.putExtra("data_fetch_status", "error");
            intent.putExtra("data_fetch_status_message", message);
        } else {
            intent.putExtra("data_fetch_status", "data_available");
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Closes this activity after the default back handling, so back never returns to the
        // loader.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back; every item is reported as handled because the
        // method always returns true.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the loader and drops the reference; showOrHideElements checks for null, so a
        // result that arrives after destruction skips stopping the loader.
        if (customLoaderScreen != null) {
            customLoaderScreen.finishLoading();
        }
        customLoaderScreen = null;
    }
}
