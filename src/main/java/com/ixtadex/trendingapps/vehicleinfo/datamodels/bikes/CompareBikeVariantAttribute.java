/*
 * Names one attribute and lists its values as strings, one list entry per value, for the
 * comparison data.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class CompareBikeVariantAttribute implements Serializable {

    private String attrName;
    private List<String > attrValues;

    /**
     * Unlike the other fields, attrValues is a list but is still wrapped in single quotes, so a
     * null list prints as attrValues='null'.
     */
    @Override
    public String toString() {
        return "CompareBikeVariantAttribute{" +
                "attrName='" + attrName + '\'' +
                ", attrValues='" + attrValues + '\'' +
                '}';
    }

    public String getAttrName() {
        return attrName;
    }

    public List<String > getAttrValues() {
        return attrValues;
    }
}
