/*
 * Parses a JSON response into a PopularCarBikeResponse and delivers it, using two separate tries.
 * A parse failure is reported to the callback, while a failure inside the callback is only
 * recorded. onError forwards messages unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PopularCarBikeResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class PopularCarBikeResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<PopularCarBikeResponse> responseHandler;
    public PopularCarBikeResponseHandler(TaskHandler.ResponseHandler<PopularCarBikeResponse> responseHandler)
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
        // Declared outside both tries so the value produced by the first one can be handed on in
        // the second.
        PopularCarBikeResponse parsed;
        try
        {
            // If parsing throws, the exception is recorded and onError is called.
            parsed = new Gson().fromJson(response.toString(), PopularCarBikeResponse.class);
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // The callback gets the exception's toString, which includes the exception class name
            // as well as its message.
            responseHandler.onError(ex.toString());
            // Returning here stops the delivery step from running. For one response the callback
            // therefore gets either onError or onResponse, never both.
            return;
        }
        try
        {
            // If the callback throws, the exception is only recorded.
            responseHandler.onResponse(parsed);
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
