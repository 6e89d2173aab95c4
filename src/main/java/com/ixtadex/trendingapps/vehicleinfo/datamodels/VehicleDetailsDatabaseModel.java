/*
 * Row shape for a stored vehicle lookup with an id, the registration number and the details as one
 * data string. Only data can be read back through this class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class VehicleDetailsDatabaseModel implements Serializable {

    private int id;
    private String registrationNo;
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }
}
