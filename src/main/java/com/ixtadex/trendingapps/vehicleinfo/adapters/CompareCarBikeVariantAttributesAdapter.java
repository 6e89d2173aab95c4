/*
 * One adapter for car and bike comparison groups, kept in a single Object list. Each update call
 * clears it, so it holds only the kind from the last call. onBindViewHolder checks the runtime
 * type to read the key and items. addRow builds one row per attribute, with one equal-width text
 * cell for each compared value.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.CompareBikeVariantAttribute;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.CompareBikeVariantAttributes;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CompareCarVariantAttribute;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CompareCarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Comparison tab list, like CarVariantAttributesAdapter: one card per attribute group (its key),
 * and in it one row per attribute with the attribute name over the values of the compared
 * variants side by side.
 */
public class CompareCarBikeVariantAttributesAdapter extends RecyclerView.Adapter<CompareCarBikeVariantAttributesAdapter.GroupItemHolder> {

    private final Context context;
    /**
     * Typed as Object so it can hold either model; onBindViewHolder tells the two apart with
     * instanceof.
     */
    private final List<Object> groups = new ArrayList<>();

    public CompareCarBikeVariantAttributesAdapter(Context context) {
        this.context = context;
    }

    public void updateCarAttributesList(List<CompareCarVariantAttributes> list) {
        groups.clear();
        // A null list leaves the adapter empty and still triggers a refresh.
        if (list != null)
            groups.addAll(list);
        notifyDataSetChanged();
    }

    public void updateBikeAttributesList(List<CompareBikeVariantAttributes> list) {
        groups.clear();
        if (list != null)
            groups.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupItemHolder(LayoutInflater.from(context).inflate(R.layout.row_car_variant_attributes_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupItemHolder holder, int position) {
        Object group = groups.get(position);
        // Holders are recycled, so the old rows must be removed first. Otherwise rows from a
        // previously bound group would pile up under this one.
        holder.layoutAttributeList.removeAllViews();
        if (group instanceof CompareCarVariantAttributes) {
            CompareCarVariantAttributes carGroup = (CompareCarVariantAttributes) group;
            holder.txvKeyName.setText(carGroup.getKey());
            // Null item lists and null items are skipped, so a group can show just its key.
            if (carGroup.getItems() != null)
                for (CompareCarVariantAttribute item : carGroup.getItems())
                    if (item != null)
                        addRow(holder.layoutAttributeList, item.getAttrName(), item.getAttrValues());
        } else if (group instanceof CompareBikeVariantAttributes) {
            CompareBikeVariantAttributes bikeGroup = (CompareBikeVariantAttributes) group;
            holder.txvKeyName.setText(bikeGroup.getKey());
            if (bikeGroup.getItems() != null)
                for (CompareBikeVariantAttribute item : bikeGroup.getItems())
                    if (item != null)
                        addRow(holder.layoutAttributeList, item.getAttrName(), item.getAttrValues());
        }
    }

    /**
     * Inflates one attribute row and adds a TextView per value with width 0 and weight 1, so the
     * values share the width equally. For example, three variants get a third each. A null value
     * shows "-", and a null list leaves only the name.
     */
    private void addRow(LinearLayout parent, String name, List<String> values) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_compare_attribute, parent, false);
        ((TextView) row.findViewById(R.id.txvCompareAttrName)).setText(name);
        LinearLayout layoutValues = row.findViewById(R.id.layoutCompareValues);
        if (values != null) {
            for (String value : values) {
                TextView txvValue = new TextView(context);
                txvValue.setText(value == null ? "-" : value);
                txvValue.setTextColor(context.getResources().getColor(R.color.text_color_black));
                layoutValues.addView(txvValue, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        // The row is inflated with the parent for layout params but not attached; it is added
        // here, after its values are filled in.
        parent.addView(row);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupItemHolder extends RecyclerView.ViewHolder {
        TextView txvKeyName;
        LinearLayout layoutAttributeList;

        GroupItemHolder(View itemView) {
            super(itemView);
            txvKeyName = itemView.findViewById(R.id.txvKeyName);
            layoutAttributeList = itemView.findViewById(R.id.layoutAttributeList);
        }
    }
}
