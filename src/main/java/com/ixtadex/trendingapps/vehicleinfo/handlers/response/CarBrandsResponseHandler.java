/*
 * Takes a JSON object reply, decodes it with Gson into a CarBrandsResponse and gives it to the
 * callback held since construction. Request-level errors skip decoding and go directly to onError.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CarBrandsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<CarBrandsResponse> responseHandler;

    public CarBrandsResponseHandler(TaskHandler.ResponseHandler<CarBrandsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Exceptions from parsing or from the callback end here. They are recorded to Crashlytics
        // and reported through onError.
        try {
            // Decoding runs before the callback is called, so a decode failure means onResponse is
            // never reached for this reply.
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), CarBrandsResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The error handed on here lacks the exception's text, which lives only in the
            // Crashlytics record. A callback that threw in onResponse is also sent this onError.
            responseHandler.onError("");
        }
    }
}
