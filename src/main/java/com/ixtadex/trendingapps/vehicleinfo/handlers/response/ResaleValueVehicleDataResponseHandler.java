/*
 * Parses a JSON response into a ResaleValueVehicleDataResponse and delivers it to the typed
 * callback. The shared catch reports a parse failure through onError and only records a throw from
 * the callback. Messages given to onError are passed on unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ResaleValueVehicleDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class ResaleValueVehicleDataResponseHandler implements TaskHandler.JsonResponseHandler
{
    private TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse> responseHandler;
    public ResaleValueVehicleDataResponseHandler(TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse> responseHandler)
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
        // Kept null until Gson returns, so its value in the catch shows whether parsing got that
        // far.
        ResaleValueVehicleDataResponse data = null;
        try
        {
            // If parsing throws, the exception is recorded and onError is called; if the callback
            // throws, the exception is only recorded.
            data = new Gson().fromJson(response.toString(), ResaleValueVehicleDataResponse.class);
            responseHandler.onResponse(data);
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // A null here means fromJson threw before anything was assigned. A non-null value
            // means the callback itself threw, so it is not sent onError as well.
            if (data == null)
            {
                // toString keeps the exception class name in the text, not only its message.
                responseHandler.onError(ex.toString());
            }
        }
    }
}
