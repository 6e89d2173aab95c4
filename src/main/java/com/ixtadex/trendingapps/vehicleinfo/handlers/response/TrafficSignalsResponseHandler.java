/*
 * Parses a JSON response into a TrafficSignalResponse with Gson and delivers it to the typed
 * callback. One catch handles both steps and uses a null check to decide whether the callback
 * hears of the failure. Error messages given to onError are forwarded unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.TrafficSignalResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class TrafficSignalsResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<TrafficSignalResponse> responseHandler;
    public TrafficSignalsResponseHandler(TaskHandler.ResponseHandler<TrafficSignalResponse> responseHandler)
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
        // Assigned only once fromJson returns, so it stays null when the throw came from parsing
        // and is set when the callback threw.
        TrafficSignalResponse parsed = null;
        try
        {
            // If the callback throws, the exception is only recorded; a parse failure is recorded
            // and reported through onError.
            parsed = new Gson().fromJson(response.toString(), TrafficSignalResponse.class);
            responseHandler.onResponse(parsed);
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (parsed == null)
            {
                // Sends the exception's toString, which carries the exception class name as well
                // as its message.
                responseHandler.onError(ex.toString());
            }
        }
    }
}
