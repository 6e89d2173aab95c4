/*
 * Turns a JSON response into a PracticeQuestionResponse with Gson and passes it to the typed
 * callback. One catch serves both steps, and a null check inside it tells them apart. Incoming
 * error messages are forwarded unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class PracticeQuestionsResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<PracticeQuestionResponse> responseHandler;
    public PracticeQuestionsResponseHandler(TaskHandler.ResponseHandler<PracticeQuestionResponse> responseHandler)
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
        // Starts null and is assigned only once fromJson returns. A throw from Gson leaves it
        // null, while a throw from the callback happens after it has been set.
        PracticeQuestionResponse parsed = null;
        try
        {
            // If parsing throws, the exception is recorded and onError is called; if the callback
            // throws, the exception is only recorded.
            parsed = new Gson().fromJson(response.toString(), PracticeQuestionResponse.class);
            responseHandler.onResponse(parsed);
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (parsed == null)
            {
                // The text sent is the exception's toString, so it names the exception class along
                // with its message.
                responseHandler.onError(ex.toString());
            }
        }
    }
}
