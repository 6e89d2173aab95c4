/*
 * Decodes a JSON reply into a BikeServiceCentersResponse and passes it to the stored callback,
 * while errors from below go straight to onError. Decoding and delivery sit in separate try
 * blocks, so for one reply the callback gets either onResponse or onError, never both.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeServiceCentersResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class BikeServiceCentersResponseHandler implements TaskHandler.JsonResponseHandler {

    /**
     * This field is package-visible, so code in this package can swap the callback after
     * construction.
     */
    TaskHandler.ResponseHandler<BikeServiceCentersResponse> responseHandler;
    public BikeServiceCentersResponseHandler(TaskHandler.ResponseHandler<BikeServiceCentersResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        BikeServiceCentersResponse data;
        try {
            // Parsing happens before the callback, so malformed JSON means onResponse never runs.
            // The exception is recorded and reported as an error.
            data = new Gson().fromJson(response.toString(), BikeServiceCentersResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            responseHandler.onError(e.toString());
            // The return is required because data is unassigned here, and the callback must not
            // run after an error.
            return;
        }
        try {
            responseHandler.onResponse(data);
        } catch (Exception e) {
            // A throw from the callback is only recorded, so the callback is not told of its own
            // failure through onError.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
