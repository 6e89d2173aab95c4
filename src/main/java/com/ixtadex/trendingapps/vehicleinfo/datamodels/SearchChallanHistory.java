/*
 * Row shape for one past challan search: an id, the registration number searched, a search type
 * label and a search order. Every field has both a getter and a setter.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class SearchChallanHistory implements Serializable {

    private int id;
    private String registrationNo;
    private String searchType;
    /**
     * searchOrder is an unchecked int, so this class keeps no uniqueness or ordering among rows.
     */
    private int searchOrder;

    public int getId() {
        return id;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
