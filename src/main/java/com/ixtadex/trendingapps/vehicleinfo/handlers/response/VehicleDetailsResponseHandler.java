/*
 * Relays each raw JSONObject response to a callback typed on JSONObject, doing no parsing. Error
 * messages are forwarded unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class VehicleDetailsResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<JSONObject> responseHandler;
    public VehicleDetailsResponseHandler(TaskHandler.ResponseHandler<JSONObject> responseHandler)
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
            responseHandler.onResponse(response);
        }
        catch(Exception ex)
        {
            // A throw from the success callback becomes an onError call with that exception's
            // message, so one response can reach both callback methods. getMessage may be null.
            onError(ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
