/*
 * Describes one language choice: a display name, a locale, an order number, and two lists of
 * UrlNode entries read from rc_info and dl_info. Gson maps these snake_case keys onto the
 * camelCase fields, and locale maps by its own name.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Language implements Serializable {

    @SerializedName("language_name")
    private String languageName;
    private String locale;
    /**
     * Kept as a plain int; nothing in this class orders languages by it.
     */
    @SerializedName("language_order")
    private int languageOrder;
    @SerializedName("rc_info")
    private List<UrlNode> rcInfo;
    @SerializedName("dl_info")
    private List<UrlNode> dlInfo;


    @Override
    public String toString() {
        return "Language{" +
                "languageName='" + languageName + '\'' +
                ", locale='" + locale + '\'' +
                ", languageOrder=" + languageOrder +
                ", rcInfo=" + rcInfo +
                ", dlInfo=" + dlInfo +
                '}';
    }

    public List<UrlNode> getDlInfo() {
        return dlInfo;
    }

    public String getLanguageName() {
        return languageName;
    }

    public int getLanguageOrder() {
        return languageOrder;
    }

    public String getLocale() {
        return locale;
    }

    public List<UrlNode> getRcInfo() {
        return rcInfo;
    }

}
