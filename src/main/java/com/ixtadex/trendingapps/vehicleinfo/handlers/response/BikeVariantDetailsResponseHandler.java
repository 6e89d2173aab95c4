/*
 * Converts a JSON object reply into a BikeVariantDetailsResponse for a typed callback, and passes
 * errors from the request layer to it unchanged. A reply is turned back into text, decoded by Gson
 * and delivered inside one try block. A throw from decoding or from the callback itself therefore
 * ends in a Crashlytics record followed by onError.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class BikeVariantDetailsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<BikeVariantDetailsResponse> responseHandler;

    public BikeVariantDetailsResponseHandler(TaskHandler.ResponseHandler<BikeVariantDetailsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response fails at toString and is caught like any other exception: it is recorded
        // to Crashlytics and reported through onError.
        try {
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), BikeVariantDetailsResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // If the callback's onResponse was what threw, it receives this onError after that
            // call, with the exception's class name and message.
            responseHandler.onError(e.toString());
        }
    }
}
