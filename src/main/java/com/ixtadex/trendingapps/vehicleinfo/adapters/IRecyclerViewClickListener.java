/*
 * Receives the adapter position of a tapped list row.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

public interface IRecyclerViewClickListener {
    void onItemSelected(int position);
}
