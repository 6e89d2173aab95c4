/*
 * Turns a JSON reply into a CarDealersResponse for the callback supplied at construction, and
 * relays errors from the request unchanged. For a reply, the decode and the delivery share one
 * try, so an exception from either is recorded and the callback is then told through onError.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarDealersResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CarDealersResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<CarDealersResponse> responseHandler;

    public CarDealersResponseHandler(TaskHandler.ResponseHandler<CarDealersResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Keys absent from the JSON leave fields at Gson defaults rather than failing. Real parse
        // errors are recorded and passed to onError.
        try {
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), CarDealersResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The message string is e.toString(), which is the exception's class name plus its
            // message, so a callback that threw in onResponse sees its own exception described
            // here.
            responseHandler.onError(e.toString());
        }
    }
}
