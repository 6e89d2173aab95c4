/*
 * Decodes a JSON reply into a CarModelsResponse and delivers it to a stored callback. Decoding and
 * delivery are guarded separately. A reply that fails to decode leads to onError and no
 * onResponse, and a throw from the callback after delivery is recorded without a second
 * notification, so each reply yields exactly one of the two calls.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CarModelsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<CarModelsResponse> responseHandler;

    public CarModelsResponseHandler(TaskHandler.ResponseHandler<CarModelsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A parse failure is recorded and reported via onError, while a failure in the callback is
        // only recorded.
        CarModelsResponse parsed;
        try {
            parsed = (new Gson()).fromJson(response.toString(), CarModelsResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The exception's text stays in Crashlytics and is not passed here.
            responseHandler.onError("");
            // The return is needed because parsed is unassigned on this path.
            return;
        }
        try {
            responseHandler.onResponse(parsed);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
