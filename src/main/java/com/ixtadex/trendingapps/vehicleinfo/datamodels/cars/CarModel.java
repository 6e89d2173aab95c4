/*
 * Describes one car model: its brand, price text, pictures and two flags, plus, when filled in
 * full, its colours and variants. Decoding can fill every field, while the two shorter
 * constructors set only the id, or the id and the listing fields.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.cars;

import java.io.Serializable;
import java.util.List;

public class CarModel implements Serializable {

    private int id;
    private int brandId;
    private String brandName;
    private String carModelName;
    private String slug;
    private String exShowroomPrice;
    private String imageUrl;
    private String[] images;
    private boolean bs6Compliant;
    private boolean discontinued;
    private List<CarColor> colors;
    private List<CarVariant> variants;

    public CarModel() {
    }

    /**
     * Every field except id keeps its default of null, 0 or false.
     */
    public CarModel(int id) {
        this.id = id;
    }

    /**
     * Leaves images, colours, variants and both flags at null or false.
     */
    public CarModel(int id, int brandId, String brandName, String carModelName, String slug, String exShowroomPrice, String imageUrl) {
        this.id = id;
        this.brandId = brandId;
        this.brandName = brandName;
        this.carModelName = carModelName;
        this.slug = slug;
        this.exShowroomPrice = exShowroomPrice;
        this.imageUrl = imageUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public List<CarColor> getColors() {
        return colors;
    }

    public String getExShowroomPrice() {
        return exShowroomPrice;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String[] getImages() {
        return images;
    }

    public List<CarVariant> getVariants() {
        return variants;
    }

    public boolean isBS6Compliant() {
        return bs6Compliant;
    }

    public boolean isDiscontinued() {
        return discontinued;
    }

    /**
     * brandId has no getter of its own, so it is reached only here; a new CarBrand is built from
     * brandId and brandName on each call.
     */
    public CarBrand getCarBrand() {
        return new CarBrand(brandId, brandName);
    }
}
