/*
 * Describes one display item through getters: an Action, a tag, a title, a description, an icon,
 * and minimum and maximum Android versions. Nothing here sets the fields, so each stays null until
 * filled reflectively.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class Element implements Serializable {

    /**
     * Both version bounds are kept as strings and are never parsed here, so any numeric comparison
     * has to parse them first.
     */
    private String minAndroidVersion;
    private String maxAndroidVersion;
    private Action action;
    private String tag;
    private String title;
    private String description;
    private String icon;

    @Override
    public String toString() {
        return "Element{" +
                "minAndroidVersion='" + minAndroidVersion + '\'' +
                ", maxAndroidVersion='" + maxAndroidVersion + '\'' +
                ", action=" + action +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }

    public Action getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getMaxAndroidVersion() {
        return maxAndroidVersion;
    }

    public String getMinAndroidVersion() {
        return minAndroidVersion;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}
