/*
 * Phone-number login screen that runs a chain of asynchronous requests to send a one-time code and
 * then opens NextGenVerifyOtpActivity. Confirm leads to prepareAndSendOtp, which shows a progress
 * dialog and goes to tryValidateUser, or to tryUserToken first. The user lookup then picks
 * trySendOtp for a known user or trySendOtpNewUser for a new one. Each request step re-checks the
 * token kept in PreferencesHelper; when that check does not pass, it fetches a token and names the
 * step to resume. Failures after the first checks go through notifyProgress, and when DATA_TYPE is
 * COMPLETE the screen reports result codes to its caller.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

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

public class NextGenLoginActivity extends BaseActivity {
  /**
   * Vehicle details taken from the intent's DATA extra; they are handed on to the verify screen
   * only on the COMPLETE path.
   */
  private VehicleDetailsResponse data;
  /**
   * Record id that is kept across a token fetch so that tryUserToken can resume trySendOtp with
   * it; because it is static, every instance of this activity shares it.
   */
  private static Integer mRecordId;
  private ProgressDialog pDialog;
  private String registrationNo, dataType;
  /**
   * Set when the progress dialog is shown, and cleared only when offProgressDialog actually
   * dismisses the dialog.
   */
  private boolean isProgressDialogShowing = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_login);

    registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
    // REGISTRATION_NO and DATA_TYPE are forwarded to the verify screen; DATA_TYPE also decides how
    // result codes are set.
    dataType = getIntent().getStringExtra("DATA_TYPE");
    data = (VehicleDetailsResponse) getIntent().getSerializableExtra("DATA");

    Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

    final EditText etPhoneNumber = findViewById(R.id.etPhoneNumber);
    final Button btnConfirm = findViewById(R.id.btnConfirm);
    btnConfirm.setOnClickListener(view -> prepareAndSendOtp(etPhoneNumber));

    final Button btnSkip = findViewById(R.id.btnSkip);
    btnSkip.setOnClickListener(v -> onBackPressed());

    etPhoneNumber.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The background change at 10 or more characters is only visual; the button stays
        // clickable, and prepareAndSendOtp repeats the length check.
        if (!Utils.isNullOrEmpty(s.toString()) && s.toString().length() >= 10) {
          btnConfirm.setBackground(ContextCompat.getDrawable(NextGenLoginActivity.this, R.drawable.rect_curved_black_background_border));
        } else {
          btnConfirm.setBackground(ContextCompat.getDrawable(NextGenLoginActivity.this, R.drawable.light_grey_background_border));
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    etPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
  }

  private void prepareAndSendOtp(EditText etPhoneNumber) {
    final String mobileNo = etPhoneNumber.getText().toString();
    // A number shorter than 10 characters is rejected with a toast before any dialog or request is
    // started; the text is used as typed, without trimming.
    if (Utils.isNullOrEmpty(mobileNo) || mobileNo.length() < 10) {
      ToastHelper.showToast(this, "Enter valid phone number", false);
      return;
    }

    if (!Utils.isNetworkConnected(this)) {
      ToastHelper.showToast(this, getString(R.string.no_network_message), false);
      return;
    }

    final NextAppConfig nextAppConfig = GlobalReferenceEngine.getNextAppConfig();
    if (nextAppConfig == null) {
      // No dialog exists yet at this point, so notifyProgress is told not to hide one, but it
      // still closes the screen.
      notifyProgress(getString(R.string.error_message), false, true);
      return;
    }

    // The dialog is created only when Utils.isActivityAlive returns true. offProgressDialog
    // repeats that check, so pDialog may stay null.
    if (Utils.isActivityAlive(this)) {
      pDialog = new ProgressDialog(this);
      pDialog.setMessage(getString(R.string.loading));
      pDialog.setCancelable(false);
      pDialog.setCanceledOnTouchOutside(false);
      pDialog.show();
      isProgressDialogShowing = true;
    }

    final long tokenFetchedAt = PreferencesHelper.getNextUserTokenLastFetchTime();
    final int tokenValidity = PreferencesHelper.getNextUserTokenValidity();
    boolean isTokenExpired = Utils.isTokenValidityExpired(tokenFetchedAt, tokenValidity);
    // The lookup starts directly only when a fetch time is stored (above 0) and
    // Utils.isTokenValidityExpired returns true for it. In every other case, including when no
    // token was ever fetched, a token is fetched first, with tryValidateUser named as the step to
    // resume.
    if (tokenFetchedAt > 0 && isTokenExpired) {
      tryValidateUser(nextAppConfig, mobileNo);
    } else {
      // Lets fetch token first
      tryUserToken(nextAppConfig, mobileNo, "tryValidateUser");
    }
  }

  /**
   * Fetches a token, stores it together with the current time and its expires_in value, and then
   * resumes the step named by nextActionName. A name that matches none of the three branches does
   * nothing further and leaves the dialog showing.
   */
  private void tryUserToken(final NextAppConfig nextAppConfig, final String mobileNo, final String nextActionName) {
    TaskHandler.newInstance().sendExternalRequest(NextGenLoginActivity.this,
            NodeInterceptor.getToken(),
            NextApiParams.getTokenParams(nextAppConfig.getTokenParams()),
            NextApiParams.getTokenHeaders(nextAppConfig),
            false,
            new TaskHandler.ResponseHandler<String>() {
              @Override
              public void onError(String errorMessage) {
                notifyProgress(Utils.isNullOrEmpty(errorMessage) ?
                        getString(R.string.error_message) : errorMessage, true, true);
              }

              @Override
              public void onResponse(String successMessage) {
                if (Utils.isNullOrEmpty(successMessage)) {
                  notifyProgress(getString(R.string.error_message), true, true);
                  return;
                }

                try {
                  // The response body is parsed twice, once for each key; an empty access_token
                  // ends the flow with an error.
                  String token = JsonHelper.getValue(new JSONObject(successMessage), "access_token");
                  String tokenValidity = JsonHelper.getValue(new JSONObject(successMessage), "expires_in");
                  if (Utils.isNullOrEmpty(token)) {
                    notifyProgress(getString(R.string.error_message), true, true);
                    return;
                  }
                  // Token and fetch time are saved before expires_in is parsed. An expires_in that
                  // does not parse as an integer throws in parseInt, lands in the catch below, and
                  // leaves them saved with the earlier validity.
                  PreferencesHelper.setNextUserToken(token);
                  PreferencesHelper.setNextUserTokenLastFetchTime(System.currentTimeMillis());
                  PreferencesHelper.setNextUserTokenValidity(Integer.parseInt(tokenValidity));

                  // Now call API
                  if (nextActionName.equalsIgnoreCase("tryValidateUser")) {
                    tryValidateUser(nextAppConfig, mobileNo);
                  } else if (nextActionName.equalsIgnoreCase("trySendOtp")) {
                    // mRecordId was set by trySendOtp just before it asked for this token.
                    trySendOtp(nextAppConfig, mobileNo, mRecordId);
                  } else if (nextActionName.equalsIgnoreCase("trySendOtpNewUser")) {
                    trySendOtpNewUser(nextAppConfig, mobileNo);
                  }

                } catch (Exception e) {
                  FirebaseCrashlytics.getInstance().recordException(e);
                  notifyProgress(getString(R.string.error_message), true, true);
                }
              }
            });
  }

  /**
   * Looks up the citizen by mobile number through the encrypted API. A single now value is used
   * for the request parameters, for the headers and for decrypting the reply.
   */
  private void tryValidateUser(final NextAppConfig nextAppConfig, final String mobileNo) {
    if (!Utils.isNetworkConnected(this)) {
      // A lost network connection here hides the dialog but keeps the screen open, unlike the
      // request errors below, which also close it.
      notifyProgress(getString(R.string.no_network_message), true, false);
      return;
    }

    final long tokenFetchedAt = PreferencesHelper.getNextUserTokenLastFetchTime();
    final int tokenValidity = PreferencesHelper.getNextUserTokenValidity();
    boolean isTokenExpired = Utils.isTokenValidityExpired(tokenFetchedAt, tokenValidity);
    if (tokenFetchedAt > 0 && isTokenExpired) {
      final String now = Utils.getTimeInMilli();
      Map<String, Object> requestParam = EncrypterUtils.getRequestParams(nextAppConfig,
              NextApiParams.getCitizenDetailsRequestParam(mobileNo), now);

      TaskHandler.newInstance().sendNextRequest(NextGenLoginActivity.this,
              NodeInterceptor.getCtzUser(), requestParam,
              NextApiParams.getHeaders(NextGenLoginActivity.this, nextAppConfig, now, nextAppConfig.isIncludeDeviceId()),
              false,
              new TaskHandler.ResponseHandler<JSONObject>() {
                @Override
                public void onError(String errorMessage) {
                  notifyProgress(Utils.isNullOrEmpty(errorMessage) ?
                          getString(R.string.error_message) : errorMessage, true, true);
                }

                @Override
                public void onResponse(JSONObject successMessage) {
                  // The reply must carry an encrypted data field, which is decrypted with the
                  // config and the same now value used for the request.
                  if (successMessage == null || !successMessage.has("data")) {
                    notifyProgress(getString(R.string.error_message), true, true);
                    return;
                  }
                  try {
                    String data = successMessage.getString("data");
                    String decryptedResponse = EncrypterUtils.getResponse(nextAppConfig, data, now);
                    if (Utils.isNullOrEmpty(decryptedResponse)) {
                      notifyProgress(getString(R.string.error_message), true, true);
                      return;
                    }

                    NGUserLoginResponse loginResponse = new Gson().fromJson(decryptedResponse, NGUserLoginResponse.class);

                    if (loginResponse == null) {
                      notifyProgress(getString(R.string.error_message), true, true);
                      return;
                    }

                    // CTZN001 goes to trySendOtp with the returned record id. CTZN099 with the
                    // description "No Record(s) Found." (case ignored) goes to trySendOtpNewUser,
                    // and any other status ends with an error. A null status code, or a null
                    // description with CTZN099, throws and is handled by the catch.
                    if (loginResponse.getStatusCode().equalsIgnoreCase("CTZN001") || (loginResponse.getStatusCode().equalsIgnoreCase("CTZN099") && loginResponse.getStatusDesc().equalsIgnoreCase("No Record(s) Found."))) {
                      if (loginResponse.getStatusCode().equalsIgnoreCase("CTZN099") && loginResponse.getStatusDesc().equalsIgnoreCase("No Record(s) Found.")) {
                        trySendOtpNewUser(nextAppConfig, mobileNo);
                      } else {
                        if (loginResponse.getMparCitizenUser() != null) {
                          trySendOtp(nextAppConfig, mobileNo, loginResponse.getMparCitizenUser().getCtzRecordId());
                        } else {
                          // A CTZN001 reply without a citizen user still sends the code, with
                          // record id 0.
                          trySendOtp(nextAppConfig, mobileNo, 0);
                        }
                      }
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
      // Lets fetch token first
      tryUserToken(nextAppConfig, mobileNo, "tryValidateUser");
    }
  }

  /**
   * Sends the code to a known user; on status AL001 it opens the verify screen with the looked-up
   * record id, the OTP id from the reply and isNewUser false.
   */
  private void trySendOtp(final NextAppConfig nextAppConfig, final String mobileNo,
                          final Integer recordId) {
    if (!Utils.isNetworkConnected(this)) {
      notifyProgress(getString(R.string.no_network_message), true, false);
      return;
    }

    final long tokenFetchedAt = PreferencesHelper.getNextUserTokenLastFetchTime();
    final int tokenValidity = PreferencesHelper.getNextUserTokenValidity();
    boolean isTokenExpired = Utils.isTokenValidityExpired(tokenFetchedAt, tokenValidity);
    if (tokenFetchedAt > 0 && isTokenExpired) {
      final String now = Utils.getTimeInMilli();
      Map<String, Object> requestParam = EncrypterUtils.getRequestParams(nextAppConfig,
              NextApiParams.otpNew(mobileNo), now);

      TaskHandler.newInstance().sendNextRequest(NextGenLoginActivity.this,
              NodeInterceptor.getSendSms(), requestParam,
              NextApiParams.getHeaders(NextGenLoginActivity.this, nextAppConfig, now, nextAppConfig.isIncludeDeviceId()),
              false,
              new TaskHandler.ResponseHandler<JSONObject>() {
                @Override
                public void onError(String errorMessage) {
                  notifyProgress(Utils.isNullOrEmpty(errorMessage) ?
                          getString(R.string.error_message) : errorMessage, true, true);
                }

                @Override
                public void onResponse(JSONObject successMessage) {
                  if (successMessage == null || !successMessage.has("data")) {
                    notifyProgress(getString(R.string.error_message), true, true);
                    return;
                  }
                  try {
                    String data = successMessage.getString("data");
                    String decryptedResponse = EncrypterUtils.getResponse(nextAppConfig, data, now);
                    if (Utils.isNullOrEmpty(decryptedResponse)) {
                      notifyProgress(getString(R.string.error_message), true, true);
                      return;
                    }

                    SendSmsAlertResponse smsAlertResponse = new Gson().fromJson(decryptedResponse, SendSmsAlertResponse.class);

                    // A reply that parses to null, or any status other than AL001, ends with an
                    // error.
                    if (smsAlertResponse == null || !smsAlertResponse.getStatusCode().equalsIgnoreCase("AL001")) {
                      notifyProgress(getString(R.string.error_message), true, true);
                      return;
                    }

                    // Lets go to OTP Verification Activity
                    startNewActivity(mobileNo, recordId, smsAlertResponse.getRecordId(), false);
                  } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    notifyProgress(getString(R.string.error_message), true, true);
                  }
                }
              });
    } else {
      // Lets fetch token first
      mRecordId = recordId;
      // recordId is stored in the static mRecordId just above because the tryUserToken callback
      // has no parameter to carry it.
      tryUserToken(nextAppConfig, mobileNo, "trySendOtp");
    }
  }

  /**
   * Same flow as trySendOtp, but it uses the new-user request parameters and opens the verify
   * screen with record id 0 and isNewUser true.
   */
  private void trySendOtpNewUser(final NextAppConfig nextAppConfig, final String mobileNo) {
    if (!Utils.isNetworkConnected(this)) {
      notifyProgress(getString(R.string.no_network_message), true, false);
      return;
    }

    final long tokenFetchedAt = PreferencesHelper.getNextUserTokenLastFetchTime();
    final int tokenValidity = PreferencesHelper.getNextUserTokenValidity();
    boolean isTokenExpired = Utils.isTokenValidityExpired(tokenFetchedAt, tokenValidity);
    if (tokenFetchedAt > 0 && isTokenExpired) {
      final String now = Utils.getTimeInMilli();
      Map<String, Object> requestParam = EncrypterUtils.getRequestParams(nextAppConfig,
              NextApiParams.otpNewUser(mobileNo), now);

      TaskHandler.newInstance().sendNextRequest(NextGenLoginActivity.this,
              NodeInterceptor.getSendSms(), requestParam,
              NextApiParams.getHeaders(NextGenLoginActivity.this, nextAppConfig, now, nextAppConfig.isIncludeDeviceId()),
              false,
              new TaskHandler.ResponseHandler<JSONObject>() {
                @Override
                public void onError(String errorMessage) {
                  notifyProgress(Utils.isNullOrEmpty(errorMessage) ?
                          getString(R.string.error_message) : errorMessage, true, true);
                }

                @Override
                public void onResponse(JSONObject successMessage) {
                  if (successMessage == null || !successMessage.has("data")) {
                    notifyProgress(getString(R.string.error_message), true, true);
                    return;
                  }
                  try {
                    String data = successMessage.getString("data");
                    String decryptedResponse = EncrypterUtils.getResponse(nextAppConfig, data, now);
                    if (Utils.isNullOrEmpty(decryptedResponse)) {
                      notifyProgress(getString(R.string.error_message), true, true);
                      return;
                    }

                    SendSmsAlertResponse smsAlertResponse = new Gson().fromJson(decryptedResponse, SendSmsAlertResponse.class);

                    if (smsAlertResponse == null || !smsAlertResponse.getStatusCode().equalsIgnoreCase("AL001")) {
                      notifyProgress(getString(R.string.error_message), true, true);
                      return;
                    }

                    // Lets go to OTP Verification Activity
                    startNewActivity(mobileNo, 0, smsAlertResponse.getRecordId(), true);
                  } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    notifyProgress(getString(R.string.error_message), true, true);
                  }
                }
              });
    } else {
      // Lets fetch token first
      tryUserToken(nextAppConfig, mobileNo, "trySendOtpNewUser");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result 2002 for request 2001 (the verify screen started on the COMPLETE path) is passed
    // up as 1002; every other combination becomes 1000, and this screen finishes in both cases.
    if (requestCode == 2001 && resultCode == 2002) {
      setResult(1002, null);
    } else {
      setResult(1000, null);
    }
    finish();
  }

  /**
   * Hides the dialog first, then forwards the number, registration, both ids, the new-user flag
   * and the data type. On the COMPLETE path the vehicle data is added, and this screen stays open
   * to relay the result in onActivityResult; otherwise it finishes right after starting the verify
   * screen.
   */
  private void startNewActivity(String mobileNumber, Integer recordId, Integer otpId, boolean isNewUser) {
    offProgressDialog();
    final Intent intent = new Intent(NextGenLoginActivity.this, NextGenVerifyOtpActivity.class).putExtra("MOBILE_NUMBER", mobileNumber).putExtra("REGISTRATION_NO", registrationNo).putExtra("RECORD_ID", recordId).putExtra("OTP_ID", otpId).putExtra("IS_NEW_USER", isNewUser).putExtra("DATA_TYPE", dataType);
    if (!Utils.isNullOrEmpty(dataType) && dataType.equalsIgnoreCase("COMPLETE")) {
      intent.putExtra("DATA", data);
      startActivityForResult(intent, 2001);
    } else {
      startActivity(intent);
      finish();
    }
  }

  /**
   * hideProgress decides whether the dialog is dismissed and finishActivity whether the screen
   * closes; on the COMPLETE path a closing screen gives its caller result 1000. The toast is shown
   * in every case.
   */
  private void notifyProgress(String message, boolean hideProgress, boolean finishActivity) {
    if (hideProgress) {
      offProgressDialog();
    }
    ToastHelper.showToast(NextGenLoginActivity.this, message, false);
    if (finishActivity) {
      if (!Utils.isNullOrEmpty(dataType) && dataType.equalsIgnoreCase("COMPLETE")) {
        setResult(1000, null);
      }
      finish();
    }
  }

  /**
   * Dismisses the dialog only when the flag is set, the activity is alive and the dialog is still
   * showing; if any of these checks fails, the flag stays set. Exceptions are recorded in
   * Crashlytics and not rethrown.
   */
  private void offProgressDialog() {
    try {
      if (isProgressDialogShowing) {
        if (Utils.isActivityAlive(NextGenLoginActivity.this)) {
          if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
            isProgressDialogShowing = false;
          }
        }
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  @Override
  public void onBackPressed() {
    // Also reached from the Skip button; on the COMPLETE path the caller gets 1000, the same code
    // that notifyProgress sets when it closes the screen.
    if (!Utils.isNullOrEmpty(dataType) && dataType.equalsIgnoreCase("COMPLETE")) {
      setResult(1000, null);
    }
    super.onBackPressed();
    finish();
  }
}
