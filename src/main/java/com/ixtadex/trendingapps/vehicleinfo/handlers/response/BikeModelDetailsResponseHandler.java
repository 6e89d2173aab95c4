package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModelDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

/**
 * Decodes one JSON reply into BikeModelDetailsResponse for the wrapped callback. Error messages
 * are relayed unchanged.
 */
public class BikeModelDetailsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<BikeModelDetailsResponse> responseHandler;

    public BikeModelDetailsResponseHandler(TaskHandler.ResponseHandler<BikeModelDetailsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Fields missing from the JSON stay at Gson defaults, so "{}" gives an object with every
        // field unset. Failures are recorded and passed on as errors.
        try {
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), BikeModelDetailsResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            responseHandler.onError(e.toString());
        }
    }
}
