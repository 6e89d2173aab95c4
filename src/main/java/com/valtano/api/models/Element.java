/*
 * Describes one element of a Section as parsed from JSON: a type and cardType, optional groups and
 * an RCEntity, a package blacklist and an Android version window. The model only stores these
 * values and compares no versions or package ids, so any filtering is left to the reader.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Element {

    @SerializedName("blackListPackageIds") private List<String> blackListPackageIds;
    @SerializedName("cardType") private String cardType;
    @SerializedName("groups") private List<GroupEntity> groups;
    /**
     * Integer rather than int, so an absent key stays null and callers must null-check before
     * unboxing.
     */
    @SerializedName("maxVersionAndroid") private Integer maxVersionAndroid;
    @SerializedName("minVersionAndroid") private Integer minVersionAndroid;
    @SerializedName("rcEntity") private RCEntity rcEntity;
    @SerializedName("type") private String type;

    public String toString() {
        return "Element{blackListPackageIds=" + this.blackListPackageIds + ", cardType='" + this.cardType + '\'' + ", groups=" + this.groups + ", maxVersionAndroid=" + this.maxVersionAndroid + ", minVersionAndroid=" + this.minVersionAndroid + ", rcEntity=" + this.rcEntity + ", type='" + this.type + '\'' + '}';
    }

    public List<String> getBlackListPackageIds() {
        return this.blackListPackageIds;
    }

    public String getCardType() {
        return this.cardType;
    }

    public List<GroupEntity> getGroups() {
        return this.groups;
    }

    public Integer getMaxVersionAndroid() {
        return this.maxVersionAndroid;
    }

    public Integer getMinVersionAndroid() {
        return this.minVersionAndroid;
    }

    public RCEntity getRcEntity() {
        return this.rcEntity;
    }

    public String getType() {
        return this.type;
    }
}
