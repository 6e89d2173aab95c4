/*
 * Tells the owner which row gained or lost its favourite mark.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

public interface IFavouriteListener {
    void onFavouriteAdded(int position);

    void onFavouriteRemoved(int position);
}
