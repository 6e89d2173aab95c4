/*
 * Converts a raw JSONObject response into a FuelPricesResponse for the wrapped callback. It goes
 * through Gson after a round trip to a string. onError relays the incoming message without change,
 * and failures while parsing or delivering are recorded and then signalled.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelPricesResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class FuelPricesResponseHandler implements TaskHandler.JsonResponseHandler
{
    private TaskHandler.ResponseHandler<FuelPricesResponse> responseHandler;
    public FuelPricesResponseHandler(TaskHandler.ResponseHandler<FuelPricesResponse> responseHandler)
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
            responseHandler.onResponse(new Gson().fromJson(data.toString(), FuelPricesResponse.class));
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // The callback gets a failure signal without the exception's message; use the
            // Crashlytics record to find what went wrong.
            responseHandler.onError("");
        }
    }
}
