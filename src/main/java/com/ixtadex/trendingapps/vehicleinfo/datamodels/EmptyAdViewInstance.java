/*
 * Holds no state at all; instances differ only by their type.
 */
package com.ixtadex.trendingapps.vehicleinfo.datamodels;

public class EmptyAdViewInstance {
}
