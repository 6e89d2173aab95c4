/*
 * Uploads a license lookup result to the server when a global flag allows it and the device is
 * online, then reports success or failure as an analytics event. The details travel twice: as
 * separate licenseNo and dob entries, and as a Gson JSON string of the whole object.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.LicenseDetails;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LicenseDetailsLogger {
    public static void logLicenseDetails(Activity activity, LicenseDetails details){
        // These cheap checks come first, so no serialization or request happens while logging is
        // off or the device is offline.
        if (!GlobalReferenceEngine.isLogLicenseServerData || !Utils.isNetworkConnected(activity)){
            return;
        }
        // Empty responses are skipped, so only lookups that returned data are uploaded.
        if (details == null || details.isEmptyResponse()){
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("licenseNo", details.getLicenseNo());
            params.put("dob", details.getDob());
            String strDetails = new Gson().toJson(details);
            params.put("details", strDetails);
            // Both callbacks capture activity and details, and both put the license number and
            // date of birth into the event text.
            TaskHandler.newInstance().pushLicenseDetails(activity, params, new TaskHandler.ResponseHandler<JSONObject>() {
                @Override
                public void onError(String error) {
                    Bundle eventParams = new Bundle();
                    eventParams.putString("EVENT_LOG_LICENSE_DETAILS", "Error in logging license details: " + details.getLicenseNo() + " " + details.getDob());
                    GlobalTracker.from(activity).sendViewItemEvent(eventParams);
                }

                @Override
                public void onResponse(JSONObject data) {
                    Bundle eventParams = new Bundle();
                    eventParams.putString("EVENT_LOG_LICENSE_DETAILS", "Success in logging license details: "+ details.getLicenseNo() + " " + details.getDob());
                    GlobalTracker.from(activity).sendViewItemEvent(eventParams);
                }
            });
        }
        catch (Exception ex){
            // Serialization or request-setup failures are only recorded, so the caller's flow is
            // never interrupted.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
