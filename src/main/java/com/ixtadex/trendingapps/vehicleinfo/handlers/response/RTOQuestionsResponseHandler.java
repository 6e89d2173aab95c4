/*
 * Converts a JSON response into an RTOQuestionResponse with Gson and hands it to the typed
 * callback. A single catch covers parsing and delivery and uses a null check to choose whether to
 * report. onError relays messages as given.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class RTOQuestionsResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<RTOQuestionResponse> responseHandler;
    public RTOQuestionsResponseHandler(TaskHandler.ResponseHandler<RTOQuestionResponse> responseHandler)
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
        // Null until fromJson returns. A parse failure leaves it null, while a throw from the
        // callback comes after the assignment, so the catch can tell which step failed.
        RTOQuestionResponse parsed = null;
        try
        {
            // A throw from Gson is recorded and reported through onError; a throw from the
            // callback is only recorded.
            parsed = new Gson().fromJson(response.toString(), RTOQuestionResponse.class);
            responseHandler.onResponse(parsed);
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (parsed == null)
            {
                // The callback receives the exception's toString, which includes the exception
                // class name along with its message.
                responseHandler.onError(ex.toString());
            }
        }
    }
}
