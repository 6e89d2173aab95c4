/*
 * Feeds one RecyclerView with car rows, where the type string given to the constructor picks which
 * backing list is created and later read. The same type string is checked again in getItemCount
 * and getItemViewType. Each update method swaps in a new list and redraws everything; the model
 * and favourite updates first insert placeholder entries that become banner ad rows.
 * onCreateViewHolder inflates a layout per view type, and onBindViewHolder fills it, choosing its
 * branch by the holder's class. Favourite toggles read and write FavouriteCarBikeModelTableAdapter
 * at click time. Dealer and service-centre rows copy their text to the clipboard when tapped.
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
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarColor;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarDealer;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarServiceCenter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariant;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves several screens. The type string decides whether it shows brands, models,
 * favourites, popular models, variants, colours, dealers or service centres, and only that mode's
 * list is used.
 */
public class CarsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CarsRecyclerViewAdapter";
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on.
     * BANNER_AD_VIEW_TYPE has no branch of its own there, so it falls to the final else and gets
     * the ad row layout.
     */
    private static final int CAR_BRAND_ITEM_VIEW_TYPE = 1;
    private static final int CAR_MODEL_ITEM_VIEW_TYPE = 2;
    private static final int CAR_VARIANT_ITEM_VIEW_TYPE = 3;
    private static final int CAR_COLOR_ITEM_VIEW_TYPE = 4;
    private static final int BANNER_AD_VIEW_TYPE = 5;
    private static final int CAR_DEALER_ITEM_VIEW_TYPE = 6;
    private static final int FAVOURITE_CAR_MODEL_ITEM_VIEW_TYPE = 7;
    private static final int CAR_SERVICE_CENTER_ITEM_VIEW_TYPE = 8;
    private static final int POPULAR_CAR_MODEL_ITEM_VIEW_TYPE = 9;
    private static final int PROGRESS_ITEM_VIEW_TYPE = 10;

    /**
     * Used to inflate layouts, load images with Picasso, resolve strings, reach the clipboard
     * service, show toasts and build AdView instances.
     */
    Activity context;
    /**
     * Handed to the holders that report taps through onItemSelected. The colour, dealer,
     * service-centre, progress and ad holders never receive it.
     */
    IRecyclerViewClickListener mListener;
    /**
     * Mode string, always compared with equalsIgnoreCase. It must not be null, because the
     * constructor calls equalsIgnoreCase on it straight away.
     */
    String type;
    private List<CarBrand> brandList;
    private List<CarModel> modelList;
    private List<FavouriteCarBikeModelDetailsDatabaseModel> favouriteModelList;
    private List<CarVariant> variantList;
    private List<CarColor> colorList;
    /**
     * Typed as Object because, per getItemViewType, an entry may be a CarDealer, null for a
     * progress row, or an EmptyAdViewInstance for a banner.
     */
    private List<Object> dealerList;
    /**
     * Holds the same three kinds of entry as dealerList, with CarServiceCenter in place of
     * CarDealer.
     */
    private List<Object> serviceCenterList;
    /**
     * Created only for CAR_MODELS and FAVOURITE_CARS. onBindViewHolder checks it for null, so the
     * favourite icon gets no state and no click handler in any other mode.
     */
    private FavouriteCarBikeModelTableAdapter tableAdapter;
    /**
     * Optional. It is set through setFavouriteListener and is called only when a row in the
     * favourites list is unfavourited.
     */
    private IFavouriteListener fListener;

    /**
     * Creates an empty list only for the mode named by type, so getItemCount returns 0 until the
     * matching update method runs. A type that matches no branch leaves every list null.
     */
    public CarsRecyclerViewAdapter(Activity context, String type,
                                    IRecyclerViewClickListener mListener) {
        this.context = context;
        this.type = type;
        this.mListener = mListener;
        if (this.type.equalsIgnoreCase("CAR_BRANDS")) {
            brandList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("CAR_MODELS")) {
            modelList = new ArrayList<>();
            tableAdapter = new FavouriteCarBikeModelTableAdapter(this.context);
        } else if (this.type.equalsIgnoreCase("FAVOURITE_CARS")) {
            favouriteModelList = new ArrayList<>();
            tableAdapter = new FavouriteCarBikeModelTableAdapter(this.context);
        } else if (this.type.equalsIgnoreCase("POPULAR_CAR_MODELS")) {
            modelList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("CAR_VARIANTS")) {
            variantList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("CAR_COLORS")) {
            colorList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("CAR_DEALERS")) {
            dealerList = new ArrayList<>();
        } else if (this.type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
            serviceCenterList = new ArrayList<>();
        }
    }

    /**
     * Each view type maps to one layout and one holder class. The favourite rows reuse
     * row_car_model_item, so FavouriteCarModelItemHolder looks up the same ids as
     * CarModelItemHolder, minus the BS6 label.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == CAR_BRAND_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.row_car_brand_item, parent, false);
            return new CarBrandItemHolder(view, mListener);
        } else if (viewType == CAR_MODEL_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.row_car_model_item, parent, false);
            return new CarModelItemHolder(view, mListener);
        } else if (viewType == FAVOURITE_CAR_MODEL_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.row_car_model_item, parent, false);
            return new FavouriteCarModelItemHolder(view, mListener);
        }  else if (viewType == POPULAR_CAR_MODEL_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.row_popular_car_bike_model_item, parent, false);
            return new PopularCarModelItemHolder(view, mListener);
        } else if (viewType == CAR_VARIANT_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.row_car_variant_item, parent, false);
            return new CarVariantItemHolder(view, mListener);
        } else if (viewType == CAR_COLOR_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.row_car_color_item, parent, false);
            return new CarColorItemHolder(view);
        } else if (viewType == CAR_DEALER_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.row_car_dealer_item, parent, false);
            return new CarDealerItemHolder(view);
        } else if (viewType == CAR_SERVICE_CENTER_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.row_car_bike_service_center_item, parent, false);
            return new CarServiceCenterItemHolder(view);
        } else if (viewType == PROGRESS_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.template_progressbar, parent, false);
            return new ProgressBarViewHolder(view);
        } else {
            // Reached by BANNER_AD_VIEW_TYPE and by any code not listed above. The ad row is left
            // empty here, and onBindViewHolder supplies the AdView.
            view = LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false);
            return new AdViewItemHolder(view);
        }
    }

    /**
     * The branch is chosen by the holder's class, not by the type string. Rows are looked up with
     * getAdapterPosition() rather than the position argument, so the index comes from the holder's
     * current place in the adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarBrandItemHolder) {
            CarBrandItemHolder itemHolder = (CarBrandItemHolder) holder;
            // Brand mode never inserts placeholders, so position n is simply brandList entry n.
            CarBrand carBrand = brandList.get(itemHolder.getAdapterPosition());
            itemHolder.txvBrandName.setText(carBrand.getBrandName());
            // If building the Picasso request throws, for example on a URL Picasso rejects, the
            // catch loads the default car drawable instead. A failed download is already covered
            // by error(), so this only handles exceptions raised while setting up the request.
            try {
                Picasso.with(context).load(carBrand.getImageUrl())
                        .error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car)
                        .into(itemHolder.imgBrand);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car)
                        .into(itemHolder.imgBrand);
            }
            // Every data row stores its adapter position as the view tag, so code that holds only
            // the View can get back to its list entry.
            itemHolder.itemView.setTag(itemHolder.getAdapterPosition());
        } else if (holder instanceof CarModelItemHolder) {
            CarModelItemHolder itemHolder = (CarModelItemHolder) holder;
            final CarModel carModel = modelList.get(itemHolder.getAdapterPosition());
            // Both outcomes set the visibility explicitly, because a recycled holder may still
            // show the label from a BS6 model it was bound to before.
            if (carModel.isBS6Compliant()) {
                itemHolder.txvBS6Compliant.setVisibility(View.VISIBLE);
            } else {
                itemHolder.txvBS6Compliant.setVisibility(View.GONE);
            }
            itemHolder.txvModelName.setText(carModel.getCarModelName());
            // The price goes through the format_price string resource, so its look is set by that
            // resource and not here.
            itemHolder.txvModelPrice.setText(context.getString(R.string.format_price, carModel.getExShowroomPrice()));
            try {
                Picasso.with(context).load(carModel.getImageUrl())
                        .error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car)
                        .into(itemHolder.modelImage);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car)
                        .into(itemHolder.modelImage);
            }

            // Present only in CAR_MODELS mode (POPULAR_CAR_MODELS binds a different holder). The
            // icon's starting state comes from whether a "CAR" row exists for this model's id.
            if (tableAdapter != null) {
                FavouriteCarBikeModelDetailsDatabaseModel carDetails =
                        tableAdapter.readModelDetails("CAR", carModel.getId());
                if (carDetails == null) {
                    itemHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                } else {
                    itemHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                }
                // The click reads the table again instead of trusting the icon as drawn, so
                // repeated taps keep toggling between saving and deleting even after other rows
                // changed the table. A new listener replaces the recycled holder's old one on
                // every bind.
                itemHolder.iconFavourite.setOnClickListener(view -> {
                    FavouriteCarBikeModelDetailsDatabaseModel model =
                            tableAdapter.readModelDetails("CAR", carModel.getId());
                    if (model == null) {
                        itemHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                        Gson gson = new Gson();
                        // The whole CarModel is stored as Gson JSON. The favourites screen later
                        // rebuilds rows from this JSON without contacting anything else.
                        String json = gson.toJson(carModel, CarModel.class);
                        tableAdapter.saveModelDetails("CAR", carModel.getId(), json);
                        ToastHelper.showToast(context, "Added to Favourites", true);
                    } else {
                        itemHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                        // Deletes by the stored record's own id (model.getId()), not by the car
                        // model id used to look the record up.
                        tableAdapter.deleteHistoryById(model.getId());
                        ToastHelper.showToast(context, "Removed from Favourites", true);
                    }
                });
            }
            itemHolder.itemView.setTag(itemHolder.getAdapterPosition());
        } else if (holder instanceof FavouriteCarModelItemHolder) {
            FavouriteCarModelItemHolder itemHolder = (FavouriteCarModelItemHolder) holder;
            // Favourites are stored records. The car details are rebuilt from their JSON data with
            // Gson on every bind.
            final FavouriteCarBikeModelDetailsDatabaseModel modelDatabaseModel = favouriteModelList.get(itemHolder.getAdapterPosition());
            Gson gson = new Gson();
            final CarModel carModel = gson.fromJson(modelDatabaseModel.getData(), CarModel.class);
            // If Gson yields null, for instance from empty data, the bind returns early. The
            // recycled views then keep whatever a previous bind left in them.
            if (carModel == null) {
                return;
            }
            itemHolder.txvModelName.setText(carModel.getCarModelName());
            itemHolder.txvModelPrice.setText(context.getString(R.string.format_price, carModel.getExShowroomPrice()));
            try {
                Picasso.with(context).load(carModel.getImageUrl())
                .error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car)
                .into(itemHolder.modelImage);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car)
                        .into(itemHolder.modelImage);
            }

            // In favourites mode the icon is normally shown selected, since each row came from the
            // table. It turns unselected once the row is removed but not yet refreshed away.
            if (tableAdapter != null) {
                FavouriteCarBikeModelDetailsDatabaseModel carDetails =
                        tableAdapter.readModelDetails("CAR", carModel.getId());
                if (carDetails == null) {
                    itemHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                } else {
                    itemHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                }
                itemHolder.iconFavourite.setOnClickListener(view -> {
                    FavouriteCarBikeModelDetailsDatabaseModel model =
                            tableAdapter.readModelDetails("CAR", carModel.getId());
                    if (model == null) {
                        itemHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating_selected);
                        Gson gs = new Gson();
                        String json = gs.toJson(carModel, CarModel.class);
                        tableAdapter.saveModelDetails("CAR", carModel.getId(), json);
                        ToastHelper.showToast(context, "Added to Favourites", true);
                    } else {
                        itemHolder.iconFavourite.setBackgroundResource(R.drawable.icon_rating);
                        tableAdapter.deleteHistoryById(model.getId());
                        // The holder's current adapter position is passed on, so the listener can
                        // remove that row. The listener must allow for ad placeholders when it
                        // maps this position back to its own list.
                        if (fListener != null) {
                            fListener.onFavouriteRemoved(itemHolder.getAdapterPosition());
                        }
                        ToastHelper.showToast(context, "Removed from Favourites", true);
                    }
                });
            }
            itemHolder.itemView.setTag(itemHolder.getAdapterPosition());
        } else if (holder instanceof  PopularCarModelItemHolder) {
            PopularCarModelItemHolder itemHolder = (PopularCarModelItemHolder) holder;
            // Popular models show the brand name but no price, BS6 label or favourite icon.
            final CarModel carModel = modelList.get(itemHolder.getAdapterPosition());
            itemHolder.txvModelName.setText(carModel.getCarModelName());
                    itemHolder.txvBrandName.setText(carModel.getBrandName());
            try {
                Picasso.with(context).load(carModel.getImageUrl())
                        .error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car)
                        .into(itemHolder.modelImage);
            } catch (Exception ex) {
                Picasso.with(context).load(R.drawable.ic_default_car)
                        .error(R.drawable.ic_default_car).placeholder(R.drawable.ic_default_car)
                        .into(itemHolder.modelImage);
            }
            itemHolder.itemView.setTag(itemHolder.getAdapterPosition());
        } else if (holder instanceof CarVariantItemHolder) {
            CarVariantItemHolder itemHolder = (CarVariantItemHolder) holder;
            CarVariant variant = variantList.get(itemHolder.getAdapterPosition());
            itemHolder.txvVariantName.setText(variant.getVariantName());
            itemHolder.txvVariantPrice.setText(context.getString(R.string.format_price, variant.getVariantPrice()));
            // Each of the three spec fields falls back to the txt_na string when
            // Utils.isNullOrEmpty reports it null or empty.
            if (Utils.isNullOrEmpty(variant.getTransmissionType())) {
                itemHolder.txvTransmissionType.setText(context.getString(R.string.txt_na));
            } else {
                itemHolder.txvTransmissionType.setText(variant.getTransmissionType());
            }
            if (Utils.isNullOrEmpty(variant.getFuelType())) {
                itemHolder.txvFuelType.setText(context.getString(R.string.txt_na));
            } else {
                itemHolder.txvFuelType.setText(variant.getFuelType());
            }
            if (Utils.isNullOrEmpty(variant.getEngineDisplacement())) {
                itemHolder.txvEngineDisplacement.setText(context.getString(R.string.txt_na));
            } else {
                itemHolder.txvEngineDisplacement.setText(variant.getEngineDisplacement());
            }
            itemHolder.itemView.setTag(itemHolder.getAdapterPosition());
        } else if (holder instanceof CarColorItemHolder) {
            CarColorItemHolder itemHolder = (CarColorItemHolder) holder;
            CarColor color = colorList.get(itemHolder.getAdapterPosition());
            itemHolder.txvVariantColor.setText(color.getColorName());
            // getBackgroundName() holds hex digits with no leading '#', which is added before
            // Color.parseColor. A value without '/' is one colour and fills only the large swatch.
            // The small swatch is hidden so a recycled row does not keep showing an old second
            // colour.
            if (!color.getBackgroundName().contains("/")) {
                itemHolder.variantColorImage.setVisibility(View.VISIBLE);
                itemHolder.variantColorSmallImage.setVisibility(View.GONE);
                // mutate() gives this row its own drawable state. Drawables from the same resource
                // share state, so without it, changing one swatch's colour could repaint swatches
                // in other rows.
                GradientDrawable gradientDrawable = (GradientDrawable)itemHolder.variantColorImage.getBackground().mutate();
                gradientDrawable.setColor(Color.parseColor("#" +color.getBackgroundName()));
            } else {
                itemHolder.variantColorImage.setVisibility(View.VISIBLE);
                itemHolder.variantColorSmallImage.setVisibility(View.VISIBLE);
                // A value such as "AAA/BBB" is split into two colours: the first, trimmed, goes to
                // the large swatch and the second to the small one. Any parts after the second are
                // ignored.
                String colorArray[]= color.getBackgroundName().split("/");
                GradientDrawable gradientDrawable = (GradientDrawable)itemHolder.variantColorImage.getBackground().mutate();
                gradientDrawable.setColor(Color.parseColor("#" +colorArray[0].trim()));
                GradientDrawable gradientDrawable1 = (GradientDrawable)itemHolder.variantColorSmallImage.getBackground().mutate();
                gradientDrawable1.setColor(Color.parseColor("#" +colorArray[1].trim()));
            }
            itemHolder.itemView.setTag(itemHolder.getAdapterPosition());
        } else if (holder instanceof CarDealerItemHolder) {
            CarDealerItemHolder itemHolder = (CarDealerItemHolder) holder;
            // The cast is safe here because getItemViewType sends only entries that are neither
            // null nor EmptyAdViewInstance to the dealer holder.
            CarDealer carDealer = (CarDealer) dealerList.get(itemHolder.getAdapterPosition());
            itemHolder.txvDealerName.setText(carDealer.getDealerName());
            itemHolder.txvDealerAddress.setText(carDealer.getDealerAddress());
            // The whole contact row is hidden, not just its text, when the number is null or
            // empty.
            if (Utils.isNullOrEmpty(carDealer.getDealerContactNo())) {
                itemHolder.layoutDealerContactNo.setVisibility(View.GONE);
            } else {
                itemHolder.layoutDealerContactNo.setVisibility(View.VISIBLE);
                itemHolder.txvDealerContactNo.setText(carDealer.getDealerContactNo());
            }
            // Tapping the name, address or number copies that value to the clipboard under a
            // matching label. The number's listener is attached even while its row is hidden.
            itemHolder.txvDealerName.setOnClickListener(view -> {
                itemHolder.copyText("Dealer Name", carDealer.getDealerName());
            });
            itemHolder.txvDealerAddress.setOnClickListener(view -> {
                itemHolder.copyText("Dealer Address", carDealer.getDealerAddress());
            });
            itemHolder.txvDealerContactNo.setOnClickListener(view -> {
                itemHolder.copyText("Dealer Contact No", carDealer.getDealerContactNo());
            });
            itemHolder.itemView.setTag(itemHolder.getAdapterPosition());
        } else if (holder instanceof CarServiceCenterItemHolder) {
            CarServiceCenterItemHolder itemHolder = (CarServiceCenterItemHolder) holder;
            // The same cast reasoning applies: only non-null, non-ad entries reach this holder.
            CarServiceCenter serviceCenter = (CarServiceCenter) serviceCenterList.get(itemHolder.getAdapterPosition());
            itemHolder.txvName.setText(serviceCenter.getName());
            itemHolder.txvAddress.setText(serviceCenter.getAddress());
            if (Utils.isNullOrEmpty(serviceCenter.getContactNo())) {
                itemHolder.layoutContactNo.setVisibility(View.GONE);
            } else {
                itemHolder.layoutContactNo.setVisibility(View.VISIBLE);
                itemHolder.txvContactNo.setText(serviceCenter.getContactNo());
            }
            // These mirror the dealer copy handlers, with service-centre labels.
            itemHolder.txvName.setOnClickListener(view -> {
                itemHolder.copyText("Service Center Name", serviceCenter.getName());
            });
            itemHolder.txvAddress.setOnClickListener(view -> {
                itemHolder.copyText("Service Center Address", serviceCenter.getAddress());
            });
            itemHolder.txvContactNo.setOnClickListener(view -> {
                itemHolder.copyText("Service Center Contact No", serviceCenter.getContactNo());
            });
            itemHolder.itemView.setTag(itemHolder.getAdapterPosition());
        } else if (holder instanceof ProgressBarViewHolder){
            ((ProgressBarViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof AdViewItemHolder) {
            // The holder's CardView and container stay in whatever visibility the layout gives
            // them until an ad loads, so a row whose ad never loads shows nothing of its own.
            AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
            // A dealer or service-centre ad holder that already shows its AdView keeps it.
            if ((type.equalsIgnoreCase("CAR_SERVICE_CENTERS") || type.equalsIgnoreCase("CAR_DEALERS"))
                    && itemHolder.layoutAdView.getChildCount() > 0) {
                return;
            }
            // Otherwise a new AdView is built on each bind. It stays hidden until onAdLoaded, so a
            // failed load shows nothing.
            AdView adView = new AdView(context);
            // Full width, with height following the ad's content.
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Hidden from the start, so that only the onAdLoaded callback can reveal it.
            adView.setVisibility(View.GONE);
            // The ad unit id depends on the mode. Dealers and service centres each have their own,
            // and every other mode shares the third.
            if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            } else if (type.equalsIgnoreCase("CAR_DEALERS")) {
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            } else {
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }
            // Every banner row asks for the MEDIUM_RECTANGLE ad size.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.loadAd(new AdRequest.Builder().build());
            // A failed load is only logged with its error code. A successful load reveals the
            // AdView, the card and the container together, since each may have been hidden before.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    Log.i(TAG,"onAdFailedToLoad errorCode: " +errorCode.getCode());
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.adLayout.setVisibility(View.VISIBLE);
                    itemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });
            // For dealer and service-centre lists only an empty container reaches this point, so
            // the new AdView is attached as it is.
            if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS") || type.equalsIgnoreCase("CAR_DEALERS")) {
                itemHolder.layoutAdView.addView(adView);
            } else {
                // In model and favourite modes every bind replaces the container's contents. Each
                // old AdView is destroyed first to release it before removeAllViews detaches it.
                for (int i = 0; i < itemHolder.layoutAdView.getChildCount(); i++) {
                    View child = itemHolder.layoutAdView.getChildAt(i);
                    if (child instanceof AdView) {
                        ((AdView) child).destroy();
                    }
                }
                itemHolder.layoutAdView.removeAllViews();
                itemHolder.layoutAdView.addView(adView);
            }
        }
    }

    /**
     * The count equals the size of the mode's list. In model and favourite modes that size
     * includes the ad placeholders, and in dealer and service-centre modes it includes null and
     * EmptyAdViewInstance entries.
     */
    @Override
    public int getItemCount() {
        if (type.equalsIgnoreCase("CAR_BRANDS")) {
            return brandList.size();
        } else if (type.equalsIgnoreCase("CAR_MODELS")) {
            return modelList.size();
        } else if (type.equalsIgnoreCase("FAVOURITE_CARS")) {
            return favouriteModelList.size();
        } else if (type.equalsIgnoreCase("POPULAR_CAR_MODELS")) {
            return modelList.size();
        } else if (type.equalsIgnoreCase("CAR_VARIANTS")) {
            return variantList.size();
        } else if (type.equalsIgnoreCase("CAR_COLORS")) {
            return colorList.size();
        } else if (type.equalsIgnoreCase("CAR_DEALERS")) {
            return dealerList.size();
        } else if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
            return serviceCenterList.size();
        }
        return brandList.size();
    }

    /**
     * Chooses a view type per position from the mode, and in some modes from the entry itself. The
     * result must agree with onBindViewHolder's holder checks, because a wrong type would bind a
     * list entry through the wrong cast.
     */
    @Override
    public int getItemViewType(int position) {
        if (type.equalsIgnoreCase("CAR_BRANDS")) {
            return CAR_BRAND_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("CAR_MODELS")) {
            // A CarModel whose getCarModelName() is null becomes an ad row. This is how the
            // placeholders added by pushAds are told apart from real models.
            if (modelList.get(position) != null && modelList.get(position).getCarModelName() == null) {
                return BANNER_AD_VIEW_TYPE;
            }
            return CAR_MODEL_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("FAVOURITE_CARS")) {
            // A favourite record with a null getVehicleType() becomes an ad row. This is how the
            // placeholders added by pushAdsBetweenFavouriteCars are recognised.
            if (favouriteModelList.get(position) != null && favouriteModelList.get(position).getVehicleType() == null) {
                return BANNER_AD_VIEW_TYPE;
            }
            return FAVOURITE_CAR_MODEL_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("POPULAR_CAR_MODELS")) {
            return POPULAR_CAR_MODEL_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("CAR_VARIANTS")) {
            return CAR_VARIANT_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("CAR_COLORS")) {
            return CAR_COLOR_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("CAR_DEALERS")) {
            // A null entry becomes a loading spinner row and an EmptyAdViewInstance becomes a
            // banner. The caller has to put both kinds into the list itself, because updateDealers
            // adds nothing.
            Object item = dealerList.get(position);
            if (item == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            }
            if (item instanceof EmptyAdViewInstance) {
                return BANNER_AD_VIEW_TYPE;
            } else {
                return CAR_DEALER_ITEM_VIEW_TYPE;
            }
        } else if (type.equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
            Object item = serviceCenterList.get(position);
            if (item == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            }
            if (item instanceof EmptyAdViewInstance) {
                return BANNER_AD_VIEW_TYPE;
            } else {
                return CAR_SERVICE_CENTER_ITEM_VIEW_TYPE;
            }
        }
        return CAR_BRAND_ITEM_VIEW_TYPE;
    }

    /**
     * Reports a tap on the whole row to the shared click listener, with the holder's current
     * adapter position. In model modes that position counts ad rows too.
     */
    static class CarBrandItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvBrandName;
        ImageView imgBrand;
        IRecyclerViewClickListener mListener;

        CarBrandItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvBrandName = (TextView) itemView.findViewById(R.id.carBrandName);
            imgBrand = (ImageView) itemView.findViewById(R.id.carBrandImg);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Also holds the BS6 label and the favourite icon, which onBindViewHolder wires to the
     * favourites table.
     */
    static class CarModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvBS6Compliant;
        TextView txvModelName;
        TextView txvModelPrice;
        ImageView modelImage;
        ImageView iconFavourite;
        IRecyclerViewClickListener mListener;

        CarModelItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvBS6Compliant = (TextView) itemView.findViewById(R.id.txvBS6);
            txvModelName = (TextView) itemView.findViewById(R.id.txvModelName);
            txvModelPrice = (TextView) itemView.findViewById(R.id.txvModelPrice);
            modelImage = (ImageView) itemView.findViewById(R.id.modelImage);
            iconFavourite = (ImageView) itemView.findViewById(R.id.iconFavourite);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Like CarModelItemHolder but without the BS6 label, since row_car_model_item is shared and
     * that label is simply not looked up.
     */
    static class FavouriteCarModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvModelName;
        TextView txvModelPrice;
        ImageView modelImage;
        ImageView iconFavourite;
        IRecyclerViewClickListener mListener;

        FavouriteCarModelItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvModelName = (TextView) itemView.findViewById(R.id.txvModelName);
            txvModelPrice = (TextView) itemView.findViewById(R.id.txvModelPrice);
            modelImage = (ImageView) itemView.findViewById(R.id.modelImage);
            iconFavourite = (ImageView) itemView.findViewById(R.id.iconFavourite);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Bound to its own popular-model layout, which has a brand name field and no price or
     * favourite icon.
     */
    static class PopularCarModelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvModelName;
        TextView txvBrandName;
        ImageView modelImage;
        IRecyclerViewClickListener mListener;

        PopularCarModelItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvModelName = (TextView) itemView.findViewById(R.id.txvModelName);
            txvBrandName = (TextView) itemView.findViewById(R.id.txvBrandName);
            modelImage = (ImageView) itemView.findViewById(R.id.modelImage);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Shows the variant's name, price, transmission, fuel type and engine displacement, and
     * reports row taps to the listener.
     */
    static class CarVariantItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txvVariantName;
        TextView txvVariantPrice;
        TextView txvTransmissionType;
        TextView txvFuelType;
        TextView txvEngineDisplacement;
        IRecyclerViewClickListener mListener;

        CarVariantItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);
            txvVariantName = (TextView) itemView.findViewById(R.id.txvVariantName);
            txvVariantPrice = (TextView) itemView.findViewById(R.id.txvVariantPrice);
            txvTransmissionType = (TextView) itemView.findViewById(R.id.txvTransmissionType);
            txvFuelType = (TextView) itemView.findViewById(R.id.txvFuelType);
            txvEngineDisplacement = (TextView) itemView.findViewById(R.id.txvEngineDisplacement);
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Has no tap handling. The two image views are swatches whose backgrounds must be
     * GradientDrawables, because onBindViewHolder casts them to that type.
     */
    static class CarColorItemHolder extends RecyclerView.ViewHolder {
        TextView txvVariantColor;
        ImageView variantColorImage;
        ImageView variantColorSmallImage;

        CarColorItemHolder(View itemView) {
            super(itemView);
            txvVariantColor = (TextView) itemView.findViewById(R.id.txvVariantColor);
            variantColorImage = (ImageView) itemView.findViewById(R.id.variantColorImage);
            variantColorSmallImage = (ImageView) itemView.findViewById(R.id.variantColorSmallImage);
        }
    }

    /**
     * An inner, non-static class, because copyText needs the outer adapter's context.
     */
    class CarDealerItemHolder extends RecyclerView.ViewHolder {
        TextView txvDealerName;
        TextView txvDealerAddress;
        TextView txvDealerContactNo;
        LinearLayout layoutDealerContactNo;

        CarDealerItemHolder(View itemView) {
            super(itemView);
            txvDealerName = (TextView) itemView.findViewById(R.id.txvDealerName);
            txvDealerAddress = (TextView) itemView.findViewById(R.id.txvDealerAddress);
            txvDealerContactNo = (TextView) itemView.findViewById(R.id.txvDealerContactNo);
            layoutDealerContactNo = (LinearLayout) itemView.findViewById(R.id.layoutDealerContactNo);
        }

        /**
         * Puts the text on the system clipboard as plain text under the given label, then shows a
         * toast. If the clipboard service is unavailable it does nothing.
         */
        void copyText(String title, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clipData = ClipData.newPlainText(title, text);
            clipboard.setPrimaryClip(clipData);
            ToastHelper.showToast(context, "Copied to clipboard", true);
        }
    }

    /**
     * Inner for the same reason as CarDealerItemHolder, and copyText works the same way.
     */
    class CarServiceCenterItemHolder extends RecyclerView.ViewHolder {
        TextView txvName;
        TextView txvAddress;
        TextView txvContactNo;
        LinearLayout layoutContactNo;

        CarServiceCenterItemHolder(View itemView) {
            super(itemView);
            txvName = (TextView) itemView.findViewById(R.id.txvName);
            txvAddress = (TextView) itemView.findViewById(R.id.txvAddress);
            txvContactNo = (TextView) itemView.findViewById(R.id.txvContactNo);
            layoutContactNo = (LinearLayout) itemView.findViewById(R.id.layoutContactNo);
        }

        void copyText(String title, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clipData = ClipData.newPlainText(title, text);
            clipboard.setPrimaryClip(clipData);
            ToastHelper.showToast(context, "Copied to clipboard", true);
        }
    }

    /**
     * The spinner is set to indeterminate on each bind, because a placeholder row has no progress
     * value to show.
     */
    static class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressBarViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * adLayout is the card around the ad, and layoutAdView is the container that onBindViewHolder
     * fills with a fresh or kept AdView.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder {
        CardView adLayout;
        LinearLayout layoutAdView;

        AdViewItemHolder(View adView) {
            super(adView);
            adLayout = (CardView) adView.findViewById(R.id.adLayout);
            layoutAdView = (LinearLayout) adView.findViewById(R.id.ad_card_view);
        }
    }

    /**
     * Each update method keeps the caller's list object itself, not a copy, and redraws every row
     * with notifyDataSetChanged.
     */
    public void updateBrandList(List<CarBrand> brandList) {
        this.brandList = brandList;
        notifyDataSetChanged();
    }

    /**
     * pushAds inserts placeholders into this same object before the redraw, so the caller's list
     * grows too. Positions reported back by holders refer to the list with ads in it.
     */
    public void updateModelList(List<CarModel> modelList) {
        this.modelList = modelList;
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * Placeholders go into the caller's list in the same way, so any mapping from a favourites
     * position back to a record must allow for them.
     */
    public void updateFavouriteModelList(List<FavouriteCarBikeModelDetailsDatabaseModel> modelList) {
        this.favouriteModelList = modelList;
        pushAdsBetweenFavouriteCars();
        notifyDataSetChanged();
    }

    /**
     * Stores into the same modelList field as updateModelList but adds no ads, matching
     * getItemViewType's single view type for popular models.
     */
    public void updatePopularModelList(List<CarModel> modelList) {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    public void updateVariants(List<CarVariant> variantList) {
        this.variantList = variantList;
        notifyDataSetChanged();
    }

    public void updateColors(List<CarColor> colorList) {
        this.colorList = colorList;
        notifyDataSetChanged();
    }

    /**
     * Taken as it comes. Progress rows (nulls) and ad rows (EmptyAdViewInstance) have to be placed
     * by the caller.
     */
    public void updateDealers(List<Object> dealerList) {
        this.dealerList = dealerList;
        notifyDataSetChanged();
    }

    public void updateServiceCenters(List<Object> serviceCenterList) {
        this.serviceCenterList = serviceCenterList;
        notifyDataSetChanged();
    }

    //add Banner Ads programmatically
    private void pushAds() {
        // Inserts an empty CarModel at each index divisible by 4, counted in the list as it grows.
        // For example, 9 models give an ad at 4 (size 10), then one at 8 (size 11), and the loop
        // ends at i = 11. Four models come first and three come between ads. An ad is never added
        // at the very end: with exactly 4 models the loop stops at i = 4, because the size is not
        // greater than 4.
        if (modelList != null && modelList.size() > 0) {
            int index = 1;
            // counter + size caps how far the loop can run, but the modelList.size() > i test,
            // which is checked against the growing list, usually ends the loop first.
            int counter = modelList.size()/4 + 1;
            int size = modelList.size();
            for (int i = index; i < counter + size && modelList.size() > i; i++) {
                if (i % 4 == 0) {
                    modelList.add(i, new CarModel());
                }
            }
        }
    }

    /**
     * Same placement rule as pushAds, applied to favourites. Each empty
     * FavouriteCarBikeModelDetailsDatabaseModel inserted here becomes an ad row through
     * getItemViewType.
     */
    private void pushAdsBetweenFavouriteCars() {
        if (favouriteModelList != null && favouriteModelList.size() > 0) {
            int index = 1;
            int counter = favouriteModelList.size()/4 + 1;
            int size = favouriteModelList.size();
            for (int i = index; i < counter + size && favouriteModelList.size() > i; i++) {
                if (i % 4 == 0) {
                    favouriteModelList.add(i, new FavouriteCarBikeModelDetailsDatabaseModel());
                }
            }
        }
    }

    /**
     * Can be set at any time, because the favourite click handler reads fListener only when the
     * click happens.
     */
    public void setFavouriteListener(IFavouriteListener fListener) {
        this.fListener = fListener;
    }
}
