/*
 * Builds the common header map for API calls: app and device identity, screen size, stored
 * location and push token. It also adds a salt generated on each call and an auth value derived
 * from that salt and the caller's secret key.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.content.Context;
import android.os.Build;

import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
    public static Map<String, String> getRequestHeaders(Context context, String secretKey){
        Map<String, String> map = new HashMap<>();
        map.put("packageName", Utils.getPackageName(context));
        map.put("src", "android_vehicle-info");
        map.put("appVersion", Utils.getAppVersionName(context) + "");
        map.put("appVersionCode", Utils.getAppVersionCode(context) + "");
        map.put("apiKey", "");
        map.put("clientId", "android_vehicle-info");
        String deviceId = Utils.getAndroidId(context);
        map.put("deviceId", deviceId);
        // ts and salt change on every call, so the map has to be rebuilt for each request rather
        // than reused.
        map.put("ts", Utils.getTimeInMilli());
        map.put("manufacturer", Utils.isNullOrEmpty(android.os.Build.MANUFACTURER)? "" : android.os.Build.MANUFACTURER);
        map.put("model", Utils.isNullOrEmpty(android.os.Build.MODEL)? "" : android.os.Build.MODEL);
        map.put("osVersion", Build.VERSION.SDK_INT + "");

        String salt = Utils.getRandomNumber();
        map.put("salt", salt);
        // auth is computed from the salt made just above, so the two headers only match when they
        // come from the same call.
        map.put("auth", Utils.encryptStr(context, salt, secretKey));
        map.put("deviceWidth", Utils.getDeviceWidth(context) + "");
        map.put("deviceHeight", Utils.getDeviceHeight(context) + "");

        // These values are read from preferences at call time, not from the passed Context.
        map.put("city", PreferencesHelper.getCity());
        map.put("region", PreferencesHelper.getRegion());
        map.put("zip", PreferencesHelper.getZip());

        map.put("fcmToken", PreferencesHelper.getKeyToken());

        return map;
    }

}
