/*
 * Adapts a raw JSON reply into a BikeDealersResponse for a typed callback. One try block covers
 * both the Gson decode and the delivery, so a failure at either step is recorded and then reported
 * as an error. Errors arriving from below are forwarded unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeDealersResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class BikeDealersResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<BikeDealersResponse> responseHandler;

    public BikeDealersResponseHandler(TaskHandler.ResponseHandler<BikeDealersResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Any exception here, including one from the callback itself, is recorded and
        // then passed to the caller through onError.
        try {
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), BikeDealersResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // e.toString() gives the exception class name followed by its message. If the
            // callback's own onResponse threw, the callback now also gets this onError after that
            // call.
            responseHandler.onError(e.toString());
        }
    }
}
