/*
 * Describes one content section parsed from JSON. It holds a type and title, an optional header
 * flag with hicon and an aspect ratio. It also holds a DataGroupsModel, a list of Element items, a
 * view-all flag and version bounds for Android and iOS.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Section {

    /**
     * Boxed Float that is null when absent, so callers must supply a default before using it as a
     * number.
     */
    @SerializedName("aspectRatio") private Float aspectRatio;
    @SerializedName("data") private DataGroupsModel data;
    @SerializedName("elements") private List<Element> elements;
    /**
     * A Boolean flag rather than a header object; null when the JSON omits it.
     */
    @SerializedName("header") private Boolean header;
    @SerializedName("hicon") private String hicon;
    /**
     * Android has both a lower and an upper version bound, iOS only a lower one. Every bound is an
     * unchecked Integer, so applying them is left to callers.
     */
    @SerializedName("maxVersionAndroid") private Integer maxVersionAndroid;
    @SerializedName("minVersionAndroid") private Integer minVersionAndroid;
    @SerializedName("minVersionIOS") private Integer minVersionIOS;
    @SerializedName("title") private String title;
    @SerializedName("type") private String type;
    @SerializedName("viewAllEnabled") private Boolean viewAllEnabled;

    public String toString() {
        return "Section{aspectRatio=" + this.aspectRatio + ", data=" + this.data + ", elements=" + this.elements + ", header=" + this.header + ", hicon='" + this.hicon + '\'' + ", maxVersionAndroid=" + this.maxVersionAndroid + ", minVersionAndroid=" + this.minVersionAndroid + ", minVersionIOS=" + this.minVersionIOS + ", title='" + this.title + '\'' + ", type='" + this.type + '\'' + ", viewAllEnabled=" + this.viewAllEnabled + '}';
    }

    public Float getAspectRatio() {
        return this.aspectRatio;
    }

    public DataGroupsModel getData() {
        return this.data;
    }

    public List<Element> getElements() {
        return this.elements;
    }

    public Boolean getHeader() {
        return this.header;
    }

    public String getHicon() {
        return this.hicon;
    }

    public Integer getMaxVersionAndroid() {
        return this.maxVersionAndroid;
    }

    public Integer getMinVersionAndroid() {
        return this.minVersionAndroid;
    }

    public Integer getMinVersionIOS() {
        return this.minVersionIOS;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public Boolean getViewAllEnabled() {
        return this.viewAllEnabled;
    }
}
