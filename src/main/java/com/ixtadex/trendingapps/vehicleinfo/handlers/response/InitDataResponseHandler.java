package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

/**
 * Decodes the init data reply into InitDataResponse for the wrapped callback. onError relays the
 * request error.
 */
public class InitDataResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<InitDataResponse> responseHandler;

    public InitDataResponseHandler(TaskHandler.ResponseHandler<InitDataResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Failures in parsing or in the callback are only recorded. The caller gets neither a
        // result nor an error.
        try {
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), InitDataResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
