/*
 * Row shape for a saved favourite model: an id, a vehicle type label, a model id and the model's
 * details kept as one data string.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

import java.io.Serializable;

public class FavouriteCarBikeModelDetailsDatabaseModel implements Serializable {

    private int id;
    private String vehicleType;
    private int modelId;
    private String data;

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * modelId can be set but has no getter, so it is written in but never read back through this
     * class.
     */
    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
