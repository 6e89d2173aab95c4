/*
 * Shows a fullscreen splash while it settles the init data and an optional interstitial ad, then
 * opens MainActivity and finishes. onResume posts a CustomTask, which onCreate built from the
 * launch extras, and onPause cancels it if it is still queued. The task looks for a usable init
 * response in preferences, then in a bundled JSON asset, and refreshes it from the network.
 * Navigation waits on two separate events: the response being stored, and the ad finishing,
 * failing or being skipped. The isNavigationPending and initDataResponse fields join the two.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitData;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.State;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.DataSwitchHelper;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.Random;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;
    private Runnable runnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras carry notification data. When type, link and activityName are all
        // non-empty, the launch counts as a notification launch and the ad is skipped. All five
        // values go on to MainActivity unchanged.
        String appVersion = getIntent().getStringExtra("appVersionV2");
        String type = getIntent().getStringExtra("type");
        String link = getIntent().getStringExtra("link");
        String activityName = getIntent().getStringExtra("activityName");
        String objectId = getIntent().getStringExtra("objectId");

        // The no-title feature has to be requested before setContentView. The fullscreen flag
        // hides the status bar while the splash is up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        handler = new Handler();
        runnable = new CustomTask(this, appVersion, type, link, activityName, objectId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This cancels only a post that is still queued. Because onResume posts again, run() can
        // execute once for each resume.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(runnable);
    }

    /**
     * Holds the state for one launch: the ad, whether it was shown, the stored response and a
     * pending-navigation flag. Callbacks from the ad SDK, the network task and run() all touch
     * these fields. Each path ends in startNewActivity.
     */
    static class CustomTask implements Runnable {

        SplashActivity mInstance;
        /**
         * Set once the interstitial has been shown, so neither the load callback nor
         * startMainActivity shows it a second time.
         */
        boolean isAdShown = false;
        /**
         * Set when an ad outcome arrives before any response is stored. startMainActivity clears
         * it and carries out the deferred navigation.
         */
        boolean isNavigationPending = false;
        InitDataResponse initDataResponse;
        InterstitialAd interstitialAd;
        String appVersion, type, link, activityName, objectId;

        CustomTask(SplashActivity instance, String appVersion, String type, String link, String activityName, String objectId) {
            this.mInstance = instance;
            this.appVersion = appVersion;
            this.type = type;
            this.link = link;
            this.activityName = activityName;
            this.objectId = objectId;

            String interStitialAdUnit = "YOUR_INTERSTITIAL_AD_UNIT_ID";

            // Loading starts as soon as the task is built in onCreate, so it races with run().
            // Whichever of the two finishes second is the one that triggers navigation.
            InterstitialAd.load(instance, interStitialAdUnit, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError interstitialAdloadAdError) {
                            super.onAdFailedToLoad(interstitialAdloadAdError);
                            // With no ad to show, navigation goes ahead at once, or is held by
                            // startNewActivity until a response is stored.
                            interstitialAd = null;
                            startNewActivity();
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(ad);

                            interstitialAd = ad;

                            // Both dismissal and a failed show lead into startNewActivity. While
                            // the ad is displayed, its end is what moves the user on.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    startNewActivity();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    startNewActivity();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    super.onAdShowedFullScreenContent();
                                }
                            });

                            // A notification launch skips the ad. In that case, or when the ad was
                            // already shown, navigation is attempted directly.
                            if (interstitialAd != null && !isNotificationEnabled() && !isAdShown) {
                                isAdShown = true;
                                interstitialAd.show(instance);
                            } else {
                                startNewActivity();
                            }
                        }
                    });
        }

        @Override
        public void run() {

            // A response is usable only with status 200, non-null data and non-empty states and
            // sections. States must be non-empty because startNewActivity may pick a random one
            // from them.
            InitDataResponse initDataResponse = PreferencesHelper.getInitDataResponse();
            if (initDataResponse != null && initDataResponse.getStatusCode() == 200
                    && initDataResponse.getData() != null && initDataResponse.getData().getStates() != null && !initDataResponse.getData().getStates().isEmpty()
                    && initDataResponse.getData().getSections() != null && !initDataResponse.getData().getSections().isEmpty()) {

                // The cached copy drives navigation right away. The fetch with showError false
                // only refreshes the stored response and flags, without toasts or navigation.
                startMainActivity(initDataResponse);
                fetchInitData(false);

            } else {
                // Falls back to the response bundled in res/raw, which is checked by the same
                // rules as the cached copy.
                String json = Utils.readJsonFileFromAsset(mInstance, R.raw.init_data_response);
                Gson gson = new Gson();
                initDataResponse = gson.fromJson(json, InitDataResponse.class);

                // When neither source is usable, fetchInitData(true) is the only route to
                // MainActivity. It shows toasts on failure and calls startMainActivity on a valid
                // reply.
                if (initDataResponse != null && initDataResponse.getStatusCode() == 200
                        && initDataResponse.getData() != null && initDataResponse.getData().getStates() != null && !initDataResponse.getData().getStates().isEmpty()
                        && initDataResponse.getData().getSections() != null && !initDataResponse.getData().getSections().isEmpty()) {

                    startMainActivity(initDataResponse);
                    fetchInitData(false);

                } else fetchInitData(true);
            }
        }

        /**
         * This does not open MainActivity itself. It shows the ad if eligible, writes the action
         * flags and stores the response that startNewActivity reads; navigation happens from the
         * ad callbacks, or from here if an ad callback ran before the response was stored.
         */
        private void startMainActivity(InitDataResponse initDataResponse) {
            if (interstitialAd != null && !isNotificationEnabled() && !isAdShown) {
                isAdShown = true;
                interstitialAd.show(mInstance);
            }

            // The flags are written before initDataResponse is assigned, so any navigation this
            // allows, including the pending one below, finds them already stored.
            initCache(initDataResponse);
            this.initDataResponse = initDataResponse;
            if (isNavigationPending) {
                isNavigationPending = false;
                startNewActivity();
            }
        }

        /**
         * If initDataResponse has not been set by startMainActivity yet, navigation waits for it.
         * Each missing preference is
         * filled from the init defaults, where a stored id of 0 or an empty string counts as
         * unset.
         */
        private void startNewActivity() {

            if (initDataResponse == null) {
                isNavigationPending = true;
                return;
            }

            InitData initData = initDataResponse.getData();
            State randomState = null;

            // A stored state id of 0 is replaced by the default id. If the default is also 0, a
            // random state's id is used. For example, with three states nextInt(3) gives 0, 1 or
            // 2, and the id of that state is saved.
            if (PreferencesHelper.getSelectedStateId() == 0) {
                if (initData.getDefaultStateId() == 0) {
                    randomState = initData.getStates().get(new Random().nextInt(initData.getStates().size()));
                    PreferencesHelper.setSelectedStateId(randomState.getId());
                } else
                    PreferencesHelper.setSelectedStateId(initData.getDefaultStateId());
            }
            if (Utils.isNullOrEmpty(PreferencesHelper.getSelectedState())) {
                if (Utils.isNullOrEmpty(initData.getDefaultStateName())) {
                    // The same random state is reused when the id and name are both unset, so the
                    // saved id and name describe one state. A new pick happens only if the id was
                    // already set.
                    if (randomState == null)
                        randomState = initData.getStates().get(new Random().nextInt(initData.getStates().size()));
                    PreferencesHelper.setSelectedState(randomState.getStateName());
                } else
                    PreferencesHelper.setSelectedState(initData.getDefaultStateName());
            }
            // Locale and language name have no random choice; they fall back to "en" and "English"
            // when the init data gives none.
            if (Utils.isNullOrEmpty(PreferencesHelper.getSelectedLocale())) {
                if (Utils.isNullOrEmpty(initData.getDefaultLocale())) {
                    PreferencesHelper.setSelectedLocale("en");
                } else
                    PreferencesHelper.setSelectedLocale(initData.getDefaultLocale());
            }
            if (Utils.isNullOrEmpty(PreferencesHelper.getSelectedLanguageName())) {
                if (Utils.isNullOrEmpty(initData.getDefaultLanguageName())) {
                    PreferencesHelper.setSelectedLanguageName("English");
                } else
                    PreferencesHelper.setSelectedLanguageName(initData.getDefaultLanguageName());
            }

            // The response travels with the Intent, so MainActivity gets the same data the flags
            // were built from. The notification extras go with it under new key names.
            mInstance.startActivity(new Intent(mInstance, MainActivity.class)
                    .putExtra("INIT_DATA_RESPONSE", initDataResponse)
                    .putExtra("APP_VERSION", appVersion)
                    .putExtra("TYPE", type)
                    .putExtra("LINK", link)
                    .putExtra("ACTIVITY_NAME", activityName)
                    .putExtra("OBJECT_ID", objectId)
            );
            mInstance.finish();
        }


        /**
         * True only when type, link and activityName are all non-empty; objectId and appVersion
         * play no part. This is the test that suppresses the interstitial.
         */
        private boolean isNotificationEnabled(){

            return !Utils.isNullOrEmpty(type)
                    && !Utils.isNullOrEmpty(link)
                    && !Utils.isNullOrEmpty(activityName);

        }

        /**
         * showError marks the case where nothing local was usable. Only then are toasts shown and
         * a successful reply used for navigation.
         */
        private void fetchInitData(boolean showError) {

            if (!Utils.isNetworkConnected(mInstance)) {
                if (showError){
                    ToastHelper.showToast(mInstance, mInstance.getString(R.string.no_network_message), false);
                }
            } else {

                TaskHandler.newInstance().fetchInitData(mInstance, false, new TaskHandler.ResponseHandler<InitDataResponse>() {

                    @Override
                    public void onError(String errorMessage) {
                        if (showError){
                            ToastHelper.showToast(mInstance, mInstance.getString(R.string.error_message), false);
                        }
                    }

                    @Override
                    public void onResponse(InitDataResponse response) {

                        if (response == null || response.getStatusCode() != 200 || response.getData() == null) {
                            if (showError){
                                ToastHelper.showToast(mInstance, mInstance.getString(R.string.error_message), false);
                            }
                        } else {
                            // The reply is saved and applied to the flags only when it has
                            // sections, so a reply with no sections never overwrites the stored
                            // response.
                            if (response.getData().getSections() != null && !response.getData().getSections().isEmpty()) {
                                PreferencesHelper.setInitDataResponse(response);

                                initCache(response);
                            }

                            // On the error-reporting path, any status-200 reply with data goes on
                            // to startMainActivity, whether or not it was saved above.
                            if (showError) {
                                startMainActivity(response);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Copies nine per-feature switches into preferences, each decided by DataSwitchHelper from
         * the response, then the refresh policy. It runs both before navigation and after a silent
         * refresh, so the stored flags follow the newest accepted response.
         */
        private void initCache(InitDataResponse response) {
            PreferencesHelper.setActionEnabled("VEHICLE_DETAILS", DataSwitchHelper.isActionEnabled(mInstance, response, "VEHICLE_DETAILS"));
            PreferencesHelper.setActionEnabled("SEARCH_CHALLAN", DataSwitchHelper.isActionEnabled(mInstance, response, "SEARCH_CHALLAN"));
            PreferencesHelper.setActionEnabled("DRIVING_LICENSE", DataSwitchHelper.isActionEnabled(mInstance, response, "DRIVING_LICENSE"));
            PreferencesHelper.setActionEnabled("CHECK_INSURANCE", DataSwitchHelper.isActionEnabled(mInstance, response, "CHECK_INSURANCE"));
            PreferencesHelper.setActionEnabled("CHECK_FINANCE", DataSwitchHelper.isActionEnabled(mInstance, response, "CHECK_FINANCE"));
            PreferencesHelper.setActionEnabled("RESALE_VALUE_CALCULATOR", DataSwitchHelper.isActionEnabled(mInstance, response, "RESALE_VALUE_CALCULATOR"));
            PreferencesHelper.setActionEnabled("DRIVING_SCHOOLS", DataSwitchHelper.isActionEnabled(mInstance, response, "DRIVING_SCHOOLS"));
            PreferencesHelper.setActionEnabled("COMPARE_CARS", DataSwitchHelper.isActionEnabled(mInstance, response, "COMPARE_CARS"));
            PreferencesHelper.setActionEnabled("COMPARE_BIKES", DataSwitchHelper.isActionEnabled(mInstance, response, "COMPARE_BIKES"));

            // These two reads sit in a try, so a missing data object or a failing getter is
            // reported to Crashlytics and navigation carries on. The nine flag writes above are
            // outside it.
            try {
                PreferencesHelper.setRefreshAllowed(response.getData().isRefreshAllowed());
                PreferencesHelper.setDataExpiryDays(response.getData().getDataExpiryDays());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
