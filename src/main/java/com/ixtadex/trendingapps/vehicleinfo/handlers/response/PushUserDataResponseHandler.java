/*
 * Parses a JSON response into a PushUserDataResponse with Gson and delivers it to the typed
 * callback. Messages given to onError are passed along unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.example.api.response.PushUserDataResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class PushUserDataResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<PushUserDataResponse> responseHandler;
    public PushUserDataResponseHandler(TaskHandler.ResponseHandler<PushUserDataResponse> responseHandler)
    {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error)
    {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try
        {
            responseHandler.onResponse(new Gson().fromJson(response.toString(), PushUserDataResponse.class));
        }
        catch(Exception ex)
        {
            // Both a parse failure and a throw from the success callback arrive here. The callback
            // can therefore get onError after its own onResponse has begun. getMessage may be null
            // for an exception created without a message.
            onError(ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
