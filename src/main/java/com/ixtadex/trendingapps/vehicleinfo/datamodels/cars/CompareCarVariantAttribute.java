/*
 * One compared attribute: its name and a list of values, where CarVariantAttribute holds a single
 * value.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CompareCarVariantAttribute implements Serializable {

    private String attrName;
    private List<String> attrValues;

    public String getAttrName() {
        return attrName;
    }

    public List<String> getAttrValues() {
        return attrValues;
    }
}
