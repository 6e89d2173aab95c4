/*
 * Holds the Meta login, third-party and fallback flags, a config string and a header map, with
 * getters only. Unset booleans read false, and unset config or headers read null.
 */
package com.example.api.models;

import java.io.Serializable;
import java.util.Map;

/** The Meta source's settings, read from remote config. */
public class MetaAppConfig implements Serializable {
    private boolean loginEnable;
    private boolean thirdPartyEnabled;
    private boolean fallbackEnabled;
    private String config;
    /**
     * Values are typed Object, so each header value must be cast by its reader, and an absent map
     * comes back null rather than empty.
     */
    private Map<String, Object> headers;

    public boolean isLoginEnable() {
        return loginEnable;
    }

    public boolean isThirdPartyEnabled() {
        return thirdPartyEnabled;
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public String getConfig() {
        return config;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }
}
