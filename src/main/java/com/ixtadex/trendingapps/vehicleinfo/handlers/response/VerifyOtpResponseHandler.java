/*
 * Parses a JSON response as a VerifyOtpResponse for the typed callback. When that parse or the
 * delivery throws, it re-reads the same JSON as a VerifyOtpErrorResponse to find a message for
 * onError. The original exception's message is the last fallback. onError passes any message
 * straight to the callback.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.example.api.response.VerifyOtpErrorResponse;
import com.example.api.response.VerifyOtpResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class VerifyOtpResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<VerifyOtpResponse> responseHandler;
    public VerifyOtpResponseHandler(TaskHandler.ResponseHandler<VerifyOtpResponse> responseHandler)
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
            // Both a Gson failure and a throw from the success callback send control into the
            // fallback below.
            responseHandler.onResponse(new Gson().fromJson(response.toString(), VerifyOtpResponse.class));
        }
        catch(Exception ex)
        {
            // This parse has its own try, so if it throws, the exception is recorded and the
            // original error is reported.
            VerifyOtpErrorResponse resp = null;
            try
            {
                resp = new Gson().fromJson(response.toString(), VerifyOtpErrorResponse.class);
            }
            catch(Exception parseEx)
            {
                FirebaseCrashlytics.getInstance().recordException(parseEx);
            }
            if(resp != null)
            {
                // When the error-shaped parse gives an object, its getMsg text is reported instead
                // of the exception's message.
                onError(resp.getMsg());
            }
            else
            {
                // Used only when the second parse produced nothing; getMessage may be null.
                onError(ex.getMessage());
            }
            // The original exception is recorded on both paths, whichever message went to the
            // callback.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
