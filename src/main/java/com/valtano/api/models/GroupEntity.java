/*
 * Models one group parsed from JSON: an id, a title, an expanded flag and its RCInfoCardEntity
 * fields.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupEntity {

    /**
     * Boxed Boolean that stays null when the JSON omits "expanded", so unboxing it directly throws
     * NullPointerException.
     */
    @SerializedName("expanded") private Boolean expanded;
    @SerializedName("fields") private List<RCInfoCardEntity> fields;
    @SerializedName("id") private String id;
    @SerializedName("title") private String title;

    public String toString() {
        return "GroupEntity{expanded=" + this.expanded + ", fields=" + this.fields + ", id='" + this.id + '\'' + ", title='" + this.title + '\'' + '}';
    }

    public Boolean getExpanded() {
        return this.expanded;
    }

    public List<RCInfoCardEntity> getFields() {
        return this.fields;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }
}
