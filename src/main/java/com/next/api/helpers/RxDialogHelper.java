/*
 * Builds two modal dialogs, one for vehicle identifiers and one for a one-time code. Each sends
 * its input through NextRxApiRequest together with the mobile number, record id, customer token
 * and device id read from PreferencesHelper, and reports the outcome to a callback supplied by the
 * caller. A verify click first checks input lengths locally, then opens a blocking progress dialog
 * with startProgressDialog; the success, error and exception paths all close it with
 * offProgressDialog. An error with a non-empty errorMessage is shown as a toast and leaves the
 * form open for another try. For the code check, a DASHBOARD error code does the same. Other
 * errors, and all successes, go to the callback and dismiss the form.
 */
package com.next.api.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.next.api.NextRxApiRequest;
import com.next.api.models.NextAppConfig;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class RxDialogHelper {
    /**
     * Returns without showing anything when the activity is finishing, so no dialog is attached to
     * a closing window. vehicleDetailsResponse is only forwarded to tryValidateRc, and the outcome
     * reaches mCallback through onValidateSuccess or onValidateError.
     */
    public static void openValidateRc(Activity activity, NextAppConfig appConfig, String baseUrl, VehicleDetailsResponse vehicleDetailsResponse,
                                      RxValidateCallback mCallback) {
        if (activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.layout_dialog_engine_chassis_verification);
        EditText etEngineNo = dialog.findViewById(R.id.etEngineNo);
        EditText etChassisNo = dialog.findViewById(R.id.etChassisNo);
        ImageView imageEngineNoClear = dialog.findViewById(R.id.iv_clear_engine_no);
        ImageView imageChassisNoClear = dialog.findViewById(R.id.iv_clear_chassis_no);
        etEngineNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Shows the clear icon only while the field has text: typing the first character makes
            // it visible, and deleting the last one hides it again.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Utils.isNullOrEmpty(charSequence.toString()) || charSequence.toString().length() == 0) {
                    imageEngineNoClear.setVisibility(View.GONE);
                } else {
                    imageEngineNoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {

            }
        });
        etChassisNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Same visibility rule as the engine field, applied to the chassis clear icon.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Utils.isNullOrEmpty(charSequence.toString()) || charSequence.toString().length() == 0) {
                    imageChassisNoClear.setVisibility(View.GONE);
                } else {
                    imageChassisNoClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {

            }
        });

        // The close icon dismisses without clearing the fields, unlike btnCancel. Each call builds
        // a new Dialog, so typed text does not carry over to the next opening either way.
        dialog.findViewById(R.id.ivClose).setOnClickListener(view -> dialog.dismiss());
        imageEngineNoClear.setOnClickListener(view -> etEngineNo.setText(""));
        imageChassisNoClear.setOnClickListener(view -> etChassisNo.setText(""));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> {
            etEngineNo.setText("");
            etChassisNo.setText("");
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btnVerify).setOnClickListener(view -> {
            // Both fields need at least three characters, and the engine number is checked first.
            // Engine "AB" shows only the engine toast, whatever the chassis holds; engine "ABC"
            // with chassis "12" shows the chassis toast. Nothing is trimmed, so spaces count
            // toward the length.
            if (Utils.isNullOrEmpty(etEngineNo.getText().toString()) || etEngineNo.getText().toString().length() < 3) {
                ToastHelper.showToast(activity, activity.getString(R.string.tip_error_empty_engine_no), false);
            } else if (Utils.isNullOrEmpty(etChassisNo.getText().toString()) || etChassisNo.getText().toString().length() < 3) {
                ToastHelper.showToast(activity, activity.getString(R.string.tip_error_empty_chassis_no), false);
            } else {
                // The progress dialog is non-cancelable and covers the form while the request
                // runs. pDialog is null when the activity is not alive, and offProgressDialog
                // accepts that.
                ProgressDialog pDialog = startProgressDialog(activity);
                try {
                    // Integer.parseInt throws NumberFormatException when the stored record id is
                    // null or not a whole number, such as "12a". That exception, and any other
                    // thrown while the call starts, lands in the catch block below. Note the
                    // argument order: the chassis number is passed before the engine number.
                    NextRxApiRequest.tryValidateRc(activity, appConfig, baseUrl, PreferencesHelper.getNextMobileNumber(), Integer.parseInt(PreferencesHelper.getNextRecordId()),
                            PreferencesHelper.getNextCustomerToken(), etChassisNo.getText().toString(), etEngineNo.getText().toString(), PreferencesHelper.getNextDeviceId(),
                            vehicleDetailsResponse, new NextRxApiRequest.NextRxApiRequestCallback() {
                                @Override
                                public void onRxSuccess(VehicleDetailsResponse responseData) {
                                    // The caller is notified before the progress dialog and the
                                    // form are closed.
                                    mCallback.onValidateSuccess(responseData);
                                    offProgressDialog(activity, pDialog);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRxError(String error, String errorMessage, VehicleDetailsResponse responseData) {
                                    // A non-empty errorMessage is treated as something the user
                                    // can correct: it is toasted, and the form stays open with its
                                    // input. Only when errorMessage is empty is the error passed
                                    // to the caller and the form closed.
                                    offProgressDialog(activity, pDialog);
                                    if (!Utils.isNullOrEmpty(errorMessage)) {
                                        ToastHelper.showToast(activity, errorMessage, false);
                                    } else {
                                        mCallback.onValidateError(error, errorMessage, responseData);
                                        dialog.dismiss();
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Handles exceptions thrown while building or starting the request; errors
                    // delivered through onRxError do not pass through here.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    offProgressDialog(activity, pDialog);
                    ToastHelper.showToast(activity, activity.getString(R.string.error_message), false);
                }
            }
        });
        // With both flags off, neither the back key nor an outside tap closes the form; only
        // ivClose, btnCancel or a handled result dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Uses the same guard and layout pattern as openValidateRc, but for a one-time code. The
     * stored mobile number is also inserted into the description text, and results reach mCallback
     * through onVerificationSuccess or onVerificationError.
     */
    public static void openDocOtpVerification(Activity activity, NextAppConfig appConfig, String baseUrl, VehicleDetailsResponse vehicleDetails,
                                              RxVerificationCallback mCallback) {
        if (activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.layout_dialog_doc_otp_verification);
        EditText mEtOtp = dialog.findViewById(R.id.etOtp);
        ImageView mIvOtpClear = dialog.findViewById(R.id.iv_clear_otp);
        TextView mTvDescription = dialog.findViewById(R.id.tvDescription);
        mTvDescription.setText(activity.getString(R.string.txt_description_otp_verification, PreferencesHelper.getNextMobileNumber()));
        mEtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Utils.isNullOrEmpty(charSequence.toString()) || charSequence.toString().length() == 0) {
                    mIvOtpClear.setVisibility(View.GONE);
                } else {
                    mIvOtpClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {

            }
        });
        dialog.findViewById(R.id.ivClose).setOnClickListener(view -> dialog.dismiss());
        mIvOtpClear.setOnClickListener(view -> mEtOtp.setText(""));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> {
            mEtOtp.setText("");
            dialog.dismiss();
        });
        // Resend runs without a progress dialog and shows nothing on success. An error is toasted
        // when it has a message; a DASHBOARD code, ignoring case, shows the OTP tip instead; any
        // other error goes to onVerificationError, and the form stays open in every case.
        dialog.findViewById(R.id.btnResendCode).setOnClickListener(view -> {
            try {
                NextRxApiRequest.trySendOtp(activity, appConfig, baseUrl, PreferencesHelper.getNextMobileNumber(),
                Integer.parseInt(PreferencesHelper.getNextRecordId()),PreferencesHelper.getNextCustomerToken(),  PreferencesHelper.getNextDeviceId(),vehicleDetails,
                new NextRxApiRequest.NextRxApiRequestCallback() {
                    @Override
                    public void onRxSuccess(VehicleDetailsResponse responseData) {
                    }

                    @Override
                    public void onRxError(String error, String errorMessage, VehicleDetailsResponse responseData) {
                        if (!Utils.isNullOrEmpty(errorMessage)) {
                            ToastHelper.showToast(activity, errorMessage, false);
                        } else if (!Utils.isNullOrEmpty(error) && error.equalsIgnoreCase("DASHBOARD")) {
                            ToastHelper.showToast(activity, activity.getString(R.string.tip_error_empty_otp), false);
                        } else {
                            mCallback.onVerificationError(error, errorMessage, responseData);
                        }
                    }
                });
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                ToastHelper.showToast(activity, activity.getString(R.string.error_message), false);
            }
        });
        dialog.findViewById(R.id.btnVerifyCode).setOnClickListener(view -> {
            // The code must be at least six characters. "12345" is rejected with a toast, while
            // "1234567" passes, because there is no upper bound or digit check.
            if (Utils.isNullOrEmpty(mEtOtp.getText().toString()) || mEtOtp.getText().toString().length() < 6) {
                ToastHelper.showToast(activity, activity.getString(R.string.tip_error_empty_otp), false);
            } else {
                ProgressDialog pDialog = startProgressDialog(activity);
                try {
                    // Besides the typed code, the request carries the last OTP id read from
                    // PreferencesHelper. As in openValidateRc, a bad record id makes parseInt
                    // throw into the catch block.
                    NextRxApiRequest.tryVerifyOtp(activity, appConfig, baseUrl, PreferencesHelper.getNextMobileNumber(),
                            Integer.parseInt(PreferencesHelper.getNextRecordId()), PreferencesHelper.getNextCustomerToken(),
                            PreferencesHelper.getNextDeviceId(), PreferencesHelper.getNextLastOtpId(),
                            mEtOtp.getText().toString(), vehicleDetails, new NextRxApiRequest.NextRxApiRequestCallback() {
                                @Override
                                public void onRxSuccess(VehicleDetailsResponse responseData) {
                                    mCallback.onVerificationSuccess(responseData);
                                    offProgressDialog(activity, pDialog);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRxError(String error, String errorMessage, VehicleDetailsResponse responseData) {
                                    offProgressDialog(activity, pDialog);
                                    if (!Utils.isNullOrEmpty(errorMessage)) {
                                        ToastHelper.showToast(activity, errorMessage, false);
                                    } else if (!Utils.isNullOrEmpty(error) && error.equalsIgnoreCase("DASHBOARD")) {
                                        ToastHelper.showToast(activity, activity.getString(R.string.tip_error_empty_otp), false);
                                    } else {
                                        mCallback.onVerificationError(error, errorMessage, responseData);
                                        dialog.dismiss();
                                    }
                                }
                            });
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    offProgressDialog(activity, pDialog);
                    ToastHelper.showToast(activity, activity.getString(R.string.error_message), false);
                }
            }
        });
        // As in openValidateRc, the form closes only through its buttons or a handled result.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Receives the outcome of openDocOtpVerification. onVerificationError can also come from a
     * failed resend, and in that case the form is not dismissed.
     */
    public interface RxVerificationCallback {
        void onVerificationSuccess(VehicleDetailsResponse response);

        void onVerificationError(String error, String errorMessage, VehicleDetailsResponse responseData);
    }

    /**
     * Receives the outcome of openValidateRc. onValidateError is called only when
     * Utils.isNullOrEmpty reports errorMessage as empty, and the form is dismissed right after.
     */
    public interface RxValidateCallback {
        void onValidateSuccess(VehicleDetailsResponse response);

        void onValidateError(String error, String errorMessage, VehicleDetailsResponse responseData);
    }

    /**
     * Creates and shows a dialog only when Utils.isActivityAlive returns true. Otherwise it
     * returns null, and callers pass that null on to offProgressDialog.
     */
    private static ProgressDialog startProgressDialog(Activity activity) {
        ProgressDialog progressDialog = null;
        // When the activity is not alive, nothing is shown but the caller still sends its request,
        // just without a progress indicator.
        if (Utils.isActivityAlive(activity)) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * Closes the dialog under the same isActivityAlive condition used to open it. Any exception
     * while closing is recorded and not rethrown, so a result callback still goes on to its next
     * step.
     */
    private static void offProgressDialog(Activity activity, ProgressDialog progressDialog) {
        try {
            if (Utils.isActivityAlive(activity)) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        // cancel() also fires any cancel listener before dismissing;
                        // startProgressDialog sets none.
                        progressDialog.cancel();
                        progressDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
