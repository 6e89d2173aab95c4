/*
 * Holds one JSON payload that pairs display settings (title, view type, share text, response type)
 * with a ScrapeRequest and a generic keys value of type T. Gson fills the fields by reflection
 * through the @SerializedName keys. After that the instance is only read, since it has getters and
 * no setters. isNotNull decides readiness from keys alone.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class DataAndScrapeModel<T> implements Serializable, DataScrapeContract<T> {

    @SerializedName("clientId") private String clientId;
    @SerializedName("keyMap") private HashMap<String, String> keyMap;
    /**
     * T is erased at runtime, so Gson only builds a concrete T when the caller parses with the
     * full parameterized type, for example through a TypeToken.
     */
    @SerializedName("keys") private T keys;
    @SerializedName("response_type") private String responseType;
    @SerializedName("scrapeFirebaseKey") private String scrapeFirebaseKey;
    @SerializedName("scrape_request") private ScrapeRequest scrapeRequest;
    @SerializedName("shareText") private String shareText;
    @SerializedName("title") private String viewTitle;
    @SerializedName("viewType") private String viewType;

    public String toString() {
        return "DataAndScrapeModel{clientId='" + this.clientId + '\'' + ", keyMap=" + this.keyMap + ", keys=" + this.keys + ", responseType='" + this.responseType + '\'' + ", scrapeFirebaseKey='" + this.scrapeFirebaseKey + '\'' + ", scrapeRequest=" + this.scrapeRequest + ", shareText='" + this.shareText + '\'' + ", viewTitle='" + this.viewTitle + '\'' + ", viewType='" + this.viewType + '\'' + '}';
    }

    public String getClientId() {
        return this.clientId;
    }

    public HashMap<String, String> getKeyMap() {
        return this.keyMap;
    }

    public T getKeys() {
        return this.keys;
    }

    public String getResponseType() {
        return this.responseType;
    }

    public String getScrapeFirebaseKey() {
        return this.scrapeFirebaseKey;
    }

    public ScrapeRequest getScrapeRequest() {
        return this.scrapeRequest;
    }

    public String getShareText() {
        return this.shareText;
    }

    public String getViewTitle() {
        return this.viewTitle;
    }

    public String getViewType() {
        return this.viewType;
    }

    /**
     * Returns true whenever keys is set, even if every other field, including scrapeRequest, is
     * null.
     */
    public boolean isNotNull() {
        return this.keys != null;
    }
}
