/*
 * Collects a phone number, asks a server to send an OTP, and opens VerifyOtpActivity when the
 * returned text reports success. Confirm calls sendOtp, which checks the number's length and
 * network access, then sends the request through TaskHandler. If the error text says the number is
 * unregistered, sendNewOtp repeats the request against the new-user URL with the same response
 * handling. Skip and Back only close the screen.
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

import androidx.core.content.ContextCompat;

import com.example.api.UrlInterceptor;
import com.example.api.response.SendOtpResponse;
import com.example.api.utils.ApiParams;
import com.example.api.utils.EncryptionManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, so this
        // call must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        EditText mobileNumber = findViewById(R.id.etPhoneNumber);
        Button btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(view -> sendOtp(mobileNumber));
        findViewById(R.id.btnSkip).setOnClickListener(view -> finish());

        mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only changes the background. The button stays clickable at any length, so
                // sendOtp repeats the check. For example, "98765" shows grey and ten digits show
                // black.
                if (Utils.isNullOrEmpty(s.toString()) || s.toString().length() < 10) {
                    btnConfirm.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.light_grey_background_border));
                } else {
                    btnConfirm.setBackground(ContextCompat.getDrawable(LoginActivity.this, R.drawable.rect_curved_black_background_border));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This brings up a numeric keyboard but sets no maximum length. Input longer than ten
        // digits still passes both checks.
        mobileNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void sendOtp(EditText etPhoneNumber) {
        String phoneNumber = etPhoneNumber.getText().toString();
        // The check counts characters, so anything of ten or more passes. An empty field fails
        // here before any network call is made.
        if (Utils.isNullOrEmpty(phoneNumber) || phoneNumber.length() < 10) {
            ToastHelper.showToast(this, "Enter valid phone number", false);
            return;
        }
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, "Please check your internet connection", false);
            return;
        }
        // The same map is read again in onResponse for its "param" entry. That value is passed to
        // decryptNew together with the server's reply.
        HashMap params = ApiParams.getSendOtpParams(phoneNumber);
        String url = UrlInterceptor.getSendOtpUrl();

        TaskHandler.newInstance().sendOtp(this, url, params, true, new TaskHandler.ResponseHandler<SendOtpResponse>() {
            @Override
            public void onError(String error) {
                // Unregistered numbers fall back to the new-user OTP endpoint
                if (error != null && error.contains("Your mobile number is not register with us. Please Sign Up!")) {
                    sendNewOtp(phoneNumber);
                } else {
                    ToastHelper.showToast(LoginActivity.this, Utils.isNullOrEmpty(error) ? getString(R.string.txt_error_title) : error, false);
                }
            }

            @Override
            public void onResponse(SendOtpResponse response) {
                // String.valueOf turns a missing "param" entry into the text "null" rather than
                // throwing.
                String data = EncryptionManager.decryptNew(response.getData(),
                        String.valueOf(params.get("param")), response.getParam());
                FirebaseCrashlytics.getInstance().log("SEND_OTP_RESPONSE: " + data);
                // Success is judged by a substring of the returned text. Any other content,
                // including an empty string, falls through to the generic error toast.
                if (data.contains("OTP sent successfully.")) {
                    startNewActivity(phoneNumber);
                } else {
                    ToastHelper.showToast(LoginActivity.this, getString(R.string.txt_error_title), false);
                }
            }
        });
    }

    private void sendNewOtp(String phoneNumber) {
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, "Please check your internet connection", false);
            return;
        }
        HashMap params = ApiParams.getSendOtpParams(phoneNumber);
        String url = UrlInterceptor.getSendNewOtpUrl();

        // This path has no further fallback. Every error, including an unregistered-number
        // message, ends in a toast.
        TaskHandler.newInstance().sendNewOtp(this, url, params, true, new TaskHandler.ResponseHandler<SendOtpResponse>() {
            @Override
            public void onError(String error) {
                ToastHelper.showToast(LoginActivity.this, Utils.isNullOrEmpty(error) ? getString(R.string.txt_error_title) : error, false);
            }

            @Override
            public void onResponse(SendOtpResponse response) {
                String data = EncryptionManager.decryptNew(response.getData(),
                        String.valueOf(params.get("param")), response.getParam());
                FirebaseCrashlytics.getInstance().log("SEND_OTP_RESPONSE: " + data);
                if (data.contains("OTP sent successfully.")) {
                    startNewActivity(phoneNumber);
                } else {
                    ToastHelper.showToast(LoginActivity.this, getString(R.string.txt_error_title), false);
                }
            }
        });
    }


    private void startNewActivity(String number) {
        // Finishing after the start takes this screen off the back stack, so pressing Back on the
        // verification screen does not return here.
        startActivity(new Intent(this, VerifyOtpActivity.class).putExtra("MOBILE_NUMBER", number));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
