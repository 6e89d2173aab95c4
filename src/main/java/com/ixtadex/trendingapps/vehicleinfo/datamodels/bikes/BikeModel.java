/*
 * One bike model with ids, names, slug, price text, images, two flags and lists of colors and
 * variants. Only getters follow the constructors, so no method changes a field after construction.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes;

import java.io.Serializable;
import java.util.List;

public class BikeModel implements Serializable {

    private int id;
    private int brandId;
    private String brandName;
    private String bikeModelName;
    private String slug;
    private String exShowroomPrice;
    private String imageUrl;
    private String[] images;
    private boolean bs6Compliant;
    private boolean discontinued;
    private List<BikeColor> colors;
    private List<BikeVariant> variants;

    /**
     * Leaves every field at its default: ids 0, references null, flags false.
     */
    public BikeModel() {
    }

    public BikeModel(int id) {
        this.id = id;
    }

    /**
     * Sets the seven scalar fields; images, colors and variants stay null and both flags false.
     */
    public BikeModel(int id, int brandId, String brandName, String bikeModelName, String slug, String exShowroomPrice, String imageUrl) {
        this.id = id;
        this.brandId = brandId;
        this.brandName = brandName;
        this.bikeModelName = bikeModelName;
        this.slug = slug;
        this.exShowroomPrice = exShowroomPrice;
        this.imageUrl = imageUrl;
    }

    public String getBikeModelName() {
        return bikeModelName;
    }

    public String getBrandName() {
        return brandName;
    }

    public List<BikeColor> getColors() {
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

    public List<BikeVariant> getVariants() {
        return variants;
    }

    public boolean isBS6Compliant() {
        return bs6Compliant;
    }

    public boolean isDiscontinued() {
        return discontinued;
    }

    /**
     * Builds a new BikeBrand on each call from brandId and brandName, so the result has no
     * imageUrl.
     */
    public BikeBrand getBikeBrand() {
        return new BikeBrand(brandId, brandName);
    }
}
