/*
 * Describes one record as parsed from JSON. It holds brand, model and owner names, a licence and a
 * registration number, creation times and share text. It also holds a HeaderCard, detail Tabs,
 * labelled KeyValueModel entries and OtherRCDetails styling. It defines no equals or hashCode, so
 * two instances compare by identity.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;
import com.valtano.api.models.rcDetail.HeaderCard;
import com.valtano.api.models.rcDetail.Tabs;

import java.util.List;

public class RCEntity {

    @SerializedName("brandName") private String brandName;
    /**
     * createdAt and localCreatedAt come from separate JSON keys; both are boxed Long and stay null
     * when absent.
     */
    @SerializedName("createdAt") private Long createdAt;
    @SerializedName("headerCard") private HeaderCard headerCard;
    /**
     * Integer rather than boolean, so the raw JSON number is kept and may be null; callers decide
     * which numbers count as true.
     */
    @SerializedName("isInGarage") private Integer isInGarage;
    /**
     * The JSON "keys" array becomes KeyValueModel items, whose getValue returns each item's "name"
     * key.
     */
    @SerializedName("keys") private List<KeyValueModel> keys;
    @SerializedName("licenceNum") private String licenceNum;
    @SerializedName("localCreatedAt") private Long localCreatedAt;
    @SerializedName("modelName") private String modelName;
    @SerializedName("other") private OtherRCDetails other;
    @SerializedName("ownerName") private String ownerName;
    @SerializedName("registrationNumber") private String registrationNumber;
    @SerializedName("shareText") private String shareText;
    @SerializedName("tabs") private List<Tabs> tabs;

    public String toString() {
        return "RCEntity{brandName='" + this.brandName + '\'' + ", createdAt=" + this.createdAt + ", headerCard=" + this.headerCard + ", isInGarage=" + this.isInGarage + ", keys=" + this.keys + ", licenceNum='" + this.licenceNum + '\'' + ", localCreatedAt=" + this.localCreatedAt + ", modelName='" + this.modelName + '\'' + ", other=" + this.other + ", ownerName='" + this.ownerName + '\'' + ", registrationNumber='" + this.registrationNumber + '\'' + ", shareText='" + this.shareText + '\'' + ", tabs=" + this.tabs + '}';
    }

    public String getBrandName() {
        return this.brandName;
    }

    public Long getCreatedAt() {
        return this.createdAt;
    }

    public HeaderCard getHeaderCard() {
        return this.headerCard;
    }

    public Integer getIsInGarage() {
        return this.isInGarage;
    }

    public List<KeyValueModel> getKeys() {
        return this.keys;
    }

    public String getLicenceNum() {
        return this.licenceNum;
    }

    public Long getLocalCreatedAt() {
        return this.localCreatedAt;
    }

    public String getModelName() {
        return this.modelName;
    }

    public OtherRCDetails getOther() {
        return this.other;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public String getRegistrationNumber() {
        return this.registrationNumber;
    }

    public String getShareText() {
        return this.shareText;
    }

    public List<Tabs> getTabs() {
        return this.tabs;
    }
}
