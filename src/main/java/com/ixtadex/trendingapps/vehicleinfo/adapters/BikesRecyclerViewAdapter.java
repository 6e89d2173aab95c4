/*
 * Serves every bike list screen from one RecyclerView adapter. A type string fixed at construction
 * decides which backing list is created, counted and read, and which row kinds can appear. The
 * owner builds the adapter with a type and then feeds data through the matching update method,
 * which replaces the list and calls notifyDataSetChanged; the model and favourite updates first
 * insert ad placeholders into that list in place. getItemViewType maps each position to a row
 * kind, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Model and
 * favourite rows toggle favourites in a local database, dealer and service-centre fields copy to
 * the clipboard on tap, and brand, model, favourite, popular and variant rows report taps to
 * IRecyclerViewClickListener.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.database.FavouriteCarBikeModelTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.EmptyAdViewInstance;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FavouriteCarBikeModelDetailsDatabaseModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeColor;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeDealer;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeServiceCenter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariant;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one list type for its whole life, because no code here reassigns type;
 * showing a different kind of list needs a new adapter.
 */
public class BikesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used only when a banner ad fails to load.
     */
    private static final String TAG = BikesRecyclerViewAdapter.class.getSimpleName();
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the values
     * only need to be distinct. BANNER_AD_VIEW_TYPE has no branch of its own there, because the
     * final else inflates the ad row for it and for any other unlisted id.
     */
    private static final int BIKE_BRAND_ITEM_VIEW_TYPE = 1;
    private static final int BIKE_MODEL_ITEM_VIEW_TYPE = 2;
    private static final int BIKE_VARIANT_ITEM_VIEW_TYPE = 3;
    private static final int BIKE_COLOR_ITEM_VIEW_TYPE = 4;
    private static final int BANNER_AD_VIEW_TYPE = 5;
    private static final int BIKE_DEALER_ITEM_VIEW_TYPE = 6;
    private static final int FAVOURITE_BIKE_MODEL_ITEM_VIEW_TYPE = 7;
    private static final int BIKE_SERVICE_CENTER_ITEM_VIEW_TYPE = 8;
    private static final int POPULAR_BIKE_MODEL_ITEM_VIEW_TYPE = 9;
    private static final int PROGRESS_ITEM_VIEW_TYPE = 10;

    /**
     * This Activity inflates every row and backs string lookups, Picasso, toasts, the clipboard
     * service and each AdView built in onBindViewHolder.
     */
    Activity context;

    /**
     * The constructor creates only the list that matches type; the others stay null until their
     * update method runs, and getItemCount and getItemViewType read only the list for type.
     */
    private List<BikeBrand> brandList;
    private List<BikeModel> modelList;
    private List<FavouriteCarBikeModelDetailsDatabaseModel> favouriteModelList;
    private List<BikeVariant> variantList;
    private List<BikeColor> colorList;
    /**
     * Dealer and service-centre lists hold mixed entries: BikeDealer or BikeServiceCenter items,
     * EmptyAdViewInstance markers for banner rows, and null entries that show a loading spinner.
     */
    private List<Object> dealerList;
    private List<Object> serviceCenterList;

    /**
     * Created only for BIKE_MODELS and FAVOURITE_BIKES; for every other type it stays null and the
     * favourite icon gets no click listener.
     */
    private FavouriteCarBikeModelTableAdapter tableAdapter;

    /**
     * Handed to each tappable holder when it is created, so replacing it later has no effect on
     * holders that already exist.
     */
    IRecyclerViewClickListener mListener;
    String type;
    /**
     * Optional; set through setFavouriteListener and called only when a favourite is removed from
     * a FAVOURITE_BIKES row.
     */
    private IFavouriteListener fListener;

    /**
     * Matches type case-insensitively, so "bike_models" behaves like "BIKE_MODELS". BIKE_MODELS
     * and POPULAR_BIKE_MODELS share modelList, but only BIKE_MODELS gets a table adapter. A null
     * type throws NullPointerException on the first equalsIgnoreCase, and a type matching no
     * branch creates no list.
     */
    public BikesRecyclerViewAdapter(Activity context, String type, IRecyclerViewClickListener listener) {
        this.context = context;
        this.type = type;
        mListener = listener;
        if (this.type.equalsIgnoreCase("BIKE_BRANDS")) {
            brandList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("BIKE_MODELS")) {
            modelList = new ArrayList<>();
            tableAdapter = new FavouriteCarBikeModelTableAdapter(this.context);
        } else if (this.type.equalsIgnoreCase("FAVOURITE_BIKES")) {
            favouriteModelList = new ArrayList<>();
            tableAdapter = new FavouriteCarBikeModelTableAdapter(this.context);
        }else if (this.type.equalsIgnoreCase("POPULAR_BIKE_MODELS")) {
            modelList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("BIKE_VARIANTS")) {
            variantList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("BIKE_COLORS")) {
            colorList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("BIKE_DEALERS")) {
            dealerList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")) {
            serviceCenterList = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == BIKE_BRAND_ITEM_VIEW_TYPE) {
            return new BikeBrandItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_brand_item, parent, false), mListener);
        } else if (viewType == BIKE_MODEL_ITEM_VIEW_TYPE) {
            return new BikeModelItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_model_item, parent, false), mListener);
        } else if(viewType == FAVOURITE_BIKE_MODEL_ITEM_VIEW_TYPE){
            return new FavouriteBikeModelItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_model_item, parent, false), mListener);
        }else if(viewType == POPULAR_BIKE_MODEL_ITEM_VIEW_TYPE){
            return new PopularBikeModelItemHolder(LayoutInflater.from(context).inflate(R.layout.row_popular_car_bike_model_item, parent, false), mListener);
        }else if (viewType == BIKE_VARIANT_ITEM_VIEW_TYPE) {
            return new BikeVariantItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_variant_item, parent, false), mListener);
        } else if (viewType == BIKE_COLOR_ITEM_VIEW_TYPE) {
            return new BikeColorItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_color_item, parent, false));
        } else if (viewType == BIKE_DEALER_ITEM_VIEW_TYPE) {
            return new BikeDealerItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_dealer_item, parent, false));
        } else if (viewType == BIKE_SERVICE_CENTER_ITEM_VIEW_TYPE) {
            return new BikeServiceCenterItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_service_center_item, parent, false));
        } else if (viewType == PROGRESS_ITEM_VIEW_TYPE) {
            return new ProgressBarViewHolder(LayoutInflater.from(context).inflate(R.layout.template_progressbar, parent, false));
        } else {
            return new AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on viewType. Each branch reads the list for
        // the adapter's type at the holder's adapter position. An ad placeholder never reaches the
        // model or favourite branches, because getItemViewType already gave that position the ad
        // holder.
        if (holder instanceof BikeBrandItemHolder) {
            BikeBrandItemHolder bHolder = (BikeBrandItemHolder) holder;
            BikeBrand brand = brandList.get(holder.getAdapterPosition());
            bHolder.txvBrandName.setText(brand.getBrandName());

            // If Picasso throws while building the request for this URL, the bundled default bike
            // drawable is loaded instead; a failed download is covered by error(), which shows the
            // same drawable.
            try {
                Picasso.with(context).load(brand.getImageUrl()).error(R.drawable.ic_default_bike).placeholder(R.drawable.ic_default_bike).into(bHolder.imgBrand);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_bike).error(R.drawable.ic_default_bike).placeholder(R.drawable.ic_default_bike).into(bHolder.imgBrand);
            }
            bHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof BikeModelItemHolder) {
            BikeModelItemHolder bHolder = (BikeModelItemHolder) holder;
            BikeModel bikeModel = modelList.get(holder.getAdapterPosition());
            if (bikeModel.isBS6Compliant()) {
                bHolder.txvBS6Compliant.setVisibility(View.VISIBLE);
            } else {
                bHolder.txvBS6Compliant.setVisibility(View.GONE);
            }
            bHolder.txvModelName.setText(bikeModel.getBikeModelName());
            bHolder.txvModelPrice.setText(context.getString(R.string.format_price, bikeModel.getExShowroomPrice()));

            try {
                // fit() scales the image to the ImageView's measured size; only the model branch
                // uses it.
                Picasso.with(context).load(bikeModel.getImageUrl()).error(R.drawable.ic_default_bike).placeholder(R.drawable.ic_default_bike).fit().into(bHolder.modelImage);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_default_bike).error(R.drawable.ic_default_bike).placeholder(R.drawable.ic_default_bike).fit().into(bHolder.modelImage);
            }

            // Non-null only for BIKE_MODELS lists. The icon reflects what the database holds at
            // bind time for the "BIKE" vehicle type and this model's id.
            if (tableAdapter != null) {
                FavouriteCarBikeModelDetailsDatabaseModel model = tableAdapter.readModelDetails("BIKE", bikeModel.getId());
                if (model == null) {
                    bHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                } else {
                    bHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                }

                // The handler queries the database again instead of trusting the bound icon, so
                // each tap follows what is stored at that moment. Adding stores the whole
                // BikeModel as Gson JSON under ("BIKE", id). Removing deletes by the stored
                // record's own id, taken from deleteModel, not by the bike id.
                bHolder.iconFavourite.setOnClickListener(view -> {
                    FavouriteCarBikeModelDetailsDatabaseModel deleteModel = tableAdapter.readModelDetails("BIKE", bikeModel.getId());
                    if (deleteModel == null) {
                        bHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                        String modelString = new Gson().toJson(bikeModel, BikeModel.class);
                        tableAdapter.saveModelDetails("BIKE", bikeModel.getId(), modelString);
                        ToastHelper.showToast(context, "Added to Favourites", true);
                    } else {
                        bHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                        int id = deleteModel.getId();
                        tableAdapter.deleteHistoryById(id);
                        ToastHelper.showToast(context, "Removed from Favourites", true);
                    }
                });
            }
            bHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof FavouriteBikeModelItemHolder) {
            FavouriteBikeModelItemHolder fbmHolder = (FavouriteBikeModelItemHolder) holder;

            // Turns the stored JSON back into a BikeModel. Gson yields null for null or empty
            // data, and the method then returns before any view of this row is set.
            FavouriteCarBikeModelDetailsDatabaseModel modelDetailsDatabaseModel = favouriteModelList.get(holder.getAdapterPosition());
            BikeModel bikeModel = new Gson().fromJson(modelDetailsDatabaseModel.getData(), BikeModel.class);
            if (bikeModel == null)
                return;

            fbmHolder.txvModelName.setText(bikeModel.getBikeModelName());
            fbmHolder.txvModelPrice.setText(context.getString(R.string.format_price, bikeModel.getExShowroomPrice()));

            try {
                Picasso.with(context).load(bikeModel.getImageUrl()).error(R.drawable.ic_default_bike).placeholder(R.drawable.ic_default_bike).into(fbmHolder.modelImage);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_default_bike).error(R.drawable.ic_default_bike).placeholder(R.drawable.ic_default_bike).into(fbmHolder.modelImage);
            }

            if (tableAdapter != null) {
                FavouriteCarBikeModelDetailsDatabaseModel model = tableAdapter.readModelDetails("BIKE", bikeModel.getId());
                if (model == null) {
                    fbmHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                } else {
                    fbmHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                }

                // Same toggle as the model rows, except that removal also passes fListener the
                // row's current adapter position. That position counts the inserted ad
                // placeholders, so the owner can drop this exact row. Re-adding from here saves
                // the JSON again under the bike id.
                fbmHolder.iconFavourite.setOnClickListener(view -> {
                    FavouriteCarBikeModelDetailsDatabaseModel deleteModel = tableAdapter.readModelDetails("BIKE", bikeModel.getId());
                    if (deleteModel == null) {
                        fbmHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                        String modelString = new Gson().toJson(bikeModel, BikeModel.class);
                        tableAdapter.saveModelDetails("BIKE", bikeModel.getId(), modelString);
                        ToastHelper.showToast(context, "Added to Favourites", true);
                    } else {
                        fbmHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                        int id = deleteModel.getId();
                        tableAdapter.deleteHistoryById(id);
                        if (fListener != null)
                            fListener.onFavouriteRemoved(fbmHolder.getAdapterPosition());

                        ToastHelper.showToast(context, "Removed from Favourites", true);
                    }
                });
            }
            fbmHolder.itemView.setTag(holder.getAdapterPosition());
        } else if(holder instanceof PopularBikeModelItemHolder){
            PopularBikeModelItemHolder cHolder = (PopularBikeModelItemHolder) holder;
            // Popular lists share modelList with BIKE_MODELS, but updatePopularModelList inserts
            // no ad placeholders, so every position here is a real model.
            BikeModel carModel = modelList.get(holder.getAdapterPosition());

            cHolder.txvModelName.setText(carModel.getBikeModelName());
            cHolder.txvBrandName.setText(carModel.getBrandName());

            try {
                Picasso.with(context).load(carModel.getImageUrl()).error(R.drawable.ic_default_bike).placeholder(R.drawable.ic_default_bike).into(cHolder.modelImage);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_default_bike).error(R.drawable.ic_default_bike).placeholder(R.drawable.ic_default_bike).into(cHolder.modelImage);
            }
            cHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof BikeVariantItemHolder) {
            BikeVariantItemHolder vHolder = (BikeVariantItemHolder) holder;
            BikeVariant variant = variantList.get(holder.getAdapterPosition());
            vHolder.txvVariantName.setText(variant.getVariantName());
            vHolder.txvVariantPrice.setText(context.getString(R.string.format_price, variant.getVariantPrice()));

            // Each spec field falls back to the txt_na string when Utils.isNullOrEmpty reports it
            // missing, so a recycled row never keeps the previous variant's value.
            if (Utils.isNullOrEmpty(variant.getMaxPower())) {
                vHolder.txvMaxPower.setText(context.getString(R.string.txt_na));
            } else {
                vHolder.txvMaxPower.setText(variant.getMaxPower());
            }

            if (Utils.isNullOrEmpty(variant.getKerbWeight())) {
                vHolder.txvKerbWeight.setText(context.getString(R.string.txt_na));
            } else {
                vHolder.txvKerbWeight.setText(variant.getKerbWeight());
            }

            if (Utils.isNullOrEmpty(variant.getEngineDisplacement())) {
                vHolder.txvEngineDisplacement.setText(context.getString(R.string.txt_na));
            } else {
                vHolder.txvEngineDisplacement.setText(variant.getEngineDisplacement());
            }

            vHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof BikeColorItemHolder) {
            BikeColorItemHolder cHolder = (BikeColorItemHolder) holder;
            BikeColor color = colorList.get(holder.getAdapterPosition());
            cHolder.txvVariantColor.setText(color.getColorName());

            // backgroundName holds one hex colour, or two joined by '/', without the '#' that is
            // prefixed here. A value such as "1A1A1A/FFFFFF" fills the large swatch with #1A1A1A
            // and the small one with #FFFFFF, and parts past the second are ignored.
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            if(!color.getBackgroundName().contains("/")) {
                cHolder.variantColorImage.setVisibility(View.VISIBLE);
                cHolder.variantColorSmallImage.setVisibility(View.GONE);
                // mutate() gives this view its own drawable state, so recolouring does not spread
                // to other rows that share the background resource. The cast requires that
                // background to be a shape drawable.
                GradientDrawable drawable = (GradientDrawable) cHolder.variantColorImage.getBackground().mutate();
                drawable.setColor(Color.parseColor("#"+color.getBackgroundName()));
            }else{
                // Both swatches are set visible because a recycled holder may have hidden the
                // small one in the single-colour branch.
                cHolder.variantColorImage.setVisibility(View.VISIBLE);
                cHolder.variantColorSmallImage.setVisibility(View.VISIBLE);

                String[] splits = color.getBackgroundName().split("/");
                GradientDrawable drawable = (GradientDrawable) cHolder.variantColorImage.getBackground().mutate();
                drawable.setColor(Color.parseColor("#"+splits[0].trim()));
                GradientDrawable drawable2 = (GradientDrawable) cHolder.variantColorSmallImage.getBackground().mutate();
                drawable2.setColor(Color.parseColor("#"+splits[1].trim()));
            }

            cHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof BikeDealerItemHolder) {
            BikeDealerItemHolder dHolder = (BikeDealerItemHolder) holder;
            // The cast holds because getItemViewType gives this holder only to entries that are
            // neither null nor EmptyAdViewInstance; any other kind of object would throw
            // ClassCastException here.
            BikeDealer dealer = (BikeDealer) dealerList.get(holder.getAdapterPosition());
            dHolder.txvDealerName.setText(dealer.getDealerName());
            dHolder.txvDealerAddress.setText(dealer.getDealerAddress());
            // The whole contact row is hidden when there is no number and shown again when there
            // is one, since holders are recycled between dealers.
            if (Utils.isNullOrEmpty(dealer.getDealerContactNo())) {
                dHolder.layoutDealerContactNo.setVisibility(View.GONE);
            } else {
                dHolder.layoutDealerContactNo.setVisibility(View.VISIBLE);
                dHolder.txvDealerContactNo.setText(dealer.getDealerContactNo());
            }

            // Tapping the name, address or number copies that field under its own clip label. The
            // listeners are replaced on every bind so that they capture this row's dealer.
            dHolder.txvDealerName.setOnClickListener(view -> {
                dHolder.copyText("Dealer Name", dealer.getDealerName());
            });

            dHolder.txvDealerAddress.setOnClickListener(view -> {
                dHolder.copyText("Dealer Address", dealer.getDealerAddress());
            });

            dHolder.txvDealerContactNo.setOnClickListener(view -> {
                dHolder.copyText("Dealer Contact No", dealer.getDealerContactNo());
            });

            dHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof BikeServiceCenterItemHolder) {
            BikeServiceCenterItemHolder sHolder = (BikeServiceCenterItemHolder) holder;
            // Same cast rule as the dealer branch: null and EmptyAdViewInstance entries never
            // reach this holder.
            BikeServiceCenter center = (BikeServiceCenter) serviceCenterList.get(holder.getAdapterPosition());
            sHolder.txvName.setText(center.getName());
            sHolder.txvAddress.setText(center.getAddress());
            // Hidden and shown on each bind for the same recycling reason as the dealer contact
            // row.
            if (Utils.isNullOrEmpty(center.getContactNo())) {
                sHolder.layoutContactNo.setVisibility(View.GONE);
            } else {
                sHolder.layoutContactNo.setVisibility(View.VISIBLE);
                sHolder.txvContactNo.setText(center.getContactNo());
            }

            // Each listener copies one field of this row's service centre under its own label and
            // is replaced on every bind.
            sHolder.txvName.setOnClickListener(view -> {
                sHolder.copyText("Service Center Name", center.getName());
            });

            sHolder.txvAddress.setOnClickListener(view -> {
                sHolder.copyText("Service Center Address", center.getAddress());
            });

            sHolder.txvContactNo.setOnClickListener(view -> {
                sHolder.copyText("Service Center Contact No", center.getContactNo());
            });

            sHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder pbHolder = (ProgressBarViewHolder) holder;
            // Indeterminate mode spins without a progress value; this row stands for a null entry
            // in a dealer or service-centre list.
            pbHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof AdViewItemHolder) {
            AdViewItemHolder adHolder = (AdViewItemHolder) holder;
            // A dealer or service-center ad holder that already shows its AdView keeps it.
            if ((type.equalsIgnoreCase("BIKE_SERVICE_CENTERS") || type.equalsIgnoreCase("BIKE_DEALERS"))
                    && adHolder.layoutAdView.getChildCount() > 0) {
                return;
            }
            // Otherwise a new AdView is created on each bind. It stays hidden until onAdLoaded, so
            // a failed load leaves only a log entry and no visible empty slot.
            AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            // Each list type selects its own ad unit id; every list uses the MEDIUM_RECTANGLE
            // size.
            if (type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")) {
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            } else if (type.equalsIgnoreCase("BIKE_DEALERS")) {
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            } else {
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }

            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    Log.i(TAG, "onAdFailedToLoad errorCode: " + adError.getCode());
                }

                @Override
                public void onAdLoaded() {
                    // Besides the AdView, the holder's card and container are made visible as
                    // well, which covers a layout that starts them hidden.
                    adView.setVisibility(View.VISIBLE);
                    adHolder.adLayout.setVisibility(View.VISIBLE);
                    adHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            };
            // Set an AdListener on the AdView to wait for the ad to load before making the ad view visible.
            adView.setAdListener(adListener);

            // Dealer and service-center lists attach an AdView only to an empty container, so a
            // recycled ad holder there shows a single ad. All other lists replace any previous
            // AdView with the new one on every bind.
            if (!type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")
                    && !type.equalsIgnoreCase("BIKE_DEALERS")) {
                // Walks backwards so that removeViewAt does not shift children still to be
                // visited. destroy() releases each old AdView before it is detached, and children
                // that are not AdViews are kept.
                for (int i = adHolder.layoutAdView.getChildCount() - 1; i >= 0; i--) {
                    View child = adHolder.layoutAdView.getChildAt(i);
                    if (child instanceof AdView) {
                        ((AdView) child).destroy();
                        adHolder.layoutAdView.removeViewAt(i);
                    }
                }
                adHolder.layoutAdView.addView(adView);
            }else{
                //Only an empty container reaches this point in the service center and dealer item section
                adHolder.layoutAdView.addView(adView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list for type, including ad placeholders, null spinner entries and
        // EmptyAdViewInstance markers, since each occupies a row. The list for type must be
        // non-null whenever RecyclerView asks.
        if (type.equalsIgnoreCase("BIKE_BRANDS")) {
            return brandList.size();
        } else if (type.equalsIgnoreCase("BIKE_MODELS")) {
            return modelList.size();
        } else if (type.equalsIgnoreCase("FAVOURITE_BIKES")) {
            return favouriteModelList.size();
        }else if (type.equalsIgnoreCase("POPULAR_BIKE_MODELS")) {
            return modelList.size();
        } else if (type.equalsIgnoreCase("BIKE_VARIANTS")) {
            return variantList.size();
        } else if (type.equalsIgnoreCase("BIKE_COLORS")) {
            return colorList.size();
        } else if (type.equalsIgnoreCase("BIKE_DEALERS")) {
            return dealerList.size();
        } else if (type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")) {
            return serviceCenterList.size();
        } else {
            return brandList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the model, favourite, dealer and service-centre lists mix row kinds; the other
        // types return a single fixed id for every position.
        if (type.equalsIgnoreCase("BIKE_BRANDS")) {
            return BIKE_BRAND_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("BIKE_MODELS")) {
            // A null model name marks an ad placeholder inserted by pushAds; a null entry is still
            // treated as a model row.
            BikeModel model = modelList.get(position);
            if (model != null) {
                if (model.getBikeModelName() == null) { // Exception Case Check for Ad
                    return BANNER_AD_VIEW_TYPE;
                } else {
                    return BIKE_MODEL_ITEM_VIEW_TYPE;
                }
            } else {
                return BIKE_MODEL_ITEM_VIEW_TYPE;
            }
        } else if (type.equalsIgnoreCase("FAVOURITE_BIKES")) {
            // A null vehicle type marks a placeholder inserted by pushAdsBetweenFavouriteBikes.
            FavouriteCarBikeModelDetailsDatabaseModel model = favouriteModelList.get(position);
            if (model != null) {
                if (model.getVehicleType() == null) { // Exception Case Check for Ad
                    return BANNER_AD_VIEW_TYPE;
                } else {
                    return FAVOURITE_BIKE_MODEL_ITEM_VIEW_TYPE;
                }
            } else {
                return FAVOURITE_BIKE_MODEL_ITEM_VIEW_TYPE;
            }
        } else if(type.equalsIgnoreCase("POPULAR_BIKE_MODELS")){
            return POPULAR_BIKE_MODEL_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("BIKE_VARIANTS")) {
            return BIKE_VARIANT_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("BIKE_COLORS")) {
            return BIKE_COLOR_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("BIKE_DEALERS")) {
            // A null entry shows the loading spinner, an EmptyAdViewInstance shows a banner, and
            // anything else is bound as a BikeDealer.
            Object model = dealerList.get(position);
            if (model == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else {
                if (model instanceof EmptyAdViewInstance) {
                    return BANNER_AD_VIEW_TYPE;
                } else {
                    return BIKE_DEALER_ITEM_VIEW_TYPE;
                }
            }

        } else if (type.equalsIgnoreCase("BIKE_SERVICE_CENTERS")) {
            // Same three-way split as the dealer list, with BikeServiceCenter as the item class.
            Object model = serviceCenterList.get(position);
            if (model == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else {
                if (model instanceof EmptyAdViewInstance) {
                    return BANNER_AD_VIEW_TYPE;
                } else {
                    return BIKE_SERVICE_CENTER_ITEM_VIEW_TYPE;
                }
            }
        } else {
            return BIKE_BRAND_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Each update keeps the caller's list by reference without copying, so later changes the
     * caller makes show up only after the next notify. notifyDataSetChanged rebinds every visible
     * row.
     */
    public void updateBrandList(List<BikeBrand> list) {
        brandList = list;
        notifyDataSetChanged();
    }

    /**
     * pushAds inserts placeholders into the caller's own list before the refresh, so that list
     * grows too. An unmodifiable list makes add throw, and passing a list that already holds
     * placeholders adds more.
     */
    public void updateModelList(List<BikeModel> list) {
        modelList = list;
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * Inserts favourite ad placeholders into the caller's list in place before the refresh, under
     * the same rules as updateModelList.
     */
    public void updateFavouriteModelList(List<FavouriteCarBikeModelDetailsDatabaseModel> list) {
        favouriteModelList = list;
        pushAdsBetweenFavouriteBikes();
        notifyDataSetChanged();
    }

    /**
     * Unlike updateModelList, this adds no ad placeholders, matching getItemViewType, which
     * returns the popular row type for every position.
     */
    public void updatePopularModelList(List<BikeModel> list) {
        modelList = list;
        notifyDataSetChanged();
    }

    public void updateVariants(List<BikeVariant> list) {
        variantList = list;
        notifyDataSetChanged();
    }

    public void updateColors(List<BikeColor> list) {
        colorList = list;
        notifyDataSetChanged();
    }

    /**
     * The caller places any null spinner entries and EmptyAdViewInstance markers; this method
     * inserts none.
     */
    public void updateDealers(List<Object> list) {
        dealerList = list;
        notifyDataSetChanged();
    }

    public void updateServiceCenters(List<Object> list) {
        serviceCenterList = list;
        notifyDataSetChanged();
    }

    /**
     * Inserts an empty BikeModel at each index divisible by 4 while the list grows, giving ads at
     * 4, 8, 12 with three models between them after the first four. The loop stops once i reaches
     * the current size, so no ad follows the last model. For 8 models: insert at 4 (size 9),
     * insert at 8 (size 10), then i is 10 and the loop ends, giving models 0-3, ad, models 4-6,
     * ad, model 7. With exactly 4 models nothing is inserted, and a null or empty list is left as
     * is.
     */
    private void pushAds() {
        if (modelList != null && modelList.size() > 0) {
            int n = modelList.size() / 4 + 1;
            int size = modelList.size();
            for (int i = 1; i < size + n && modelList.size() > i; i++) {
                if (i % 4 == 0) { // every fourth position gets an ad placeholder
                    modelList.add(i, new BikeModel());
                }
            }
        }
    }

    /**
     * Same insertion rule as pushAds, using empty FavouriteCarBikeModelDetailsDatabaseModel
     * entries. For 5 favourites: insert at 4 (size 6), then i reaches 6 and the loop ends, giving
     * four favourites, an ad, and the fifth.
     */
    private void pushAdsBetweenFavouriteBikes() {
        if (favouriteModelList != null && favouriteModelList.size() > 0) {
            int n = favouriteModelList.size() / 4 + 1;
            int size = favouriteModelList.size();
            for (int i = 1; i < size + n && favouriteModelList.size() > i; i++) {
                if (i % 4 == 0) { // every fourth position gets an ad placeholder
                    favouriteModelList.add(i, new FavouriteCarBikeModelDetailsDatabaseModel());
                }
            }
        }
    }

    /**
     * Click handlers read this field when tapped, so a listener set after binding still receives
     * removals; passing null stops the callbacks.
     */
    public void setFavouriteListener(IFavouriteListener fListener) {
        this.fListener = fListener;
    }

    /**
     * The whole row is the click target. onClick reports getAdapterPosition at tap time, which is
     * RecyclerView.NO_POSITION while the row is being removed; mListener must be non-null.
     */
    static class BikeBrandItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txvBrandName;
        ImageView imgBrand;

        IRecyclerViewClickListener mListener;

        BikeBrandItemHolder(View itemView, IRecyclerViewClickListener listener) {
            super(itemView);
            txvBrandName = itemView.findViewById(R.id.bikeBrandName);
            imgBrand = itemView.findViewById(R.id.bikeBrandImg);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Holds the views a model row binds, including the BS6 label and the favourite icon;
     * onBindViewHolder sets the icon's click listener, and a tap anywhere else on the row goes to
     * mListener.
     */
    static class BikeModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txvModelName, txvModelPrice, txvBS6Compliant;
        ImageView modelImage, iconFavourite;

        IRecyclerViewClickListener mListener;

        BikeModelItemHolder(View itemView, IRecyclerViewClickListener listener) {
            super(itemView);
            txvBS6Compliant = itemView.findViewById(R.id.txvBS6);
            txvModelName = itemView.findViewById(R.id.txvModelName);
            txvModelPrice = itemView.findViewById(R.id.txvModelPrice);
            modelImage = itemView.findViewById(R.id.modelImage);
            iconFavourite = itemView.findViewById(R.id.iconFavourite);

            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Same views as a model row minus the BS6 label, since both inflate row_bike_model_item.
     */
    static class FavouriteBikeModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txvModelName, txvModelPrice;
        ImageView modelImage, iconFavourite;

        IRecyclerViewClickListener mListener;

        FavouriteBikeModelItemHolder(View itemView, IRecyclerViewClickListener listener) {
            super(itemView);
            txvModelName = itemView.findViewById(R.id.txvModelName);
            txvModelPrice = itemView.findViewById(R.id.txvModelPrice);
            modelImage = itemView.findViewById(R.id.modelImage);
            iconFavourite = itemView.findViewById(R.id.iconFavourite);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Popular rows show brand and model names with an image; the whole row is the click target.
     */
    static class PopularBikeModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txvModelName, txvBrandName;
        ImageView modelImage;

        IRecyclerViewClickListener mListener;

        PopularBikeModelItemHolder(View itemView, IRecyclerViewClickListener listener) {
            super(itemView);
            txvBrandName = itemView.findViewById(R.id.txvBrandName);
            txvModelName = itemView.findViewById(R.id.txvModelName);
            modelImage = itemView.findViewById(R.id.modelImage);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Holds the name, price and three spec fields of a variant row; the whole row is the click
     * target.
     */
    static class BikeVariantItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txvVariantName, txvVariantPrice, txvMaxPower, txvKerbWeight, txvEngineDisplacement;

        IRecyclerViewClickListener mListener;

        BikeVariantItemHolder(View itemView, IRecyclerViewClickListener listener) {
            super(itemView);
            txvVariantName = itemView.findViewById(R.id.txvVariantName);
            txvVariantPrice = itemView.findViewById(R.id.txvVariantPrice);
            txvMaxPower = itemView.findViewById(R.id.txvMaxPower);
            txvKerbWeight = itemView.findViewById(R.id.txvKerbWeight);
            txvEngineDisplacement = itemView.findViewById(R.id.txvEngineDisplacement);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * No click handling; variantColorSmallImage is shown only for two-colour entries.
     */
    static class BikeColorItemHolder extends RecyclerView.ViewHolder {

        TextView txvVariantColor;
        ImageView variantColorImage, variantColorSmallImage;

        BikeColorItemHolder(View itemView) {
            super(itemView);
            txvVariantColor = itemView.findViewById(R.id.txvVariantColor);
            variantColorImage = itemView.findViewById(R.id.variantColorImage);
            variantColorSmallImage = itemView.findViewById(R.id.variantColorSmallImage);
        }
    }

    /**
     * Non-static so that copyText can use the adapter's Activity for the clipboard service and
     * toasts.
     */
    class BikeDealerItemHolder extends RecyclerView.ViewHolder {

        TextView txvDealerName, txvDealerAddress, txvDealerContactNo;
        LinearLayout layoutDealerContactNo;

        BikeDealerItemHolder(View itemView) {
            super(itemView);
            txvDealerName = itemView.findViewById(R.id.txvDealerName);
            txvDealerAddress = itemView.findViewById(R.id.txvDealerAddress);
            txvDealerContactNo = itemView.findViewById(R.id.txvDealerContactNo);
            layoutDealerContactNo = itemView.findViewById(R.id.layoutDealerContactNo);
        }

        /**
         * Puts text on the primary clip under label and confirms with a toast; if the clipboard
         * service is unavailable it returns without any toast.
         */
        void copyText(String label, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) return;

            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
            ToastHelper.showToast(context, "Copied to clipboard", true);
        }
    }

    /**
     * Non-static for the same reason as BikeDealerItemHolder: copyText needs the adapter's
     * Activity.
     */
    class BikeServiceCenterItemHolder extends RecyclerView.ViewHolder {

        TextView txvName, txvAddress, txvContactNo;
        LinearLayout layoutContactNo;

        BikeServiceCenterItemHolder(View itemView) {
            super(itemView);
            txvName = itemView.findViewById(R.id.txvName);
            txvAddress = itemView.findViewById(R.id.txvAddress);
            txvContactNo = itemView.findViewById(R.id.txvContactNo);
            layoutContactNo = itemView.findViewById(R.id.layoutContactNo);
        }

        /**
         * Same clipboard behaviour as the dealer holder, including the silent return when no
         * clipboard service is available.
         */
        void copyText(String label, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) return;

            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
            ToastHelper.showToast(context, "Copied to clipboard", true);
        }
    }

    /**
     * Used only for null entries in dealer and service-centre lists; onBindViewHolder switches the
     * bar to indeterminate mode.
     */
    static class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressBarViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * adLayout is the card made visible once an ad loads. layoutAdView is the container that
     * receives AdView children, and its child count is what onBindViewHolder checks for dealer and
     * service-centre lists.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder {
        CardView adLayout;
        LinearLayout layoutAdView;

        AdViewItemHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }
}
