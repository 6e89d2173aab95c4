/*
 * Shows one field of each resale-value vehicle entry in a RecyclerView and narrows the rows by a
 * search string. The type string picks the field: brand, model, year, variant or km driven.
 * listData is what is displayed, and allListData is a snapshot copied at construction. filter()
 * rebuilds listData from that snapshot. Row clicks report the adapter position to the listener,
 * and that position indexes the currently filtered listData.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ResaleValueVehicleData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectValuationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ResaleValueVehicleData> listData;
    Activity activity;
    IRecyclerViewClickListener mListener;
    String type;
    List<ResaleValueVehicleData> allListData;

    public SelectValuationRecyclerViewAdapter(Activity activity, String type, List<ResaleValueVehicleData> listData
            , IRecyclerViewClickListener mListener) {
        this.activity = activity;
        this.type = type;
        // The caller's list is kept by reference, not copied, so filter() clears and refills that
        // same list object.
        this.listData = listData;
        this.mListener = mListener;
        // Snapshot of the starting items. Every filter pass starts from it, so rows removed by one
        // query return on the next.
        allListData = new ArrayList<>();
        if (listData != null)
            this.allListData.addAll(listData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_select_valuation_item, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // The row's current adapter position is read rather than the position argument.
            ResaleValueVehicleData data = listData.get(vh.getAdapterPosition());

            // The type is compared ignoring case. Any unrecognised type shows the brand name.
            if (type.equalsIgnoreCase("BRAND")) {
                vh.txvName.setText(data.getBrandName());
            } else if (type.equalsIgnoreCase("MODEL")) {
                vh.txvName.setText(data.getModelName());
            } else if (type.equalsIgnoreCase("YEAR")) {
                vh.txvName.setText(data.getYear());
            } else if (type.equalsIgnoreCase("VARIANT")) {
                vh.txvName.setText(data.getVariantName());
            } else if (type.equalsIgnoreCase("KM_DRIVEN")) {
                vh.txvName.setText(data.getKmDriven());
            } else {
                vh.txvName.setText(data.getBrandName());
            }
            vh.itemView.setTag(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public void filter(String string) {
        // The query is trimmed and lower-cased with Locale.US before matching. The argument itself
        // must not be null.
        String charText = string.trim().toLowerCase(Locale.US);

        if (listData == null)
            listData = new ArrayList<>();
        else
            listData.clear();

        // An empty or blank query restores every snapshot item.
        if (charText.length() <= 0) {
            listData.addAll(allListData);
        } else {
            // Only the field named by type is tested, as a substring. For example, type "YEAR"
            // with query " 201 " keeps "2015" and "2019". An unrecognised type matches nothing
            // here, even though onBindViewHolder falls back to the brand name.
            for (ResaleValueVehicleData data : allListData) {

                if (type.equalsIgnoreCase("BRAND") && data.getBrandName().toLowerCase(Locale.US).contains(charText)) {
                    listData.add(data);
                } else if (type.equalsIgnoreCase("MODEL") && data.getModelName().toLowerCase(Locale.US).contains(charText)) {
                    listData.add(data);
                } else if (type.equalsIgnoreCase("YEAR") && data.getYear().toLowerCase(Locale.US).contains(charText)) {
                    listData.add(data);
                } else if (type.equalsIgnoreCase("VARIANT") && data.getVariantName().toLowerCase(Locale.US).contains(charText)) {
                    listData.add(data);
                } else if (type.equalsIgnoreCase("KM_DRIVEN") && data.getKmDriven().toLowerCase(Locale.US).contains(charText)) {
                    listData.add(data);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView txvName;
        IRecyclerViewClickListener mListener;

        ItemViewHolder(View row, IRecyclerViewClickListener mListener) {
            super(row);
            txvName = row.findViewById(R.id.txvName);
            this.mListener = mListener;
            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemSelected(getAdapterPosition());
        }
    }
}
