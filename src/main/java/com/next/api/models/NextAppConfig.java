/*
 * Holds configuration that RxDialogHelper passes unchanged into each NextRxApiRequest call. The
 * class defines only getters, with no setters or constructor, so its values come from
 * deserialization such as Gson. Gson maps every field by its own name except errorPrompt.
 */
package com.next.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class NextAppConfig implements Serializable {
    /**
     * Pairs of header name and value; null when the JSON has no headers key.
     */
    private Map<String, String> headers;
    /**
     * Like the other primitive flags, this defaults to false when its key is missing from the
     * JSON, so an absent flag reads as false, never as null.
     */
    private boolean loginEnable;
    private String prefixNode;
    private boolean includeTokenParams;
    private boolean includeAuth;
    private boolean includeDeviceId;
    private String tokenParams;
    private String tokenContent;
    private String tokenAuth;
    private String tokenSuffix;
    private String secretSuffix;
    private String tokenMethod;
    private boolean scrapeEnable;
    /**
     * Read from the JSON key error_prompt instead of the field name.
     */
    @SerializedName("error_prompt")
    private String errorPrompt;

    /**
     * Prints every field, including the headers map and the token and secret strings, so the
     * output carries the full configuration.
     */
    @Override
    public String toString() {
        return "NextAppConfig{" +
                "headers=" + headers +
                ", loginEnable=" + loginEnable +
                ", prefixNode='" + prefixNode + '\'' +
                ", includeTokenParams=" + includeTokenParams +
                ", includeAuth=" + includeAuth +
                ", includeDeviceId=" + includeDeviceId +
                ", tokenParams='" + tokenParams + '\'' +
                ", tokenContent='" + tokenContent + '\'' +
                ", tokenAuth='" + tokenAuth + '\'' +
                ", tokenSuffix='" + tokenSuffix + '\'' +
                ", secretSuffix='" + secretSuffix + '\'' +
                ", tokenMethod='" + tokenMethod + '\'' +
                ", scrapeEnable=" + scrapeEnable +
                ", errorPrompt='" + errorPrompt + '\'' +
                '}';
    }

    public String getErrorPrompt() {
        return errorPrompt;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getPrefixNode() {
        return prefixNode;
    }

    public String getSecretSuffix() {
        return secretSuffix;
    }

    public String getTokenAuth() {
        return tokenAuth;
    }

    public String getTokenContent() {
        return tokenContent;
    }

    public String getTokenMethod() {
        return tokenMethod;
    }

    public String getTokenParams() {
        return tokenParams;
    }

    public String getTokenSuffix() {
        return tokenSuffix;
    }

    public boolean isIncludeAuth() {
        return includeAuth;
    }

    public boolean isIncludeDeviceId() {
        return includeDeviceId;
    }

    public boolean isIncludeTokenParams() {
        return includeTokenParams;
    }

    public boolean isLoginEnable() {
        return loginEnable;
    }

    public boolean isScrapeEnable() {
        return scrapeEnable;
    }
}
