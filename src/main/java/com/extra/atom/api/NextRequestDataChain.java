/*
 * Sends the mobile number, record id, device id and token as a map to SERVER_URL +
 * "/atom/push-user-data" through TaskHandler.sendNextRequest. Both callbacks are empty, so the
 * reply and any error are dropped and the caller gets nothing back.
 */
package com.extra.atom.api;

import android.app.Activity;

import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Reports a Next sign-in to the backend, so the user's searches can use it. */
public class NextRequestDataChain {
    public static void pushUserData(Activity activity, String mobile, String recordId, String deviceId, String token, boolean silent) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobileNo", mobile);
        params.put("ctzRecordId", recordId);
        params.put("deviceId", deviceId);
        params.put("token", token);
        // The second map is passed empty, and the boolean is the inverse of silent, so silent=true
        // passes false for that flag.
        TaskHandler.newInstance().sendNextRequest(activity, GlobalReferenceEngine.SERVER_URL + "/atom/push-user-data", params,
                new HashMap<>(), !silent, new TaskHandler.ResponseHandler<JSONObject>() {
                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                    }
                });
    }
}
