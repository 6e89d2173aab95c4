/*
 * Decodes a JSON reply into a CarServiceCentersResponse and hands it to the stored callback,
 * forwarding request errors untouched. Decoding and delivery share one try block, and whether
 * onError also follows depends on whether decoding had produced a value before the exception.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarServiceCentersResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class CarServiceCentersResponseHandler implements TaskHandler.JsonResponseHandler {

    TaskHandler.ResponseHandler<CarServiceCentersResponse> responseHandler;
    public CarServiceCentersResponseHandler(TaskHandler.ResponseHandler<CarServiceCentersResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // This starts as null so the catch block can tell whether decoding finished before the
        // throw.
        CarServiceCentersResponse data = null;
        try {
            // Malformed JSON stops here, so onResponse is skipped. The exception is recorded
            // and the caller is told through onError.
            data = new Gson().fromJson(response.toString(), CarServiceCentersResponse.class);
            responseHandler.onResponse(data);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // A non-null data means the exception came from the callback's onResponse. That
            // exception is only recorded and is not also reported as an error.
            if (data == null) {
                responseHandler.onError(e.toString());
            }
        }
    }
}
