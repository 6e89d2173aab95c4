/*
 * Describes one HTTP request parsed from JSON: method, url, content type, headers, a body map, a
 * client name and a request id. It implements Serializable, which DataAndScrapeModel needs for its
 * scrapeRequest field when that model goes through Java serialization.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class ScrapeRequest implements Serializable {

    /**
     * Both maps stay null when the JSON omits "body" or "headers", so callers must check before
     * iterating.
     */
    @SerializedName("body") private Map<String, String> body;
    @SerializedName("clientName") private String clientName;
    @SerializedName("contentType") private String contentType;
    @SerializedName("headers") private Map<String, String> headers;
    @SerializedName("method") private String method;
    /**
     * Read from "requestId", although the field and getter spell it requestID.
     */
    @SerializedName("requestId") private String requestID;
    @SerializedName("url") private String url;

    public String toString() {
        return "ScrapeRequest{body=" + this.body + ", clientName='" + this.clientName + '\'' + ", contentType='" + this.contentType + '\'' + ", headers=" + this.headers + ", method='" + this.method + '\'' + ", requestID='" + this.requestID + '\'' + ", url='" + this.url + '\'' + '}';
    }

    public Map<String, String> getBody() {
        return this.body;
    }

    public String getClientName() {
        return this.clientName;
    }

    public String getContentType() {
        return this.contentType;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getMethod() {
        return this.method;
    }

    public String getRequestID() {
        return this.requestID;
    }

    public String getUrl() {
        return this.url;
    }
}
