/*
 * Holds a name, icon and URL string, each read from a snake_case JSON key.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UrlNode implements Serializable {

    /**
     * Each annotation ties a snake_case JSON key to its camelCase field; removing one makes Gson
     * look for the field name instead and leave the field null.
     */
    @SerializedName("node_name")
    private String nodeName;
    @SerializedName("node_icon")
    private String nodeIcon;
    @SerializedName("node_url")
    private String nodeUrl;

    @Override
    public String toString() {
        return "UrlNode{" +
                "nodeName='" + nodeName + '\'' +
                ", nodeIcon='" + nodeIcon + '\'' +
                ", nodeUrl='" + nodeUrl + '\'' +
                '}';
    }

    public String getNodeIcon() {
        return nodeIcon;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeUrl() {
        return nodeUrl;
    }

}
