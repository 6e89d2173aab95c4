package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.CompareBikeVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

/**
 * Converts JSON replies into CompareBikeVariantsResponse before handing them on. Errors pass
 * through unchanged.
 */
public class CompareBikeVariantsResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<CompareBikeVariantsResponse> responseHandler;
    public CompareBikeVariantsResponseHandler(TaskHandler.ResponseHandler<CompareBikeVariantsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // If Gson throws, the next line never runs and the exception is recorded and reported
            // through onError. An exception from the callback is caught the same way.
            CompareBikeVariantsResponse data = new Gson().fromJson(response.toString(), CompareBikeVariantsResponse.class);
            responseHandler.onResponse(data);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            responseHandler.onError("");
        }
    }
}
