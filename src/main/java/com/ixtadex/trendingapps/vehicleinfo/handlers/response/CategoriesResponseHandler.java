/*
 * Decodes a JSON object reply into a CategoriesResponse and gives it to a typed callback set at
 * construction. Request errors bypass decoding and reach the callback's onError directly.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.CategoriesResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CategoriesResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<CategoriesResponse> responseHandler;

    public CategoriesResponseHandler(TaskHandler.ResponseHandler<CategoriesResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A JSON object lacking expected keys still parses, leaving those fields unset. Exceptions
        // here are recorded and reported through onError.
        try {
            // Gson reads the reply as text, so the JSONObject is serialised first, and a null
            // response fails at toString.
            responseHandler.onResponse((new Gson()).fromJson(response.toString(), CategoriesResponse.class));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Only the recorded exception carries the details. This call also follows a throw from
            // the callback's own onResponse.
            responseHandler.onError("");
        }
    }
}
