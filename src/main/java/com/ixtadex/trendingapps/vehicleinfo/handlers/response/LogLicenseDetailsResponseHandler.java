/*
 * Passes JSON responses through as they are to a JSONObject callback, without parsing. onError
 * forwards its message straight to that callback.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class LogLicenseDetailsResponseHandler implements TaskHandler.JsonResponseHandler
{
    private TaskHandler.ResponseHandler<JSONObject> responseHandler;
    public LogLicenseDetailsResponseHandler(TaskHandler.ResponseHandler<JSONObject> responseHandler)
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
            // With no callback supplied, nothing happens to the response.
            if(responseHandler != null)
            {
                responseHandler.onResponse(response);
            }
        }
        catch(Exception ex)
        {
            // Exceptions thrown by the callback are recorded and swallowed; no onError call
            // follows.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
