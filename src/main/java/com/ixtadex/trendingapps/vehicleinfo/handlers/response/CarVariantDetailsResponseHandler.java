/*
 * Converts a JSON object reply to a CarVariantDetailsResponse and passes it to a typed callback,
 * relaying request errors unchanged. For a reply, decoding and delivery sit in one try. A failure
 * at either step, including one raised by the callback, leads to a Crashlytics record and then
 * onError.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CarVariantDetailsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<CarVariantDetailsResponse> responseHandler;

    public CarVariantDetailsResponseHandler(TaskHandler.ResponseHandler<CarVariantDetailsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response or unparseable JSON throws inside the try. It is recorded to Crashlytics
        // and reported through onError.
        try {
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), CarVariantDetailsResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The exception text is not forwarded and remains only in the recorded report.
            responseHandler.onError("");
        }
    }
}
