/*
 * Turns a JSON object reply into a BikeBrandsResponse and hands it to the callback given at
 * construction. Errors from the request layer go straight to that callback. A reply is turned back
 * into text, decoded by Gson and only then delivered, and decode failures are handled apart from
 * failures inside the callback.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class BikeBrandsResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<BikeBrandsResponse> responseHandler;

    public BikeBrandsResponseHandler(TaskHandler.ResponseHandler<BikeBrandsResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A parse failure is recorded and passed on through onError. An exception thrown by the
        // callback after it has received its result is only recorded.
        BikeBrandsResponse parsed;
        try {
            parsed = (new Gson()).fromJson(response.toString(), BikeBrandsResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The exception reaches only Crashlytics, and the callback learns of the failure
            // without its text.
            responseHandler.onError("");
            // The return is required because parsed is unassigned on this path, and the callback
            // must not also get onResponse.
            return;
        }
        try {
            responseHandler.onResponse(parsed);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
