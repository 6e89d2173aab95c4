/*
 * Maps a JSON reply onto a BikeVariantsResponse and delivers it to the callback given at
 * construction. Request errors are forwarded as they are. Replies are decoded with a fresh Gson
 * and passed on, and any exception in either step is recorded and then turned into an error for
 * the caller.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class BikeVariantsResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<BikeVariantsResponse> responseHandler;
    public BikeVariantsResponseHandler(TaskHandler.ResponseHandler<BikeVariantsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // If parsing throws, the callback on the next line is skipped. The exception is
            // recorded and relayed to the caller as an error.
            BikeVariantsResponse data = new Gson().fromJson(response.toString(), BikeVariantsResponse.class);
            responseHandler.onResponse(data);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Only Crashlytics gets the exception, and the error passed here does not carry its
            // text. This call also follows an exception thrown by the callback's own onResponse.
            responseHandler.onError("");
        }
    }
}
