/*
 * One RTO office entry with district, rtoCode, address, phone and website, all exposed only
 * through getters. phone is a string, so its formatting is kept exactly as given.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class RTODetail implements Serializable {

    private String district;
    private String rtoCode;
    private String address;
    private String phone;
    private String website;

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getPhone() {
        return phone;
    }

    public String getRtoCode() {
        return rtoCode;
    }

    public String getWebsite() {
        return website;
    }
}
