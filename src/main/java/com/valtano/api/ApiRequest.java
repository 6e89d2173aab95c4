/*
 * Asks the server at SERVER_URL, under /ext/vehicle, for a vehicle's details from the third-party
 * source and passes the answer to an ApiRequestCallback. The request carries the registration
 * number, the config text and the fallback flag. TaskHandler's response handler decides which
 * callback method runs.
 */
package com.valtano.api;

import android.app.Activity;

import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The third-party vehicle source that the Meta config names. */
public class ApiRequest {

    public interface ApiRequestCallback {
        void onSuccess(JSONObject jsonObject);

        void onError(int resultCode, String response);
    }

    /** Found details go to onSuccess; any other answer to onError with its status code and message. */
    public static void loadExternalServerData(Activity activity, String registrationNo, String config, ApiRequestCallback callback, boolean fallbackEnabled) {
        Map<String, Object> params = new HashMap<>();
        params.put("registrationNo", registrationNo);
        params.put("config", config);
        params.put("fallback", fallbackEnabled);
        TaskHandler.newInstance().sendNextRequest(activity, GlobalReferenceEngine.SERVER_URL + "/ext/vehicle", params, new HashMap<>(), false,
                new TaskHandler.ResponseHandler<JSONObject>() {
                    @Override
                    public void onError(String error) {
                        // A failed request has no status of its own, so it is reported as 500 with
                        // TaskHandler's error text.
                        callback.onError(500, error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 for a missing statusCode, so an answer without one goes
                        // to onError as 0, with an empty message if statusMessage is missing too.
                        if (response.optInt("statusCode") == 200) callback.onSuccess(response);
                        else callback.onError(response.optInt("statusCode"), response.optString("statusMessage"));
                    }
                });
    }
}
