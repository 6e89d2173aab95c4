/*
 * Shows one kind of home-screen tile list. The type string passed to the constructor fixes, for
 * the adapter's whole life, which of thirteen backing lists it serves. The constructor,
 * getItemCount and getItemViewType each run the same case-insensitive chain of type checks, so the
 * type picks one list and one view type. onCreateViewHolder turns that view type into a holder
 * class, and onBindViewHolder picks the list and the binding from that class. Callers fill the
 * list through the matching update method. Each bound row records a tracking event on tap, then
 * opens a screen, a browser tab or a state/language dialog according to the element's action or
 * tag.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.BikeModelsActivity;
import com.ixtadex.trendingapps.vehicleinfo.CarModelsActivity;
import com.ixtadex.trendingapps.vehicleinfo.ChooseCarBikeBrandActivity;
import com.ixtadex.trendingapps.vehicleinfo.CompareBikesActivity;
import com.ixtadex.trendingapps.vehicleinfo.CompareCarsActivity;
import com.ixtadex.trendingapps.vehicleinfo.DrivingSchoolsActivity;
import com.ixtadex.trendingapps.vehicleinfo.EmiCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.FDCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.FuelExpenseCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.GstCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.LoanCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.MileageCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.PPFCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.RCDLInfoActivity;
import com.ixtadex.trendingapps.vehicleinfo.RTOInformationActivity;
import com.ixtadex.trendingapps.vehicleinfo.ResaleValueCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.SIPCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.SearchChallanActivity;
import com.ixtadex.trendingapps.vehicleinfo.SearchLicenseActivity;
import com.ixtadex.trendingapps.vehicleinfo.SearchLicenseNewActivity;
import com.ixtadex.trendingapps.vehicleinfo.SearchVehicleActivity;
import com.ixtadex.trendingapps.vehicleinfo.TrafficRulesActivity;
import com.ixtadex.trendingapps.vehicleinfo.TrendingPersonsVehiclesActivity;
import com.ixtadex.trendingapps.vehicleinfo.VehicleAgeCalculatorActivity;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Element;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitData;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PromotionContent;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RcDlInfoResponse;
import com.ixtadex.trendingapps.vehicleinfo.helpers.DialogHelper;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance serves a single row kind, so all rows in it share one view type and one layout. A
 * type string outside the thirteen known names leaves every list null, and getItemCount then
 * reports zero, so no row is ever created or bound for it.
 */
public class CommonWidgetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and matched again in onCreateViewHolder. Their
     * values only need to differ from each other. Each accepted type string maps to exactly one of
     * them, and that keeps the holder class, and with it the list read during binding, tied to the
     * type.
     */
    private static final int TRENDING_CELEBRITY_ITEM_VIEW_TYPE = 1;
    private static final int CALCULATOR_OPTIONS_ITEM_VIEW_TYPE=2;
    private static final int RTO_OPTIONS_ITEM_VIEW_TYPE=3;
    private static final int CAR_PRICE_RANGE_ITEM_VIEW_TYPE=4;
    private static final int BIKE_PRICE_RANGE_ITEM_VIEW_TYPE=5;
    private static final int CAR_INFO_OPTIONS_ITEM_VIEW_TYPE=6;
    private static final int BIKE_INFO_OPTIONS_ITEM_VIEW_TYPE=7;
    private static final int TOP_CATEGORY_ITEM_VIEW_TYPE=8;
    private static final int BOTTOM_CATEGORY_ITEM_VIEW_TYPE=9;
    private static final int EXTRA_CATEGORY_ITEM_VIEW_TYPE=10;
    private static final int INNER_PROMOTION_ITEM_VIEW_TYPE=11;
    private static final int CAR_PROMOTION_ITEM_VIEW_TYPE=13;
    private static final int BIKE_PROMOTION_ITEM_VIEW_TYPE=14;

    /**
     * The hosting Activity. It is used to inflate rows, load images, reach the tracker, show
     * dialogs and toasts, and start the next screens. Because it is an Activity, the startActivity
     * calls here need no new-task flag.
     */
    private final Activity context;
    /**
     * Fixed at construction. It is compared with equalsIgnoreCase everywhere, so "car_info" and
     * "CAR_INFO" select the same list. It must not be null, since equalsIgnoreCase is called on it
     * in the constructor, getItemCount and getItemViewType.
     */
    private final String type;

    /**
     * Only the list that matches type is created by the constructor; the others stay null. A null
     * list is never read, because reads reach a list only through the holder class, which the type
     * fixes. The exception is an update method that assigns one of them.
     */
    private List<Element> topCategoryList;
    private List<Element> bottomCategoryList;
    private List<Element> extraCategoryList;
    private List<Element> trendingPersonList;
    private List<Element> calculatorOptionList;
    private List<Element> rtoOptionList;
    private List<Element> carInfoOptionList;
    private List<Element> bikeInfoOptionList;

    /**
     * Price-range labels are plain strings. They are shown as they are and handed on unchanged as
     * the PRICE_RANGE extra.
     */
    private List<String> carPriceRangeList;
    private List<String> bikePriceRangeList;
    /**
     * Backs the INNER_PROMOTION rows. Those are the only promotion rows that show a name and an
     * action button besides the image.
     */
    private List<PromotionContent> promotionContentList;
    private List<PromotionContent> carPromotionContentList;
    private List<PromotionContent> bikePromotionContentList;

    /**
     * Read only inside the click listeners of the QUESTION_BANK, PRACTICE_QUESTIONS, EXAM and
     * TRAFFIC_SIGNS tiles. It is read when the tile is tapped, not when the row is bound. It must
     * have been set through setInitDataResponse before such a tap, because getData is called on it
     * with no null check.
     */
    private InitDataResponse initDataResponse;

    /**
     * Passed on to the state/language dialog when one of the four RTO question tiles is tapped.
     * The adapter itself never calls it.
     */
    private LanguageAdapter.OnItemClickListener mListener;

    /**
     * Creates only the list the type selects, as an empty list. getItemCount therefore returns
     * zero, rather than failing, until the first update call. An unknown type creates no list, and
     * getItemCount's final fallback keeps the count at zero.
     */
    public CommonWidgetRecyclerViewAdapter(Activity context, String type){
        this.context = context;
        this.type = type;

        // This chain must stay in the same order and use the same names as the chains in
        // getItemCount and getItemViewType. A name added here but not there would create a list
        // that is never counted or shown.
        if(type.equalsIgnoreCase("TOP_CATEGORY")){
            topCategoryList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("BOTTOM_CATEGORY")){
            bottomCategoryList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("EXTRA_CATEGORY")){
            extraCategoryList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("TRENDING_CELEBRITY")){
            trendingPersonList = new ArrayList<>();
        }else if(type.equalsIgnoreCase("CALCULATOR_OPTIONS")){
            calculatorOptionList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("RTO_OPTIONS")){
            rtoOptionList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("CAR_INFO")){
            carInfoOptionList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("BIKE_INFO")){
            bikeInfoOptionList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("CAR_PRICE_RANGE")){
            carPriceRangeList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("BIKE_PRICE_RANGE")){
            bikePriceRangeList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("INNER_PROMOTION")) {
            promotionContentList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("CAR_PROMOTION")) {
            carPromotionContentList = new ArrayList<>();
        } else if(type.equalsIgnoreCase("BIKE_PROMOTION")) {
            bikePromotionContentList = new ArrayList<>();
        }
    }

    /**
     * Inflates with attachToRoot set to false, because RecyclerView adds the row to the parent
     * itself. Car and bike price ranges share one layout, and car and bike promotions share
     * another. They still get separate holder classes, because onBindViewHolder chooses the list
     * to read by the holder's class.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch pairs one view type with its holder class and layout. A new row kind needs a
        // branch here as well as a list, a type name in the three type chains and a binding
        // branch.
        if(viewType == TOP_CATEGORY_ITEM_VIEW_TYPE){
            return new TopCategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_category_item, parent, false));
        } else if(viewType == BOTTOM_CATEGORY_ITEM_VIEW_TYPE){
            return new BottomCategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bottom_category_item, parent, false));
        } else if(viewType == EXTRA_CATEGORY_ITEM_VIEW_TYPE){
            return new ExtraCategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_extra_category_item, parent, false));
        } else if(viewType == TRENDING_CELEBRITY_ITEM_VIEW_TYPE){
            return new TrendingPersonItemHolder(LayoutInflater.from(context).inflate(R.layout.row_celebrity_type_item, parent, false));
        } else if(viewType == CALCULATOR_OPTIONS_ITEM_VIEW_TYPE){
            return new CalculatorOptionItemHolder(LayoutInflater.from(context).inflate(R.layout.row_calculator_option_item, parent, false));
        } else if(viewType == RTO_OPTIONS_ITEM_VIEW_TYPE){
            return new RTOOptionItemHolder(LayoutInflater.from(context).inflate(R.layout.row_rto_option_item, parent, false));
        } else if(viewType == CAR_INFO_OPTIONS_ITEM_VIEW_TYPE){
            return new CarInfoOptionItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_info_item, parent, false));
        } else if(viewType == BIKE_INFO_OPTIONS_ITEM_VIEW_TYPE){
            return new BikeInfoOptionItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_info_item, parent, false));
        } else if(viewType == CAR_PRICE_RANGE_ITEM_VIEW_TYPE){
            return new PriceRangeItemHolder(LayoutInflater.from(context).inflate(R.layout.row_price_range_option_item, parent, false));
        } else if(viewType == BIKE_PRICE_RANGE_ITEM_VIEW_TYPE){
            return new BikePriceRangeItemHolder(LayoutInflater.from(context).inflate(R.layout.row_price_range_option_item, parent, false));
        } else if(viewType == INNER_PROMOTION_ITEM_VIEW_TYPE) {
            return new PromotionContentItemHolder(LayoutInflater.from(context).inflate(R.layout.row_promotion_content_item, parent, false));
        } else if(viewType == CAR_PROMOTION_ITEM_VIEW_TYPE) {
            return new CarPromotionContentItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_promotion_content_item, parent, false));
        } else if(viewType == BIKE_PROMOTION_ITEM_VIEW_TYPE) {
            return new BikePromotionContentItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_promotion_content_item, parent, false));
        }
        // An unrecognized view type falls back to the celebrity row. This matches
        // getItemViewType's own fallback, so the holder and the binding branch still agree.
        return new TrendingPersonItemHolder(LayoutInflater.from(context).inflate(R.layout.row_celebrity_type_item, parent, false));
    }

    /**
     * Dispatches on the holder's class. Since one adapter holds only one row kind, the class
     * identifies the list. Every branch reads its element at getAdapterPosition and replaces the
     * click listener on each bind. A recycled row therefore never keeps the previous element's
     * action. Each lambda captures the element read during that bind, so a tap acts on the data
     * the row showed when it was bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TopCategoryItemHolder){
            TopCategoryItemHolder itemHolder = (TopCategoryItemHolder) holder;
            // Top-category element for this row. Title, description and icon are set below, and
            // the tag also drives both the icon fallback and the click target.
            Element element = topCategoryList.get(holder.getAdapterPosition());

            itemHolder.txvName.setText(element.getTitle());
            itemHolder.txvDescription.setText(element.getDescription());
            // A non-empty icon from the element always wins and is loaded with the placeholder for
            // both fallbacks. Only when the icon is null or empty does the tag pick a bundled
            // drawable. A tag with no bundled drawable shows the placeholder directly. The tag
            // must be non-null here, because equalsIgnoreCase is called on it.
            if(Utils.isNullOrEmpty(element.getIcon())) {
                if (element.getTag().equalsIgnoreCase("VEHICLE_DETAILS")) {
                    Utils.loadImage(context, R.drawable.ic_menu_search_vehicle, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("SEARCH_CHALLAN")) {
                    Utils.loadImage(context, R.drawable.ic_menu_challan_search, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("DRIVING_LICENSE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_license, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("CHECK_INSURANCE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_insurance, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("CHECK_FINANCE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_finance, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                    Utils.loadImage(context, R.drawable.ic_menu_resale_value_calculator, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("DRIVING_SCHOOLS")) {
                    Utils.loadImage(context, R.drawable.ic_menu_driving_schools, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else {
                    itemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
                }
            } else {
                Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            }

            // Stores the element's tag on the row view, so the tile it shows can be read back from
            // the view itself.
            itemHolder.itemView.setTag(element.getTag());
            // Top rows take taps on the inner container layout, while all other row kinds listen
            // on the whole item view. Taps on parts of the row outside the container do nothing.
            itemHolder.container.setOnClickListener(view -> {
                // The tap is tracked before any navigation, keyed by the element's tag, so an
                // event is sent even when the tag leads nowhere.
                GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());

                // An action whose type is BROWSER, in any case, overrides the tag and opens the
                // action's deep link. When the type is BROWSER the deep link must be present,
                // since getDeepLink is dereferenced without a check. A null action, or an empty or
                // other action type, falls through to the tag-based screens.
                if(element.getAction() != null && !Utils.isNullOrEmpty(element.getAction().getType()) && element.getAction().getType().equalsIgnoreCase("BROWSER")){
                    Utils.openBrowserTabWithCustomFallback(context, element.getAction().getDeepLink().getLink(), true);
                } else {
                    // The tag picks the screen. SearchVehicleActivity serves three tags and is
                    // told which lookup to run through the TYPE extra: RC, INSURANCE or FINANCE. A
                    // tag that matches no branch does nothing beyond the tracking event.
                    if (element.getTag().equalsIgnoreCase("VEHICLE_DETAILS"))
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "RC"));
                    else if (element.getTag().equalsIgnoreCase("SEARCH_CHALLAN"))
                        context.startActivity(new Intent(context, SearchChallanActivity.class));
                    else if (element.getTag().equalsIgnoreCase("DRIVING_LICENSE")) {
                        // The global licenseScreen value chooses between two license search
                        // screens. Only NEW, in any case, opens SearchLicenseNewActivity. A null,
                        // empty or any other value opens SearchLicenseActivity.
                        if (!Utils.isNullOrEmpty(GlobalReferenceEngine.licenseScreen) && GlobalReferenceEngine.licenseScreen.equalsIgnoreCase("NEW"))
                            context.startActivity(new Intent(context, SearchLicenseNewActivity.class));
                        else
                            context.startActivity(new Intent(context, SearchLicenseActivity.class));
                    } else if (element.getTag().equalsIgnoreCase("CHECK_INSURANCE"))
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "INSURANCE"));
                    else if (element.getTag().equalsIgnoreCase("CHECK_FINANCE"))
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "FINANCE"));
                    else if (element.getTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR"))
                        context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                    else if (element.getTag().equalsIgnoreCase("DRIVING_SCHOOLS"))
                        context.startActivity(new Intent(context, DrivingSchoolsActivity.class));
                }
            });
        } else if(holder instanceof BottomCategoryItemHolder){
            BottomCategoryItemHolder itemHolder = (BottomCategoryItemHolder) holder;
            // Bound like the top rows, with the same icon and action precedence but a longer icon
            // table. The listener sits on the whole item view instead of an inner container.
            Element element = bottomCategoryList.get(holder.getAdapterPosition());

            itemHolder.txvName.setText(element.getTitle());
            itemHolder.txvDescription.setText(element.getDescription());
            // Same rule as the top rows: the element's own icon first, then a bundled drawable by
            // tag, then the placeholder.
            if(Utils.isNullOrEmpty(element.getIcon())) {
                if (element.getTag().equalsIgnoreCase("CHECK_INSURANCE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_insurance, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("CHECK_FINANCE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_finance, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                    Utils.loadImage(context, R.drawable.ic_menu_resale_value_calculator, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("DRIVING_SCHOOLS")) {
                    Utils.loadImage(context, R.drawable.ic_menu_driving_schools, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("PLAY_GAMES")) {
                    Utils.loadImage(context, R.drawable.ic_menu_play_games, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("BUY_FASTAG")) {
                    Utils.loadImage(context, R.drawable.ic_menu_fastag, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("QUIZ_TIME")) {
                    Utils.loadImage(context, R.drawable.ic_menu_quiz_time, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("CAR_ACCESSORIES")) {
                    Utils.loadImage(context, R.drawable.ic_menu_car_accessories, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("BIKE_ACCESSORIES")) {
                    Utils.loadImage(context, R.drawable.ic_menu_bike_accessories, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("CAR_INSURANCE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_car_insurance, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("BIKE_INSURANCE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_bike_insurance, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else {
                    itemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
                }
            } else {
                Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            }

            itemHolder.itemView.setTag(element.getTag());
            // Tracking comes first here as well, so every tap is recorded whether or not it leads
            // anywhere.
            itemHolder.itemView.setOnClickListener(view -> {
                GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());

                if(element.getAction() != null && !Utils.isNullOrEmpty(element.getAction().getType()) && element.getAction().getType().equalsIgnoreCase("BROWSER")){
                    Utils.openBrowserTabWithCustomFallback(context, element.getAction().getDeepLink().getLink(), true);
                } else {
                    // Only four tags have a launch target here. The others that have bundled
                    // icons, such as PLAY_GAMES, BUY_FASTAG, QUIZ_TIME or the accessory and
                    // insurance tags, open something only through a BROWSER action. Otherwise a
                    // tap on them sends the tracking event and nothing else.
                    if (element.getTag().equalsIgnoreCase("CHECK_INSURANCE"))
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "INSURANCE"));
                    else if (element.getTag().equalsIgnoreCase("CHECK_FINANCE"))
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "FINANCE"));
                    else if (element.getTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR"))
                        context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                    else if (element.getTag().equalsIgnoreCase("DRIVING_SCHOOLS"))
                        context.startActivity(new Intent(context, DrivingSchoolsActivity.class));
                }
            });
        } else if(holder instanceof ExtraCategoryItemHolder){
            ExtraCategoryItemHolder itemHolder = (ExtraCategoryItemHolder) holder;
            // Extra-category rows show a title and icon but no description.
            Element element = extraCategoryList.get(holder.getAdapterPosition());

            itemHolder.txvName.setText(element.getTitle());
            if(Utils.isNullOrEmpty(element.getIcon())) {
                if (element.getTag().equalsIgnoreCase("PLAY_GAMES")) {
                    Utils.loadImage(context, R.drawable.ic_menu_play_games, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("BUY_FASTAG")) {
                    Utils.loadImage(context, R.drawable.ic_menu_fastag, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("PRED_CHAMP")) {
                    Utils.loadImage(context, R.drawable.ic_menu_pred_champ, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("MPL_GAMEZ")) {
                    Utils.loadImage(context, R.drawable.ic_menu_mpl_gamez, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("QUIZ_TIME")) {
                    Utils.loadImage(context, R.drawable.ic_menu_quiz_time, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                    Utils.loadImage(context, R.drawable.ic_menu_resale_value_calculator, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("DRIVING_SCHOOLS")) {
                    Utils.loadImage(context, R.drawable.ic_menu_driving_schools, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("CAR_ACCESSORIES")) {
                    Utils.loadImage(context, R.drawable.ic_menu_car_accessories, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("BIKE_ACCESSORIES")) {
                    Utils.loadImage(context, R.drawable.ic_menu_bike_accessories, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("CAR_INSURANCE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_car_insurance, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else if (element.getTag().equalsIgnoreCase("BIKE_INSURANCE")) {
                    Utils.loadImage(context, R.drawable.ic_menu_bike_insurance, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                } else {
                    itemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
                }
            } else {
                Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            }

            // The ad-choice badge appears only for BROWSER actions. This check rejects a null
            // type, while the click check below rejects an empty one too. An empty type still
            // fails equalsIgnoreCase against BROWSER, so both tests decide the same way and the
            // badge matches what a tap will do.
            if(element.getAction() != null && element.getAction().getType() != null && element.getAction().getType().equalsIgnoreCase("BROWSER")) {
                itemHolder.layoutAdChoice.setVisibility(View.VISIBLE);
            } else {
                itemHolder.layoutAdChoice.setVisibility(View.GONE);
            }

            // Without a BROWSER action, only RESALE_VALUE_CALCULATOR and DRIVING_SCHOOLS open a
            // screen from these rows. Any other tag only sends the tracking event.
            itemHolder.itemView.setTag(element.getTag());
            itemHolder.itemView.setOnClickListener(view -> {
                GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());

                if(element.getAction() != null && !Utils.isNullOrEmpty(element.getAction().getType()) && element.getAction().getType().equalsIgnoreCase("BROWSER")){
                    Utils.openBrowserTabWithCustomFallback(context, element.getAction().getDeepLink().getLink(), true);
                } else {
                    if (element.getTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR"))
                        context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                    else if (element.getTag().equalsIgnoreCase("DRIVING_SCHOOLS"))
                        context.startActivity(new Intent(context, DrivingSchoolsActivity.class));
                }
            });
        } else if(holder instanceof TrendingPersonItemHolder){
            TrendingPersonItemHolder itemHolder = (TrendingPersonItemHolder) holder;
            // Celebrity-category tile. It has a title and icon only, and every tag opens the same
            // screen.
            Element element = trendingPersonList.get(holder.getAdapterPosition());

            // Same precedence as the category rows: a non-empty element icon, then a bundled
            // drawable for the seven known person tags, then the placeholder.
            if(Utils.isNullOrEmpty(element.getIcon())) {
                if (element.getTag().equalsIgnoreCase("DANCERS"))
                    Utils.loadImage(context, R.drawable.ic_dancer, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else if (element.getTag().equalsIgnoreCase("SINGERS"))
                    Utils.loadImage(context, R.drawable.ic_singer, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else if (element.getTag().equalsIgnoreCase("ACTORS"))
                    Utils.loadImage(context, R.drawable.ic_actor, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else if (element.getTag().equalsIgnoreCase("ACTRESSES"))
                    Utils.loadImage(context, R.drawable.ic_actress, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else if (element.getTag().equalsIgnoreCase("POLITICIANS"))
                    Utils.loadImage(context, R.drawable.ic_politician, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else if (element.getTag().equalsIgnoreCase("TYCOONS"))
                    Utils.loadImage(context, R.drawable.ic_tycoon, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else if (element.getTag().equalsIgnoreCase("SPORTS_PERSONS"))
                    Utils.loadImage(context, R.drawable.ic_sportsman, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    itemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
            } else {
                Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
            }

            itemHolder.txvName.setText(element.getTitle());
            // No tag is checked on click. Every row opens TrendingPersonsVehiclesActivity, so an
            // unknown tag still navigates.
            itemHolder.itemView.setOnClickListener(view -> {
                GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());

                Intent intent = new Intent(context, TrendingPersonsVehiclesActivity.class);
                // The whole Element goes in as the DATA extra. For putExtra to accept it, Element
                // must be Serializable or Parcelable, and the receiving screen reads it back from
                // there.
                intent.putExtra("DATA", element);
                context.startActivity(intent);
            });
        } else if(holder instanceof CalculatorOptionItemHolder){
            CalculatorOptionItemHolder itemHolder = (CalculatorOptionItemHolder) holder;
            Element element = calculatorOptionList.get(holder.getAdapterPosition());
            itemHolder.txvName.setText(element.getTitle());

            // Each known calculator tag sets both its icon and its click target in one branch. A
            // tag outside this list gets its title, the placeholder icon and no click target.
            if(element.getTag().equalsIgnoreCase("LOAN_CALCULATOR")){
                // Within each branch, the element's own icon still overrides the bundled drawable
                // when it is non-empty. ic_icon_placeholder is passed for both of the image
                // helper's fallback images.
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_loan_calc, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                // The listener is created inside the tag branch, so its target matches the icon
                // shown. Every branch first sends the tracking event and then starts its
                // calculator screen with no extras.
                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, LoanCalculatorActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("EMI_CALCULATOR")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_emi_calc, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, EmiCalculatorActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("GST_CALCULATOR")) {
                if (Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_gst_calc, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, GstCalculatorActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("FUEL_EXPENSE_CALCULATOR")) {
                if (Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_fuel_expense, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, FuelExpenseCalculatorActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("FD_CALCULATOR")){
                // As bundled fallbacks, FD reuses the EMI drawable, PPF the GST drawable and SIP
                // the fuel-expense drawable. Changing any of those drawables changes two tiles.
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_emi_calc, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, FDCalculatorActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("PPF_CALCULATOR")) {
                if (Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_gst_calc, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, PPFCalculatorActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("SIP_CALCULATOR")) {
                if (Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_fuel_expense, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, SIPCalculatorActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("MILEAGE_CALCULATOR")) {
                if (Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_mileage_calc, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, MileageCalculatorActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("VEHICLE_AGE")) {
                if (Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_vehicle_age_calc, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, VehicleAgeCalculatorActivity.class));
                });
            } else {
                // Clearing the listener matters because rows are recycled. Without it, a row that
                // last showed LOAN_CALCULATOR would still open the loan screen after being rebound
                // to an unknown tag.
                itemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
                itemHolder.itemView.setOnClickListener(null);
            }
        } else if(holder instanceof RTOOptionItemHolder){
            RTOOptionItemHolder itemHolder = (RTOOptionItemHolder) holder;
            // RTO-option tile. Four of its tags open a state/language dialog, one parses a bundled
            // file, and two open screens directly.
            Element element = rtoOptionList.get(holder.getAdapterPosition());
            itemHolder.txvName.setText(element.getTitle());

            // Each known RTO tag sets both its icon and its click target in one branch. A tag
            // outside this list gets its title, the placeholder icon and no click target.
            if(element.getTag().equalsIgnoreCase("RTO_OFFICES")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_rto_offices, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, RTOInformationActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("QUESTION_BANK")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_question_bank, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    // The states are read from initDataResponse at tap time, so a
                    // setInitDataResponse call made after binding is still seen by listeners
                    // already attached. The tag is saved to preferences before the dialog opens,
                    // so it is already stored when the dialog's choice reaches mListener.
                    InitData data = initDataResponse.getData();

                    PreferencesHelper.setActivityTypeTag(element.getTag());
                    DialogHelper.stateLanguageSelectorDialog(context, data.getStates(), mListener);
                });
            } else if(element.getTag().equalsIgnoreCase("PRACTICE_QUESTIONS")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_practice_questions, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    // Same flow as QUESTION_BANK. Only the tag stored in preferences differs.
                    InitData data = initDataResponse.getData();

                    PreferencesHelper.setActivityTypeTag(element.getTag());
                    DialogHelper.stateLanguageSelectorDialog(context, data.getStates(), mListener);
                });
            } else if(element.getTag().equalsIgnoreCase("EXAM")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_exam, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    // Same flow as QUESTION_BANK. Only the tag stored in preferences differs.
                    InitData data = initDataResponse.getData();

                    PreferencesHelper.setActivityTypeTag(element.getTag());
                    DialogHelper.stateLanguageSelectorDialog(context, data.getStates(), mListener);
                });
            } else if(element.getTag().equalsIgnoreCase("TRAFFIC_SIGNS")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_traffic_signal, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    // Same flow as QUESTION_BANK. Only the tag stored in preferences differs.
                    InitData data = initDataResponse.getData();

                    PreferencesHelper.setActivityTypeTag(element.getTag());
                    DialogHelper.stateLanguageSelectorDialog(context, data.getStates(), mListener);
                });
            } else if(element.getTag().equalsIgnoreCase("RC_DL_INFO")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_rc_dl_info, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());

                    // The RC/DL data comes from a bundled raw resource and is read and parsed
                    // again on every tap, on the main thread that runs click listeners. Nothing is
                    // cached between taps.
                    String data = Utils.readJsonFileFromAsset(context, R.raw.rc_dl_info);
                    RcDlInfoResponse rcDlInfoResponse = new Gson().fromJson(data, RcDlInfoResponse.class);
                    // The screen opens only when parsing yields a response with status code 200
                    // and non-null data. Any other outcome, including a null parse result, shows
                    // the generic error toast instead. The response is passed whole as the DATA
                    // extra.
                    if(rcDlInfoResponse != null && rcDlInfoResponse.getStatusCode() == 200 && rcDlInfoResponse.getData() != null)
                        context.startActivity(new Intent(context, RCDLInfoActivity.class).putExtra("DATA", rcDlInfoResponse));
                    else
                        ToastHelper.showToast(context, context.getString(R.string.error_message), true);
                });
            } else if(element.getTag().equalsIgnoreCase("TRAFFIC_RULES")) {
                if (Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_traffic_rules, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, TrafficRulesActivity.class));
                });
            } else {
                itemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
                itemHolder.itemView.setOnClickListener(null);
            }
        } else if(holder instanceof CarInfoOptionItemHolder) {
            CarInfoOptionItemHolder itemHolder = (CarInfoOptionItemHolder) holder;
            Element element = carInfoOptionList.get(holder.getAdapterPosition());
            // Car-info tile. Title always, then icon and click target by tag.
            itemHolder.txvName.setText(element.getTitle());

            // Three of the four car tiles open ChooseCarBikeBrandActivity with the TYPE extra
            // equal to the tag itself, so that screen decides what follows a brand choice.
            // COMPARE_CARS opens its own screen.
            if(element.getTag().equalsIgnoreCase("CAR_SERVICE_CENTERS")) {
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_car_service_centers, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, ChooseCarBikeBrandActivity.class).putExtra("TYPE", "CAR_SERVICE_CENTERS"));
                });
            } else if(element.getTag().equalsIgnoreCase("CAR_ACCESSORIES")) {
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_car_accessories, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, ChooseCarBikeBrandActivity.class).putExtra("TYPE", "CAR_ACCESSORIES"));
                });
            } else if(element.getTag().equalsIgnoreCase("COMPARE_CARS")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_compare_cars, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, CompareCarsActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("CAR_DEALERS")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_car_dealers, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, ChooseCarBikeBrandActivity.class).putExtra("TYPE", "CAR_DEALERS"));
                });
            } else {
                // Clears any listener left from an earlier bind of this recycled row, so an
                // unknown tag is shown but cannot be tapped.
                itemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
                itemHolder.itemView.setOnClickListener(null);
            }
        } else if(holder instanceof BikeInfoOptionItemHolder){
            BikeInfoOptionItemHolder itemHolder = (BikeInfoOptionItemHolder) holder;
            Element element = bikeInfoOptionList.get(holder.getAdapterPosition());
            // Bike-info tile, bound the same way as the car tiles with bike tags and drawables.
            itemHolder.txvName.setText(element.getTitle());

            // BIKE_SERVICE_CENTERS, BIKE_ACCESSORIES and BIKE_DEALERS reuse the shared brand
            // chooser, again with the tag as the TYPE extra. COMPARE_BIKES opens its own screen.
            if(element.getTag().equalsIgnoreCase("BIKE_SERVICE_CENTERS")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_bike_service_centers, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, ChooseCarBikeBrandActivity.class).putExtra("TYPE", "BIKE_SERVICE_CENTERS"));
                });
            } else if(element.getTag().equalsIgnoreCase("BIKE_ACCESSORIES")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_bike_accessories, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, ChooseCarBikeBrandActivity.class).putExtra("TYPE", "BIKE_ACCESSORIES"));
                });
            } else if(element.getTag().equalsIgnoreCase("COMPARE_BIKES")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_compare_bikes, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, CompareBikesActivity.class));
                });
            } else if(element.getTag().equalsIgnoreCase("BIKE_DEALERS")){
                if(Utils.isNullOrEmpty(element.getIcon()))
                    Utils.loadImage(context, R.drawable.ic_bike_dealers, itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);
                else
                    Utils.loadImage(context, element.getIcon(), itemHolder.icon, R.drawable.ic_icon_placeholder, R.drawable.ic_icon_placeholder, false);

                itemHolder.itemView.setOnClickListener(view -> {
                    GlobalTracker.from(context).sendSelectButtonEvent(element.getTag());
                    context.startActivity(new Intent(context, ChooseCarBikeBrandActivity.class).putExtra("TYPE", "BIKE_DEALERS"));
                });
            } else {
                itemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
                itemHolder.itemView.setOnClickListener(null);
            }
        } else if(holder instanceof PriceRangeItemHolder){
            PriceRangeItemHolder itemHolder = (PriceRangeItemHolder) holder;
            // Reads the car list because this holder class is created only for the car price-range
            // type, even though the bike rows use the same layout.
            String priceRange = carPriceRangeList.get(holder.getAdapterPosition());
            itemHolder.txvPriceRange.setText(priceRange);

            itemHolder.itemView.setOnClickListener(view -> {
                // The tapped range is sent twice: in a tracking bundle and, unchanged, as the
                // PRICE_RANGE extra. For a label of 5-10 Lakh, the CAR value becomes
                // "CAR_PRICE_RANGE: 5-10 Lakh" and content_type is CAR_PRICE_RANGE.
                Bundle bundle = new Bundle();
                bundle.putString("CAR", "CAR_PRICE_RANGE: " + priceRange);
                bundle.putString("content_type", "CAR_PRICE_RANGE");

                GlobalTracker.from(context).sendSelectContentEvent(bundle);

                Intent intent = new Intent(context, CarModelsActivity.class);
                intent.putExtra("PRICE_RANGE", priceRange);
                context.startActivity(intent);
            });
        } else if(holder instanceof BikePriceRangeItemHolder){
            BikePriceRangeItemHolder itemHolder = (BikePriceRangeItemHolder) holder;
            String priceRange = bikePriceRangeList.get(holder.getAdapterPosition());
            itemHolder.txvPriceRange.setText(priceRange);

            itemHolder.itemView.setOnClickListener(view -> {
                // Mirrors the car branch with BIKE keys. A label of 1-2 Lakh is tracked as
                // "BIKE_PRICE_RANGE: 1-2 Lakh" and passed unchanged to BikeModelsActivity.
                Bundle bundle = new Bundle();
                bundle.putString("BIKE", "BIKE_PRICE_RANGE: " + priceRange);
                bundle.putString("content_type", "BIKE_PRICE_RANGE");

                GlobalTracker.from(context).sendSelectContentEvent(bundle);

                Intent intent = new Intent(context, BikeModelsActivity.class);
                intent.putExtra("PRICE_RANGE", priceRange);
                context.startActivity(intent);
            });
        } else if(holder instanceof PromotionContentItemHolder){
            PromotionContentItemHolder itemHolder = (PromotionContentItemHolder) holder;
            PromotionContent content = promotionContentList.get(holder.getAdapterPosition());

            // fit() scales the image to the ImageView's measured size, so Picasso waits for layout
            // before loading. app_default shows while the image loads and stays if loading fails.
            Picasso.with(context).load(content.getPromoImage())
                    .placeholder(R.drawable.app_default)
                    .error(R.drawable.app_default)
                    .fit()
                    .into(itemHolder.image);

            itemHolder.txvName.setText(content.getPromoName());

            itemHolder.image.setOnClickListener(view -> {
                // URLs that begin with the Play Store web address over http or https, or with the
                // market scheme, go to openWebPage. Everything else opens in a browser tab, with
                // GlobalReferenceEngine.showBrowserExitAd passed as its flag. promoUrl must be
                // non-null, because startsWith is called on it.
                if(content.getPromoUrl().startsWith("https://play.google.com") || content.getPromoUrl().startsWith("http://play.google.com") || content.getPromoUrl().startsWith("market://"))
                    Utils.openWebPage(context, content.getPromoUrl());
                else
                    Utils.openBrowserTabWithCustomFallback(context, content.getPromoUrl(), GlobalReferenceEngine.showBrowserExitAd);
            });

            // A null or empty actionName falls back to the localized install label, so the button
            // always has text.
            if(!Utils.isNullOrEmpty(content.getActionName()))
                itemHolder.btnInstall.setText(content.getActionName());
            else
                itemHolder.btnInstall.setText(context.getString(R.string.txt_install));

            // The install button applies the same URL routing as the image, so both targets open
            // the same place.
            itemHolder.btnInstall.setOnClickListener(view -> {
                if(content.getPromoUrl().startsWith("https://play.google.com") || content.getPromoUrl().startsWith("http://play.google.com") || content.getPromoUrl().startsWith("market://"))
                    Utils.openWebPage(context, content.getPromoUrl());
                else
                    Utils.openBrowserTabWithCustomFallback(context, content.getPromoUrl(), GlobalReferenceEngine.showBrowserExitAd);
            });
        } else if(holder instanceof CarPromotionContentItemHolder){
            CarPromotionContentItemHolder itemHolder = (CarPromotionContentItemHolder) holder;
            // Car promotion rows show only the image. No name or button is bound, and only the
            // image takes taps.
            PromotionContent content = carPromotionContentList.get(holder.getAdapterPosition());

            Picasso.with(context).load(content.getPromoImage())
                    .placeholder(R.drawable.app_default)
                    .error(R.drawable.app_default)
                    .fit()
                    .into(itemHolder.image);

            // Same URL routing as the inner promotion rows.
            itemHolder.image.setOnClickListener(view -> {
                if(content.getPromoUrl().startsWith("https://play.google.com") || content.getPromoUrl().startsWith("http://play.google.com") || content.getPromoUrl().startsWith("market://"))
                    Utils.openWebPage(context, content.getPromoUrl());
                else
                    Utils.openBrowserTabWithCustomFallback(context, content.getPromoUrl(), GlobalReferenceEngine.showBrowserExitAd);
            });
        } else if(holder instanceof BikePromotionContentItemHolder){
            BikePromotionContentItemHolder itemHolder = (BikePromotionContentItemHolder) holder;
            // Bike promotion rows are bound like the car ones, reading from the bike list.
            PromotionContent content = bikePromotionContentList.get(holder.getAdapterPosition());

            Picasso.with(context).load(content.getPromoImage())
                    .placeholder(R.drawable.app_default)
                    .error(R.drawable.app_default)
                    .fit()
                    .into(itemHolder.image);

            itemHolder.image.setOnClickListener(view -> {
                if(content.getPromoUrl().startsWith("https://play.google.com") || content.getPromoUrl().startsWith("http://play.google.com") || content.getPromoUrl().startsWith("market://"))
                    Utils.openWebPage(context, content.getPromoUrl());
                else
                    Utils.openBrowserTabWithCustomFallback(context, content.getPromoUrl(), GlobalReferenceEngine.showBrowserExitAd);
            });
        }
    }

    /**
     * Returns the size of the list the type selected. The update method for the current type must
     * be given a non-null list, since size() is called on it here. Unknown types return zero, so
     * RecyclerView never creates or binds a row for them.
     */
    @Override
    public int getItemCount() {
        if(type.equalsIgnoreCase("TOP_CATEGORY")){
            return topCategoryList.size();
        } else if(type.equalsIgnoreCase("BOTTOM_CATEGORY")){
            return bottomCategoryList.size();
        } else if(type.equalsIgnoreCase("EXTRA_CATEGORY")){
            return extraCategoryList.size();
        } else if(type.equalsIgnoreCase("TRENDING_CELEBRITY")){
            return trendingPersonList.size();
        }else if(type.equalsIgnoreCase("CALCULATOR_OPTIONS")){
            return calculatorOptionList.size();
        } else if(type.equalsIgnoreCase("RTO_OPTIONS")){
            return rtoOptionList.size();
        } else if(type.equalsIgnoreCase("CAR_INFO")){
            return carInfoOptionList.size();
        } else if(type.equalsIgnoreCase("BIKE_INFO")){
            return bikeInfoOptionList.size();
        } else if(type.equalsIgnoreCase("CAR_PRICE_RANGE")){
            return carPriceRangeList.size();
        } else if(type.equalsIgnoreCase("BIKE_PRICE_RANGE")){
            return bikePriceRangeList.size();
        } else if(type.equalsIgnoreCase("INNER_PROMOTION")){
            return promotionContentList.size();
        } else if(type.equalsIgnoreCase("CAR_PROMOTION")){
            return carPromotionContentList.size();
        } else if(type.equalsIgnoreCase("BIKE_PROMOTION")){
            return bikePromotionContentList.size();
        }
        // Zero items also means getItemViewType's fallback below is never needed for an unknown
        // type.
        return 0;
    }

    /**
     * Ignores position, because every row in one adapter shares the same view type. The mapping
     * here must match the constructor's and getItemCount's, or a holder class could read a list
     * that was never created.
     */
    @Override
    public int getItemViewType(int position) {
        if(type.equalsIgnoreCase("TOP_CATEGORY")){
            return TOP_CATEGORY_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("BOTTOM_CATEGORY")){
            return BOTTOM_CATEGORY_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("EXTRA_CATEGORY")){
            return EXTRA_CATEGORY_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("TRENDING_CELEBRITY")){
            return TRENDING_CELEBRITY_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("CALCULATOR_OPTIONS")){
            return CALCULATOR_OPTIONS_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("RTO_OPTIONS")){
            return RTO_OPTIONS_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("CAR_INFO")){
            return CAR_INFO_OPTIONS_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("BIKE_INFO")){
            return BIKE_INFO_OPTIONS_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("CAR_PRICE_RANGE")){
            return CAR_PRICE_RANGE_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("BIKE_PRICE_RANGE")){
            return BIKE_PRICE_RANGE_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("INNER_PROMOTION")){
            return INNER_PROMOTION_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("CAR_PROMOTION")){
            return CAR_PROMOTION_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("BIKE_PROMOTION")){
            return BIKE_PROMOTION_ITEM_VIEW_TYPE;
        }
        // Pairs with the fallback at the end of onCreateViewHolder. With getItemCount at zero for
        // such types, no row asks for it.
        return TRENDING_CELEBRITY_ITEM_VIEW_TYPE;
    }

    /**
     * Replaces the list reference without copying it, so later changes the caller makes to the
     * same list show up at the next bind. notifyDataSetChanged rebinds every visible row. An
     * update meant for a list the type does not select is stored but never shown.
     */
    public void updateTopCategories(List<Element> topCategoryList){
        this.topCategoryList = topCategoryList;
        notifyDataSetChanged();
    }

    /**
     * Same replace-and-redraw contract as updateTopCategories.
     */
    public void updateBottomCategories(List<Element> bottomCategoryList){
        this.bottomCategoryList = bottomCategoryList;
        notifyDataSetChanged();
    }

    public void updateExtraCategories(List<Element> extraCategoryList){
        this.extraCategoryList = extraCategoryList;
        notifyDataSetChanged();
    }

    public void updateCelebrityTypeList(List<Element> trendingPersonList){
        this.trendingPersonList = trendingPersonList;
        notifyDataSetChanged();
    }

    public void updateCalculatorOptionList(List<Element> calculatorOptionList){
        this.calculatorOptionList = calculatorOptionList;
        notifyDataSetChanged();
    }

    public void updateRtoOptionList(List<Element> rtoOptionList){
        this.rtoOptionList = rtoOptionList;
        notifyDataSetChanged();
    }

    public void updateCarInfoOptionList(List<Element> carInfoOptionList){
        this.carInfoOptionList = carInfoOptionList;
        notifyDataSetChanged();
    }

    public void updateBikeInfoOptionList(List<Element> bikeInfoOptionList){
        this.bikeInfoOptionList = bikeInfoOptionList;
        notifyDataSetChanged();
    }

    /**
     * Same contract. The strings are displayed and passed on exactly as given.
     */
    public void updateCarPriceRangeList(List<String> carPriceRangeList){
        this.carPriceRangeList = carPriceRangeList;
        notifyDataSetChanged();
    }

    public void updateBikePriceRangeList(List<String> bikePriceRangeList){
        this.bikePriceRangeList = bikePriceRangeList;
        notifyDataSetChanged();
    }

    /**
     * Same contract, for the INNER_PROMOTION rows.
     */
    public void updatePromotionContentList(List<PromotionContent> promotionContentList){
        this.promotionContentList = promotionContentList;
        notifyDataSetChanged();
    }

    public void updateCarPromotionContentList(List<PromotionContent> carPromotionContentList){
        this.carPromotionContentList = carPromotionContentList;
        notifyDataSetChanged();
    }

    public void updateBikePromotionContentList(List<PromotionContent> bikePromotionContentList){
        this.bikePromotionContentList = bikePromotionContentList;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, because the value is read only inside the RTO click listeners, at tap time.
     * Setting it after binding still takes effect for the next tap.
     */
    public void setInitDataResponse(InitDataResponse initDataResponse){
        this.initDataResponse = initDataResponse;
    }

    /**
     * Like setInitDataResponse, it only affects later taps, since the listener is handed to the
     * dialog when an RTO question tile is tapped.
     */
    public void setLanguageChangeListener(LanguageAdapter.OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Caches view lookups once per inflated top-category row. container is the layout that
     * receives taps for these rows.
     */
    static class TopCategoryItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;
        TextView txvDescription;
        TextView txvAdChoice;
        LinearLayout container;

        TopCategoryItemHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
            txvDescription = view.findViewById(R.id.txvDescription);
            txvAdChoice = view.findViewById(R.id.txvAdChoice);
        }
    }

    /**
     * Same views as the top holder. For bottom rows, taps are taken by the whole item view rather
     * than by container.
     */
    static class BottomCategoryItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;
        TextView txvDescription;
        TextView txvAdChoice;
        LinearLayout container;

        BottomCategoryItemHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
            txvDescription = view.findViewById(R.id.txvDescription);
            txvAdChoice = view.findViewById(R.id.txvAdChoice);
        }
    }

    /**
     * layoutAdChoice is shown or hidden on every bind according to whether the element has a
     * BROWSER action.
     */
    static class ExtraCategoryItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;
        LinearLayout layoutAdChoice;

        ExtraCategoryItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            layoutAdChoice = view.findViewById(R.id.layoutAdChoice);
            txvName = view.findViewById(R.id.txvName);
        }
    }

    /**
     * Also the holder built for any unrecognized view type.
     */
    static class TrendingPersonItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;

        TrendingPersonItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
        }
    }

    static class CalculatorOptionItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;

        CalculatorOptionItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
        }
    }

    static class RTOOptionItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;

        RTOOptionItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
        }
    }

    static class CarInfoOptionItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;

        CarInfoOptionItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
        }
    }

    static class BikeInfoOptionItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView txvName;

        BikeInfoOptionItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            txvName = view.findViewById(R.id.txvName);
        }
    }

    /**
     * Used only for car price ranges. Bike ranges inflate the same layout but use
     * BikePriceRangeItemHolder, so that binding reads the bike list.
     */
    static class PriceRangeItemHolder extends RecyclerView.ViewHolder {
        TextView txvPriceRange;

        PriceRangeItemHolder(View view) {
            super(view);
            txvPriceRange = view.findViewById(R.id.txvPriceRange);
        }
    }

    /**
     * Same view as PriceRangeItemHolder. The separate class only steers onBindViewHolder to
     * bikePriceRangeList.
     */
    static class BikePriceRangeItemHolder extends RecyclerView.ViewHolder {
        TextView txvPriceRange;

        BikePriceRangeItemHolder(View view) {
            super(view);
            txvPriceRange = view.findViewById(R.id.txvPriceRange);
        }
    }

    /**
     * btnInstall is a TextView whose label is the promotion's actionName or the install string. It
     * and the image share one click routing.
     */
    static class PromotionContentItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView txvName;
        TextView btnInstall;

        PromotionContentItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            txvName = view.findViewById(R.id.txvName);
            btnInstall = view.findViewById(R.id.btnInstall);
        }
    }

    /**
     * Holds only the image, the single view car promotion rows bind.
     */
    static class CarPromotionContentItemHolder extends RecyclerView.ViewHolder {
        ImageView image;

        CarPromotionContentItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }

    /**
     * Same single image as the car promotion holder. The separate class steers binding to
     * bikePromotionContentList.
     */
    static class BikePromotionContentItemHolder extends RecyclerView.ViewHolder {
        ImageView image;

        BikePromotionContentItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
