/*
 * Passes a JSON reply through to a callback unchanged, with no decoding step. Errors are relayed
 * directly, and a throw from the callback is turned into an error and recorded.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CustomResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<JSONObject> responseHandler;
    public CustomResponseHandler(TaskHandler.ResponseHandler<JSONObject> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String errorMessage) {
        responseHandler.onError(errorMessage);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            responseHandler.onResponse(response);
        } catch (Exception e) {
            // getMessage() can be null, and then null is passed to onError. Crashlytics is reached
            // only after onError returns.
            onError(e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
