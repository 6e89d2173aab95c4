/*
 * Builds request headers and body maps for the Next source. The main headers are the config's
 * fixed headers plus the time, auth and device-id headers, and there are separate headers and form
 * fields for the token request. Each sign-in call's body is a small key-value map built through
 * one varargs helper.
 */
package com.next.api.utils;

import android.content.Context;

import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;
import com.next.api.models.NextAppConfig;

import java.util.HashMap;
import java.util.Map;

/** The bodies and headers of the Next source's sign-in requests. */
public class NextApiParams {

    public static Map<String, String> getHeaders(Context context, NextAppConfig config, String time, boolean includeDeviceId) {
        Map<String, String> headers = new HashMap<>();
        // Config headers are copied first, so ts, Authorization and deviceId set afterwards
        // replace any entry with the same key; config must not be null.
        if (config.getHeaders() != null) headers.putAll(config.getHeaders());
        // ts must equal the time used to encode the body, because the reply is decoded with that
        // same time.
        headers.put("ts", time);
        // The bearer token is read from preferences on every call, so a token stored after sign-in
        // is used at once.
        if (config.isIncludeAuth()) headers.put("Authorization", "Bearer " + PreferencesHelper.getNextUserToken());
        if (includeDeviceId) headers.put("deviceId", Utils.getAndroidId(context));
        return headers;
    }

    /**
     * Only the values the config supplies are set; with neither, the map is empty.
     */
    public static Map<String, String> getTokenHeaders(NextAppConfig config) {
        Map<String, String> headers = new HashMap<>();
        if (config.getTokenAuth() != null) headers.put("Authorization", config.getTokenAuth());
        if (config.getTokenContent() != null) headers.put("Content-Type", config.getTokenContent());
        return headers;
    }

    /** The token request's form fields, written in the config as key=value pairs joined by '&'. */
    public static Map<String, Object> getTokenParams(String tokenParams) {
        Map<String, Object> params = new HashMap<>();
        // Null or empty text gives an empty map.
        if (Utils.isNullOrEmpty(tokenParams)) return params;
        for (String pair : tokenParams.split("&")) {
            // A limit of 2 keeps any later '=' in the value, so "a=b=c&d" gives a -> "b=c" and d
            // -> "".
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return params;
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        return params;
    }

    public static Map<String, Object> getCitizenDetailsRequestParam(String mobile) {
        return params("mobileNo", mobile);
    }

    public static Map<String, Object> login(String mobile, String recordId, String deviceId) {
        return params("mobileNo", mobile, "ctzRecordId", recordId, "deviceId", deviceId);
    }

    public static Map<String, Object> logout(String mobile, String recordId) {
        return params("mobileNo", mobile, "ctzRecordId", recordId);
    }

    public static Map<String, Object> otp(String mobile, String recordId) {
        return params("mobileNo", mobile, "ctzRecordId", recordId);
    }

    public static Map<String, Object> otpNew(String mobile) {
        // Sends newUser false, where otpNewUser sends true.
        return params("mobileNo", mobile, "newUser", false);
    }

    public static Map<String, Object> otpNewUser(String mobile) {
        return params("mobileNo", mobile, "newUser", true);
    }

    public static Map<String, Object> resendOtp(String otpId) {
        return params("otpId", otpId);
    }

    public static Map<String, Object> verifyOtp(String mobile, String deviceId, String otpId, String otp) {
        return params("mobileNo", mobile, "deviceId", deviceId, "otpId", otpId, "otp", otp);
    }
}
