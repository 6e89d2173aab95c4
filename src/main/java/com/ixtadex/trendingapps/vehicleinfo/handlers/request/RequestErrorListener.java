/*
 * Volley error callback shared by every RequestLoader send method. It closes the loader's progress
 * dialog the same way the success path does, then reports a localized message to whichever handler
 * the loader holds, trying the JSON handler before the string handler. With no network response
 * the message is always no_info; otherwise an AuthFailureError maps to no_info_auth_failure and
 * every other error to no_info.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class RequestErrorListener implements Response.ErrorListener {

    RequestLoader requestLoader;

    public RequestErrorListener(RequestLoader requestLoader) {
        this.requestLoader = requestLoader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (requestLoader.isProgressDialogShowing && Utils.isActivityAlive(requestLoader.context) && requestLoader.progressDialog != null && requestLoader.progressDialog.isShowing()) {
            requestLoader.mInstance.cancelProgressDialog(requestLoader.progressDialog);
        }
        NetworkResponse networkResponse = error.networkResponse;
        // Volley leaves networkResponse null when no HTTP response arrived, such as on a timeout
        // or lost connection; if neither handler is set the error is dropped.
        if (networkResponse == null) {
            if (requestLoader.jsonResponseHandler != null) {
                requestLoader.jsonResponseHandler.onError(requestLoader.context.getString(R.string.no_info));
                return;
            } else if (requestLoader.responseHandler != null) {
                requestLoader.responseHandler.onError(requestLoader.context.getString(R.string.no_info));
                return;
            }
            return;
        }
        int statusCode = networkResponse.statusCode;
        try {
            Log.e(requestLoader.getClass().getSimpleName(), "onErrorResponse: ");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Log.d(requestLoader.getClass().getSimpleName(), "onErrorResponse: " + error);
        String errorMessage = requestLoader.context.getString(R.string.no_info);
        // Volley raises AuthFailureError for 401 and 403 responses, so those get their own
        // message.
        if (error instanceof AuthFailureError) {
            errorMessage = requestLoader.context.getString(R.string.no_info_auth_failure);
        }
        // Only one handler is notified, even if both were somehow set.
        if (requestLoader.jsonResponseHandler != null) {
            requestLoader.jsonResponseHandler.onError(errorMessage);
        }  else if (requestLoader.responseHandler != null) {
            requestLoader.responseHandler.onError(errorMessage);
        }
    }
}
