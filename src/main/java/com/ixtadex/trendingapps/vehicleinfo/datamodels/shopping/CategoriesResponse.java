/*
 * Serializable holder for a list of categories, read only through its getter; the list may be
 * null.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping;

import java.io.Serializable;
import java.util.List;

public class CategoriesResponse implements Serializable {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
