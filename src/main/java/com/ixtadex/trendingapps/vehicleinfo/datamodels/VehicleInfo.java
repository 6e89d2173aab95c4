/*
 * Short vehicle summary of ids, brand and model names and an image. It builds bike or car model
 * and brand objects from these values.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;

import java.io.Serializable;

public class VehicleInfo implements Serializable {

    private int id;
    private int brandId;
    private String brandName;
    private String modelName;
    private String imageUrl;

    public String getBrandName() {
        return brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Builds a new BikeModel on each call, using id as the model id and "" for the slug and price
     * arguments. Its images, colors and variants stay null and both flags stay false. getCarModel
     * passes the same seven values in the same order to CarModel.
     */
    public BikeModel getBikeModel() {
        return new BikeModel(id, brandId, brandName, modelName, "", "", imageUrl);
    }

    public CarModel getCarModel() {
        return new CarModel(id, brandId, brandName, modelName, "", "", imageUrl);
    }

    /**
     * Builds a new BikeBrand from brandId and brandName only, so its imageUrl stays null even when
     * this object has one.
     */
    public BikeBrand getShortBikeBrand() {
        return new BikeBrand(brandId, brandName);
    }

    public CarBrand getShortCarBrand() {
        return new CarBrand(brandId, brandName);
    }
}
