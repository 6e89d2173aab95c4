/*
 * Builds the home screen as a list of rows. Each row's kind is an integer view type taken from
 * viewTypeList, and its content is the Section stored under that type in viewTypeDataMapping.
 * onCreateViewHolder turns each type into a holder class and layout, and onBindViewHolder picks
 * its branch by that holder class, filling most rows with a nested list fed by
 * CommonWidgetRecyclerViewAdapter, CarsRecyclerViewAdapter or BikesRecyclerViewAdapter. Ad rows
 * load a fresh banner on each bind, and the banner row builds a carousel from the promotion JSON
 * kept in GlobalReferenceEngine. The fuel price row remembers its holder, picks a city, serves a
 * cached price response or fetches one through TaskHandler, and refreshes when the city picker
 * returns through onActivityResult.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.ixtadex.trendingapps.vehicleinfo.BikeModelDetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.CarModelDetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.FuelCitySearchingActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Element;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelCity;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelCityResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelPricesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelStateCities;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PromotionContent;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PromotionContentResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Section;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.DataSwitchHelper;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * All rows share the activity passed in. The adapter never calls a notify method itself, so
 * changes to viewTypeList or the mapping only appear once the caller notifies it.
 */
public class HomeScreenRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity, used to inflate layouts, read strings and start screens. The change-city tap
     * calls its startActivityForResult, so this activity is the one that receives request code
     * 121.
     */
    AppCompatActivity context;
    /**
     * Row order: entry i is the view type for position i, so its size is the item count, and a
     * repeated value gives repeated rows of the same kind.
     */
    List<Integer> viewTypeList;
    /**
     * Content is keyed by view type, not by position. Rows that share a type also share one
     * Section, and a type with no entry binds nothing.
     */
    Map<Integer, Section> viewTypeDataMapping;
    /**
     * Only handed on to the RTO options row's adapter.
     */
    InitDataResponse initDataResponse;
    /**
     * Passed to the RTO options row's adapter as its language change listener.
     */
    private final LanguageAdapter.OnItemClickListener mListener;

    /**
     * Holder of the most recently bound fuel price row. onActivityResult uses it to refresh prices
     * after a city is chosen, and while it is still null that refresh shows a toast instead.
     */
    private FuelPriceItemViewHolder itemHolder;

    /**
     * Stores the references as given, so later edits by the caller to the list or map are seen on
     * the next count or bind.
     */
    public HomeScreenRecyclerViewAdapter(AppCompatActivity context, List<Integer> viewtypeList,
                                         Map<Integer, Section> viewTypeDataMapping,
                                         InitDataResponse initDataResponse,
                                         LanguageAdapter.OnItemClickListener listener) {
        this.context = context;
        this.viewTypeList = viewtypeList;
        this.viewTypeDataMapping = viewTypeDataMapping;
        this.initDataResponse = initDataResponse;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each type to a holder class and layout. Types 2, 6, 15 and 17 all become ad rows.
        // Types 1 and 3 share one layout but get different holder classes, which sends them down
        // different bind branches. Any other value, such as 12, falls through to the top category
        // holder below.
        if (viewType == 1) {
           return new HomeScreenRecyclerViewAdapter.TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));
        } else if (viewType == 2) {
            return new HomeScreenRecyclerViewAdapter.AdvertisementItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_advertisement, parent, false));
        } else if (viewType == 3) {
            return new HomeScreenRecyclerViewAdapter.BottomCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));
        } else if (viewType == 16) {
            return new HomeScreenRecyclerViewAdapter.ExtraCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_extra_categories, parent, false));
        } else if (viewType == 4) {
            return new HomeScreenRecyclerViewAdapter.FuelPriceItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_fuel_price, parent, false));
        } else if (viewType == 5) {
            return new HomeScreenRecyclerViewAdapter.TrendingCelebrityItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_trending_celebrities, parent, false));
        } else if (viewType == 6) {
            return new HomeScreenRecyclerViewAdapter.AdvertisementItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_advertisement, parent, false));
        } else if (viewType == 7) {
            return new HomeScreenRecyclerViewAdapter.LatestCarItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_latest_cars, parent, false));
        } else if (viewType == 8) {
            return new HomeScreenRecyclerViewAdapter.LatestBikeItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_latest_bikes, parent, false));
        } else if (viewType == 9) {
            return new HomeScreenRecyclerViewAdapter.BannerItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_banners, parent, false));
        } else if (viewType == 10) {
            return new HomeScreenRecyclerViewAdapter.CalculatorOptionsItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_calculator_options, parent, false));
        } else if (viewType == 11) {
            return new HomeScreenRecyclerViewAdapter.RTOOptionsItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_rto_options, parent, false));
        } else if (viewType == 13) {
            return new HomeScreenRecyclerViewAdapter.CarInfoOptionsItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_car_info_options, parent, false));
        } else if (viewType == 14) {
            return new HomeScreenRecyclerViewAdapter.BikeInfoOptionsItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_bike_info_options, parent, false));
        } else if (viewType == 15) {
            return new HomeScreenRecyclerViewAdapter.AdvertisementItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_advertisement, parent, false));
        } else if (viewType == 17) {
            return new HomeScreenRecyclerViewAdapter.AdvertisementItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_advertisement, parent, false));
        }
        // Fallback for unknown types. Its bind branch looks up the Section under that same unknown
        // type, so without a mapping entry the row stays empty.
        return new HomeScreenRecyclerViewAdapter.TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_bottom_categories, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, while the data is looked up by getItemViewType.
        // That is why types 2, 6, 15 and 17 all reach the ad branch although each is a distinct
        // type.
        if (holder instanceof TopCategoryItemViewHolder) {
            TopCategoryItemViewHolder itemHolder = (TopCategoryItemViewHolder) holder;
            Section allCategoryGroup = viewTypeDataMapping.get(holder.getItemViewType());
            // A type without a Section returns before any layout manager or adapter is set.
            if (allCategoryGroup == null) {
                return;
            }

            // A new layout manager and adapter are made on every bind, so a recycled holder reuses
            // nothing from its previous bind.
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            CommonWidgetRecyclerViewAdapter newTopsAdapter = new CommonWidgetRecyclerViewAdapter(context, "TOP_CATEGORY");
            itemHolder.recyclerView.setAdapter(newTopsAdapter);

            // Keeps only the elements DataSwitchHelper supports, then drops any tagged
            // VEHICLE_DETAILS in any letter case. For example, tags [FUEL, vehicle_details] leave
            // just the FUEL element. getTag is called on every supported element, so it has to be
            // non-null.
            List<Element> list = new ArrayList();
            for (Element model : allCategoryGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    if (!model.getTag().equalsIgnoreCase("VEHICLE_DETAILS")) {
                        list.add(model);
                    }
                }
            }
            newTopsAdapter.updateTopCategories(list);
        } else if (holder instanceof HomeScreenRecyclerViewAdapter.BottomCategoryItemViewHolder) {
            BottomCategoryItemViewHolder itemHolder = (BottomCategoryItemViewHolder) holder;
            Section allCategoryGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (allCategoryGroup == null) {
                return;
            }

            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            CommonWidgetRecyclerViewAdapter newTopsAdapter = new CommonWidgetRecyclerViewAdapter(context, "BOTTOM_CATEGORY");
            itemHolder.recyclerView.setAdapter(newTopsAdapter);

            // Same filter as the top row but without the VEHICLE_DETAILS exclusion, so that
            // element can appear here.
            List<Element> list = new ArrayList();
            for (Element model : allCategoryGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    list.add(model);
                }
            }
            newTopsAdapter.updateBottomCategories(list);
        } else if (holder instanceof HomeScreenRecyclerViewAdapter.ExtraCategoryItemViewHolder) {
            ExtraCategoryItemViewHolder itemHolder = (ExtraCategoryItemViewHolder) holder;
            Section allCategoryGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (allCategoryGroup == null) {
                return;
            }

            // Unlike the top and bottom category rows, this one scrolls horizontally.
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter newsAdapter = new CommonWidgetRecyclerViewAdapter(context, "EXTRA_CATEGORY");
            itemHolder.recyclerView.setAdapter(newsAdapter);

            List<Element> list = new ArrayList();
            for (Element model : allCategoryGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    list.add(model);
                }
            }
            newsAdapter.updateExtraCategories(list);
        } else if (holder instanceof AdvertisementItemViewHolder) {
            AdvertisementItemViewHolder itemHolder = (AdvertisementItemViewHolder) holder;
            // A new AdView is built on every bind, sized as a medium rectangle and kept GONE so an
            // unfilled slot takes no space.
            AdView bottomBannerAdView = new AdView(context);
            bottomBannerAdView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            bottomBannerAdView.setVisibility(View.GONE);
            bottomBannerAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            bottomBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            // Loading starts here; the outcome arrives later through the listener below.
            AdRequest adRequest = new AdRequest.Builder().build();
            bottomBannerAdView.loadAd(adRequest);
            bottomBannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    // On failure only the error code is logged. The ad view stays GONE, and the
                    // containers keep whatever visibility the layout or an earlier bind gave them.
                    Log.i("HomeScreenRecyclerViewAdapter", "onAdFailedToLoad errorCode: " + errorCode.getCode());
                }

                @Override
                public void onAdLoaded() {
                    // The ad and both of its containers become visible only here, once an ad has
                    // been received.
                    bottomBannerAdView.setVisibility(View.VISIBLE);
                    itemHolder.betweenAdContainer.setVisibility(View.VISIBLE);
                    itemHolder.betweenAd.setVisibility(View.VISIBLE);
                }
            });

            // A recycled holder may still contain the ad from an earlier bind
            for (int i = 0; i < itemHolder.betweenAd.getChildCount(); i++) {
                View child = itemHolder.betweenAd.getChildAt(i);
                if (child instanceof AdView) {
                    ((AdView) child).destroy();
                }
            }
            // After the old ads are destroyed, the frame is emptied so that it holds exactly the
            // new AdView.
            itemHolder.betweenAd.removeAllViews();
            itemHolder.betweenAd.addView(bottomBannerAdView);

        } else if (holder instanceof HomeScreenRecyclerViewAdapter.FuelPriceItemViewHolder) {
            final FuelPriceItemViewHolder itemHolder = (FuelPriceItemViewHolder) holder;
            // Remembered for onActivityResult; if several fuel rows are bound, the last one bound
            // is the one refreshed.
            this.itemHolder = itemHolder;

            Section allCategoryGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (allCategoryGroup == null) {
                return;
            }

            // The header is set only when the section asks for one; otherwise the layout's own
            // text stays.
            if (allCategoryGroup.isHeader()) {
                itemHolder.txvHeader.setText(allCategoryGroup.getTitle());
            }
            // Retry first switches to the loading state (card on, no error, loader shown), then
            // runs the same fetch as a normal bind.
            itemHolder.btnRetry.setOnClickListener(view -> {
                showOrHideFuelPricesUiElements(itemHolder, true, false, true, "");
                fetchFuelPrice(itemHolder);
            });
            itemHolder.txvChangeCity.setOnClickListener(view -> {
                // Request code 121 is what onActivityResult checks for. The picker must finish
                // with result code 100 and a FUEL_CITY extra for the new city to be used.
                context.startActivityForResult(new Intent(context, FuelCitySearchingActivity.class),121);
            });
            // Every bind starts a price load, which may be served from the cached response instead
            // of the network.
            fetchFuelPrice(itemHolder);
        } else if (holder instanceof TrendingCelebrityItemViewHolder) {
            TrendingCelebrityItemViewHolder itemHolder = (TrendingCelebrityItemViewHolder) holder;
            Section allCategoryGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (allCategoryGroup == null) {
                return;
            }

            if (allCategoryGroup.isHeader()) {
                itemHolder.txvHeader.setText(allCategoryGroup.getTitle());
            }
            // Same pattern as the category rows: a horizontal list of supported elements only,
            // with a header taken from the section when isHeader is set.
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter celebritiesAdapter = new CommonWidgetRecyclerViewAdapter(context, "TRENDING_CELEBRITY");
            itemHolder.recyclerView.setAdapter(celebritiesAdapter);

            List<Element> list = new ArrayList();
            for (Element model : allCategoryGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    list.add(model);
                }
            }
            celebritiesAdapter.updateCelebrityTypeList(list);
        } else if (holder instanceof HomeScreenRecyclerViewAdapter.CalculatorOptionsItemViewHolder) {
            CalculatorOptionsItemViewHolder itemHolder = (CalculatorOptionsItemViewHolder) holder;
            Section calculatorOptionsGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (calculatorOptionsGroup == null) {
                return;
            }

            if (calculatorOptionsGroup.isHeader()) {
                itemHolder.txvHeader.setText(calculatorOptionsGroup.getTitle());
            }
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter calculatorOptionsAdapter = new CommonWidgetRecyclerViewAdapter(context, "CALCULATOR_OPTIONS");
            itemHolder.recyclerView.setAdapter(calculatorOptionsAdapter);

            List<Element> list = new ArrayList();
            for (Element model : calculatorOptionsGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    list.add(model);
                }
            }
            calculatorOptionsAdapter.updateCalculatorOptionList(list);
        } else if (holder instanceof HomeScreenRecyclerViewAdapter.RTOOptionsItemViewHolder) {
            RTOOptionsItemViewHolder itemHolder = (RTOOptionsItemViewHolder) holder;
            Section rtoOptionsGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (rtoOptionsGroup == null) {
                return;
            }

            if (rtoOptionsGroup.isHeader()) {
                itemHolder.txvHeader.setText(rtoOptionsGroup.getTitle());
            }
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter rtoOptionsAdapter = new CommonWidgetRecyclerViewAdapter(context, "RTO_OPTIONS");
            // Only this row's adapter gets the init data and the language listener, set before the
            // adapter is attached and filled.
            rtoOptionsAdapter.setInitDataResponse(initDataResponse);
            rtoOptionsAdapter.setLanguageChangeListener(mListener);
            itemHolder.recyclerView.setAdapter(rtoOptionsAdapter);

            List<Element> list = new ArrayList();
            for (Element model : rtoOptionsGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    list.add(model);
                }
            }
            rtoOptionsAdapter.updateRtoOptionList(list);
        } else if (holder instanceof HomeScreenRecyclerViewAdapter.CarInfoOptionsItemViewHolder) {
            CarInfoOptionsItemViewHolder itemHolder = (CarInfoOptionsItemViewHolder) holder;
            Section carInfoOptionsGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (carInfoOptionsGroup == null) {
                return;
            }

            if (carInfoOptionsGroup.isHeader()) {
                itemHolder.txvHeader.setText(carInfoOptionsGroup.getTitle());
            }
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(context, "CAR_INFO");
            itemHolder.recyclerView.setAdapter(adapter);

            List<Element> list = new ArrayList();
            for (Element model : carInfoOptionsGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    list.add(model);
                }
            }
            adapter.updateCarInfoOptionList(list);
        } else if (holder instanceof HomeScreenRecyclerViewAdapter.BikeInfoOptionsItemViewHolder) {
            BikeInfoOptionsItemViewHolder itemHolder = (BikeInfoOptionsItemViewHolder) holder;
            Section bikeInfoOptionsGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (bikeInfoOptionsGroup == null) {
                return;
            }

            if (bikeInfoOptionsGroup.isHeader()) {
                itemHolder.txvHeader.setText(bikeInfoOptionsGroup.getTitle());
            }
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(context, "BIKE_INFO");
            itemHolder.recyclerView.setAdapter(adapter);

            List<Element> list = new ArrayList();
            for (Element model : bikeInfoOptionsGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    list.add(model);
                }
            }
            adapter.updateBikeInfoOptionList(list);
        } else if (holder instanceof HomeScreenRecyclerViewAdapter.LatestCarItemViewHolder) {
            LatestCarItemViewHolder itemHolder = (LatestCarItemViewHolder) holder;
            Section packageGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (packageGroup == null) {
                return;
            }

            if (packageGroup.isHeader()) {
                itemHolder.txvHeader.setText(packageGroup.getTitle());
            }

            // Each supported element becomes a CarModel whose model and brand ids are parsed from
            // strings in its action. A non-numeric id makes Integer.parseInt throw
            // NumberFormatException and ends the bind. The sixth argument is always an empty
            // string.
            List<CarModel> carModels = new ArrayList();
            for (Element model : packageGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    carModels.add(new CarModel(
                            Integer.parseInt(model.getAction().getModelId()),
                            Integer.parseInt(model.getAction().getBrandId()),
                            model.getDescription(),
                            model.getTitle(),
                            model.getAction().getSlug(),
                            "",
                            model.getIcon()));
                }
            }

            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            CarsRecyclerViewAdapter carsAdapter = new CarsRecyclerViewAdapter(
                    context,
                    "POPULAR_CAR_MODELS",
                    modelPosition -> {
                        // Guards the tapped index against the list built above, so a position past
                        // the end (for example 5 with three models) does nothing. A tap sends a
                        // select-content analytics event, then opens the details screen with the
                        // model and its brand as extras.
                        if (!carModels.isEmpty() && modelPosition < carModels.size() && carModels.get(modelPosition) != null) {
                            CarModel carModel = carModels.get(modelPosition);
                            Bundle bundle = new Bundle();
                            bundle.putString("CAR", "CAR_MODEL " + carModel.getCarModelName());
                            bundle.putString("content_type", "CAR_MODEL");
                            GlobalTracker.from(context).sendSelectContentEvent(bundle);
                            Intent intent = new Intent(context, CarModelDetailsActivity.class);
                            intent.putExtra("CAR_MODEL", carModel);
                            intent.putExtra("CAR_BRAND", carModel.getCarBrand());
                            context.startActivity(intent);
                        }
                    }
            );
            itemHolder.recyclerView.setAdapter(carsAdapter);

            // An empty list hides the nested list and shows the ll_no_internet layout as the error
            // state. The adapter is attached either way but is only filled when there are models.
            if (!carModels.isEmpty()) {
                carsAdapter.updatePopularModelList(carModels);
                itemHolder.recyclerView.setVisibility(View.VISIBLE);
                itemHolder.layoutError.setVisibility(View.GONE);
            } else {
                itemHolder.recyclerView.setVisibility(View.GONE);
                itemHolder.layoutError.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof HomeScreenRecyclerViewAdapter.LatestBikeItemViewHolder) {
            LatestBikeItemViewHolder itemHolder = (LatestBikeItemViewHolder) holder;
            Section packageGroup = viewTypeDataMapping.get(holder.getItemViewType());
            if (packageGroup == null) {
                return;
            }

            if (packageGroup.isHeader()) {
                itemHolder.txvHeader.setText(packageGroup.getTitle());
            }

            // Built the same way as the car models above, with the same parseInt requirement on
            // both ids.
            List<BikeModel> bikeModels = new ArrayList();
            for (Element model : packageGroup.getElements()) {
                if (DataSwitchHelper.isElementSupported(context, model)) {
                    bikeModels.add(new BikeModel(
                            Integer.parseInt(model.getAction().getModelId()),
                            Integer.parseInt(model.getAction().getBrandId()),
                            model.getDescription(),
                            model.getTitle(),
                            model.getAction().getSlug(),
                            "",
                            model.getIcon()));
                }
            }

            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            BikesRecyclerViewAdapter bikesAdapter = new BikesRecyclerViewAdapter(
                    context,
                    "POPULAR_BIKE_MODELS",
                    modelPosition -> {
                        // Same bounds check as the car row; the event and the extras use BIKE keys
                        // and open the bike details screen.
                        if (!bikeModels.isEmpty() && modelPosition < bikeModels.size() && bikeModels.get(modelPosition) != null) {
                            BikeModel bikeModel = bikeModels.get(modelPosition);
                            Bundle bundle = new Bundle();
                            bundle.putString("BIKE", "BIKE_MODEL " + bikeModel.getBikeModelName());
                            bundle.putString("content_type", "BIKE_MODEL");
                            GlobalTracker.from(context).sendSelectContentEvent(bundle);
                            Intent intent = new Intent(context, BikeModelDetailsActivity.class);
                            intent.putExtra("BIKE_MODEL", bikeModel);
                            intent.putExtra("BIKE_BRAND", bikeModel.getBikeBrand());
                            context.startActivity(intent);
                        }
                    }
            );
            itemHolder.recyclerView.setAdapter(bikesAdapter);
            if (!bikeModels.isEmpty()) {
                bikesAdapter.updatePopularModelList(bikeModels);
                itemHolder.recyclerView.setVisibility(View.VISIBLE);
                itemHolder.layoutError.setVisibility(View.GONE);
            } else {
                itemHolder.recyclerView.setVisibility(View.GONE);
                itemHolder.layoutError.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof BannerItemViewHolder) {
            BannerItemViewHolder itemHolder = (BannerItemViewHolder) holder;
            // The promotion JSON is parsed again from its string form on every bind, and
            // getPromotions must be non-null. An empty list hides the whole promotions block and
            // skips both the listener and the carousel setup.
            PromotionContentResponse promotionContentResponse = new Gson().fromJson(GlobalReferenceEngine.promotionContent.toString(), PromotionContentResponse.class);
            if (promotionContentResponse.getPromotions().size() <= 0) {
                itemHolder.layoutPromotions.setVisibility(View.GONE);
                return;
            }
            // View all tries APP_STORE_LINK first. Only if no activity handles it does it build
            // APP_STORE_LINK_2, and that link is opened only when resolveActivity finds a handler,
            // so a tap can also do nothing.
            itemHolder.txvViewAll.setOnClickListener(v -> {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_STORE_LINK)));
                } catch (ActivityNotFoundException e) {
                    Intent webPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_STORE_LINK_2));
                    if (webPageIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(webPageIntent);
                    }
                }
            });

            // Binding already runs on the UI thread, where Activity.runOnUiThread runs the block
            // at once. The carousel is therefore filled and the block shown before
            // onBindViewHolder returns.
            context.runOnUiThread(() -> {
                loadCarouselUI(itemHolder.promotionsCarousel, promotionContentResponse);
                itemHolder.layoutPromotions.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Returns the city stored in preferences. When none is stored, it reads the bundled
     * popularfuelcities JSON, shuffles its state list, takes the first city of whichever state
     * lands first and saves it, so later calls return that same city. For example, states [A with
     * X, Y; B with Z] yield X or Z at random. It returns null, saving nothing, if the file has no
     * states or the chosen state has no cities, even when other states do; the next call then
     * draws again.
     */
    private FuelCity getSelectedFuelCity() {
        FuelCity mFuelCity = PreferencesHelper.getSelectedFuelCity();
        if (mFuelCity == null) {
            String jsonString = Utils.readJsonFileFromAsset(context, R.raw.popularfuelcities);
            Gson gson = new Gson();
            FuelCityResponse fuelCityResponse = gson.fromJson(jsonString, FuelCityResponse.class);
            List<FuelStateCities> fuelStateCitiesList = fuelCityResponse.getData();
            if (fuelStateCitiesList != null && fuelStateCitiesList.size() > 0) {
                Collections.shuffle(fuelStateCitiesList);
                FuelStateCities fuelStateCities = fuelStateCitiesList.get(0);
                if (fuelStateCities != null && fuelStateCities.getCityList() != null && fuelStateCities.getCityList().size() > 0) {
                    mFuelCity = fuelStateCities.getCityList().get(0);
                    PreferencesHelper.setSelectedFuelCity(mFuelCity);
                } else {
                    mFuelCity = null;
                }
            } else {
                mFuelCity = null;
            }
        }
        return mFuelCity;
    }

    /**
     * Chooses between an offline message, an error, a cached response and a network call. With no
     * connection it shows the internet message without reading the city. The cache is reused only
     * when a server time is recorded (above 0), Utils.isHoursDiff(lastTime, 12) is true, the
     * cached response has status 200 and data, and its city equals the selected city's name
     * ignoring case, for example cached Jaipur with selected JAIPUR. Any failed check goes to the
     * network.
     */
    private void fetchFuelPrice(FuelPriceItemViewHolder itemHolder) {
        if (!Utils.isNetworkConnected(context)) {
            showOrHideFuelPricesUiElements(itemHolder, false, false, false, context.getString(R.string.app_internet_msg));
        } else {
            FuelCity mFuelCity = getSelectedFuelCity();
            if (mFuelCity == null) {
                showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
                return;
            }
            long lastTime = PreferencesHelper.getLastConnectionTimeToServer();
            if (lastTime > 0 && Utils.isHoursDiff(lastTime, 12)) {
                FuelPricesResponse fuelPricesResponse = PreferencesHelper.getFuelPricesResponse();
                if (fuelPricesResponse == null || fuelPricesResponse.getStatusCode() != 200 || fuelPricesResponse.getData() == null) {
                    fetchFuelPrice(itemHolder, mFuelCity);
                    return;
                }
                if (fuelPricesResponse.getData().getCity().equalsIgnoreCase(mFuelCity.getCityName())) {
                    updateUI(itemHolder, fuelPricesResponse);
                } else {
                    fetchFuelPrice(itemHolder, mFuelCity);
                }
            } else {
                fetchFuelPrice(itemHolder, mFuelCity);
            }
        }
    }

    /**
     * Asks TaskHandler for prices by the city id in string form. On success it records the current
     * time and stores the response before checking it, so a non-200 response is cached too.
     * updateUI then shows the error, and the next fetchFuelPrice call rejects that cache and goes
     * back to the network.
     */
    private void fetchFuelPrice(FuelPriceItemViewHolder itemHolder, FuelCity mFuelCity) {
        TaskHandler.newInstance().fetchFuelPrices(context, String.valueOf(mFuelCity.getId()), false, new TaskHandler.ResponseHandler<FuelPricesResponse>() {
            @Override
            public void onError(String errorMessage) {
                // Any error shows the generic error string, not the message passed in.
                showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
            }

            @Override
            public void onResponse(FuelPricesResponse fuelPricesResponse) {
                PreferencesHelper.setLastConnectionTimeToServer(System.currentTimeMillis());
                PreferencesHelper.setFuelPricesResponse(fuelPricesResponse);
                updateUI(itemHolder, fuelPricesResponse);
            }
        });
    }

    /**
     * A valid response fills petrol and diesel through format_price and the city and state through
     * format_fuel_city_name, then switches to the content state. A null response, missing data or
     * a status other than 200 switches to the error state instead.
     */
    private void updateUI(FuelPriceItemViewHolder itemHolder, FuelPricesResponse fuelPricesResponse) {
        if (fuelPricesResponse == null || fuelPricesResponse.getStatusCode() != 200 || fuelPricesResponse.getData() == null) {
            showOrHideFuelPricesUiElements(itemHolder, true, true, false, context.getString(R.string.error_message));
        } else {
            itemHolder.txvPetrolPrice.setText(context.getString(R.string.format_price, fuelPricesResponse.getData().getPetrol()));
            itemHolder.txvDieselPrice.setText(context.getString(R.string.format_price, fuelPricesResponse.getData().getDiesel()));
            itemHolder.txvCityName.setText(context.getString(R.string.format_fuel_city_name, fuelPricesResponse.getData().getCity(), fuelPricesResponse.getData().getState()));
            showOrHideFuelPricesUiElements(itemHolder, true, false, false, "");
        }
    }
    /**
     * Sets the fuel card's three views from the flags. With (true, false, true) only the loader
     * shows; with (true, false, false) only the price container shows. With (true, true, false),
     * or with enableCard false, the error layout shows and the loader is hidden. The error text is
     * written every time, even when its layout ends up hidden, and a message for which
     * Utils.isNullOrEmpty holds falls back to error_message.
     */
    private void showOrHideFuelPricesUiElements(FuelPriceItemViewHolder itemHolder,boolean enableCard, boolean enableErrorView, boolean showLoader, String errorMessage) {
        // Hidden only when the card is on and no error is wanted; for example, (false, false,
        // false) from the offline path makes it visible.
        itemHolder.layoutNoInternet.setVisibility(enableCard && !enableErrorView?View.GONE:View.VISIBLE);
        itemHolder.loader.setVisibility(showLoader? View.VISIBLE : View.GONE);
        // Visible only in the single combination of card on, no error and no loader.
        itemHolder.layoutFuelPriceContainer.setVisibility(enableCard && !enableErrorView && !showLoader?View.VISIBLE:View.GONE);

        if(Utils.isNullOrEmpty(errorMessage)){
            itemHolder.txvErrorMessage.setText(context.getString(R.string.error_message));
        }else{
            itemHolder.txvErrorMessage.setText(errorMessage);
        }
    }

    /**
     * The image listener fills each page from the promotion at that page's index. The page count
     * is set from the same list, which keeps those indices in range.
     */
    private void loadCarouselUI(CarouselView carouselView, PromotionContentResponse promotionContentResponse) {
        // To set different image in each page
        carouselView.setImageListener((position,imageView) -> {
            PromotionContent content = promotionContentResponse.getPromotions().get(position);
            // A promotion whose name contains Sticker, with that exact capital S, shows a bundled
            // drawable instead of a remote image. All others load promoImage, with app_default as
            // both placeholder and error image.
            if (content.getPromoName().contains("Sticker")) {
                Picasso.with(context)
                        .load(R.drawable.sticker_creator_studio_d26alg)
                        .placeholder(R.drawable.sticker_creator_studio_d26alg)
                        .error(R.drawable.sticker_creator_studio_d26alg)
                        .fit()
                        .into(imageView);
            } else {
                Picasso.with(context)
                        .load(content.getPromoImage())
                        .placeholder(R.drawable.app_default)
                        .error(R.drawable.app_default)
                        .fit()
                        .into(imageView);
            }
            // fit() sizes the image to the view, and FIT_XY stretches it to fill the page without
            // keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each page opens the URL of its own promotion, captured for that page's position.
            imageView.setOnClickListener(v -> {
                Utils.openWebPage(context, content.getPromoUrl());
            });
        });
        // The page count equals the promotion count; an empty list never reaches here, because the
        // bind returns earlier.
        carouselView.setPageCount(promotionContentResponse.getPromotions().size());
        carouselView.setIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public int getItemCount() {
        // One row per entry of viewTypeList; for example, [1, 2, 4] gives three rows.
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored type unchanged. That value is both the key into viewTypeDataMapping
        // and the switch in onCreateViewHolder; with [1, 2, 4], position 2 gives 4, a fuel price
        // row.
        return viewTypeList.get(position);
    }

    /**
     * The host activity has to call this with its own result, because the change-city request was
     * started from that activity. Only result code 100 is handled, not the platform's RESULT_OK,
     * and only request 121 carrying a FUEL_CITY extra. data has to be non-null by the time that
     * extra is checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != 100) {
            return;
        }

        if (requestCode == 121) {
            if (data.hasExtra("FUEL_CITY")) {
                FuelCity item = (FuelCity) data.getSerializableExtra("FUEL_CITY");
                // With no fuel row bound yet there is nothing to refresh, so a toast shows the
                // error and the chosen city is not saved.
                if(itemHolder == null){
                    ToastHelper.showToast(context, context.getString(R.string.error_message), false);
                }else {
                    // Saved first so that getSelectedFuelCity returns it in the fetch below. The
                    // cached response then matches only if it is for the same city name.
                    PreferencesHelper.setSelectedFuelCity(item);
                    showOrHideFuelPricesUiElements(itemHolder,true, false, true, "");
                    fetchFuelPrice(itemHolder);
                }
            }
        }

    }

    /**
     * Holds only the nested list; the top and bottom rows inflate the same layout, so both find it
     * under the recyclerView id.
     */
    static class TopCategoryItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        TopCategoryItemViewHolder(View v) {
            super(v);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Same layout and field as the top category holder. The separate class lets onBindViewHolder
     * tell the two rows apart.
     */
    static class BottomCategoryItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        BottomCategoryItemViewHolder(View v) {
            super(v);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }

    static class ExtraCategoryItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        ExtraCategoryItemViewHolder(View v) {
            super(v);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }

    /**
     * betweenAd is the frame that receives a new AdView on each bind. betweenAdContainer is the
     * wrapper made visible alongside it once an ad loads.
     */
    static class AdvertisementItemViewHolder extends RecyclerView.ViewHolder {

        FrameLayout betweenAd;
        LinearLayout betweenAdContainer;

        AdvertisementItemViewHolder(View v) {
            super(v);
            betweenAdContainer = v.findViewById(R.id.betweenAdContainer);
            betweenAd = v.findViewById(R.id.betweenAd);
        }
    }

    /**
     * Views for the fuel card's three states: the loader, the price container, and the
     * ll_no_internet error layout with its message and retry button.
     */
    static class FuelPriceItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvHeader;
        ProgressBar loader;
        LinearLayout layoutFuelPriceContainer;
        LinearLayout layoutNoInternet;
        TextView txvErrorMessage;
        TextView txvPetrolPrice;
        TextView txvDieselPrice;
        TextView txvCityName;
        TextView txvChangeCity;
        AppCompatButton btnRetry;
        FuelPriceItemViewHolder(View v) {
            super(v);
            txvHeader = v.findViewById(R.id.txvHeader);

            loader = v.findViewById(R.id.pb_loader);
            layoutFuelPriceContainer = v.findViewById(R.id.ll_fuel_price_container);
            layoutNoInternet = v.findViewById(R.id.ll_no_internet);
            txvErrorMessage = v.findViewById(R.id.txvErrorMessage);

            txvPetrolPrice = v.findViewById(R.id.tv_petrol_price);
            txvDieselPrice = v.findViewById(R.id.tv_diesel_price);
            txvCityName = v.findViewById(R.id.tv_city_name);
            txvChangeCity = v.findViewById(R.id.txvChangeCity);

            btnRetry = v.findViewById(R.id.btn_retry);
        }
    }

    /**
     * Header plus nested list; the calculator, RTO, car info and bike info holders below have the
     * same shape for their own layouts.
     */
    static class TrendingCelebrityItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvHeader;
        RecyclerView recyclerView;

        TrendingCelebrityItemViewHolder(View v) {
            super(v);
            txvHeader = v.findViewById(R.id.txvHeader);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }

    static class CalculatorOptionsItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvHeader;
        RecyclerView recyclerView;

        CalculatorOptionsItemViewHolder(View v) {
            super(v);
            txvHeader = v.findViewById(R.id.txvHeader);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }

    static class RTOOptionsItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvHeader;
        RecyclerView recyclerView;

        RTOOptionsItemViewHolder(View v) {
            super(v);
            txvHeader = v.findViewById(R.id.txvHeader);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }

    static class CarInfoOptionsItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvHeader;
        RecyclerView recyclerView;

        CarInfoOptionsItemViewHolder(View v) {
            super(v);
            txvHeader = v.findViewById(R.id.txvHeader);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }

    static class BikeInfoOptionsItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvHeader;
        RecyclerView recyclerView;

        BikeInfoOptionsItemViewHolder(View v) {
            super(v);
            txvHeader = v.findViewById(R.id.txvHeader);
            recyclerView = v.findViewById(R.id.recyclerView);
        }
    }

    /**
     * layoutError is bound to the ll_no_internet view and is shown when no car model could be
     * built.
     */
    static class LatestCarItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvHeader;
        LinearLayout layoutError;
        RecyclerView recyclerView;

        LatestCarItemViewHolder(View v) {
            super(v);
            txvHeader = v.findViewById(R.id.txvHeader);
            recyclerView = v.findViewById(R.id.recyclerView);
            layoutError = v.findViewById(R.id.ll_no_internet);
        }
    }

    /**
     * Same fields as the car holder; its error layout shows when no bike model could be built.
     */
    static class LatestBikeItemViewHolder extends RecyclerView.ViewHolder {

        TextView txvHeader;
        LinearLayout layoutError;
        RecyclerView recyclerView;

        LatestBikeItemViewHolder(View v) {
            super(v);
            txvHeader = v.findViewById(R.id.txvHeader);
            recyclerView = v.findViewById(R.id.recyclerView);
            layoutError = v.findViewById(R.id.ll_no_internet);
        }
    }

    /**
     * layoutPromotions wraps the whole banner block and is hidden when there are no promotions.
     */
    static class BannerItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutPromotions;
        TextView txvViewAll;
        CarouselView promotionsCarousel;

        BannerItemViewHolder(View v) {
            super(v);
            layoutPromotions = v.findViewById(R.id.lltPromotions);
            txvViewAll = v.findViewById(R.id.txvViewAll);
            promotionsCarousel = v.findViewById(R.id.promotionsCarousel);
        }
    }
}
