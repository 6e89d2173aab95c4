/*
 * Collects a phone number and drives a chain of asynchronous, encrypted service calls that either
 * log an existing citizen user in or send an OTP and hand off to NextVerifyOtpActivity. The
 * confirm button enters prepareAndSendOtp, which shows a blocking progress dialog and calls
 * tryValidateUser, then tryCitizenDetails, then tryUserLogin, tryUserLogout, trySendOtp or
 * trySendOtpNewUser, depending on status codes in each decrypted response. Each step first checks
 * the stored token timestamp and validity in PreferencesHelper; if the check does not pass, it
 * detours through tryUserToken, which stores a fresh token and re-enters the step by its action
 * name. Every failure goes through notifyProgress, which closes the dialog, shows a toast and
 * usually finishes the screen. When DATA_TYPE is "COMPLETE", the screen returns 1000 or 1002 to
 * its caller instead of opening the search flow.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.extra.atom.api.NextRequestDataChain;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.next.api.NodeInterceptor;
import com.next.api.models.NextAppConfig;
import com.next.api.response.NGUserLoginResponse;
import com.next.api.response.SendSmsAlertResponse;
import com.next.api.utils.EncrypterUtils;
import com.next.api.utils.NextApiParams;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.JsonHelper;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the login screen's state across the callback chain; the response handlers are anonymous
 * inner classes, so they read and write these fields and call this activity's private methods
 * directly.
 */
public class NextLoginActivity extends BaseActivity {
    /**
     * Registration number passed in by the caller; it is only forwarded to the next screen, either
     * the OTP screen or the search loader.
     */
    private String registrationNo;
    /**
     * Flow mode taken from the intent. The case-insensitive value "COMPLETE" switches every exit
     * path to return a result code instead of starting SearchVehicleDetailsLoaderActivity, and a
     * null value behaves like any other non-COMPLETE value.
     */
    private String dataType;
    /**
     * Created in prepareAndSendOtp only while the activity is alive, so it can still be null when
     * offProgressDialog runs.
     */
    private ProgressDialog pDialog;
    /**
     * Set only when the dialog is actually shown, and cleared on dismissal, so repeated
     * offProgressDialog calls from several failure paths dismiss the dialog at most once.
     */
    private boolean isProgressDialogShowing = false;
    /**
     * Static, so it is shared by every instance of this activity. It carries the record id across
     * the tryUserToken detour, because tryUserToken has no record id parameter and reads this
     * value when it re-enters tryUserLogin, tryUserLogout or trySendOtp.
     */
    private static Integer mRecordId;

    /**
     * Serializable payload from the launching intent; it is forwarded to the OTP screen only in
     * COMPLETE mode.
     */
    private VehicleDetailsResponse data;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        dataType = getIntent().getStringExtra("DATA_TYPE");
        data = (VehicleDetailsResponse) getIntent().getSerializableExtra("DATA");
        Constants.initializeBottomAdUnit(this,R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        // Declared final because the anonymous listeners below capture both views.
        final EditText phoneNumber = findViewById(R.id.etPhoneNumber);
        final Button btnConfirm = findViewById(R.id.btnConfirm);

        // The confirm click does not depend on the button's colour: prepareAndSendOtp repeats the
        // length check, so a short number is rejected even though the button stays clickable.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareAndSendOtp(phoneNumber);
            }
        });

        // Skip goes through onBackPressed so COMPLETE mode still reports result 1000 to the
        // caller.
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Changes only the button's look: a nine-digit entry keeps the grey border, and typing
            // the tenth character switches to the black one; deleting back below ten switches it
            // back to grey.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Utils.isNullOrEmpty(s.toString()) && s.toString().length() >= 10) {
                    btnConfirm.setBackground(ContextCompat.getDrawable(NextLoginActivity.this, R.drawable.rect_curved_black_background_border));
                } else {
                    btnConfirm.setBackground(ContextCompat.getDrawable(NextLoginActivity.this, R.drawable.light_grey_background_border));
                }
            }
        });


        // Restricts the soft keyboard to digits; the length checks here and in prepareAndSendOtp
        // count characters and do not check the format further.
        phoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Entry point of the chain: it validates input, network and configuration before any dialog
     * exists, so these early failures only toast, or finish, with nothing to dismiss.
     */
    private void prepareAndSendOtp(EditText phoneNumber) {
        String _phoneNumber = phoneNumber.getText().toString();
        // Needs at least ten characters; longer input is accepted and sent as typed.
        if (Utils.isNullOrEmpty(_phoneNumber) || _phoneNumber.length() < 10) {
            ToastHelper.showToast(this, "Enter valid phone number", false);
            return;
        }

        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
            return;
        }

        // Without the shared app config no request can be built or decrypted, so the screen shows
        // the generic error and finishes; disableProgress is false because the dialog has not been
        // created yet.
        NextAppConfig nextAppConfig = GlobalReferenceEngine.getNextAppConfig();
        if (nextAppConfig == null) {
            notifyProgress(getString(R.string.error_message), false, true);
            return;
        }

        // The dialog is non-cancellable, so the user stays blocked until a callback calls
        // offProgressDialog through notifyProgress or one of the startNewActivity methods.
        if (Utils.isActivityAlive(NextLoginActivity.this)) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            isProgressDialogShowing = true;
        }

        // This pair of checks is repeated at the top of every step. When a fetch time is stored
        // and Utils.isTokenValidityExpired returns true, the call proceeds; a zero fetch time,
        // meaning none stored yet, always goes to tryUserToken first.
        long lastFetchTimeInMillis = PreferencesHelper.getNextUserTokenLastFetchTime();
        boolean isValidityExpired = Utils.isTokenValidityExpired(lastFetchTimeInMillis, PreferencesHelper.getNextUserTokenValidity());

        if (lastFetchTimeInMillis > 0 && isValidityExpired) {
            tryValidateUser(nextAppConfig, _phoneNumber);
        } else {
            // Both branches start at the validate-user step; this one fetches a token first and
            // then re-enters tryValidateUser by its action name.
            tryUserToken(nextAppConfig, _phoneNumber, "tryValidateUser");
        }
    }

    /**
     * Fetches the service token with the config's token parameters and headers, stores it and then
     * dispatches to the step named by action. The step's own arguments are taken from this
     * method's parameters, and the record id is taken from the static mRecordId, which the caller
     * must set before calling.
     */
    private void tryUserToken(final NextAppConfig nextAppConfig, final String mobileNumber, final String action) {
        TaskHandler.newInstance().sendExternalRequest(this,
                NodeInterceptor.getToken(), NextApiParams.getTokenParams(nextAppConfig.getTokenParams()),
                NextApiParams.getTokenHeaders(nextAppConfig), false, new TaskHandler.ResponseHandler<String>() {
                    @Override
                    public void onError(String error) {
                        notifyProgress(Utils.isNullOrEmpty(error) ? getString(R.string.error_message) : error, true, true);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body, a body without access_token, or unparsable JSON caught
                        // below each ends the flow with the generic error and closes the dialog.
                        if (Utils.isNullOrEmpty(response)) {
                            notifyProgress(getString(R.string.error_message), true, true);
                            return;
                        }

                        try {
                            String token = JsonHelper.getValue(new JSONObject(response), "access_token");
                            String tokenValidity = JsonHelper.getValue(new JSONObject(response), "expires_in");
                            if (Utils.isNullOrEmpty(token)) {
                                notifyProgress(getString(R.string.error_message), true, true);
                                return;
                            }
                            // The token and fetch time are stored before expires_in is parsed. If
                            // parseInt throws, for example on a missing or non-numeric value, the
                            // catch reports an error and the previous validity value stays stored
                            // alongside the new token.
                            PreferencesHelper.setNextUserToken(token);
                            PreferencesHelper.setNextUserTokenLastFetchTime(System.currentTimeMillis());
                            PreferencesHelper.setNextUserTokenValidity(Integer.parseInt(tokenValidity));

                            // start task
                            if (action.equalsIgnoreCase("tryValidateUser")) {
                                tryValidateUser(nextAppConfig, mobileNumber);
                            } else if (action.equalsIgnoreCase("tryCitizenDetails")) {
                                tryCitizenDetails(nextAppConfig, mobileNumber);
                            } else if (action.equalsIgnoreCase("tryUserLogin")) {
                                tryUserLogin(nextAppConfig, mobileNumber, mRecordId);
                            } else if (action.equalsIgnoreCase("tryUserLogout")) {
                                tryUserLogout(nextAppConfig, mobileNumber, mRecordId);
                            } else if (action.equalsIgnoreCase("trySendOtp")) {
                                trySendOtp(nextAppConfig, mobileNumber, mRecordId);
                            } else if (action.equalsIgnoreCase("trySendOtpNewUser")) {
                                trySendOtpNewUser(nextAppConfig, mobileNumber);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            notifyProgress(getString(R.string.error_message), true, true);
                        }
                    }
                }
        );
    }

    /**
     * First service check: it queries the citizen-user endpoint with the mobile number and moves
     * on to tryCitizenDetails for either an existing-user code or the exact no-record response;
     * every other response is an error.
     */
    private void tryValidateUser(final NextAppConfig nextAppConfig, final String mobile) {
        // Network loss mid-chain closes the dialog but keeps the screen open, so the user can
        // press confirm again.
        if (!Utils.isNetworkConnected(this)) {
            notifyProgress(getString(R.string.no_network_message), true, false);
            return;
        }

        long lastFetchTimeInMillis = PreferencesHelper.getNextUserTokenLastFetchTime();
        boolean isValidityExpired = Utils.isTokenValidityExpired(lastFetchTimeInMillis, PreferencesHelper.getNextUserTokenValidity());

        if (lastFetchTimeInMillis > 0 && isValidityExpired) {
            // One timestamp per request, captured as final, because the same value is passed to
            // getRequestParams, to the headers and later to EncrypterUtils.getResponse when
            // decrypting this request's reply.
            final String timeInMilli = Utils.getTimeInMilli();
            Map<String, Object> requestParams = EncrypterUtils.getRequestParams(nextAppConfig, NextApiParams.getCitizenDetailsRequestParam(mobile), timeInMilli);
            TaskHandler.newInstance().sendNextRequest(this,
                    NodeInterceptor.getCtzUser(), requestParams, NextApiParams.getHeaders(this, nextAppConfig, timeInMilli, nextAppConfig.isIncludeDeviceId()), false, new TaskHandler.ResponseHandler<JSONObject>() {
                        @Override
                        public void onError(String error) {
                            notifyProgress(Utils.isNullOrEmpty(error) ? getString(R.string.error_message) : error, true, true);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            // Replies are expected as a JSON object whose "data" field holds the
                            // encrypted payload; anything else is treated as failure.
                            if (response == null || !response.has("data")) {
                                notifyProgress(getString(R.string.error_message), true, true);
                                return;
                            }
                            try {
                                String responseJsonString = EncrypterUtils.getResponse(nextAppConfig, response.getString("data"), timeInMilli);
                                if (Utils.isNullOrEmpty(responseJsonString)) {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                    return;
                                }

                                NGUserLoginResponse userLoginResponse = new Gson().fromJson(responseJsonString, NGUserLoginResponse.class);
                                // A null status code or description causes a NullPointerException
                                // that the catch below turns into the generic error.
                                if (userLoginResponse != null && ((userLoginResponse.getStatusCode().equalsIgnoreCase("CTZN001"))
                                        || (userLoginResponse.getStatusCode().equalsIgnoreCase("CTZN099") && userLoginResponse.getStatusDesc().equalsIgnoreCase("No Record(s) Found.")))) {
                                    // now check citizen details
                                    tryCitizenDetails(nextAppConfig, mobile);
                                } else {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                notifyProgress(getString(R.string.error_message), true, true);
                            }
                        }
                    });
        } else {
            tryUserToken(nextAppConfig, mobile, "tryValidateUser");
        }
    }

    /**
     * Decides between a new and an existing user. The no-record response leads to
     * trySendOtpNewUser, while "CTZN001" with a citizen user object leads to tryUserLogin with
     * that user's record id. Every other outcome ends with the generic error.
     */
    private void tryCitizenDetails(final NextAppConfig nextAppConfig, final String mobile) {
        if (!Utils.isNetworkConnected(this)) {
            notifyProgress(getString(R.string.no_network_message), true, false);
            return;
        }

        long lastFetchTimeInMillis = PreferencesHelper.getNextUserTokenLastFetchTime();
        boolean isValidityExpired = Utils.isTokenValidityExpired(lastFetchTimeInMillis, PreferencesHelper.getNextUserTokenValidity());

        // Uses the same request parameters as tryValidateUser but a different endpoint,
        // NodeInterceptor.getCtzUserDetail().
        if (lastFetchTimeInMillis > 0 && isValidityExpired) {
            final String timeInMilli = Utils.getTimeInMilli();
            Map<String, Object> requestParams = EncrypterUtils.getRequestParams(nextAppConfig, NextApiParams.getCitizenDetailsRequestParam(mobile), timeInMilli);
            TaskHandler.newInstance().sendNextRequest(this,
                    NodeInterceptor.getCtzUserDetail(), requestParams, NextApiParams.getHeaders(this, nextAppConfig, timeInMilli, nextAppConfig.isIncludeDeviceId()), false, new TaskHandler.ResponseHandler<JSONObject>() {
                        @Override
                        public void onError(String error) {
                            notifyProgress(Utils.isNullOrEmpty(error) ? getString(R.string.error_message) : error, true, true);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response == null || !response.has("data")) {
                                notifyProgress(getString(R.string.error_message), true, true);
                                return;
                            }
                            try {
                                String responseJsonString = EncrypterUtils.getResponse(nextAppConfig, response.getString("data"), timeInMilli);
                                if (Utils.isNullOrEmpty(responseJsonString)) {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                    return;
                                }

                                NGUserLoginResponse userLoginResponse = new Gson().fromJson(responseJsonString, NGUserLoginResponse.class);
                                if (userLoginResponse == null) {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                    return;
                                }

                                // The description must match exactly, ignoring case, so a
                                // no-record code with any other wording falls through to the
                                // CTZN001 check and fails there.
                                if (userLoginResponse.getStatusCode().equalsIgnoreCase("CTZN099") && userLoginResponse.getStatusDesc().equalsIgnoreCase("No Record(s) Found.")) {
                                    trySendOtpNewUser(nextAppConfig, mobile);
                                } else {
                                    if (userLoginResponse.getStatusCode().equalsIgnoreCase("CTZN001")) {
                                        if (userLoginResponse.getMparCitizenUser() != null) {
                                            tryUserLogin(nextAppConfig, mobile, userLoginResponse.getMparCitizenUser().getCtzRecordId());
                                        } else {
                                            notifyProgress(getString(R.string.error_message), true, true);
                                        }
                                    } else {
                                        notifyProgress(getString(R.string.error_message), true, true);
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                notifyProgress(getString(R.string.error_message), true, true);
                            }
                        }
                    });
        } else {
            tryUserToken(nextAppConfig, mobile, "tryCitizenDetails");
        }
    }

    /**
     * Attempts a direct login with the mobile number, record id and this device's Android id. It
     * either completes the login, falls back to logout and then an OTP when the status points to
     * an expired MPIN, or reports an error.
     */
    private void tryUserLogin(final NextAppConfig nextAppConfig, final String mobile, final Integer recordId) {
        if (!Utils.isNetworkConnected(this)) {
            notifyProgress(getString(R.string.no_network_message), true, false);
            return;
        }

        long lastFetchTimeInMillis = PreferencesHelper.getNextUserTokenLastFetchTime();
        boolean isValidityExpired = Utils.isTokenValidityExpired(lastFetchTimeInMillis, PreferencesHelper.getNextUserTokenValidity());

        // recordId.toString() runs before the request; a null record id would throw here, outside
        // any catch in this method.
        if (lastFetchTimeInMillis > 0 && isValidityExpired) {
            final String timeInMilli = Utils.getTimeInMilli();
            final String deviceId = Utils.getAndroidId(NextLoginActivity.this);
            Map<String, Object> requestParams = EncrypterUtils.getRequestParams(nextAppConfig, NextApiParams.login(mobile, recordId.toString(), deviceId), timeInMilli);
            TaskHandler.newInstance().sendNextRequest(this,
                    NodeInterceptor.getUserLogin(), requestParams, NextApiParams.getHeaders(this, nextAppConfig, timeInMilli, nextAppConfig.isIncludeDeviceId()), false, new TaskHandler.ResponseHandler<JSONObject>() {
                        @Override
                        public void onError(String error) {
                            notifyProgress(Utils.isNullOrEmpty(error) ? getString(R.string.error_message) : error, true, true);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response == null || !response.has("data")) {
                                notifyProgress(getString(R.string.error_message), true, true);
                                return;
                            }
                            try {
                                String responseJsonString = EncrypterUtils.getResponse(nextAppConfig, response.getString("data"), timeInMilli);
                                if (Utils.isNullOrEmpty(responseJsonString)) {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                    return;
                                }

                                NGUserLoginResponse userLoginResponse = new Gson().fromJson(responseJsonString, NGUserLoginResponse.class);
                                if (userLoginResponse == null) {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                    return;
                                }
                                // MPIN expired: log out and request a new OTP
                                if (userLoginResponse.getStatusCode().equalsIgnoreCase("CTZN091") || userLoginResponse.getStatusDesc().contains("Login MPIN expired")) {
                                    tryUserLogout(nextAppConfig, mobile, recordId);
                                } else {
                                    // success case
                                    if (userLoginResponse.getStatusCode().equalsIgnoreCase("CTZN001") && !Utils.isNullOrEmpty(userLoginResponse.getToken())) {
                                        // On success, the user data is pushed first and then the
                                        // login state, customer token, mobile number, record id
                                        // and device id are saved, so that later screens can read
                                        // them from preferences once this activity finishes.
                                        NextRequestDataChain.pushUserData(NextLoginActivity.this, mobile, recordId.toString(), deviceId, userLoginResponse.getToken(), true);
                                        PreferencesHelper.setNextUserLoggedIn(true);
                                        PreferencesHelper.setNextCustomerToken(userLoginResponse.getToken());
                                        PreferencesHelper.setNextMobileNumber(mobile);
                                        PreferencesHelper.setNextRecordId(Integer.toString(recordId));
                                        PreferencesHelper.setNextDeviceId(deviceId);
                                        // The no-argument overload is the only exit that skips OTP
                                        // verification.
                                        startNewActivity();
                                    } else {
                                        notifyProgress(getString(R.string.error_message), true, true);
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                notifyProgress(getString(R.string.error_message), true, true);
                            }
                        }
                    });
        } else {
            // Saved to the static field because tryUserToken re-enters tryUserLogin with mRecordId
            // rather than with this parameter.
            mRecordId = recordId;
            tryUserToken(nextAppConfig, mobile, "tryUserLogin");
        }
    }

    /**
     * Logs the user out only as the recovery step for an expired MPIN; a "CTZN001" reply continues
     * to trySendOtp with the same record id, and any other reply is an error.
     */
    private void tryUserLogout(final NextAppConfig nextAppConfig, final String mobile, final Integer recordId) {
        if (!Utils.isNetworkConnected(this)) {
            notifyProgress(getString(R.string.no_network_message), true, false);
            return;
        }

        long lastFetchTimeInMillis = PreferencesHelper.getNextUserTokenLastFetchTime();
        boolean isValidityExpired = Utils.isTokenValidityExpired(lastFetchTimeInMillis, PreferencesHelper.getNextUserTokenValidity());

        if (lastFetchTimeInMillis > 0 && isValidityExpired) {
            final String timeInMilli = Utils.getTimeInMilli();
            Map<String, Object> requestParams = EncrypterUtils.getRequestParams(nextAppConfig, NextApiParams.logout(mobile, recordId.toString()), timeInMilli);
            TaskHandler.newInstance().sendNextRequest(this,
                    NodeInterceptor.getUserLogout(), requestParams, NextApiParams.getHeaders(this, nextAppConfig, timeInMilli, nextAppConfig.isIncludeDeviceId()), false, new TaskHandler.ResponseHandler<JSONObject>() {
                        @Override
                        public void onError(String error) {
                            notifyProgress(Utils.isNullOrEmpty(error) ? getString(R.string.error_message) : error, true, true);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response == null || !response.has("data")) {
                                notifyProgress(getString(R.string.error_message), true, true);
                                return;
                            }
                            try {
                                String responseJsonString = EncrypterUtils.getResponse(nextAppConfig, response.getString("data"), timeInMilli);
                                if (Utils.isNullOrEmpty(responseJsonString)) {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                    return;
                                }

                                NGUserLoginResponse userLogoutResponse = new Gson().fromJson(responseJsonString, NGUserLoginResponse.class);
                                if (userLogoutResponse != null && userLogoutResponse.getStatusCode().equalsIgnoreCase("CTZN001")) {
                                    // send otp now
                                    trySendOtp(nextAppConfig, mobile, recordId);
                                } else {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                notifyProgress(getString(R.string.error_message), true, true);
                            }
                        }
                    });
        } else {
            // Same reason as in tryUserLogin: the token detour reads mRecordId to resume the
            // logout.
            mRecordId = recordId;
            tryUserToken(nextAppConfig, mobile, "tryUserLogout");
        }
    }

    /**
     * Requests an OTP for an existing user and, when the SMS response code is "AL001", opens the
     * verify screen with the citizen record id and the OTP record id returned by the service.
     */
    private void trySendOtp(final NextAppConfig nextAppConfig, final String mobile, final Integer recordId) {
        if (!Utils.isNetworkConnected(this)) {
            notifyProgress(getString(R.string.no_network_message), true, false);
            return;
        }

        long lastFetchTimeInMillis = PreferencesHelper.getNextUserTokenLastFetchTime();
        boolean isValidityExpired = Utils.isTokenValidityExpired(lastFetchTimeInMillis, PreferencesHelper.getNextUserTokenValidity());

        if (lastFetchTimeInMillis > 0 && isValidityExpired) {
            final String timeInMilli = Utils.getTimeInMilli();
            Map<String, Object> requestParams = EncrypterUtils.getRequestParams(nextAppConfig, NextApiParams.otp(mobile, recordId.toString()), timeInMilli);
            TaskHandler.newInstance().sendNextRequest(this,
                    NodeInterceptor.getSendSms(), requestParams, NextApiParams.getHeaders(this, nextAppConfig, timeInMilli, nextAppConfig.isIncludeDeviceId()), false, new TaskHandler.ResponseHandler<JSONObject>() {
                        @Override
                        public void onError(String error) {
                            notifyProgress(Utils.isNullOrEmpty(error) ? getString(R.string.error_message) : error, true, true);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response == null || !response.has("data")) {
                                notifyProgress(getString(R.string.error_message), true, true);
                                return;
                            }
                            try {
                                String responseJsonString = EncrypterUtils.getResponse(nextAppConfig, response.getString("data"), timeInMilli);
                                if (Utils.isNullOrEmpty(responseJsonString)) {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                    return;
                                }

                                // The SMS reply is parsed into SendSmsAlertResponse, a different
                                // model from the NGUserLoginResponse used by the citizen steps.
                                SendSmsAlertResponse smsResponse = new Gson().fromJson(responseJsonString, SendSmsAlertResponse.class);
                                if (smsResponse != null && smsResponse.getStatusCode().equalsIgnoreCase("AL001")) {
                                    startNewActivity(mobile, recordId, smsResponse.getRecordId());
                                } else {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                notifyProgress(getString(R.string.error_message), true, true);
                            }
                        }
                    });
        } else {
            // The record id is stored before the token detour, as in the other steps that take
            // one.
            mRecordId = recordId;
            tryUserToken(nextAppConfig, mobile, "trySendOtp");
        }
    }

    /**
     * The new-user variant of trySendOtp: it uses the same SMS endpoint with parameters built from
     * the mobile number alone.
     */
    private void trySendOtpNewUser(final NextAppConfig nextAppConfig, final String mobile) {
        if (!Utils.isNetworkConnected(this)) {
            notifyProgress(getString(R.string.no_network_message), true, false);
            return;
        }

        long lastFetchTimeInMillis = PreferencesHelper.getNextUserTokenLastFetchTime();
        boolean isValidityExpired = Utils.isTokenValidityExpired(lastFetchTimeInMillis, PreferencesHelper.getNextUserTokenValidity());

        if (lastFetchTimeInMillis > 0 && isValidityExpired) {
            final String timeInMilli = Utils.getTimeInMilli();
            Map<String, Object> requestParams = EncrypterUtils.getRequestParams(nextAppConfig, NextApiParams.otpNewUser(mobile), timeInMilli);
            TaskHandler.newInstance().sendNextRequest(this,
                    NodeInterceptor.getSendSms(), requestParams, NextApiParams.getHeaders(this, nextAppConfig, timeInMilli, nextAppConfig.isIncludeDeviceId()), false, new TaskHandler.ResponseHandler<JSONObject>() {
                        @Override
                        public void onError(String error) {
                            notifyProgress(Utils.isNullOrEmpty(error) ? getString(R.string.error_message) : error, true, true);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response == null || !response.has("data")) {
                                notifyProgress(getString(R.string.error_message), true, true);
                                return;
                            }
                            try {
                                String responseJsonString = EncrypterUtils.getResponse(nextAppConfig, response.getString("data"), timeInMilli);
                                if (Utils.isNullOrEmpty(responseJsonString)) {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                    return;
                                }

                                SendSmsAlertResponse smsResponse = new Gson().fromJson(responseJsonString, SendSmsAlertResponse.class);
                                if (smsResponse != null && smsResponse.getStatusCode().equalsIgnoreCase("AL001")) {
                                    // A new user has no citizen record yet, so 0 is passed as the
                                    // record id to the verify screen.
                                    startNewActivity(mobile, Integer.valueOf(0), smsResponse.getRecordId());
                                } else {
                                    notifyProgress(getString(R.string.error_message), true, true);
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                notifyProgress(getString(R.string.error_message), true, true);
                            }
                        }
                    });
        } else {
            tryUserToken(nextAppConfig, mobile, "trySendOtpNewUser");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001 && resultCode == 2002) {
            setResult(1002, null);
        } else {
            setResult(1000, null);
        }

        finish();
    }

    /**
     * Closes the dialog, then opens the OTP screen with the number, record id, OTP id and mode. In
     * COMPLETE mode it also forwards the vehicle data and stays open to relay the OTP screen's
     * result through onActivityResult; otherwise it finishes right away.
     */
    private void startNewActivity(String mobile, Integer recordId, Integer otpId) {
        offProgressDialog();
        Intent intent = new Intent(this, NextVerifyOtpActivity.class)
                .putExtra("MOBILE_NUMBER", mobile)
                .putExtra("REGISTRATION_NO", registrationNo)
                .putExtra("RECORD_ID", recordId)
                .putExtra("OTP_ID", otpId)
                .putExtra("DATA_TYPE", dataType);

        if (!Utils.isNullOrEmpty(dataType) && dataType.equalsIgnoreCase("COMPLETE")) {
            intent.putExtra("DATA", data);
            startActivityForResult(intent, 2001);
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Direct-login exit: in COMPLETE mode it returns 1002, the same code the OTP path produces, so
     * the caller sees one success code for both routes; otherwise it starts the search loader with
     * the save and scrape extras.
     */
    private void startNewActivity() {
        offProgressDialog();
        if (!Utils.isNullOrEmpty(dataType) && dataType.equalsIgnoreCase("COMPLETE")) {
            setResult(1002, null);
        } else {
            Intent intent = new Intent(this, SearchVehicleDetailsLoaderActivity.class);
            intent.putExtra("REGISTRATION_NO", registrationNo);
            intent.putExtra("ACTION", "SAVE");
            intent.putExtra("NEXT", "SCRAPE");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Shared failure exit for every callback. The toast always appears, the dialog closes only
     * when asked, and finishing sets result 1000 only in COMPLETE mode, so callers outside that
     * mode just see the screen close.
     */
    private void notifyProgress(String message, boolean disableProgress, boolean finishActivity) {
        if (disableProgress) {
            offProgressDialog();
        }

        ToastHelper.showToast(this, message, false);

        if (finishActivity) {
            if (!Utils.isNullOrEmpty(dataType) && dataType.equalsIgnoreCase("COMPLETE")) {
                setResult(1000, null);
            }
            finish();
        }
    }

    /**
     * Safe to call several times: the flag, the alive check and isShowing all guard it, and any
     * exception thrown during dismissal is recorded to Crashlytics instead of crashing the
     * callback.
     */
    private void offProgressDialog() {
        try {
            if (isProgressDialogShowing && Utils.isActivityAlive(this) && pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
                pDialog.dismiss();
                isProgressDialogShowing = false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        if (!Utils.isNullOrEmpty(dataType) && dataType.equalsIgnoreCase("COMPLETE")) {
            setResult(1000, null);
        }
        super.onBackPressed();
        finish();
    }
}
