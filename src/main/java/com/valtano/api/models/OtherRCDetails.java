/*
 * Carries display styling for a record, parsed from JSON: image references, background and text
 * colours, a type and a rating-popup flag. equals and hashCode both cover all six fields with the
 * same null rules, so instances with equal fields match in hash-based collections. RCRoomEntity
 * relies on this to compare its other field by value.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;

public class OtherRCDetails {

    @SerializedName("backgroundImage") private String backgroundImage;
    @SerializedName("bgColor") private String bgColor;
    @SerializedName("brandImage") private String brandImage;
    @SerializedName("disableRatingPopup") private Boolean disableRatingPopup;
    @SerializedName("textColor") private String textColor;
    @SerializedName("type") private String type;

    public boolean equals(Object o) {
        // Starts true and is changed only by the last field check; any earlier mismatch returns
        // false at once.
        boolean equal = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof OtherRCDetails)) {
            return false;
        }
        OtherRCDetails that = (OtherRCDetails) o;
        // Each check treats two nulls as equal and a null against a non-null as unequal, so no
        // field comparison can throw.
        if (this.backgroundImage != null ? !this.backgroundImage.equals(that.backgroundImage) : that.backgroundImage != null) {
            return false;
        }
        if (this.bgColor != null ? !this.bgColor.equals(that.bgColor) : that.bgColor != null) {
            return false;
        }
        if (this.brandImage != null ? !this.brandImage.equals(that.brandImage) : that.brandImage != null) {
            return false;
        }
        if (this.disableRatingPopup != null ? !this.disableRatingPopup.equals(that.disableRatingPopup) : that.disableRatingPopup != null) {
            return false;
        }
        if (this.textColor != null ? !this.textColor.equals(that.textColor) : that.textColor != null) {
            return false;
        }
        if (this.type != null) {
            equal = this.type.equals(that.type);
        } else if (that.type != null) {
            equal = false;
        }
        return equal;
    }

    public int hashCode() {
        int i;
        int typeHash = 0;
        // Builds the usual 31-multiplier chain in the same field order as equals:
        // ((((bg*31+bgColor)*31+brand)*31+popup)*31+text)*31+type, with 0 for each null; int
        // overflow simply wraps.
        int hashCode = (this.backgroundImage != null ? this.backgroundImage.hashCode() : 0) * 31;
        if (this.bgColor != null) {
            i = this.bgColor.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.brandImage != null) {
            i = this.brandImage.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.disableRatingPopup != null) {
            i = this.disableRatingPopup.hashCode();
        } else {
            i = 0;
        }
        // From here i and hashCode swap roles, but the value is still the running total times 31,
        // then plus the textColor hash. Example: with only textColor "x" set, this gives
        // (0+120)*31 = 3720, and type adds 0.
        i = (hashCode + i) * 31;
        if (this.textColor != null) {
            hashCode = this.textColor.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode = (i + hashCode) * 31;
        if (this.type != null) {
            typeHash = this.type.hashCode();
        }
        return hashCode + typeHash;
    }

    public String toString() {
        return "OtherRCDetails{backgroundImage='" + this.backgroundImage + '\'' + ", bgColor='" + this.bgColor + '\'' + ", brandImage='" + this.brandImage + '\'' + ", disableRatingPopup=" + this.disableRatingPopup + ", textColor='" + this.textColor + '\'' + ", type='" + this.type + '\'' + '}';
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getBrandImage() {
        return this.brandImage;
    }

    public Boolean getDisableRatingPopup() {
        return this.disableRatingPopup;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public String getType() {
        return this.type;
    }
}
