/*
 * Shows a bike variant's attribute groups in a RecyclerView, with banner ad slots mixed in.
 * updateList takes the groups and pushAds inserts placeholder entries at every third index.
 * getItemViewType treats a non-null entry whose key is null as an ad slot, so onCreateViewHolder
 * and onBindViewHolder build either a group row or an ad row. Group rows list each attribute as a
 * name/value pair inside a LinearLayout, and ad rows build and load a fresh AdView on every bind.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantAttribute;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class BikeVariantAttributesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder builds an ad holder for any view type other than ITEM_VIEW_TYPE.
     */
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int BANNER_AD_VIEW_TYPE = 2;
    /**
     * This is the list object last passed to updateList, with ad placeholders already inserted. It
     * starts empty, so getItemCount is 0 before the first update.
     */
    private List<BikeVariantAttributes> attributesList;
    Context context;
    private static final String TAG = BikeVariantAttributesAdapter.class.getSimpleName();

    public BikeVariantAttributesAdapter(Context context){
        this.context = context;
        attributesList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE) {
            return new BikeVariantAttributesAdapter.BikeVariantAttributesItemHolder(LayoutInflater.from(context).inflate(R.layout.row_bike_variant_attributes_item, parent, false));
        } else {
            return new BikeVariantAttributesAdapter.AdViewItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class rather than on the view type, so each branch
        // can cast safely.
        if (holder instanceof BikeVariantAttributesAdapter.BikeVariantAttributesItemHolder) {
            BikeVariantAttributesAdapter.BikeVariantAttributesItemHolder viewItemHolder = (BikeVariantAttributesAdapter.BikeVariantAttributesItemHolder) holder;

            // The holder's current adapter position is read instead of the position parameter. A
            // null entry clears the recycled row's old title and attribute rows, so content from
            // an earlier bind doesn't stay visible.
            BikeVariantAttributes attributes = attributesList.get(holder.getAdapterPosition());
            if (attributes == null) {
                viewItemHolder.txvKeyName.setText(null);
                viewItemHolder.layoutAttributeList.removeAllViews();
                viewItemHolder.itemView.setTag(holder.getAdapterPosition());
                return;
            }
            viewItemHolder.txvKeyName.setText(attributes.getKey());

            populateItems(attributes.getItems(), viewItemHolder.layoutAttributeList);
            viewItemHolder.itemView.setTag(holder.getAdapterPosition());

        } else if (holder instanceof BikeVariantAttributesAdapter.AdViewItemHolder) {
            final BikeVariantAttributesAdapter.AdViewItemHolder itemHolder = (BikeVariantAttributesAdapter.AdViewItemHolder) holder;
            // A new AdView is made on every bind. It stays GONE until onAdLoaded shows it together
            // with the card and its container; a failed load is only logged.
            final AdView adView = new AdView(context);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setVisibility(View.GONE);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    Log.i(TAG, "onAdFailedToLoad errorCode: " + errorCode.getCode());
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    itemHolder.adLayout.setVisibility(View.VISIBLE);
                    itemHolder.layoutAdView.setVisibility(View.VISIBLE);
                }
            });
            // A recycled ad holder still holds the AdView from its previous bind. Destroying that
            // AdView before removeAllViews releases it, and the new one then becomes the only
            // child.
            if (itemHolder.layoutAdView.getChildCount() > 0) {
                for (int i = 0; i < itemHolder.layoutAdView.getChildCount(); i++) {
                    View child = itemHolder.layoutAdView.getChildAt(i);
                    if (child instanceof AdView) {
                        ((AdView) child).destroy();
                    }
                }
                itemHolder.layoutAdView.removeAllViews();
            }
            itemHolder.layoutAdView.addView(adView);
        }
    }

    /**
     * The parent is cleared first because it belongs to a recycled holder and would otherwise keep
     * the rows from an earlier bind. Null items are skipped. Each row is inflated without a
     * parent, so MATCH_PARENT/WRAP_CONTENT params are passed to addView explicitly. Each row's tag
     * is its attribute object.
     */
    private void populateItems(List<BikeVariantAttribute> items, LinearLayout parent){
        final LayoutInflater inflater = LayoutInflater.from(context);
        parent.removeAllViews();
        for(BikeVariantAttribute item : items){
            if(item != null) {
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.row_bike_variant_attribute_item, null, false);
                TextView txvAttrName = layout.findViewById(R.id.txvAttrName);
                TextView txvAttrValue = layout.findViewById(R.id.txvAttrValue);
                txvAttrName.setText(item.getAttrName());
                txvAttrValue.setText(item.getAttrValue());
                layout.setTag(item);
                parent.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public int getItemCount() {
        return attributesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is ITEM_VIEW_TYPE and is blanked in onBindViewHolder, so only a non-null
        // entry with a null key becomes a banner slot.
        if(attributesList.get(position) != null && attributesList.get(position).getKey() == null){
            return BANNER_AD_VIEW_TYPE;
        }
        return ITEM_VIEW_TYPE;
    }

    /**
     * The list is kept by reference and pushAds adds into it, so the caller's list gains the
     * placeholders and must support add(index, item). Passing the same list a second time inserts
     * another round of placeholders.
     */
    public void updateList(List<BikeVariantAttributes> attributesList){
        this.attributesList = attributesList;
        pushAds();
        notifyDataSetChanged();
    }

    /**
     * An entry is inserted at each index i that is divisible by 3, checked against the growing
     * list, and only where an item already sits at i, so an ad never ends the list. For 7 items
     * o0..o6: factor = 7/3+1 = 3 and counter = 10. At i=3 an entry is inserted (size 8), at i=6
     * another (size 9), and at i=9 the size check breaks. The result is o0 o1 o2 Ad o3 o4 Ad o5
     * o6. With 3 or fewer items nothing is inserted.
     */
    private void pushAds(){
        if(attributesList != null && attributesList.size() > 0){
            int offsetIndex = 3;
            int factor = attributesList.size() / 3; //Calculate How many times will the 3 will enter in the no. of rows.
            factor++; //just to make sure // It may so happen that size is 9 or 12.
            int counter = factor + attributesList.size();

            for(int i = 1; i < counter; i++){
                if(attributesList.size() <= i)
                    break;
                if(i % offsetIndex == 0){
                    attributesList.add(i, new BikeVariantAttributes());
                }
            }
        }
    }

    /**
     * Holder for group rows. It keeps the title view and the container that populateItems refills
     * on each bind.
     */
    static class BikeVariantAttributesItemHolder extends RecyclerView.ViewHolder{

        TextView txvKeyName;
        LinearLayout layoutAttributeList;

        BikeVariantAttributesItemHolder(View itemView) {
            super(itemView);
            txvKeyName = (TextView) itemView.findViewById(R.id.txvKeyName);
            layoutAttributeList = itemView.findViewById(R.id.layoutAttributeList);
        }
    }

    /**
     * Holder for ad rows. adLayout is the card made visible on load, and layoutAdView holds only
     * the AdView of the latest bind once that bind is done.
     */
    static class AdViewItemHolder extends RecyclerView.ViewHolder{

        CardView adLayout;
        LinearLayout layoutAdView;

        AdViewItemHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
            layoutAdView = itemView.findViewById(R.id.ad_card_view);
        }
    }
}
