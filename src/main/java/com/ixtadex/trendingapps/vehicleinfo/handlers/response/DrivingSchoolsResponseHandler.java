/*
 * Turns a JSON response into a DrivingSchoolsResponse for a typed callback. onResponse turns the
 * JSONObject back into text, parses it with Gson and passes the result on. Messages given to
 * onError are forwarded to the callback unchanged.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.response;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.DrivingSchoolsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;

import org.json.JSONObject;

public class DrivingSchoolsResponseHandler implements TaskHandler.JsonResponseHandler
{
    TaskHandler.ResponseHandler<DrivingSchoolsResponse> responseHandler;
    public DrivingSchoolsResponseHandler(TaskHandler.ResponseHandler<DrivingSchoolsResponse> responseHandler)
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
            // If parsing or the callback throws, the exception is recorded and reported through
            // onError.
            responseHandler.onResponse(new Gson().fromJson(response.toString(), DrivingSchoolsResponse.class));
        }
        catch(Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // The callback only learns that the response could not be handled; the exception
            // itself goes to Crashlytics, not to the caller.
            responseHandler.onError("");
        }
    }
}
