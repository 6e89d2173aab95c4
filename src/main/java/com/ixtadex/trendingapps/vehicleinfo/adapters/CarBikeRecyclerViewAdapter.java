/*
 * Lists the names of car or bike brands, models or variants, with search filtering and click
 * reporting. The constructor fixes one vehicleType/type pair and allocates only that pair's shown
 * list and full list. onBindViewHolder, getItemCount and getItemViewType branch on the same pair:
 * "CAR" selects the car lists and any other vehicleType selects the bike lists. An update method
 * stores the caller's list as the shown list and copies it into the full list. filter then
 * rebuilds the shown list from the full list by case-insensitive substring match, and a tap passes
 * the row's adapter position to the IRecyclerViewClickListener.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariant;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarBikeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * There is one code per vehicle/type pair. onCreateViewHolder ignores them and inflates the
     * same row layout for every code.
     */
    private static final int CAR_BRAND_ITEM_VIEW_TYPE = 1;
    private static final int CAR_MODEL_ITEM_VIEW_TYPE = 2;
    private static final int CAR_VARIANT_ITEM_VIEW_TYPE = 3;
    private static final int BIKE_BRAND_ITEM_VIEW_TYPE = 4;
    private static final int BIKE_MODEL_ITEM_VIEW_TYPE = 5;
    private static final int BIKE_VARIANT_ITEM_VIEW_TYPE = 6;

    /**
     * These are the shown lists, indexed by adapter position. After an update they are the
     * caller's own list objects.
     */
    private List<CarBrand> carBrandList;
    private List<CarModel> carModelList;
    private List<CarVariant> carVariantList;
    private List<BikeBrand> bikeBrandList;
    private List<BikeModel> bikeModelList;
    private List<BikeVariant> bikeVariantList;

    /**
     * These are the full lists. Each update method copies into them, and filter reads from them,
     * so filtering never shrinks them.
     */
    private List<CarBrand> allCarBrands;
    private List<CarModel> allCarModels;
    private List<CarVariant> allCarVariants;
    private List<BikeBrand> allBikeBrands;
    private List<BikeModel> allBikeModels;
    private List<BikeVariant> allBikeVariants;

    Activity context;
    /**
     * type and vehicleType are set once in the constructor. They are compared case-insensitively
     * with "BRANDS"/"MODELS"/"VARIANTS" and "CAR"/"BIKE".
     */
    String type;
    String vehicleType;
    IRecyclerViewClickListener mListener;


    /**
     * Only the lists for the given pair are allocated, and the other lists stay null. A
     * vehicleType other than "CAR" or "BIKE", or an unknown type, allocates none. Each update
     * method therefore works only on an adapter built for its own pair.
     */
    public CarBikeRecyclerViewAdapter(Activity context, String vehicleType, String type, IRecyclerViewClickListener listener) {
        this.context = context;
        this.vehicleType = vehicleType;
        this.type = type;
        this.mListener = listener;
        if(vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                carBrandList = new ArrayList<>();
                allCarBrands = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("MODELS")) {
                carModelList = new ArrayList<>();
                allCarModels = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("VARIANTS")) {
                carVariantList = new ArrayList<>();
                allCarVariants = new ArrayList<>();
            }
        } else if(this.vehicleType.equalsIgnoreCase("BIKE")){
            if (type.equalsIgnoreCase("BRANDS")) {
                bikeBrandList = new ArrayList<>();
                allBikeBrands = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("MODELS")) {
                bikeModelList = new ArrayList<>();
                allBikeModels = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("VARIANTS")) {
                bikeVariantList = new ArrayList<>();
                allBikeVariants = new ArrayList<>();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used: every row shares one layout and the same click listener.
        return new ViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_brand_model_variant_item, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only creates ViewItemHolder. For a CAR
        // adapter with an unknown type nothing would be bound, but getItemCount returns 0 in that
        // case, so this method isn't called.
        ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
        if(vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                CarBrand brand = carBrandList.get(holder.getAdapterPosition());
                viewItemHolder.txvItemName.setText(brand.getBrandName());
                viewItemHolder.itemView.setTag(viewItemHolder.getAdapterPosition());
            } else if (type.equalsIgnoreCase("MODELS")) {
                CarModel model = carModelList.get(holder.getAdapterPosition());
                viewItemHolder.txvItemName.setText(model.getCarModelName());
                viewItemHolder.itemView.setTag(viewItemHolder.getAdapterPosition());
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                CarVariant variant = carVariantList.get(holder.getAdapterPosition());
                viewItemHolder.txvItemName.setText(variant.getVariantName());
                viewItemHolder.itemView.setTag(viewItemHolder.getAdapterPosition());
            }
        } else if(type.equalsIgnoreCase("BRANDS")){
            BikeBrand brand = bikeBrandList.get(holder.getAdapterPosition());
            viewItemHolder.txvItemName.setText(brand.getBrandName());
            viewItemHolder.itemView.setTag(viewItemHolder.getAdapterPosition());
        } else if(type.equalsIgnoreCase("MODELS")){
            BikeModel model = bikeModelList.get(holder.getAdapterPosition());
            viewItemHolder.txvItemName.setText(model.getBikeModelName());
            viewItemHolder.itemView.setTag(viewItemHolder.getAdapterPosition());
        } else if(type.equalsIgnoreCase("VARIANTS")){
            BikeVariant variant = bikeVariantList.get(holder.getAdapterPosition());
            viewItemHolder.txvItemName.setText(variant.getVariantName());
            viewItemHolder.itemView.setTag(viewItemHolder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // Both a CAR adapter and a bike adapter with an unknown type reach the final return 0 and
        // show no rows.
        if(vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                return carBrandList.size();
            } else if (type.equalsIgnoreCase("MODELS")) {
                return carModelList.size();
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                return carVariantList.size();
            }
        } else {
            if (type.equalsIgnoreCase("BRANDS")) {
                return bikeBrandList.size();
            } else if (type.equalsIgnoreCase("MODELS")) {
                return bikeModelList.size();
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                return bikeVariantList.size();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                return CAR_BRAND_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("MODELS")) {
                return CAR_MODEL_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                return CAR_VARIANT_ITEM_VIEW_TYPE;
            }
        } else {
            // A bike adapter with an unknown type falls back to the bike brand code.
            if (type.equalsIgnoreCase("BRANDS")) {
                return BIKE_BRAND_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("MODELS")) {
                return BIKE_MODEL_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("VARIANTS")) {
                return BIKE_VARIANT_ITEM_VIEW_TYPE;
            }
            return BIKE_BRAND_ITEM_VIEW_TYPE;
        }
        // An unknown car type falls back to the car brand view type.
        return CAR_BRAND_ITEM_VIEW_TYPE;
    }

    /**
     * The holder registers itself as the click listener for the whole row.
     */
    static class ViewItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txvItemName;
        IRecyclerViewClickListener mListener;

        ViewItemHolder(View itemView, IRecyclerViewClickListener listener) {
            super(itemView);
            txvItemName = (TextView) itemView.findViewById(R.id.txvItemName);
            mListener = listener;
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The position indexes the shown list, so after filtering it refers to the filtered
            // item and not to its index in the full list. It can be RecyclerView.NO_POSITION (-1)
            // while the row is being removed.
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * The list is chosen from the arguments, not from the fields, but the rows come from the
     * fields, so the pair passed here must match the constructor's. The key is trimmed and
     * lowercased in Locale.US and the names are lowercased the same way. For example, " AL "
     * becomes "al" and matches both "Alpha" and "Royal".
     */
    public void filter(String key, String vehicleType, String type){
        key = key.trim().toLowerCase(Locale.US);

        if(vehicleType.equalsIgnoreCase("CAR")) {
            if (type.equalsIgnoreCase("BRANDS")) {
                // The shown list is cleared in place. After an update it is the caller's list, so
                // that list object is emptied too, while the full list is untouched.
                if (carBrandList == null) {
                    carBrandList = new ArrayList<>();
                } else {
                    carBrandList.clear();
                }
                // The key is empty after trimming, as for "   ", so the whole full list is
                // restored.
                if (key.length() <= 0) {
                    carBrandList.addAll(allCarBrands);
                } else {
                    for (CarBrand brand : allCarBrands) {
                        if (brand.getBrandName().toLowerCase(Locale.US).contains(key))
                            carBrandList.add(brand);
                    }
                }
            } else if (type.equalsIgnoreCase("MODELS")) {
                if (carModelList == null) {
                    carModelList = new ArrayList<>();
                } else {
                    carModelList.clear();
                }
                if (key.length() <= 0) {
                    carModelList.addAll(allCarModels);
                } else {
                    for (CarModel model : allCarModels) {
                        if (model.getCarModelName().toLowerCase(Locale.US).contains(key))
                            carModelList.add(model);
                    }
                }
            } else  {
                if (carVariantList == null) {
                    carVariantList = new ArrayList<>();
                } else {
                    carVariantList.clear();
                }
                if (key.length() <= 0) {
                    carVariantList.addAll(allCarVariants);
                } else {
                    for (CarVariant variant : allCarVariants) {
                        if (variant.getVariantName().toLowerCase(Locale.US).contains(key))
                            carVariantList.add(variant);
                    }
                }
            }
        } else {
            if (type.equalsIgnoreCase("BRANDS")) {
                if (bikeBrandList == null) {
                    bikeBrandList = new ArrayList<>();
                } else {
                    bikeBrandList.clear();
                }
                if (key.length() <= 0) {
                    bikeBrandList.addAll(allBikeBrands);
                } else {
                    for (BikeBrand brand : allBikeBrands) {
                        if (brand.getBrandName().toLowerCase(Locale.US).contains(key))
                            bikeBrandList.add(brand);
                    }
                }
            } else if (type.equalsIgnoreCase("MODELS")) {
                if (bikeModelList == null) {
                    bikeModelList = new ArrayList<>();
                } else {
                    bikeModelList.clear();
                }
                if (key.length() <= 0) {
                    bikeModelList.addAll(allBikeModels);
                } else {
                    for (BikeModel model : allBikeModels) {
                        if (model.getBikeModelName().toLowerCase(Locale.US).contains(key))
                            bikeModelList.add(model);
                    }
                }
            } else {
                if (bikeVariantList == null) {
                    bikeVariantList = new ArrayList<>();
                } else {
                    bikeVariantList.clear();
                }
                if (key.length() <= 0) {
                    bikeVariantList.addAll(allBikeVariants);
                } else {
                    for (BikeVariant variant : allBikeVariants) {
                        if (variant.getVariantName().toLowerCase(Locale.US).contains(key))
                            bikeVariantList.add(variant);
                    }
                }
            }
        }
        // One full refresh follows the rebuild. Without it the RecyclerView would keep showing the
        // old rows.
        notifyDataSetChanged();
    }

    /**
     * The shown list becomes the given list itself while the "1" list gets a copy, so later
     * filtering never loses items. The adapter must have been built for CAR/BRANDS, otherwise
     * allCarBrands is null.
     */
    public void updateCarBrandList(List<CarBrand> brandList){
        this.carBrandList = brandList;
        allCarBrands.clear();
        allCarBrands.addAll(carBrandList);
        notifyDataSetChanged();
    }

    /**
     * This follows the same pattern as the brand update and needs an adapter built for CAR/MODELS.
     */
    public void updateCarModelList(List<CarModel> modelList){
        this.carModelList = modelList;
        allCarModels.clear();
        allCarModels.addAll(carModelList);
        notifyDataSetChanged();
    }

    /**
     * This needs an adapter built for CAR/VARIANTS. filter later clears the given list itself,
     * while allCarVariants keeps the copy made here.
     */
    public void updateCarVariants(List<CarVariant> variantList){
        this.carVariantList = variantList;
        allCarVariants.clear();
        allCarVariants.addAll(carVariantList);
        notifyDataSetChanged();
    }

    /**
     * This needs an adapter built with vehicleType "BIKE" and type BRANDS. No other pair allocates
     * allBikeBrands.
     */
    public void updateBikeBrandList(List<BikeBrand> brandList){
        this.bikeBrandList = brandList;
        allBikeBrands.clear();
        allBikeBrands.addAll(bikeBrandList);
        notifyDataSetChanged();
    }

    /**
     * This needs an adapter built for BIKE/MODELS. The copy in allBikeModels is what an empty
     * filter key restores.
     */
    public void updateBikeModelList(List<BikeModel> modelList){
        this.bikeModelList = modelList;
        allBikeModels.clear();
        allBikeModels.addAll(bikeModelList);
        notifyDataSetChanged();
    }

    /**
     * This needs an adapter built for BIKE/VARIANTS. The given list becomes the shown list, and
     * its copy becomes the source for filter.
     */
    public void updateBikeVariants(List<BikeVariant>variantList){
        this.bikeVariantList = variantList;
        allBikeVariants.clear();
        allBikeVariants.addAll(bikeVariantList);
        notifyDataSetChanged();
    }
}
