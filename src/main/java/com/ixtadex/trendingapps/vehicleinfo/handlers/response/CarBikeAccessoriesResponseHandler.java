/*
 * Bridges a JSON reply to a typed CarBikeAccessoriesResponse callback that is fixed at
 * construction. Request errors pass straight through. A reply is decoded and delivered inside a
 * single try, so decode errors and callback errors alike are recorded and then reported through
 * onError.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeAccessoriesResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CarBikeAccessoriesResponseHandler implements TaskHandler.JsonResponseHandler {

    /**
     * This field is package-visible, so other classes in this package can replace the callback
     * after construction.
     */
    TaskHandler.ResponseHandler<CarBikeAccessoriesResponse> responseHandler;
    public CarBikeAccessoriesResponseHandler(TaskHandler.ResponseHandler<CarBikeAccessoriesResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The JSON is rendered back to text and reparsed by Gson. Any failure there or inside
            // the callback is recorded and reported through onError.
            CarBikeAccessoriesResponse data = new Gson().fromJson(response.toString(), CarBikeAccessoriesResponse.class);
            responseHandler.onResponse(data);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Throwable.toString() yields the class name, followed by ": " and the message when
            // one exists.
            responseHandler.onError(e.toString());
        }
    }
}
