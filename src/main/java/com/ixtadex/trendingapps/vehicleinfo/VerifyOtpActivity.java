/*
 * Second step of phone sign-in: shows the number passed in the MOBILE_NUMBER extra, takes a
 * numeric code and sends it to the verify endpoint. verifyOtp checks the input and the network,
 * posts the request through TaskHandler and decrypts the reply using the request's own param value
 * together with the one the server returns. beautifyResponse parses a reply that contains the
 * success text, stores the login flag, number and token in PreferencesHelper, then pushes the user
 * data. Only a 200 status from that second call closes the screen. Resend goes back to
 * LoginActivity.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.api.UrlInterceptor;
import com.example.api.response.PushUserDataResponse;
import com.example.api.response.VerifyOtpResponse;
import com.example.api.utils.ApiParams;
import com.example.api.utils.EncryptionManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyOtpActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent and reused in the verify request; it is null if the
     * extra is missing.
     */
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verify_otp);

        mobileNumber = getIntent().getStringExtra("MOBILE_NUMBER");

        TextView signInDescTV = findViewById(R.id.signInDescTV);
        signInDescTV.setText(getString(R.string.sign_in_desc1, mobileNumber));

        EditText etOTP = findViewById(R.id.etOTP);

        Button btnVerify = findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(v -> verifyOtp(etOTP));

        findViewById(R.id.btnResendCode).setOnClickListener(v -> {
            // Resend does not call the server here; it opens LoginActivity and closes this screen.
            startActivity(new Intent(VerifyOtpActivity.this, LoginActivity.class));
            finish();
        });

        etOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes only the button's look for filled or empty input; the button stays
                // clickable, and verifyOtp does its own empty check.
                if (!Utils.isNullOrEmpty(s.toString())) {
                    btnVerify.setBackground(ContextCompat.getDrawable(VerifyOtpActivity.this, R.drawable.rect_curved_black_background_border));
                } else {
                    btnVerify.setBackground(ContextCompat.getDrawable(VerifyOtpActivity.this, R.drawable.light_grey_background_border));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Restricts the keyboard to digits for the code.
        etOTP.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void verifyOtp(EditText etOTP) {
        String otp = etOTP.getText().toString();
        if (Utils.isNullOrEmpty(otp)) {
            ToastHelper.showToast(VerifyOtpActivity.this, "Enter valid OTP", false);
            return;
        }
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(VerifyOtpActivity.this, "Please check your internet connection", false);
            return;
        }
        // Pairs the number from the intent with the typed code; the param entry built here is
        // needed again when decrypting the reply.
        HashMap<String, Object> requestData = ApiParams.getVerifyOtpParams(mobileNumber, otp);
        String url = UrlInterceptor.getVerifyOtpUrl();

        TaskHandler.newInstance().verifyOtp(this, url, requestData, true, new TaskHandler.ResponseHandler<VerifyOtpResponse>() {
            @Override
            public void onResponse(VerifyOtpResponse response) {
                // Decryption takes the param value sent in this request plus the one in the
                // response, so requestData must stay reachable from this callback.
                String decryptedResponse = EncryptionManager.decryptNew(response.getData(), String.valueOf(requestData.get("param")), response.getParam());
                // The decrypted body carries the user token, so only the event is logged
                FirebaseCrashlytics.getInstance().log("VERIFY_OTP_RESPONSE received");
                // Success is detected by a substring match on the decrypted text before any JSON
                // parsing; any other reply shows the generic error toast.
                if (decryptedResponse.contains("Login Successfully.")) {
                    beautifyResponse(decryptedResponse);
                } else {
                    ToastHelper.showToast(VerifyOtpActivity.this, getString(R.string.txt_error_title), false);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Shows the server's message when there is one, otherwise the generic error title.
                ToastHelper.showToast(VerifyOtpActivity.this, Utils.isNullOrEmpty(errorMessage) ? getString(R.string.txt_error_title) : errorMessage, false);
            }
        });
    }

    private void beautifyResponse(String subscribeRegResponse) {
        // Empty input is ignored without any message.
        if (Utils.isNullOrEmpty(subscribeRegResponse)) {
            return;
        }

        try {
            JSONObject mJsonObject = new JSONObject(subscribeRegResponse);
            if (mJsonObject.has("status")) {
                // Each level must be present: status equal to the string success, a user_info
                // object and a non-empty token; if any check fails, the method returns with no
                // toast.
                if (mJsonObject.get("status").equals("success")) {
                    if (mJsonObject.has("user_info")) {
                        mJsonObject = mJsonObject.getJSONObject("user_info");
                        if (mJsonObject.has("token") && !Utils.isNullOrEmpty(mJsonObject.getString("token"))) {
                            PreferencesHelper.setUserLoggedIn(true);
                            PreferencesHelper.setMobileNumber(mJsonObject.getString("mobile_number"));
                            PreferencesHelper.setUserToken(mJsonObject.getString("token"));
                            // The push request reads the number and token back from
                            // PreferencesHelper right after writing them, so it sends the values
                            // just stored.
                            HashMap<String, Object> params = ApiParams.getPushUserDataParams(PreferencesHelper.getMobileNumber(), PreferencesHelper.getUserToken());
                            String url = UrlInterceptor.getPushUserDataUrl();
                            TaskHandler.newInstance().pushUserData(VerifyOtpActivity.this, url, params, true, new TaskHandler.ResponseHandler<PushUserDataResponse>() {
                                @Override
                                public void onResponse(PushUserDataResponse response) {
                                    // Only status code 200 leads to startNewActivity; other codes,
                                    // and onError, just log, so the user stays on this screen
                                    // although the login flag is already set.
                                    if (response.getStatusCode() != 200) {
                                        FirebaseCrashlytics.getInstance().log("PUSH_USER_DATA_ERROR_RESPONSE: " + response);
                                    } else {
                                        FirebaseCrashlytics.getInstance().log("PUSH_USER_DATA_RESPONSE: " + response);
                                        startNewActivity();
                                    }
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    FirebaseCrashlytics.getInstance().log("PUSH_USER_DATA_ERROR_RESPONSE: " + errorMessage);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or a missing key read with getString such as mobile_number, lands
            // here; it is printed and recorded but not shown to the user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void startNewActivity() {
        // It only finishes this activity, which returns to whatever screen is below it in the back
        // stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows the default back handling so that the screen always closes.
        finish();
    }

}
