package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModelDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

/**
 * Decodes replies into CarModelDetailsResponse for the wrapped callback. onError is relayed as is.
 */
public class CarModelDetailsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<CarModelDetailsResponse> responseHandler;

    public CarModelDetailsResponseHandler(TaskHandler.ResponseHandler<CarModelDetailsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A new Gson instance is built for each reply. A reply that cannot be decoded is recorded
        // and relayed to onError; an exception from the callback is recorded.
        CarModelDetailsResponse parsed;
        try {
            parsed = (new Gson()).fromJson(response.toString(), CarModelDetailsResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            responseHandler.onError(String.valueOf(e.getMessage()));
            return;
        }
        try {
            responseHandler.onResponse(parsed);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
