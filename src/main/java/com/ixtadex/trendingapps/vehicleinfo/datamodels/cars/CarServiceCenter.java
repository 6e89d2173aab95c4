/*
 * One service centre: name, address and contact number as text, with getters only, so nothing in
 * this class assigns them.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;

public class CarServiceCenter implements Serializable {

    private String name;
    private String address;
    private String contactNo;

    public String getAddress() {
        return address;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getName() {
        return name;
    }
}
