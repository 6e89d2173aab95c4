/*
 * Row shape for one past license search: id, license number, date of birth, a name and a search
 * order, each with a getter and setter.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class SearchLicenseHistory implements Serializable {

    private int id;
    private String dlNo;
    private String dob;
    private String name;
    /**
     * searchOrder is an unchecked int, so ordering between rows is kept, if at all, by whoever
     * sets it.
     */
    private int searchOrder;

    public String getDlNo() {
        return dlNo;
    }

    public String getDob() {
        return dob;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSearchOrder() {
        return searchOrder;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }
}
