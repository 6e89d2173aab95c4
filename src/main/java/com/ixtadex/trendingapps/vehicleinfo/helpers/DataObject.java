/*
 * Mutable holder that pairs an authentication token string with a JSON object payload through
 * plain getters and setters. The class is marked Serializable.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import java.io.Serializable;

import org.json.JSONObject;

public class DataObject implements Serializable {
    private String authToken;
    private JSONObject jsonObject;

    public String getAuthToken() {
        return authToken;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
