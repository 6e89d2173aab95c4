/*
 * Describes one dealer with an id, name, address, contact number and featured flag. It can be
 * created empty or fully populated, and afterwards is only read through getters and printed by
 * toString.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;

public class BikeDealer implements Serializable {

    private int id;
    private String dealerName;
    private String dealerAddress;
    private String dealerContactNo;
    private boolean featured;

    /**
     * Leaves id at 0, featured at false and the three strings at null; with no setters, these
     * defaults remain for the life of the object.
     */
    public BikeDealer() {
    }

    /**
     * Stores each argument exactly as given, with no checks, so null strings or a negative id are
     * kept unchanged.
     */
    public BikeDealer(int id, String dealerName, String dealerAddress, String dealerContactNo, boolean featured) {
        this.id = id;
        this.dealerName = dealerName;
        this.dealerAddress = dealerAddress;
        this.dealerContactNo = dealerContactNo;
        this.featured = featured;
    }

    @Override
    public String toString() {
        return "BikeDealer{" +
                "id=" + id +
                ", dealerName='" + dealerName + '\'' +
                ", dealerAddress='" + dealerAddress + '\'' +
                ", dealerContactNo='" + dealerContactNo + '\'' +
                ", featured=" + featured +
                '}';
    }

    public String getDealerAddress() {
        return dealerAddress;
    }

    public String getDealerContactNo() {
        return dealerContactNo;
    }

    public String getDealerName() {
        return dealerName;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns false for an object built with the no-argument constructor.
     */
    public boolean isFeatured() {
        return featured;
    }
}
