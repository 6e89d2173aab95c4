package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.example.api.response.SendOtpLimitReachedResponse;
import com.example.api.response.SendOtpResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

/**
 * Parses a JSON response as a SendOtpResponse for the typed callback. If that parse or the
 * delivery throws, it re-reads the same JSON as a SendOtpLimitReachedResponse to get a message for
 * onError. The original exception's message is the last fallback. onError forwards any message to
 * the callback unchanged.
 */
public class SendOtpResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<SendOtpResponse> responseHandler;
    public SendOtpResponseHandler(TaskHandler.ResponseHandler<SendOtpResponse> responseHandler)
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
            // Any throw here, whether from Gson or from the success callback, leads to the
            // fallback path below.
            responseHandler.onResponse(new Gson().fromJson(response.toString(), SendOtpResponse.class));
        }
        catch(Exception ex)
        {
            // This parse has its own try, so if it throws, the exception is recorded and the
            // original error is reported.
            SendOtpLimitReachedResponse resp = null;
            try
            {
                resp = new Gson().fromJson(response.toString(), SendOtpLimitReachedResponse.class);
            }
            catch(Exception parseEx)
            {
                FirebaseCrashlytics.getInstance().recordException(parseEx);
            }
            if(resp != null)
            {
                // When the second parse yields an object, the text from its getMsg is what the
                // caller sees instead of the exception's message.
                onError(resp.getMsg());
            }
            else
            {
                // The message of the first exception is used only when the second parse produced
                // nothing; getMessage may be null.
                onError(ex.getMessage());
            }
            // The first exception is recorded in both branches, whichever message was sent.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
