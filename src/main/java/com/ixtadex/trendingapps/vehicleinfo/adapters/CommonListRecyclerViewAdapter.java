/*
 * Adapts one of several vehicle-information lists to a RecyclerView. The type string given to the
 * constructor decides which list is allocated, which one getItemCount reads, and which view type
 * getItemViewType returns. onCreateViewHolder then inflates a matching row layout, and
 * onBindViewHolder fills that row from the item at the holder's adapter position. Callers replace
 * the data through the update methods. For fine states, filter rebuilds the visible list from an
 * unfiltered copy. Row clicks reach the shared IRecyclerViewClickListener as adapter positions,
 * while copy and share buttons act on the clipboard or a chooser directly.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.squareup.picasso.Picasso;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CarBikeAccessories;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.DrivingSchool;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.EmptyAdViewInstance;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FineDetail;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FineState;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.UrlNode;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One adapter serves every list screen. A single type string fixed at construction picks which
 * list field is active.
 */
public class CommonListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CommonListRecyclerViewAdapter.class.getSimpleName();

    /**
     * View type ids that link getItemViewType to onCreateViewHolder. Any value other than 1, 2, 3,
     * 4, 6, 7 or 8, including BANNER_AD_VIEW_TYPE, falls through to the ad row.
     */
    private static final int DRIVING_SCHOOL_ITEM_VIEW_TYPE = 1;
    private static final int CAR_BIKE_ACCESSORIES_ITEM_VIEW_TYPE = 2;
    private static final int PROGRESS_ITEM_VIEW_TYPE = 3;
    private static final int FINE_STATE_ITEM_VIEW_TYPE = 4;
    private static final int BANNER_AD_VIEW_TYPE = 5;
    private static final int TRAFFIC_RULE_ITEM_VIEW_TYPE = 6;
    private static final int RC_INFO_ITEM_VIEW_TYPE = 7;
    private static final int DL_INFO_ITEM_VIEW_TYPE = 8;

    /**
     * Held as an Activity rather than a plain Context because the share button calls startActivity
     * on it.
     */
    Activity context;

    /**
     * Typed as Object because it mixes DrivingSchool entries, null entries shown as progress rows,
     * and EmptyAdViewInstance entries shown as ad rows.
     */
    private List<Object> drivingSchoolList;

    private List<CarBikeAccessories> carBikeAccessoriesList;

    private List<FineState> fineStateList;

    private List<FineDetail> fineDetailList;

    private List<UrlNode> urlNodeList;

    /**
     * Unfiltered fine states that filter searches; fineStateList holds whatever filter last
     * produced.
     */
    private List<FineState> allFineStates;

    /**
     * Shared by every holder that reports clicks; it receives the clicked adapter position.
     */
    IRecyclerViewClickListener mListener;

    /**
     * Matched case-insensitively against fixed names in the constructor, getItemCount and
     * getItemViewType, so all three must use the same spellings.
     */
    String type;

    /**
     * Allocates an empty list only for the given type, so the adapter reports zero items before
     * the first update. An unrecognised type leaves every list null.
     */
    public CommonListRecyclerViewAdapter(Activity context, String type, IRecyclerViewClickListener mListener) {
        this.context = context;
        this.type = type;
        this.mListener = mListener;
        if (type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            this.drivingSchoolList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("ACCESSORIES")) {
            this.carBikeAccessoriesList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("FINE_STATES")) {
            this.fineStateList = new ArrayList<>();
            this.allFineStates = new ArrayList<>();
        } else if (type.equalsIgnoreCase("TRAFFIC_RULES")) {
            this.fineDetailList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("RC_INFO")) {
            this.urlNodeList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("DL_INFO")) {
            this.urlNodeList = new ArrayList<>();
        }
    }

    /**
     * Maps each view type id to its row layout. RC and DL rows share one layout and holder class,
     * and progress rows get a layout without item data.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == DRIVING_SCHOOL_ITEM_VIEW_TYPE) {
            return new DrivingSchoolItemHolder(LayoutInflater.from(context).inflate(R.layout.row_driving_school_item, parent, false));
        } else if(viewType == CAR_BIKE_ACCESSORIES_ITEM_VIEW_TYPE) {
            return new AccessoriesItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_accessories_item, parent, false), mListener);
        } else if(viewType == FINE_STATE_ITEM_VIEW_TYPE) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_fine_state_item, parent, false), mListener);
        } else if(viewType == TRAFFIC_RULE_ITEM_VIEW_TYPE) {
            return new TrafficRuleItemHolder(LayoutInflater.from(context).inflate(R.layout.row_traffic_rule_item, parent, false));
        } else if(viewType == RC_INFO_ITEM_VIEW_TYPE) {
            return new RCDLItemHolder(LayoutInflater.from(context).inflate(R.layout.row_rc_dl_info_item, parent, false), mListener);
        } else if(viewType == DL_INFO_ITEM_VIEW_TYPE) {
            return new RCDLItemHolder(LayoutInflater.from(context).inflate(R.layout.row_rc_dl_info_item, parent, false), mListener);
        } else if(viewType == PROGRESS_ITEM_VIEW_TYPE) {
            return new ProgressBarViewHolder(LayoutInflater.from(context).inflate(R.layout.template_progressbar, parent, false));
        }
        // Reached by BANNER_AD_VIEW_TYPE and by any id not handled above.
        return new AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false));
    }

    /**
     * Dispatches on the holder's class rather than the view type id. Each branch reads its list at
     * holder.getAdapterPosition(), not at the position argument.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof DrivingSchoolItemHolder) {
            DrivingSchoolItemHolder drivingSchoolItemHolder = (DrivingSchoolItemHolder) holder;

            // The cast holds because getItemViewType gives this holder type only to entries that
            // are neither null nor EmptyAdViewInstance.
            final DrivingSchool drivingSchool = (DrivingSchool) drivingSchoolList.get(holder.getAdapterPosition());
            drivingSchoolItemHolder.txvName.setText(EncryptionHandler.decrypt(drivingSchool.getName()));
            drivingSchoolItemHolder.txvAddress.setText(EncryptionHandler.decrypt(drivingSchool.getAddress()));
            // Name, address and contact number are stored encoded and pass through
            // EncryptionHandler.decrypt before they are shown.
            String contactNo = EncryptionHandler.decrypt(drivingSchool.getContactNo());
            // A contact number that Utils.isNullOrEmpty reports as missing hides the whole contact
            // row. The else branch shows it again, which a recycled holder needs.
            if(Utils.isNullOrEmpty(contactNo)) {
                drivingSchoolItemHolder.layoutContactNo.setVisibility(View.GONE);
            } else {
                drivingSchoolItemHolder.layoutContactNo.setVisibility(View.VISIBLE);
                drivingSchoolItemHolder.txvContactNo.setText(contactNo);
            }

            //Listeners
            drivingSchoolItemHolder.txvName.setOnClickListener(view -> drivingSchoolItemHolder.copyText("Driving School Name", EncryptionHandler.decrypt(drivingSchool.getName())));
            drivingSchoolItemHolder.txvAddress.setOnClickListener(view -> drivingSchoolItemHolder.copyText("Driving School Address", EncryptionHandler.decrypt(drivingSchool.getAddress())));
            // Name and address are decrypted again when clicked, while the contact number uses the
            // value decrypted during binding.
            drivingSchoolItemHolder.txvContactNo.setOnClickListener(view -> drivingSchoolItemHolder.copyText("Driving School Contact No", contactNo));

            // Stores the bound position on the row view so code holding only the view can find its
            // item.
            drivingSchoolItemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if(holder instanceof AccessoriesItemHolder) {
            AccessoriesItemHolder derliveryPartnerDealsItemHolder = (AccessoriesItemHolder) holder;

            final CarBikeAccessories carBikeAccessories = carBikeAccessoriesList.get(holder.getAdapterPosition());
            //Set Deal Data
            derliveryPartnerDealsItemHolder.dealTitle.setText(carBikeAccessories.getTitle());
            // Both price fields reset their visibility in each branch, so a recycled row never
            // keeps a hidden or shown state from an earlier item.
            if (carBikeAccessories.getMrp() <= 0) {
                derliveryPartnerDealsItemHolder.dealMrp.setVisibility(View.GONE);
            } else {
                derliveryPartnerDealsItemHolder.dealMrp.setVisibility(View.VISIBLE);
                derliveryPartnerDealsItemHolder.dealMrp.setText(context.getString(R.string.format_price, String.valueOf(carBikeAccessories.getMrp())));
            }

            // A non-positive offer price hides the offer text and the discount computed below.
            if (carBikeAccessories.getOfferPrice() <= 0) {
                derliveryPartnerDealsItemHolder.offerPrice.setVisibility(View.GONE);
            } else {
                derliveryPartnerDealsItemHolder.offerPrice.setVisibility(View.VISIBLE);
                derliveryPartnerDealsItemHolder.offerPrice.setText(context.getString(R.string.format_price, String.valueOf(carBikeAccessories.getOfferPrice())));
            }

            if (carBikeAccessories.getMrp() <= 0 || carBikeAccessories.getOfferPrice() <= 0) {
                derliveryPartnerDealsItemHolder.percentageDiscount.setVisibility(View.GONE);
            } else {
                // Integer arithmetic truncates the percentage; for example, an MRP of 999 and an
                // offer price of 749 give 250 * 100 / 999 = 25. The MRP guard above keeps the
                // divisor positive.
                int shippingCharge = (carBikeAccessories.getMrp() - carBikeAccessories.getOfferPrice()) * 100 / carBikeAccessories.getMrp();
                derliveryPartnerDealsItemHolder.percentageDiscount.setVisibility(View.VISIBLE);
                derliveryPartnerDealsItemHolder.percentageDiscount.setText(context.getString(R.string.format_percentage, shippingCharge));
            }

            derliveryPartnerDealsItemHolder.storeName.setText(carBikeAccessories.getStoreName());
            // Picasso loads the image asynchronously and shows the default icon while loading and
            // when the load fails.
            Picasso.with(context)
                    .load(carBikeAccessories.getImage())
                    .placeholder(R.drawable.ic_default_app)
                    .error(R.drawable.ic_default_app)
                    .into(derliveryPartnerDealsItemHolder.dealStoreImage);

            derliveryPartnerDealsItemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if(holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Reads the list that filter last rebuilt, so positions refer to filtered results.
            final FineState model = fineStateList.get(holder.getAdapterPosition());
            itemViewHolder.txvName.setText(model.getName());
            itemViewHolder.txvCode.setText(model.getCode());
        } else if(holder instanceof TrafficRuleItemHolder) {
            TrafficRuleItemHolder trafficRuleItemHolder = (TrafficRuleItemHolder) holder;

            final FineDetail model = fineDetailList.get(holder.getAdapterPosition());
            trafficRuleItemHolder.txvTitle.setText(model.getFineName());
            trafficRuleItemHolder.txvValue.setText(model.getFineCharge());

            // Copies the fine name and charge as one formatted string, then confirms with a toast.
            trafficRuleItemHolder.lytCopy.setOnClickListener(view -> {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Copied", context.getString(R.string.copy_content_text, model.getFineName(), model.getFineCharge())));
                ToastHelper.showToast(context, context.getString(R.string.copied_item_txt), true);
            });

            // Shows the toast before opening the chooser, then sends the same name and charge as
            // plain text with the app name as subject.
            trafficRuleItemHolder.lytShare.setOnClickListener(view -> {
                ToastHelper.showToast(context, context.getString(R.string.shared_item_txt), true);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.copy_traffic_rule_content_text, model.getFineName(), model.getFineCharge()));
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.app_name)));
            });
        } else if(holder instanceof RCDLItemHolder) {
            RCDLItemHolder rcdlItemHolder = (RCDLItemHolder) holder;

            // RC and DL rows show only the node name; clicks go through RCDLItemHolder to the
            // listener.
            final UrlNode model = urlNodeList.get(holder.getAdapterPosition());
            rcdlItemHolder.txvName.setText(model.getNodeName());
        } else if(holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressBarViewHolder = (ProgressBarViewHolder) holder;
            // The progress row has no item data, so binding only makes the bar spin
            // indeterminately.
            progressBarViewHolder.progressBar.setIndeterminate(true);
        } else if(holder instanceof AdViewItemHolder) {

            final AdViewItemHolder itemHolder = (AdViewItemHolder) holder;

            // Makes each ad holder create and load an AdView once. Later binds keep the ad already
            // in the container.
            if(itemHolder.layoutAdView.getChildCount() > 0) {
                return;
            }

            // Create an ad.
            final AdView adView = new AdView(context);

            // The AdView stays hidden until onAdLoaded reveals it, so a failed load leaves no
            // empty gap in the row.
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            // The ad unit id depends on the adapter type; both branches give a fixed id.
            if(type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            } else {
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }
            // The fixed size must be set before the view can show an ad.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);

            // Load results reach this listener asynchronously, after binding has returned.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load is only logged with its code; the row stays hidden.
                    Log.i(TAG, "onAdFailedToLoad errorCode: " + loadAdError.getCode());
                }

                @Override
                public void onAdLoaded() {
                    // Reveals the ad together with its card and container, since the row layout
                    // may keep them hidden.
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.adLayout.setVisibility(View.VISIBLE);
                    itemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });

            // A recycled holder keeps the AdView attached on its first bind. Only an empty
            // container reaches this point and receives the AdView created here.
            itemHolder.layoutAdView.addView(adView);
        }
    }

    /**
     * Counts the list that matches type, the same one onBindViewHolder reads.
     */
    @Override
    public int getItemCount() {
        if(type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            return drivingSchoolList.size();
        } else if(type.equalsIgnoreCase("ACCESSORIES")) {
            return carBikeAccessoriesList.size();
        } else if(type.equalsIgnoreCase("FINE_STATES")) {
            return fineStateList.size();
        } else if(type.equalsIgnoreCase("TRAFFIC_RULES")) {
            return fineDetailList.size();
        } else if(type.equalsIgnoreCase("RC_INFO")) {
            return urlNodeList.size();
        } else if(type.equalsIgnoreCase("DL_INFO")) {
            return urlNodeList.size();
        }
        // A type that matched nothing above falls back to the driving school list.
        return drivingSchoolList.size();
    }

    /**
     * Only driving school lists mix row kinds per position; every other type returns one fixed id
     * for all positions.
     */
    @Override
    public int getItemViewType(int position) {
        if(type.equalsIgnoreCase("DRIVING_SCHOOLS")) {
            // A null entry shows as a loading row and an EmptyAdViewInstance as an ad row. For
            // example, a list of school, school, EmptyAdViewInstance, null gives ids 1, 1, 5, 3.
            Object drivingSchoolObj = drivingSchoolList.get(position);
            if(drivingSchoolObj == null) {
                return PROGRESS_ITEM_VIEW_TYPE;
            } else if(drivingSchoolObj instanceof EmptyAdViewInstance) {
                return BANNER_AD_VIEW_TYPE;
            }
            return DRIVING_SCHOOL_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("ACCESSORIES")) {
            // Accessory, fine state, traffic rule, RC and DL lists return one id whatever the
            // position.
            return CAR_BIKE_ACCESSORIES_ITEM_VIEW_TYPE;
        } else if(type.equalsIgnoreCase("FINE_STATES")) {
            return FINE_STATE_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("TRAFFIC_RULES")) {
            return TRAFFIC_RULE_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("RC_INFO")) {
            return RC_INFO_ITEM_VIEW_TYPE;
        } else if (type.equalsIgnoreCase("DL_INFO")) {
            return DL_INFO_ITEM_VIEW_TYPE;
        }
        return DRIVING_SCHOOL_ITEM_VIEW_TYPE;
    }

    /**
     * Each update method stores the caller's list object itself, not a copy, then redraws every
     * row.
     */
    public void updateDrivingSchools(List<Object> drivingSchoolList) {
        this.drivingSchoolList = drivingSchoolList;
        notifyDataSetChanged();
    }

    public void updateCarBikeAccessories(List<CarBikeAccessories> carBikeAccessoriesList) {
        this.carBikeAccessoriesList = carBikeAccessoriesList;
        notifyDataSetChanged();
    }

    public void updateFineDetails(List<FineDetail> fineDetailList) {
        this.fineDetailList = fineDetailList;
        notifyDataSetChanged();
    }

    /**
     * Also feeds allFineStates, which only a FINE_STATES adapter allocates.
     */
    public void updateFineStates(List<FineState> fineStateList) {
        this.fineStateList = fineStateList;
        // allFineStates is the unfiltered copy that filter rebuilds from. Each call appends to
        // it, so repeated calls keep earlier entries alongside the new ones. It exists only when
        // the adapter was created with type FINE_STATES.
        this.allFineStates.addAll(fineStateList);
        notifyDataSetChanged();
    }

    public void updateNodeList(List<UrlNode> urlNodeList) {
        this.urlNodeList = urlNodeList;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds fineStateList from allFineStates and matches names case-insensitively with
     * Locale.US. For example, "  KER " becomes "ker", keeps any state whose lowered name contains
     * "ker", and drops the rest.
     */
    public void filter(String text) {
        text = text.trim();
        text = text.toLowerCase(Locale.US);

        // Clears fineStateList in place, which also empties the list object last passed to
        // updateFineStates. allFineStates was filled by addAll into its own list, so it keeps its
        // entries.
        if(fineStateList == null) {
            fineStateList = new ArrayList<>();
        } else {
            fineStateList.clear();
        }

        // Text that is blank after trimming restores every stored state in stored order.
        if (text.length() <= 0) {
            fineStateList.addAll(allFineStates);
        } else {
            for (FineState fineState : allFineStates) {
                // Matching is a substring test on the name only; the state code is not searched.
                if (fineState.getName().toLowerCase(Locale.US).contains(text)) {
                    fineStateList.add(fineState);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * An inner class, not static, so copyText can reach the adapter's context for the clipboard
     * and the toast.
     */
    class DrivingSchoolItemHolder extends RecyclerView.ViewHolder {
        TextView txvName;
        TextView txvAddress;
        TextView txvContactNo;
        LinearLayout layoutContactNo;

        DrivingSchoolItemHolder(View itemView) {
            super(itemView);

            txvName = itemView.findViewById(R.id.txvName);
            txvAddress = itemView.findViewById(R.id.txvAddress);
            txvContactNo = itemView.findViewById(R.id.txvContactNo);
            layoutContactNo = itemView.findViewById(R.id.layoutContactNo);
        }

        /**
         * Returns silently when no clipboard service is available; otherwise puts the text on the
         * clipboard under the given label and shows a toast.
         */
        void copyText(String label, String copyText) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if(null == clipboard) {
                return;
            }
            clipboard.setPrimaryClip(ClipData.newPlainText(label, copyText));
            ToastHelper.showToast(context, "Copied to clipboard", true);
        }
    }

    /**
     * The whole row is clickable and reports its adapter position; the price fields are set in
     * onBindViewHolder.
     */
    static class AccessoriesItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dealTitle;
        TextView offerPrice;
        TextView dealMrp;
        TextView percentageDiscount;
        TextView storeName;

        ImageView dealStoreImage;

        IRecyclerViewClickListener mListener;

        AccessoriesItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);

            dealTitle = itemView.findViewById(R.id.dealTitle);
            offerPrice = itemView.findViewById(R.id.offerPrice);
            dealMrp = itemView.findViewById(R.id.dealMrp);
            // The strike-through flag is added once when the holder is created, so every accessory
            // bound to it shows the MRP struck through.
            dealMrp.setPaintFlags(dealMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            percentageDiscount = itemView.findViewById(R.id.percentageDiscount);
            storeName = itemView.findViewById(R.id.storeName);

            dealStoreImage = itemView.findViewById(R.id.dealStoreImg);

            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        /**
         * Uses the holder's current adapter position at click time, so the listener gets the
         * position the row holds then.
         */
        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvName;
        TextView txvCode;

        IRecyclerViewClickListener mListener;

        ItemViewHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);

            txvName = itemView.findViewById(R.id.txvName);
            txvCode = itemView.findViewById(R.id.txvCode);

            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Holds no listener; its copy and share areas get click handlers on each bind in
     * onBindViewHolder.
     */
    static class TrafficRuleItemHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;
        ImageView icon;
        TextView txvValue;
        LinearLayout lytCopy, lytShare;

        TrafficRuleItemHolder(View itemView) {
            super(itemView);

            txvTitle = itemView.findViewById(R.id.txvTitle);
            txvValue = itemView.findViewById(R.id.txvValue);
            icon = itemView.findViewById(R.id.icon);
            lytCopy = itemView.findViewById(R.id.list_item_quote_copy);
            lytShare = itemView.findViewById(R.id.list_item_quote_share);
        }
    }

    /**
     * Used for both RC and DL rows, which share one layout and report clicks the same way.
     */
    static class RCDLItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txvName;

        IRecyclerViewClickListener mListener;

        RCDLItemHolder(View itemView, IRecyclerViewClickListener mListener) {
            super(itemView);

            txvName = itemView.findViewById(R.id.txvName);

            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }

    /**
     * Wraps the loading row that getItemViewType gives to null driving school entries.
     */
    static class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressBarViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * layoutAdView is the container that receives the AdView, and its child count marks whether an
     * ad was already added. adLayout is the card that onAdLoaded makes visible.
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
