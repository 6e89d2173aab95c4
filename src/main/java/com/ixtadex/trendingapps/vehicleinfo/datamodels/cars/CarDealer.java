/*
 * One dealer of a brand: name, address and contact number, all read-only text that nothing in this
 * class assigns.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;

public class CarDealer implements Serializable {

    private String dealerName;
    private String dealerAddress;
    private String dealerContactNo;

    public String getDealerAddress() {
        return dealerAddress;
    }

    public String getDealerContactNo() {
        return dealerContactNo;
    }

    public String getDealerName() {
        return dealerName;
    }
}
