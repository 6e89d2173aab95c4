/*
 * Lists past challan searches by registration number, with up to two banner ad rows mixed in.
 * updateListData adds blank SearchChallanHistory entries into the caller's list through pushAds,
 * then rebinds. getItemViewType treats any entry with a null registration number as an ad slot,
 * and onCreateViewHolder picks the layout from that type. History rows report clicks and long
 * presses by adapter position. Ad rows put a newly loaded AdView in their card on every bind.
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
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchChallanHistory;
import com.ixtadex.trendingapps.vehicleinfo.promotion.AdUtils;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecentChallanSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecentChallanSearchHistoryAdapter";
    /**
     * Type 2 rows are the blank entries that pushAds inserts.
     */
    private static final int CHALLAN_HISTORY_ITEM_VIEW_TYPE = 1;
    private static final int BANNER_AD_VIEW_TYPE = 2;
    Context context;
    IRecyclerViewClickListener mListener;
    IRecyclerViewLongClickListener mLongClickListener;
    /**
     * After updateListData this is the caller's list, including the blanks that pushAds added to
     * it.
     */
    private List<SearchChallanHistory> historyList;

    public RecentChallanSearchHistoryAdapter(Context context, IRecyclerViewClickListener listener, IRecyclerViewLongClickListener longListener) {
        this.context = context;
        this.mListener = listener;
        this.mLongClickListener = longListener;
        historyList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other type, which here means the ad type, gets the banner layout.
        if (viewType == CHALLAN_HISTORY_ITEM_VIEW_TYPE) {
            return new SearchChallanHistoryItemHolder(LayoutInflater.from(this.context)
                    .inflate(R.layout.row_search_challan_history_item, parent, false), this.mListener, this.mLongClickListener);
        } else {
            return new AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_banner_ad_view_item, parent, false));
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchChallanHistoryItemHolder) {
            SearchChallanHistoryItemHolder itemHolder = (SearchChallanHistoryItemHolder) holder;

            SearchChallanHistory challan = this.historyList.get(holder.getAdapterPosition());
            // A null or empty search type hides the label instead of leaving an empty line.
            if (Utils.isNullOrEmpty(challan.getSearchType())) {
                itemHolder.txvSearchType.setVisibility(View.GONE);
            } else {
                itemHolder.txvSearchType.setVisibility(View.VISIBLE);
                itemHolder.txvSearchType.setText(challan.getSearchType());
            }

            itemHolder.txvRegNo.setText(challan.getRegistrationNo());

            // The tag holds the position at bind time.
            itemHolder.itemView.setTag(holder.getAdapterPosition());
        } else if (holder instanceof AdViewItemHolder) {
            AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
            // A new AdView is created on each bind and stays hidden until onAdLoaded reveals it
            // along with its containers. A failed load is only logged, so the AdView stays hidden.
            AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdUtils.getAdSize(context, 13.0F, true));
            adView.loadAd(new AdRequest.Builder().build());

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.i(TAG, "onAdFailedToLoad errorCode: " + adError.getCode());
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.adLayout.setVisibility(View.VISIBLE);
                    itemHolder.layoutAdView.setVisibility(View.VISIBLE);

                }
            });

            // A recycled ad row still holds the AdView from its last bind. Destroying and removing
            // every child first leaves the card with only the new AdView.
            if (itemHolder.layoutAdView.getChildCount() > 0) {
                for (int c = 0; c < itemHolder.layoutAdView.getChildCount(); c++) {
                    if (itemHolder.layoutAdView.getChildAt(c) instanceof AdView) {
                        ((AdView) itemHolder.layoutAdView.getChildAt(c)).destroy();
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
        // Any non-null entry whose registration number is null counts as an ad slot, which matches
        // the blank entries that pushAds adds.
        if (historyList.get(position) != null && historyList.get(position).getRegistrationNo() == null) {
            return BANNER_AD_VIEW_TYPE;
        }
        return CHALLAN_HISTORY_ITEM_VIEW_TYPE;
    }

    /**
     * pushAds must run before notifyDataSetChanged so that the count and the types include the
     * blanks. The list passed in is changed in place.
     */
    public void updateListData(List<SearchChallanHistory> historyList) {
        this.historyList = historyList;
        pushAds();
        notifyDataSetChanged();
    }

    // Inserts up to two empty entries into the list, used as banner ad slots
    private void pushAds() {
        if (historyList != null && historyList.size() > 0) {
            // With 10 entries pos is 4: blanks go at index 4 (the list grows to 11) and then at
            // index 8 (12). The loop stops once count reaches 3. With 30 or more entries pos is 8,
            // giving indexes 8 and 16.
            int pos = historyList.size() > 29 ? 8 : 4;
            int adCount = historyList.size() / pos + 1;
            int size = historyList.size();
            int count = 1;
            int i = 1;
            while (i < adCount + size) {
                // This compares against the growing list size, so a blank goes in only where a
                // real entry follows it: a list of 4 entries gets no ad, and a list of 5 gets one
                // at index 4.
                if (historyList.size() > i && count < 3) {
                    if (i % pos == 0) {
                        historyList.add(i, new SearchChallanHistory());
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
     * Binds one search row. Both of its listeners pass the adapter position at the moment of the
     * gesture.
     */
    static class SearchChallanHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txvSearchType, txvRegNo;
        IRecyclerViewClickListener mListener;
        IRecyclerViewLongClickListener mLongClickListener;

        SearchChallanHistoryItemHolder(View itemView, IRecyclerViewClickListener listener, IRecyclerViewLongClickListener longClickListener) {
            super(itemView);
            txvSearchType = itemView.findViewById(R.id.txvSearchType);
            txvRegNo = itemView.findViewById(R.id.txvRegNo);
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
