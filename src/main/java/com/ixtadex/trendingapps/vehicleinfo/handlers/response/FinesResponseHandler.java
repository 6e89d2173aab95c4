/*
 * Adapts the JSONObject-based handler interface to a callback typed on FinesResponse. Each
 * response is re-serialised to a string, parsed by a fresh Gson instance and delivered. Error
 * strings from the caller of onError pass straight through.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FinesResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class FinesResponseHandler implements TaskHandler.JsonResponseHandler
{
    private TaskHandler.ResponseHandler<FinesResponse> responseHandler;
    public FinesResponseHandler(TaskHandler.ResponseHandler<FinesResponse> responseHandler)
    {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error)
    {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject data)
    {
        try
        {
            // A throw from Gson or from the callback is recorded and reported through onError.
            responseHandler.onResponse(new Gson().fromJson(data.toString(), FinesResponse.class));
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // The message carries no exception text, so the details of a failure are only in the
            // Crashlytics record made just above.
            responseHandler.onError("");
        }
    }
}
