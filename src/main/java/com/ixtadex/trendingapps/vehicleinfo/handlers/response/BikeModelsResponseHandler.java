package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

/**
 * Typed adapter for BikeModelsResponse replies. onError is a straight pass-through.
 */
public class BikeModelsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<BikeModelsResponse> responseHandler;

    public BikeModelsResponseHandler(TaskHandler.ResponseHandler<BikeModelsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // The callback runs inside this try, so its own exceptions are also caught and recorded,
        // and then reported to the caller through onError.
        try {
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), BikeModelsResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            responseHandler.onError("");
        }
    }
}
