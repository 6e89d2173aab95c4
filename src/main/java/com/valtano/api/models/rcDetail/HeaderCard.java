/*
 * Holds a header card parsed from JSON by Gson, each field tied to its key through
 * @SerializedName. It has no setters, so values come only from deserialization, and any key absent
 * from the JSON leaves its field null. toString, equals and hashCode all cover the same nine
 * fields, so equal objects also have equal hashes.
 */
package com.valtano.api.models.rcDetail;

import com.google.gson.annotations.SerializedName;

public class HeaderCard {
    @SerializedName("image")
    private String image;

    @SerializedName("message")
    private String message;

    @SerializedName("messageColor")
    private String messageColor;

    @SerializedName("ownerName")
    private String ownerName;

    @SerializedName("ownership")
    private String ownership;

    /**
     * A boxed Boolean, so a missing key stays null and is distinct from false; a caller that
     * unboxes it must check for null first.
     */
    @SerializedName("refreshAllowed")
    private Boolean refreshAllowed;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("title")
    private String title;

    @SerializedName("vehicleNum")
    private String vehicleNum;

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnership() {
        return ownership;
    }

    public Boolean getRefreshAllowed() {
        return refreshAllowed;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getVehicleNum() {
        return vehicleNum;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and refreshAllowed is not, so a null String
        // prints as 'null' while a null refreshAllowed prints as bare null.
        return "HeaderCard{" +
                "image='" + image + '\'' +
                ", message='" + message + '\'' +
                ", messageColor='" + messageColor + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", ownership='" + ownership + '\'' +
                ", refreshAllowed=" + refreshAllowed +
                ", subtitle='" + subtitle + '\'' +
                ", title='" + title + '\'' +
                ", vehicleNum='" + vehicleNum + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass, so a subclass instance can compare equal to a
        // HeaderCard; a null argument fails this test and returns false.
        if (!(o instanceof HeaderCard)) return false;

        HeaderCard that = (HeaderCard) o;

        // Each field is compared null-safely: two nulls match, a null against a value does not,
        // and two values go through equals.
        if (getImage() != null ? !getImage().equals(that.getImage()) : that.getImage() != null) return false;
        if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null)
            return false;
        if (getMessageColor() != null ? !getMessageColor().equals(that.getMessageColor()) : that.getMessageColor() != null)
            return false;
        if (getOwnerName() != null ? !getOwnerName().equals(that.getOwnerName()) : that.getOwnerName() != null)
            return false;
        if (getOwnership() != null ? !getOwnership().equals(that.getOwnership()) : that.getOwnership() != null)
            return false;
        if (getRefreshAllowed() != null ? !getRefreshAllowed().equals(that.getRefreshAllowed()) : that.getRefreshAllowed() != null)
            return false;
        if (getSubtitle() != null ? !getSubtitle().equals(that.getSubtitle()) : that.getSubtitle() != null)
            return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        return getVehicleNum() != null ? getVehicleNum().equals(that.getVehicleNum()) : that.getVehicleNum() == null;
    }

    @Override
    public int hashCode() {
        // Starts from the first field, and for each later one multiplies by 31 and adds its hash,
        // with null counting as 0. With every field null the result is 0. With only refreshAllowed
        // set to TRUE (hash 1231), the result is 1231 times 31 cubed, 36672721, because three more
        // fields follow it. Larger values wrap around in int arithmetic.
        int result = getImage() != null ? getImage().hashCode() : 0;
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getMessageColor() != null ? getMessageColor().hashCode() : 0);
        result = 31 * result + (getOwnerName() != null ? getOwnerName().hashCode() : 0);
        result = 31 * result + (getOwnership() != null ? getOwnership().hashCode() : 0);
        result = 31 * result + (getRefreshAllowed() != null ? getRefreshAllowed().hashCode() : 0);
        result = 31 * result + (getSubtitle() != null ? getSubtitle().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getVehicleNum() != null ? getVehicleNum().hashCode() : 0);
        return result;
    }
}
