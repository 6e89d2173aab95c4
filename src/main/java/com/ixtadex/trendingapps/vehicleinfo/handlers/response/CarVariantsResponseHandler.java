/*
 * Maps a JSON reply onto a CarVariantsResponse and delivers it to the callback fixed at
 * construction. Errors from the request go through as they are. Any exception while decoding or
 * delivering a reply is recorded and then reported as an error.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CarVariantsResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<CarVariantsResponse> responseHandler;
    public CarVariantsResponseHandler(TaskHandler.ResponseHandler<CarVariantsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Parsing comes first, so a failure skips onResponse entirely. The exception is
            // recorded and reported through onError.
            CarVariantsResponse data = new Gson().fromJson(response.toString(), CarVariantsResponse.class);
            responseHandler.onResponse(data);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // This is also reached when the callback's own onResponse throws, so the callback may
            // see onError after onResponse for the same reply. The exception's text is not
            // included.
            responseHandler.onError("");
        }
    }
}
