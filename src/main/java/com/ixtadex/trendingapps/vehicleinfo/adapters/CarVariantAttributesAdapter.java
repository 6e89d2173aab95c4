/*
 * Shows a list of car variant attribute groups in a RecyclerView, with banner ad rows mixed in.
 * updateList takes the caller's list, inserts placeholder entries into it through pushAds, then
 * refreshes every row. getItemViewType marks each non-null entry with a null key as a banner and
 * every other entry as an attribute group. onCreateViewHolder inflates the matching row, and
 * onBindViewHolder either fills in a group's key with one nested row per attribute, or builds a
 * fresh AdView that stays hidden until an ad loads.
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
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantAttribute;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class CarVariantAttributesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = CarVariantAttributesAdapter.class.getSimpleName();
	/**
	 * View type codes returned by getItemViewType; onCreateViewHolder treats any code other than
	 * ITEM_VIEW_TYPE as a banner.
	 */
	private final static int ITEM_VIEW_TYPE = 1;
	private final static int BANNER_AD_VIEW_TYPE = 2;
	Context context;
	/**
	 * After updateList this is the very list object the caller passed in, so the caller also sees
	 * the inserted placeholder entries.
	 */
	private List<CarVariantAttributes> attributesList;

	public CarVariantAttributesAdapter(Context context) {

		this.context = context;
		this.attributesList = new ArrayList<>();

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
		if (viewType == ITEM_VIEW_TYPE) {
			return new CarVariantAttributesItemHolder(layoutInflaterAndroid.inflate(R.layout.row_car_variant_attributes_item, parent, false));
		} else
		{
			return new AdViewItemHolder(layoutInflaterAndroid.inflate(R.layout.row_car_bike_banner_ad_view_item, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof CarVariantAttributesItemHolder) {
			CarVariantAttributesItemHolder itemViewHolder = (CarVariantAttributesItemHolder) holder;
			// Reads by the holder's current adapter position; a null entry clears the key and the
			// nested rows so a recycled holder shows nothing stale.
			CarVariantAttributes carVariantAttributes = attributesList.get(holder.getAdapterPosition());
			if (carVariantAttributes == null) {
				itemViewHolder.txvKeyName.setText(null);
				itemViewHolder.layoutAttributeList.removeAllViews();
				itemViewHolder.itemView.setTag(Integer.valueOf(holder.getAdapterPosition()));
				return;
			}
			itemViewHolder.txvKeyName.setText(carVariantAttributes.getKey());
			this.populateItems(carVariantAttributes.getItems(), itemViewHolder.layoutAttributeList);
			itemViewHolder.itemView.setTag(Integer.valueOf(holder.getAdapterPosition()));
		} else if (holder instanceof AdViewItemHolder) {
			final AdViewItemHolder itemHolder = (AdViewItemHolder) holder;
			// A new AdView is made on every bind and starts GONE so an empty banner takes no
			// space; only onAdLoaded makes it and its containers visible, while a failed load is
			// just logged and the banner stays hidden.
			final AdView adView = new AdView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adView.setLayoutParams(params);
			adView.setVisibility(View.GONE);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
					itemHolder.adLayout.setVisibility(View.VISIBLE);
					itemHolder.layoutAdView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
					Log.i(TAG, "onAdFailedToLoad errorCode: " + errorCode.getCode());
				}
			});

			// A recycled holder can still contain AdViews from earlier binds; each one is
			// destroyed before the container is emptied, so only the new AdView remains.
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

	private void populateItems(List<CarVariantAttribute> items, LinearLayout layoutAttributes) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// recycled holders still contain the rows of their previous item
		layoutAttributes.removeAllViews();
		// Null attributes are skipped, so a group can show fewer rows than its list holds.
		for (CarVariantAttribute attrItem : items) {
			if (attrItem == null) {
				continue;
			}
			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.row_car_variant_attribute_item, null, /*attachToRoot*/false);

			TextView txvAttrNameTextView = linearLayout.findViewById(R.id.txvAttrName);
			TextView txvAttrValueTextView = linearLayout.findViewById(R.id.txvAttrValue);

			txvAttrNameTextView.setText(attrItem.getAttrName());
			txvAttrValueTextView.setText(attrItem.getAttrValue());
			linearLayout.setTag(attrItem);

			layoutAttributes.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public int getItemCount() {
		return attributesList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry counts as an item here, and onBindViewHolder then shows it blank.
		if (attributesList.get(position) != null && attributesList.get(position).getKey() == null)
			return BANNER_AD_VIEW_TYPE;
		else
			return ITEM_VIEW_TYPE;
	}

	public void updateList(final List<CarVariantAttributes> list) {

		attributesList = list;
		pushAds();
		notifyDataSetChanged();
	}

	/**
	 * Inserts an entry at every index divisible by 3, checked against the growing list. With 7
	 * entries, ads is 7/3+1 = 3 and the loop bound is 10. Entries go in at index 3 (size becomes
	 * 8) and at index 6 (size 9). The loop stops at i = 9 because the size is no longer above i,
	 * which leaves data at 0-2, 4-5 and 7-8. A null or empty list is left alone, and the list must
	 * support add(int, E).
	 */
	private void pushAds() {
		if (attributesList != null && attributesList.size() > 0) {
			int plusCounter = 1;
			int n = 3;
			int ads = (attributesList.size() / n) + 1;
			int size = attributesList.size();
			for (int i = plusCounter; i < (ads + size) && attributesList.size() > i; i++) {
				if (i % n == 0) {
					attributesList.add(i, new CarVariantAttributes());
				}
			}
		}
	}

	static class CarVariantAttributesItemHolder extends RecyclerView.ViewHolder {
		TextView txvKeyName;
		LinearLayout layoutAttributeList;

		CarVariantAttributesItemHolder(View view) {
			super(view);
			txvKeyName = view.findViewById(R.id.txvKeyName);
			layoutAttributeList = view.findViewById(R.id.layoutAttributeList);
		}
	}

	static class AdViewItemHolder extends RecyclerView.ViewHolder {
		CardView adLayout;
		LinearLayout layoutAdView;

		AdViewItemHolder(View view) {
			super(view);
			this.adLayout = view.findViewById(R.id.adLayout);
			this.layoutAdView = view.findViewById(R.id.ad_card_view);
		}
	}
}
