/*
 * Parses a JSON response into a VehicleValuationDataResponse and delivers it to the typed
 * callback. A boolean flag set between the two steps lets one catch decide whether to report the
 * failure. onError forwards messages unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleValuationDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class VehicleValuationDataResponseHandler implements TaskHandler.JsonResponseHandler
{
    private TaskHandler.ResponseHandler<VehicleValuationDataResponse> responseHandler;
    public VehicleValuationDataResponseHandler(TaskHandler.ResponseHandler<VehicleValuationDataResponse> responseHandler)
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
        // Becomes true only after fromJson returns. A throw while it is still false therefore came
        // from parsing, even if Gson had returned null.
        boolean parsed = false;
        try
        {
            // If parsing throws, the exception is recorded and onError is called; if the callback
            // throws, the exception is only recorded.
            VehicleValuationDataResponse data = new Gson().fromJson(response.toString(), VehicleValuationDataResponse.class);
            parsed = true;
            responseHandler.onResponse(data);
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // When parsing succeeded, the exception came from the callback itself, so it is only
            // recorded and not sent back through onError.
            if (!parsed)
            {
                // The text is the exception's toString, which includes the exception class name
                // along with its message.
                responseHandler.onError(ex.toString());
            }
        }
    }
}
