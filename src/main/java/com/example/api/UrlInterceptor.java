/*
 * Builds each Meta endpoint by appending "/meta/" and a fixed path segment to
 * GlobalReferenceEngine.SERVER_URL, so every getter returns a full URL that follows whatever base
 * is set.
 */
package com.example.api;

import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

/** The Meta source's URLs: settings under the server URL. */
public class UrlInterceptor {
    /**
     * The base is used exactly as stored: a base B gives B/meta/send-otp for getSendOtpUrl().
     */
    private static String url(String path) {
        return GlobalReferenceEngine.SERVER_URL + "/meta/" + path;
    }

    public static String getSendOtpUrl() {
        return url("send-otp");
    }

    public static String getSendNewOtpUrl() {
        return url("send-new-otp");
    }

    public static String getVerifyOtpUrl() {
        return url("verify-otp");
    }

    public static String getPushUserDataUrl() {
        return url("push-user-data");
    }

    public static String getFetchVehicleDetailsUrl() {
        return url("vehicle-details");
    }
}
