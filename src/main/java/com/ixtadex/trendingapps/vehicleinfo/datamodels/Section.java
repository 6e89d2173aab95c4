/*
 * Describes one section: a type string, a title, a list of elements, flags for a header and a
 * view-all control, and minimum and maximum Android version strings; the fields have no setters or
 * argument constructor, so they stay at their defaults unless deserialization fills them.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {

    /**
     * Each constant holds the same text as its own name suffix, so comparing getType() with equals
     * against one of them tells section kinds apart; the match is case-sensitive.
     */
    public static final String SECTION_TYPE_BOTTOM_CATEGORIES = "BOTTOM_CATEGORIES";
    public static final String SECTION_TYPE_BANNER_AD = "BANNER_AD";
    public static final String SECTION_TYPE_TOP_CATEGORIES = "TOP_CATEGORIES";
    public static final String SECTION_TYPE_SERVICES = "SERVICES";
    public static final String SECTION_TYPE_POPULAR_CARS = "POPULAR_CARS";
    public static final String SECTION_TYPE_FUEL_PRICES = "FUEL_PRICES";
    public static final String SECTION_TYPE_CAR_INFO = "CAR_INFO";
    public static final String SECTION_TYPE_BIKE_INFO = "BIKE_INFO";
    public static final String SECTION_TYPE_POPULAR_BIKES = "POPULAR_BIKES";
    public static final String SECTION_TYPE_CELEBRITY = "CELEBRITY";
    public static final String SECTION_TYPE_CALCULATORS = "CALCULATORS";
    public static final String SECTION_TYPE_EXTRA_CATEGORIES = "EXTRA_CATEGORIES";
    public static final String SECTION_TYPE_RTO_INFORMATION = "RTO_INFORMATION";
    public static final String SECTION_TYPE_PROMOTION_CONTENT = "PROMOTION_CONTENT";

    /**
     * Both this flag and header default to false when the source leaves them out.
     */
    private boolean viewAllEnabled;
    /**
     * Kept as a String, so any ordering check against the device version has to parse it; no
     * parsing happens in this class.
     */
    private String minAndroidVersion;
    private String maxAndroidVersion;
    private boolean header;
    private List<Element> elements;
    private String title;
    private String type;

    @Override
    public String toString() {
        return "Section{" +
                "viewAllEnabled=" + viewAllEnabled +
                ", minAndroidVersion='" + minAndroidVersion + '\'' +
                ", maxAndroidVersion='" + maxAndroidVersion + '\'' +
                ", header=" + header +
                ", elements=" + elements +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public List<Element> getElements() {
        return elements;
    }

    public String getMaxAndroidVersion() {
        return maxAndroidVersion;
    }

    public String getMinAndroidVersion() {
        return minAndroidVersion;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isViewAllEnabled() {
        return viewAllEnabled;
    }
}
