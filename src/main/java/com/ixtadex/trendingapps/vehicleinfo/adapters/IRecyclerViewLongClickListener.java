/*
 * Receives the adapter position of a long-pressed list row.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

public interface IRecyclerViewLongClickListener {
    void onItemLongClick(int position);
}
