/*
 * Decodes a JSON reply into a CompareCarVariantsResponse for a typed callback and relays request
 * errors as they are. One try covers the Gson decode and the delivery, so a throw at either point
 * is recorded to Crashlytics and then turned into an onError call.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CompareCarVariantsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CompareCarVariantsResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<CompareCarVariantsResponse> responseHandler;
    public CompareCarVariantsResponseHandler(TaskHandler.ResponseHandler<CompareCarVariantsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Parsing precedes delivery, so bad JSON means no onResponse. The exception is
            // recorded and reported through onError.
            CompareCarVariantsResponse data = new Gson().fromJson(response.toString(), CompareCarVariantsResponse.class);
            responseHandler.onResponse(data);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // This is also reached when the callback's onResponse throws. The exception text is
            // not passed on, only recorded.
            responseHandler.onError("");
        }
    }
}
