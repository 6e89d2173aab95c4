/*
 * Turns a JSON object reply into a ChallanDetailsResponse and delivers it to the callback given at
 * construction. Request errors are relayed unchanged, and each reply is decoded with a new Gson
 * instance.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ChallanDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class ChallanDetailsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<ChallanDetailsResponse> responseHandler;

    public ChallanDetailsResponseHandler(TaskHandler.ResponseHandler<ChallanDetailsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Failures in parsing or in the callback are recorded and reported through onError.
        try {
            // An exception thrown by the callback here is caught below too, so the callback can
            // get onError after its own onResponse.
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), ChallanDetailsResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The exception's text goes only to Crashlytics and is not passed to the callback.
            responseHandler.onError("");
        }
    }
}
