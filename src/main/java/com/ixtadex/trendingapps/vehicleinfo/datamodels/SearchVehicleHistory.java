/*
 * Row shape for one past vehicle search: id, registration number, a name and a search order, each
 * with a getter and setter.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class SearchVehicleHistory implements Serializable {

    private int id;
    private String registrationNo;
    private String name;
    /**
     * searchOrder is an unchecked int; nothing here stops two rows sharing a value.
     */
    private int searchOrder;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }
}
