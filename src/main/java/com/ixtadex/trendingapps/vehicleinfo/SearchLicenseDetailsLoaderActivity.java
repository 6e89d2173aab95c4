/*
 * Loader screen that takes a licence number, an optional date of birth and an action name from the
 * launching intent, gets the licence details, and then hands the result to LicenseDetailsActivity
 * and finishes. Details come from a cached JSON row in the local database when enabled; otherwise
 * the loader view's callback starts either a web server request or the LicenseScraperAsyncTask. On
 * failure these two fetchers can call each other, and the shared counter limits how often a
 * scraper error goes back to the server. Results end in showOrHideElements, which may show an
 * interstitial before startNextActivity packs the shared licenseDetailsResponse and a status
 * string into the intent. Each fetch result also sends an analytics view-item event that names its
 * source and status.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.database.LicenseDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchLicenseHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.LicenseDetails;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.LicenseDetailsDatabaseModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.LicenseDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchLicenseHistory;
import com.ixtadex.trendingapps.vehicleinfo.handlers.LicenseScraperAsyncTask;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.LicenseDetailsLogger;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;
import com.ixtadex.trendingapps.vehicleinfo.widget.CustomLoaderScreen;

import org.json.JSONObject;

public class SearchLicenseDetailsLoaderActivity extends BaseActivity {

    private String dlNumber;
    private String dob;
    private String actionName;
    private LicenseDetailsResponse licenseDetailsResponse;
    private CustomLoaderScreen customLoaderScreen;
    /**
     * Number of scraper runs started during this activity's lifetime. It is never reset, so it
     * also bounds server retries across repeated fallbacks.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_loader);
        this.dlNumber = getIntent().getStringExtra("DL_NO");
        this.dob = getIntent().getStringExtra("DOB");
        this.actionName = getIntent().getStringExtra("ACTION");
        // Loads the bottom banner into fragment_container before any fetching starts.
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // The interstitial is preloaded only under the same flag that showInterstitialAd checks
        // later, so an ad can be ready when loading ends.
        if (!GlobalReferenceEngine.showExitInterstitialAd) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", false);
        }
        // With the SAVE action (case-insensitive), a history row with the number and any date of
        // birth is written before fetching. A failure is only reported to Crashlytics, so loading
        // goes on.
        if (!Utils.isNullOrEmpty(actionName) && actionName.equalsIgnoreCase("SAVE")) {
            try {
                SearchLicenseHistory searchLicenseHistory = new SearchLicenseHistory();
                searchLicenseHistory.setDlNo(dlNumber);
                if(!Utils.isNullOrEmpty(dob))
                    searchLicenseHistory.setDob(dob);
                SearchLicenseHistoryTableAdapter adapter = new SearchLicenseHistoryTableAdapter(this);
                adapter.insertSearchLicenseHistory(searchLicenseHistory, true);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Must be assigned before managePageElements, because startCustomLoader uses this view
        // straight away.
        this.customLoaderScreen = findViewById(R.id.customLoader);

        managePageElements();
    }

    private void managePageElements() {
        // With the local cache switched off, every request goes to a live fetch.
        if (!GlobalReferenceEngine.useLocalDb) {
            startCustomLoader();
        } else {
            LicenseDetailsTableAdapter adapter = new LicenseDetailsTableAdapter(this);
            try {
                // The cache lookup uses only the licence number, so a cached row is used whatever
                // date of birth is supplied now.
                LicenseDetailsDatabaseModel licenseDetailsDatabaseModel = adapter.readLicenseDetails(this.dlNumber);
                Gson gson = new Gson();
                if (licenseDetailsDatabaseModel != null && licenseDetailsDatabaseModel.getData() != null) {
                    // The stored string is the JSON saved by the fetch paths, so it parses back
                    // into the same response type that the next screen receives.
                    this.licenseDetailsResponse = gson.fromJson(licenseDetailsDatabaseModel.getData(), LicenseDetailsResponse.class);
                    Bundle bundle = new Bundle();
                    // The event text tags the source, for example "<number> <dob> LOCAL_DB", or
                    // "<number> LOCAL_DB" without a date of birth.
                    if (!Utils.isNullOrEmpty(dob))
                        bundle.putString("VIEW_LICENSE_DETAILS",dlNumber+" "+dob+" LOCAL_DB");
                    else
                        bundle.putString("VIEW_LICENSE_DETAILS",dlNumber+" LOCAL_DB");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LICENSE_DETAILS");
                    GlobalTracker.from(this).sendViewItemEvent(bundle);
                    showOrHideElements(true, false, false, "");
                } else {
                    startCustomLoader();
                }
            } catch (Exception ex) {
                // If parsing already succeeded before the exception, the cached result is still
                // shown; otherwise a live fetch is started.
                if (licenseDetailsResponse == null) {
                    startCustomLoader();
                } else {
                    showOrHideElements(true, false, false, "");
                }
            }
        }
    }

    private void startCustomLoader() {
        customLoaderScreen.setBannerAdUnit("YOUR_BANNER_AD_UNIT_ID");
        // The loader is made visible here, and the actual fetch runs from the callback passed to
        // it.
        customLoaderScreen.setVisibility(View.VISIBLE);
        // Only a licenseScreen value of NEW (any case) routes to the web server. Every other case
        // runs the scraper.
        if (!Utils.isNullOrEmpty(GlobalReferenceEngine.licenseScreen) && GlobalReferenceEngine.licenseScreen.equalsIgnoreCase("NEW")){
            customLoaderScreen.setCallback(() -> loadWebServerData());
        } else if (!Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceInitUrl) &&
                !Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceFinalUrl) &&
                !Utils.isNullOrEmpty(GlobalReferenceEngine.localSourceHostUrl) &&
                !Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceField1) &&
                !Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceField2)) {
            customLoaderScreen.setCallback(() -> loadLocalSourceData());
        } else {
            customLoaderScreen.setCallback(() -> loadLocalSourceData());
        }
    }

    private void loadWebServerData() {
        // Without a network, the internetConnected=false flag leads startNextActivity to report
        // no_internet.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
        } else {
            TaskHandler.newInstance().fetchLicenseDetails(this, dlNumber, dob, false, false, new TaskHandler.ResponseHandler<JSONObject>() {
                @Override
                public void onError(String message) {
                    // The scraper fallback is used only when a date of birth was supplied.
                    // Otherwise the server's own error message goes to the details screen.
                    if(!Utils.isNullOrEmpty(dob))
                        loadLocalSourceData();
                    else
                        showOrHideElements(true, true, false, message);
                }

                @Override
                public void onResponse(JSONObject payload) {
                    try {
                        Gson gson = new Gson();
                        // If parsing fails, the field keeps whatever value it had before, which
                        // the checks below then see.
                        licenseDetailsResponse = gson.fromJson(payload.toString(), LicenseDetailsResponse.class);
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    String statusText = "";
                    if(!Utils.isNullOrEmpty(dob)) {
                        statusText = dlNumber + " "+dob+" INTERNAL_SERVER ";
                    } else {
                        statusText = dlNumber + " INTERNAL_SERVER ";
                    }
                    if (licenseDetailsResponse == null) {
                        // A response that could not be parsed is logged as a synthetic 500, for
                        // example "<number> INTERNAL_SERVER 500 Null Response".
                        statusText = statusText.concat("500 ").concat("Null Response");
                    } else {
                        statusText = statusText.concat(String.valueOf(licenseDetailsResponse.getStatusCode())).concat(" ").concat(licenseDetailsResponse.getStatusMessage());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("VIEW_LICENSE_DETAILS",statusText);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LICENSE_DETAILS");
                    GlobalTracker.from(SearchLicenseDetailsLoaderActivity.this).sendViewItemEvent(bundle);
                    // Status handling: 200 with details is saved and shown; 200 without details,
                    // and 404, mean no data. Codes 201–499 other than 404, and anything else
                    // including a null response, fall back to the scraper when a date of birth
                    // exists, or else to an error.
                    if(licenseDetailsResponse != null && licenseDetailsResponse.getStatusCode() == 200) {
                        if (licenseDetailsResponse.getDetails() == null) {
                            showOrHideElements(true, false, true, "");
                        } else {
                            try {
                                LicenseDetailsTableAdapter adapter = new LicenseDetailsTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                                // Caches the raw server JSON under the number and date of birth so
                                // managePageElements can parse it on a later visit.
                                adapter.saveLicenseDetails(dlNumber, dob, payload.toString());
                                SearchLicenseHistoryTableAdapter searchLicenseHistoryTableAdapter = new SearchLicenseHistoryTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                                // An existing history row is reused. A new row takes the supplied
                                // date of birth, or else the one from the response.
                                SearchLicenseHistory searchLicenseHistory = searchLicenseHistoryTableAdapter.getSearchLicenseHistoryByDetails(dlNumber, true);
                                if(searchLicenseHistory == null) {
                                    searchLicenseHistory = new SearchLicenseHistory();
                                    searchLicenseHistory.setDlNo(dlNumber);
                                    if(!Utils.isNullOrEmpty(dob))
                                        searchLicenseHistory.setDob(dob);
                                    else
                                        searchLicenseHistory.setDob(licenseDetailsResponse.getDetails().getDob());
                                }
                                // The holder name is set even on a reused row, so history shows
                                // the latest name returned.
                                searchLicenseHistory.setName(licenseDetailsResponse.getDetails().getHolderName());
                                searchLicenseHistoryTableAdapter.insertSearchLicenseHistory(searchLicenseHistory, true);
                                showOrHideElements(true, false, false, "");
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                                if(!Utils.isNullOrEmpty(dob)) {
                                    loadLocalSourceData();
                                } else {
                                    showOrHideElements(true, true, false, getString(R.string.no_license_info));
                                }
                            }
                        }
                    } else if (licenseDetailsResponse != null && licenseDetailsResponse.getStatusCode() > 200 && licenseDetailsResponse.getStatusCode() < 500 && licenseDetailsResponse.getStatusCode() != 404) {
                        if (!Utils.isNullOrEmpty(dob)) {
                            loadLocalSourceData();
                        } else {
                            showOrHideElements(true, true, false, getString(R.string.no_license_info));
                        }
                    } else if (licenseDetailsResponse != null && licenseDetailsResponse.getStatusCode() == 404) {
                        showOrHideElements(true, false, true, "");
                    } else {
                        if (!Utils.isNullOrEmpty(dob)) {
                            loadLocalSourceData();
                        } else {
                            showOrHideElements(true, true, false, getString(R.string.no_license_info));
                        }
                    }
                }
            });
        }
    }

    private void loadLocalSourceData() {
        // Counts local source attempts so failures fall back to the web server only a limited number of times
        ++counter;
        // The callbacks may arrive off the main thread, so each one moves to the UI thread before
        // touching views or starting activities.
        new LicenseScraperAsyncTask(this, "", new LicenseScraperAsyncTask.IResponseCallback() {

            @Override
            public void onNotFound() {
                runOnUiThread(() -> {
                    // The scraper found no record, so the details screen gets the no-data status
                    // without an error message.
                    showOrHideElements(true, false, true, "");
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    if (counter <= 2) {
                        loadWebServerData();
                    } else {
                        runOnUiThread(() -> {
                            showOrHideElements(true, true, false, getString(R.string.no_license_info));
                        });
                    }
                });
            }

            @Override
            public void onResponse(LicenseDetails licenseDetails) {
                runOnUiThread(() -> {
                    // Scraped details go through manipulateResponse, which logs, caches and
                    // forwards them like a server result.
                    manipulateResponse(licenseDetails);
                });
            }
        }).execute(dlNumber, dob);
    }

    private void manipulateResponse(LicenseDetails licenseDetails) {
        String statusText = "";
        // Status text uses the LOCAL_SOURCE tag with the same layout as the server path, for
        // example "<number> LOCAL_SOURCE 404 Info Not Found" for an empty result.
        if(Utils.isNullOrEmpty(dob)) {
            statusText = dlNumber + " LOCAL_SOURCE ";
        } else {
            statusText = dlNumber + " "+dob+" LOCAL_SOURCE ";
        }
        if (licenseDetails == null) {
            statusText = statusText.concat("500 ").concat("Null Response");
        } else if (licenseDetails.isEmptyResponse()) {
            statusText = statusText.concat("404 ").concat("Info Not Found");
        } else {
            statusText = statusText.concat("200 ").concat("Success");
        }
        Bundle bundle = new Bundle();
        bundle.putString("VIEW_LICENSE_DETAILS",statusText);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "LICENSE_DETAILS");
        GlobalTracker.from(this).sendViewItemEvent(bundle);
        // Both a null and an empty scraper result are shown as no data, not as an error.
        if (licenseDetails == null || licenseDetails.isEmptyResponse()) {
            showOrHideElements(true, false, true, "");
        } else {
            try {
                // Logging failures are kept separate so they cannot stop the result from being
                // saved and shown.
                LicenseDetailsLogger.logLicenseDetails(SearchLicenseDetailsLoaderActivity.this, licenseDetails);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            try {
                // Wraps the scraped details in a 200 response so that the cache stores, and the
                // next screen receives, the same format the server path produces.
                licenseDetailsResponse = new LicenseDetailsResponse(200, "Success", licenseDetails);
                Gson gson = new Gson();
                String payload = gson.toJson(licenseDetailsResponse, LicenseDetailsResponse.class);
                LicenseDetailsTableAdapter adapter = new LicenseDetailsTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                adapter.saveLicenseDetails(dlNumber, dob, payload);
                SearchLicenseHistoryTableAdapter searchLicenseHistoryTableAdapter = new SearchLicenseHistoryTableAdapter(SearchLicenseDetailsLoaderActivity.this);
                SearchLicenseHistory searchLicenseHistory = searchLicenseHistoryTableAdapter.getSearchLicenseHistoryByDetails(dlNumber, true);
                if(searchLicenseHistory == null){
                    searchLicenseHistory = new SearchLicenseHistory();
                    searchLicenseHistory.setDlNo(dlNumber);
                    if(!Utils.isNullOrEmpty(dob))
                        searchLicenseHistory.setDob(dob);
                    else
                        searchLicenseHistory.setDob(licenseDetails.getDob());
                }
                searchLicenseHistory.setName(licenseDetails.getHolderName());
                searchLicenseHistoryTableAdapter.insertSearchLicenseHistory(searchLicenseHistory, true);
                showOrHideElements(true, false, false, "");
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                // If saving fails, the web server is tried instead. This path does not touch
                // counter, although the server path may call the scraper again.
                loadWebServerData();
            }
        }
    }

    private void showOrHideElements(boolean internetConnected, boolean isError, boolean noData, String errorMessage) {
        // Stops the loader only if it started. The null check covers calls that arrive after
        // onDestroy has cleared the field.
        if(customLoaderScreen != null && customLoaderScreen.isLoadingStarted())
            customLoaderScreen.finishLoading();
        // Arguments are reordered to fit the callee's (noData, isError) parameter order.
        showInterstitialAd(internetConnected, noData, isError, errorMessage);
    }

    private void showInterstitialAd(boolean internetConnected, boolean noData, boolean isError, String errorMessage) {
        // The ad shows only when the exit-interstitial flag is off and an ad was loaded. In every
        // other case navigation is immediate, with AD_SHOWN false.
        if (!GlobalReferenceEngine.showExitInterstitialAd) {
            InterstitialAd interstitialAd = getInterstitialAd();
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Navigation waits until the ad is dismissed and then reports AD_SHOWN
                        // true, so the next screen knows an ad was just shown.
                        startNextActivity(internetConnected, noData, isError, errorMessage, true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        startNextActivity(internetConnected, noData, isError, errorMessage, false);
                    }
                });
                interstitialAd.show(this);
            } else {
                startNextActivity(internetConnected, noData, isError, errorMessage, false);
            }
        } else {
            startNextActivity(internetConnected, noData, isError, errorMessage, false);
        }
    }

    private void startNextActivity(boolean internetConnected, boolean noData, boolean isError, String errorMessage, boolean showAds) {
        Intent intent = new Intent(SearchLicenseDetailsLoaderActivity.this, LicenseDetailsActivity.class);
        intent.putExtra("DL_NO", dlNumber);
        intent.putExtra("DOB", dob);
        intent.putExtra("ACTION", actionName);
        // Carries whatever result the fetch paths left in the shared field, which may be null on
        // failure paths.
        intent.putExtra("LICENSE_DETAILS_DATA", licenseDetailsResponse);
        intent.putExtra("AD_SHOWN", showAds);
        // Status precedence: no internet first, then no data, then error, and data_available only
        // when none of these flags is set.
        if (!internetConnected) {
            intent.putExtra("data_fetch_status", "no_internet");
        } else if (noData) {
            intent.putExtra("data_fetch_status", "no_data_available");
            intent.putExtra("data_fetch_status_message", errorMessage);
        } else if (isError) {
            intent.putExtra("data_fetch_status", "error");
            intent.putExtra("data_fetch_status_message", errorMessage);
        } else {
            intent.putExtra("data_fetch_status", "data_available");
        }
        startActivity(intent);
        // Finishing removes the loader from the back stack, so Back on the details screen does not
        // come back here.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The explicit finish is paired with super.onBackPressed, so the loader closes on Back.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button is treated like the Back key. The method reports every item
            // as handled.
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader animation and drops the reference, so late fetch callbacks skip the
        // loader through the null check in showOrHideElements.
        if(customLoaderScreen != null)
            customLoaderScreen.finishLoading();
        customLoaderScreen = null;
    }
}
