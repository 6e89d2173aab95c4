/*
 * Holds a record's detail data parsed from JSON: owner, brand, model and registration text, image
 * and attachment references, a message, a HeaderCard, Tabs and OtherRCDetails styling. equals and
 * hashCode both cover all fourteen fields, in one order and with the same null rules. That lets
 * instances serve as keys in hash sets and maps and be compared by value. Nested values are
 * compared through their own equals: OtherRCDetails field by field, and the Tabs list element by
 * element in order.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;
import com.valtano.api.models.rcDetail.HeaderCard;
import com.valtano.api.models.rcDetail.Tabs;

import java.util.List;

public class RCRoomEntity {
    @SerializedName("attachment") private String attachment;
    @SerializedName("brandName") private String brandName;
    @SerializedName("createdAt") private Long createdAt;
    /**
     * Read from the JSON key "header", while RCEntity reads the same type from "headerCard".
     */
    @SerializedName("header") private HeaderCard headerCard;
    /**
     * Either "imageUrl" or "imageURL" fills this field on input; output writes "imageUrl".
     */
    @SerializedName(alternate = {"imageURL"}, value = "imageUrl") private String imageUrl;
    @SerializedName("modelName") private String modelName;
    @SerializedName("msg") private String msg;
    @SerializedName("other") private OtherRCDetails other;
    @SerializedName("ownerName") private String ownerName;
    /**
     * Filled from "vehicleNum" or "registrationNumber", so both payload shapes land in one field;
     * output writes "vehicleNum".
     */
    @SerializedName(alternate = {"registrationNumber"}, value = "vehicleNum") private String registrationNumber;
    @SerializedName("shareText") private String shareText;
    @SerializedName("skipRatingPopup") private Boolean skipRatingPopup;
    @SerializedName("tabs") private List<Tabs> tabs;
    @SerializedName("title") private String title;

    public boolean equals(Object o) {
        // Stays true unless the final title check fails; any earlier field that differs returns
        // false at once.
        boolean equal = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof RCRoomEntity)) {
            return false;
        }
        RCRoomEntity that = (RCRoomEntity) o;
        // Each field check is null-safe: null equals null, null never equals a non-null value, and
        // otherwise the non-null side's equals decides.
        if (this.attachment != null ? !this.attachment.equals(that.attachment) : that.attachment != null) {
            return false;
        }
        if (this.brandName != null ? !this.brandName.equals(that.brandName) : that.brandName != null) {
            return false;
        }
        // Long.equals compares numeric values, so two separately boxed equal timestamps match.
        if (this.createdAt != null ? !this.createdAt.equals(that.createdAt) : that.createdAt != null) {
            return false;
        }
        // Depends on HeaderCard.equals; if that type keeps Object's identity equals, two
        // separately parsed entities with equal headers compare unequal here.
        if (this.headerCard != null ? !this.headerCard.equals(that.headerCard) : that.headerCard != null) {
            return false;
        }
        if (this.imageUrl != null ? !this.imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
            return false;
        }
        if (this.modelName != null ? !this.modelName.equals(that.modelName) : that.modelName != null) {
            return false;
        }
        if (this.msg != null ? !this.msg.equals(that.msg) : that.msg != null) {
            return false;
        }
        if (this.other != null ? !this.other.equals(that.other) : that.other != null) {
            return false;
        }
        if (this.ownerName != null ? !this.ownerName.equals(that.ownerName) : that.ownerName != null) {
            return false;
        }
        if (this.registrationNumber != null ? !this.registrationNumber.equals(that.registrationNumber) : that.registrationNumber != null) {
            return false;
        }
        if (this.shareText != null ? !this.shareText.equals(that.shareText) : that.shareText != null) {
            return false;
        }
        if (this.skipRatingPopup != null ? !this.skipRatingPopup.equals(that.skipRatingPopup) : that.skipRatingPopup != null) {
            return false;
        }
        // List.equals checks the size and then each Tabs element in order, so the same tabs in a
        // different order make the entities unequal.
        if (this.tabs != null ? !this.tabs.equals(that.tabs) : that.tabs != null) {
            return false;
        }
        if (this.title != null) {
            // title.equals(null) is false, so a null title on the other side also fails here.
            equal = this.title.equals(that.title);
        } else if (that.title != null) {
            equal = false;
        }
        return equal;
    }

    public int hashCode() {
        int i;
        int titleHash = 0;
        // Uses the same 31-multiplier chain as OtherRCDetails, with the fields in equals order and
        // 0 for each null. Fields that equals finds equal add equal terms, provided HeaderCard and
        // Tabs keep their own hashCode consistent with equals.
        int hashCode = (this.attachment != null ? this.attachment.hashCode() : 0) * 31;
        if (this.brandName != null) {
            i = this.brandName.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.createdAt != null) {
            i = this.createdAt.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.headerCard != null) {
            i = this.headerCard.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.imageUrl != null) {
            i = this.imageUrl.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.modelName != null) {
            i = this.modelName.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.msg != null) {
            i = this.msg.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.other != null) {
            i = this.other.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.ownerName != null) {
            i = this.ownerName.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.registrationNumber != null) {
            i = this.registrationNumber.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.shareText != null) {
            i = this.shareText.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.skipRatingPopup != null) {
            i = this.skipRatingPopup.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        // An empty tabs list still counts: its hashCode is 1, so with every other field null the
        // result is (0+1)*31 = 31, not 0.
        if (this.tabs != null) {
            i = this.tabs.hashCode();
        } else {
            i = 0;
        }
        // i takes over as the running total here, and adding the title hash finishes the chain.
        // Example: with only title "x" set, every earlier step gives 0 and the result is 120.
        i = (hashCode + i) * 31;
        if (this.title != null) {
            titleHash = this.title.hashCode();
        }
        return i + titleHash;
    }

    public String toString() {
        return "RCRoomEntity{attachment='" + this.attachment + '\'' + ", brandName='" + this.brandName + '\'' + ", createdAt=" + this.createdAt + ", headerCard=" + this.headerCard + ", imageUrl='" + this.imageUrl + '\'' + ", modelName='" + this.modelName + '\'' + ", msg='" + this.msg + '\'' + ", other=" + this.other + ", ownerName='" + this.ownerName + '\'' + ", registrationNumber='" + this.registrationNumber + '\'' + ", shareText='" + this.shareText + '\'' + ", skipRatingPopup=" + this.skipRatingPopup + ", tabs=" + this.tabs + ", title='" + this.title + '\'' + '}';
    }

    public String getAttachment() {
        return this.attachment;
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

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getMsg() {
        return this.msg;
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

    public Boolean getSkipRatingPopup() {
        return this.skipRatingPopup;
    }

    public List<Tabs> getTabs() {
        return this.tabs;
    }

    public String getTitle() {
        return this.title;
    }
}
