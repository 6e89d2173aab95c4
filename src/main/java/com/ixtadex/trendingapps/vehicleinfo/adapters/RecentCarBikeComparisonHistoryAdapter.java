/*
 * Shows saved car or bike comparisons as rows in a RecyclerView. Each entry stores its two models
 * and two variants as JSON strings, which are parsed with Gson at bind time. The results fill one
 * shared row layout with names, prices, images and a label for the compare button. updateListData
 * swaps in the caller's list and rebinds everything. Clicks on the row or on the compare button
 * pass the adapter position to the single listener given to the constructor.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeComparisonHistory;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariant;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariant;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecentCarBikeComparisonHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating rows, formatting strings and as the context Picasso loads with.
     */
    Context context;
    /**
     * Shared by every holder. It receives the adapter position when a row or its compare button is
     * clicked.
     */
    IRecyclerViewClickListener mListener;
    private static final int CAR_BIKE_COMPARISON_HISTORY_ITEM_VIEW_TYPE = 1;
    /**
     * Starts empty so getItemCount returns 0 before the first updateListData. After that it is the
     * caller's list itself, not a copy.
     */
    private List<CarBikeComparisonHistory> historyList;

    public RecentCarBikeComparisonHistoryAdapter(Context context, IRecyclerViewClickListener mListener) {
        this.context = context;
        this.mListener = mListener;
        historyList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchVehicleHistoryItemHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.row_car_bike_comparison_history_item, parent, false), this.mListener);
    }

    /**
     * Reads the entry at getAdapterPosition rather than the position argument. Each bind builds a
     * new Gson and parses all four JSON strings of the entry again.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchVehicleHistoryItemHolder itemHolder = (SearchVehicleHistoryItemHolder) holder;
        CarBikeComparisonHistory casBikeComparison = this.historyList.get(holder.getAdapterPosition());

        // Only a type equal to CAR, ignoring case, takes this branch. Any other value is rendered
        // as a bike.
        if (casBikeComparison.getVehicleType().equalsIgnoreCase("CAR")) {
            CarModel carModelX = new Gson().fromJson(casBikeComparison.getCarModelXData(), CarModel.class);
            CarModel carModelY = new Gson().fromJson(casBikeComparison.getCarModelYData(), CarModel.class);

            CarVariant carVariantX = new Gson().fromJson(casBikeComparison.getCarVariantXData(), CarVariant.class);
            CarVariant carVariantY = new Gson().fromJson(casBikeComparison.getCarVariantYData(), CarVariant.class);

            // When the model name already contains the brand, it is shown as is: brand "Acme" with
            // model "Acme X1" gives "Acme X1". Otherwise the brand is prefixed, so model "X1"
            // becomes "Acme X1".
            if(carModelX.getCarModelName().contains(carModelX.getBrandName())) {
                itemHolder.carNamePrimary.setText(carModelX.getCarModelName());
            } else {
                itemHolder.carNamePrimary.setText(carModelX.getBrandName().concat(" ").concat(carModelX.getCarModelName()));
            }
            // format_price receives the variant price as its only argument.
            itemHolder.carPricePrimary.setText(context.getString(R.string.format_price, carVariantX.getVariantPrice()));
            // With a null or empty URL no load is started, any pending load is cancelled and the
            // default image is shown.
            if (!Utils.isNullOrEmpty(carModelX.getImageUrl())) {
                Picasso.with(context).load(carModelX.getImageUrl())
                        .placeholder( R.drawable.ic_default_car ) .error( R.drawable.ic_default_car )
                        .into(itemHolder.carImagePrimary);
            } else {
                Picasso.with(context).cancelRequest(itemHolder.carImagePrimary);
                itemHolder.carImagePrimary.setImageResource(R.drawable.ic_default_car);
            }
            // FIT_XY stretches whatever drawable ends up in the view, including the placeholder,
            // to the view's bounds.
            itemHolder.carImagePrimary.setScaleType(ImageView.ScaleType.FIT_XY);

            // The same brand-prefix rule, applied to the second model.
            if(carModelY.getCarModelName().contains(carModelY.getBrandName())) {
                itemHolder.carNameSecondary.setText(carModelY.getCarModelName());
            } else {
                itemHolder.carNameSecondary.setText(carModelY.getBrandName().concat(" ").concat(carModelY.getCarModelName()));
            }

            itemHolder.carPriceSecondary.setText(context.getString(R.string.format_price, carVariantY.getVariantPrice()));
            if (!Utils.isNullOrEmpty(carModelY.getImageUrl())) {
                Picasso.with(context).load(carModelY.getImageUrl())
                        .placeholder(R.drawable.ic_default_car).error(R.drawable.ic_default_car)
                        .into(itemHolder.carImageSecondary);
            } else {
                Picasso.with(context).cancelRequest(itemHolder.carImageSecondary);
                itemHolder.carImageSecondary.setImageResource(R.drawable.ic_default_car);
            }
            itemHolder.carImageSecondary.setScaleType(ImageView.ScaleType.FIT_XY);

            // If either model name contains its brand, both names are stripped with replaceAll.
            // replaceAll treats the brand as a regular expression: "Acme X1" with brand "Acme"
            // gives " X1" with its leading space, while a name without its brand is left
            // unchanged. Otherwise both full model names are used.
            if(carModelX.getCarModelName().contains(carModelX.getBrandName()) || carModelY.getCarModelName().contains(carModelY.getBrandName())) {
                String carNameX = carModelX.getCarModelName().replaceAll(carModelX.getBrandName(), "");
                String carNameY = carModelY.getCarModelName().replaceAll(carModelY.getBrandName(), "");
                itemHolder.btnCompare.setText(context.getString(R.string.format_car_bike_variants, carNameX, carNameY));

            } else {
                itemHolder.btnCompare.setText(context.getString(R.string.format_car_bike_variants, carModelX.getCarModelName(), carModelY.getCarModelName()));
            }

        } else {
            // Every entry that is not a car is parsed from the bike JSON fields and written into
            // the same views the car branch uses.
            BikeModel bikeModelX = new Gson().fromJson(casBikeComparison.getBikeModelXData(), BikeModel.class);
            BikeModel bikeModelY = new Gson().fromJson(casBikeComparison.getBikeModelYData(), BikeModel.class);

            BikeVariant bikeVariantX = new Gson().fromJson(casBikeComparison.getBikeVariantXData(), BikeVariant.class);
            BikeVariant bikeVariantY = new Gson().fromJson(casBikeComparison.getBikeVariantYData(), BikeVariant.class);

            if(bikeModelX.getBikeModelName().contains(bikeModelX.getBrandName())) {
                itemHolder.carNamePrimary.setText(bikeModelX.getBikeModelName());
            } else {
                itemHolder.carNamePrimary.setText(bikeModelX.getBrandName().concat(" ").concat(bikeModelX.getBikeModelName()));
            }

            itemHolder.carPricePrimary.setText(context.getString(R.string.format_price, bikeVariantX.getVariantPrice()));
            // Same URL rule as for cars but with the bike default image, so a recycled row never
            // keeps a car picture.
            if (!Utils.isNullOrEmpty(bikeModelX.getImageUrl())) {
                Picasso.with(context).load(bikeModelX.getImageUrl())
                        .placeholder( R.drawable.ic_default_bike ) .error( R.drawable.ic_default_bike )
                        .into(itemHolder.carImagePrimary);
            } else {
                Picasso.with(context).cancelRequest(itemHolder.carImagePrimary);
                itemHolder.carImagePrimary.setImageResource(R.drawable.ic_default_bike);
            }
            itemHolder.carImagePrimary.setScaleType(ImageView.ScaleType.FIT_XY);

            if(bikeModelY.getBikeModelName().contains(bikeModelY.getBrandName())) {
                itemHolder.carNameSecondary.setText(bikeModelY.getBikeModelName());
            } else {
                itemHolder.carNameSecondary.setText(bikeModelY.getBrandName().concat(" ").concat(bikeModelY.getBikeModelName()));
            }

            itemHolder.carPriceSecondary.setText(context.getString(R.string.format_price, bikeVariantY.getVariantPrice()));
            if (!Utils.isNullOrEmpty(bikeModelY.getImageUrl())) {
                Picasso.with(context).load(bikeModelY.getImageUrl())
                        .placeholder(R.drawable.ic_default_bike).error(R.drawable.ic_default_bike)
                        .into(itemHolder.carImageSecondary);
            } else {
                Picasso.with(context).cancelRequest(itemHolder.carImageSecondary);
                itemHolder.carImageSecondary.setImageResource(R.drawable.ic_default_bike);
            }
            itemHolder.carImageSecondary.setScaleType(ImageView.ScaleType.FIT_XY);

            // Same label rule as for cars: with brand "Acme", the names "Acme R" and "Z" give " R"
            // and "Z".
            if(bikeModelX.getBikeModelName().contains(bikeModelX.getBrandName()) || bikeModelY.getBikeModelName().contains(bikeModelY.getBrandName())) {
                String bikeNameX = bikeModelX.getBikeModelName().replaceAll(bikeModelX.getBrandName(), "");
                String bikeNameY = bikeModelY.getBikeModelName().replaceAll(bikeModelY.getBrandName(), "");
                itemHolder.btnCompare.setText(context.getString(R.string.format_car_bike_variants, bikeNameX, bikeNameY));

            } else {
                itemHolder.btnCompare.setText(context.getString(R.string.format_car_bike_variants, bikeModelX.getBikeModelName(), bikeModelY.getBikeModelName()));
            }
        }

        // The listener is set again on each bind and reads the position at click time, so a row
        // moved since binding reports its current position.
        itemHolder.btnCompare.setOnClickListener(view -> {
            itemHolder.mListener.onItemSelected(itemHolder.getAdapterPosition());
        });

        // The tag holds the position at bind time and is not refreshed if items move without a
        // rebind.
        itemHolder.itemView.setTag(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Keeps the given list by reference, so the caller and the adapter share it, then rebinds
     * every row. The list must not be null, because getItemCount calls size() without a check.
     */
    public void updateListData(List<CarBikeComparisonHistory> historyList) {
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    /**
     * Always returns the single type, so onCreateViewHolder never needs to look at viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return CAR_BIKE_COMPARISON_HISTORY_ITEM_VIEW_TYPE;
    }


    /**
     * Holds the views of one row. A click on the whole row goes through onClick, while the compare
     * button gets its own listener in onBindViewHolder.
     */
    static class SearchVehicleHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView carNamePrimary, carNameSecondary, carPricePrimary, carPriceSecondary;
        ImageView carImagePrimary, carImageSecondary;
        Button btnCompare;
        IRecyclerViewClickListener mListener;

        /**
         * Looks up the child views once per inflated row so that binding does not search the view
         * tree.
         */
        SearchVehicleHistoryItemHolder(View itemView, IRecyclerViewClickListener listener) {
            super(itemView);
            carImagePrimary = itemView.findViewById(R.id.carImagePrimary);
            carImageSecondary = itemView.findViewById(R.id.carImageSecondary);
            carNamePrimary = itemView.findViewById(R.id.carNamePrimary);
            carNameSecondary = itemView.findViewById(R.id.carNameSecondary);
            carPricePrimary = itemView.findViewById(R.id.carPricePrimary);
            carPriceSecondary = itemView.findViewById(R.id.carPriceSecondary);
            btnCompare = itemView.findViewById(R.id.buttonCompare);

            this.mListener = listener;
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating, and the
            // listener receives it unchanged.
            this.mListener.onItemSelected(this.getAdapterPosition());
        }
    }
}
