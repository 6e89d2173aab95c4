/*
 * Null-tolerant readers over org.json objects. toJsonObj parses text, and each getter first checks
 * presence and then reads the typed value. A JSONException from a getter is recorded in
 * Crashlytics instead of being thrown, so callers get null, or -1 for ints, and must check every
 * result.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Invalid JSON text gives null; the parse error is printed, not sent to Crashlytics.
     */
    public static JSONObject toJsonObj(String str){
        JSONObject object = null;
        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static boolean isKeyExists(JSONObject obj, String key){
        // A key that is present but holds an explicit JSON null counts as absent.
        return obj != null && obj.has(key) && !obj.isNull(key);
    }

    public static String getValue(JSONObject obj, String key){
        return getValue(obj, key, null);
    }

    /**
     * An absent or null key yields null, not defaultValue; defaultValue is returned only when
     * getString throws.
     */
    public static String getValue(JSONObject obj, String key, String defaultValue){
        try {
            if (!obj.has(key) || obj.isNull(key)) {
                return null;
            }
            return obj.getString(key);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return defaultValue;
    }

    public static int getValue(JSONObject obj, String key, int defaultValue){
        try {
            // The int version splits the same way: a missing key gives -1, while a value getInt
            // cannot convert, such as "abc", gives defaultValue.
            if (!obj.has(key) || obj.isNull(key)) {
                return -1;
            }
            return obj.getInt(key);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject obj, String key){
        try {
            if (!isKeyExists(obj, key)){
                return null;
            }
            return obj.getJSONObject(key);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    public static JSONArray getJSONArray(JSONObject obj, String key){
        try {
            if (!isKeyExists(obj, key)){
                return null;
            }
            return obj.getJSONArray(key);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }
}
