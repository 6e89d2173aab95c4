/*
 * Forwards both outcomes of the licence request to one wrapped callback: errors pass through as
 * strings, and a reply goes on as the same JSONObject, neither parsed nor checked here.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

/**
 * Passes the licence reply through as JSON; the loader reads its fields; responseHandler must be non-null.
 */
public class LicenseDetailsResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<JSONObject> responseHandler;
    public LicenseDetailsResponseHandler(TaskHandler.ResponseHandler<JSONObject> responseHandler)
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
        // A failure inside the callback is recorded to Crashlytics and dropped, so it never
        // becomes an onError call.
        try
        {
            responseHandler.onResponse(response);
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
