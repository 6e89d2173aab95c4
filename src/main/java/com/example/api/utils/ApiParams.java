/*
 * Builds the request body maps for the Meta calls. Each map gets a fresh "param" from
 * Utils.getRandomNumber() and then the call's own named fields as key-value pairs.
 */
package com.example.api.utils;

import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.HashMap;

/** The bodies of the Meta source's requests; "param" is the request's own salt for the reply's encryption. */
public class ApiParams {
    /**
     * Takes alternating keys and values, for example ("mobileNumber", m, "otp", o), which gives
     * {param, mobileNumber, otp}. An odd count throws ArrayIndexOutOfBoundsException on the last
     * key, and a non-String key fails the cast.
     */
    private static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        // "param" is put first, so a caller key also named "param" would replace the random value.
        params.put("param", Utils.getRandomNumber());
        for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        return params;
    }

    public static HashMap<String, Object> getSendOtpParams(String mobileNumber) {
        return params("mobileNumber", mobileNumber);
    }

    public static HashMap<String, Object> getVerifyOtpParams(String mobileNumber, String otp) {
        return params("mobileNumber", mobileNumber, "otp", otp);
    }

    public static HashMap<String, Object> getPushUserDataParams(String mobileNumber, String token) {
        return params("mobileNumber", mobileNumber, "token", token);
    }

    public static HashMap<String, Object> getFetchVehicleDetailsParams(String registrationNo, String mobileNumber, String token) {
        return params("registrationNo", registrationNo, "mobileNumber", mobileNumber, "token", token);
    }
}
