/*
 * Holds two lists: CarModel entries under cars and BikeModel entries under bikes, each taken from
 * its own subpackage. The getters return the stored lists themselves.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;

import java.io.Serializable;
import java.util.List;

public class PopularCarBike implements Serializable {

    private List<CarModel> cars;
    private List<BikeModel> bikes;

    @Override
    public String toString() {
        return "PopularCarBike{" +
                "cars=" + cars +
                ", bikes=" + bikes +
                '}';
    }

    public List<BikeModel> getBikes() {
        return bikes;
    }

    public List<CarModel> getCars() {
        return cars;
    }
}
