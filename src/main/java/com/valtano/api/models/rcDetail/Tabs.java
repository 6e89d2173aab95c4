/*
 * Holds one tab parsed by Gson: a title, a type string and a list of sections, with null for any
 * missing key. equals and hashCode compare by value over all three fields.
 */
package com.valtano.api.models.rcDetail;

import com.google.gson.annotations.SerializedName;
import com.valtano.api.models.Section;

import java.util.List;

public class Tabs {
    @SerializedName("sections")
    private List<Section> sections;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public List<Section> getSections() {
        return sections;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Tabs{" +
                "sections=" + sections +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tabs)) return false;

        Tabs tabs = (Tabs) o;

        // List equality is order-sensitive and compares elements with their own equals, so the
        // same sections in another order make two tabs unequal.
        if (sections != null ? !sections.equals(tabs.sections) : tabs.sections != null) return false;
        if (title != null ? !title.equals(tabs.title) : tabs.title != null) return false;
        return type != null ? type.equals(tabs.type) : tabs.type == null;
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with 31, as HeaderCard does, counting null as 0.
        int result = sections != null ? sections.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
