/*
 * Parses a JSON response into an RTOInformationResponse and delivers it to the typed callback,
 * with a try inside a try. The inner try guards only the Gson call, and the outer one catches
 * whatever the delivery throws. onError forwards messages unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOInformationResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class RTOInformationResponseHandler implements TaskHandler.JsonResponseHandler
{
    private TaskHandler.ResponseHandler<RTOInformationResponse> responseHandler;
    public RTOInformationResponseHandler(TaskHandler.ResponseHandler<RTOInformationResponse> responseHandler)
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
            // If parsing throws, the exception is recorded and passed to onError; if the callback
            // throws, the exception is only recorded.
            RTOInformationResponse parsed;
            try
            {
                parsed = new Gson().fromJson(data.toString(), RTOInformationResponse.class);
            }
            catch(Exception parseEx)
            {
                FirebaseCrashlytics.getInstance().recordException(parseEx);
                // toString is used rather than getMessage, so the text includes the exception
                // class name.
                responseHandler.onError(parseEx.toString());
                // Without this return the method would go on to deliver a value that was never
                // parsed.
                return;
            }
            responseHandler.onResponse(parsed);
        }
        catch(Exception ex)
        {
            // Catches throws from the success callback, and also any throw from onError inside the
            // inner catch, since that escapes the inner try. Either is recorded and swallowed.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
