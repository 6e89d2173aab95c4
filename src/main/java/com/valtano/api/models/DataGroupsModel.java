/*
 * Carries a dataType tag and the GroupEntity list read from "dataType" and "groups". The getter
 * returns the stored list itself, so a caller that modifies it changes this model.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataGroupsModel {

    @SerializedName("dataType") private String dataType;
    @SerializedName("groups") private List<GroupEntity> groups;

    public String toString() {
        return "DataGroupsModel{dataType='" + this.dataType + '\'' + ", groups=" + this.groups + '}';
    }

    public String getDataType() {
        return this.dataType;
    }

    public List<GroupEntity> getGroups() {
        return this.groups;
    }
}
