/*
 * Lists past driving licence searches by DL number and optional name, with up to two banner ad
 * rows mixed in. updateListData adds blank SearchLicenseHistory entries into the caller's list
 * through pushAds, then rebinds. getItemViewType treats any entry with a null DL number as an ad
 * slot. History rows report clicks and long presses by adapter position. Ad rows replace the
 * AdView in their card with a newly loaded one on every bind.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchLicenseHistory;
import com.ixtadex.trendingapps.vehicleinfo.promotion.AdUtils;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecentLicenseSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    IRecyclerViewClickListener mListener;
    IRecyclerViewLongClickListener mLongClickListener;

    private static final int LICENSE_HISTORY_ITEM_VIEW_TYPE = 1;
    private static final int BANNER_AD_VIEW_TYPE = 2;
    /**
     * After updateListData this is the caller's list, including the blanks that pushAds added to
     * it.
     */
    private List<SearchLicenseHistory> historyList;

    public RecentLicenseSearchHistoryAdapter(Context context, IRecyclerViewClickListener listener, IRecyclerViewLongClickListener longListener) {
        this.context = context;
        this.mListener = listener;
        this.mLongClickListener = longListener;
        historyList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other type, which here means the ad type, gets the banner layout.
        if (viewType == LICENSE_HISTORY_ITEM_VIEW_TYPE) {
            return new SearchLicenseHistoryItemHolder(LayoutInflater.from(this.context)
                    .inflate(R.layout.row_search_vehicle_history_item, parent, false), this.mListener, this.mLongClickListener);
        } else {
            return new AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_banner_ad_view_item, parent, false));
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchLicenseHistoryItemHolder) {
            SearchLicenseHistoryItemHolder itemHolder = (SearchLicenseHistoryItemHolder) holder;
            // Item rows are marked as not recyclable, so RecyclerView drops them instead of
            // reusing them for other positions.
            itemHolder.setIsRecyclable(false);
            SearchLicenseHistory vehicle = this.historyList.get(holder.getAdapterPosition());

            // The row's registration field shows the DL number.
            itemHolder.txvRegNo.setText(vehicle.getDlNo());
            // A null or empty name hides the second line instead of leaving it blank.
            if (Utils.isNullOrEmpty(vehicle.getName())) {
                itemHolder.txvName.setVisibility(View.GONE);
            } else {
                itemHolder.txvName.setText(vehicle.getName());
                itemHolder.txvName.setVisibility(View.VISIBLE);
            }

            itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof RecentLicenseSearchHistoryAdapter.AdViewItemHolder) {
            RecentLicenseSearchHistoryAdapter.AdViewItemHolder itemHolder = (RecentLicenseSearchHistoryAdapter.AdViewItemHolder) holder;
            // A new AdView is created on each bind and stays hidden until onAdLoaded reveals it
            // along with its containers. A failed load is only logged.
            AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdUtils.getAdSize(context, 13.0F, true));
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.i("RecentLicenseSearchHistoryAdapter", "onAdFailedToLoad errorCode: " + adError.getCode());
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.adLayout.setVisibility(View.VISIBLE);
                    itemHolder.layoutAdView.setVisibility(View.VISIBLE);

                }
            });
            // Destroys and removes any AdView left from an earlier bind, so the card ends up
            // holding only the new one.
            if (itemHolder.layoutAdView.getChildCount() > 0) {
                for (int c = 0; c < itemHolder.layoutAdView.getChildCount(); c++) {
                    View child = itemHolder.layoutAdView.getChildAt(c);
                    if (child instanceof AdView) {
                        ((AdView) child).destroy();
                    }
                }
                itemHolder.layoutAdView.removeAllViews();
            }
            // addView throws if the view already has a parent, so any parent is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            itemHolder.layoutAdView.addView(adView);

        }
    }

    @Override
    public int getItemCount() {
        // Checks for null because updateListData may be given null, and pushAds skips a null list.
        return this.historyList == null ? 0 : this.historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null entry whose DL number is null counts as an ad slot, which matches the
        // blanks that pushAds adds.
        if (historyList.get(position) != null && historyList.get(position).getDlNo() == null) {
            return BANNER_AD_VIEW_TYPE;
        }
        return LICENSE_HISTORY_ITEM_VIEW_TYPE;
    }

    /**
     * pushAds must run before notifyDataSetChanged so that the count and the types include the
     * blanks. The list passed in is changed in place.
     */
    public void updateListData(List<SearchLicenseHistory> historyList) {
        this.historyList = historyList;
        pushAds();
        notifyDataSetChanged();
    }

    // Inserts up to two empty entries into the list, used as banner ad slots
    private void pushAds() {
        if (historyList != null && historyList.size() > 0) {
            // With 7 entries pos is 3: blanks go at index 3 (the list grows to 8) and then at
            // index 6. Because the first blank takes an index, the second ad follows only two real
            // entries. With 30 or more entries pos is 8.
            int pos = historyList.size() > 29 ? 8 : 3;
            int adCount = historyList.size() / pos + 1;
            int size = historyList.size();
            int count = 1;
            int i = 1;
            while (i < adCount + size) {
                // This compares against the growing list size, so a blank goes in only where a
                // real entry follows it: 3 entries get no ad, and 4 get one at index 3.
                if (historyList.size() > i && count < 3) {
                    if (i % pos == 0) {
                        historyList.add(i, new SearchLicenseHistory());
                        count++;
                    }
                    i++;
                } else {
                    return;
                }
            }
        }
    }


    /**
     * Binds one licence row. Both of its listeners pass the adapter position at the moment of the
     * gesture.
     */
    static class SearchLicenseHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txvRegNo, txvName;
        IRecyclerViewClickListener mListener;
        IRecyclerViewLongClickListener mLongClickListener;

        SearchLicenseHistoryItemHolder(View itemView, IRecyclerViewClickListener listener, IRecyclerViewLongClickListener longClickListener) {
            super(itemView);
            txvRegNo = itemView.findViewById(R.id.txvRegNo);
            txvName = itemView.findViewById(R.id.txvName);
            this.mListener = listener;
            this.mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            this.mListener.onItemSelected(this.getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no ordinary click follows it.
            this.mLongClickListener.onItemLongClick(this.getAdapterPosition());
            return true;
        }
    }

    /**
     * Holds the card that receives the AdView and the layout that onAdLoaded makes visible.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder {
        CardView layoutAdView;
        LinearLayout adLayout;

        AdViewItemHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }

}
