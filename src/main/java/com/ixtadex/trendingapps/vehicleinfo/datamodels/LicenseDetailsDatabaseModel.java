/*
 * Row shape for a stored license lookup with id, license number, date of birth and the details as
 * one data string. Only data has a getter; the other three are write-only through this class.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class LicenseDetailsDatabaseModel implements Serializable {

    private int id;
    private String dlNo;
    private String dob;
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDlNo(String dlNo) {
        this.dlNo = dlNo;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setId(int id) {
        this.id = id;
    }
}
