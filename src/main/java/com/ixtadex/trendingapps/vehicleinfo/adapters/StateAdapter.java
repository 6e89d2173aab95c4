/*
 * Lists states for selection and filters them by name. The row whose id equals the stored selected
 * state id shows a check image. ArrayAdapter is given no items, so getCount, getItem and getView
 * all read filteredStateList. The filter searches the full stateList and publishResults swaps in
 * the matches.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.State;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends ArrayAdapter<State> {

    Context context;
    List<State> stateList;
    private List<State> filteredStateList;

    public StateAdapter(Context context, List<State> stateList) {
        // Resource 0 and no objects are passed to super, which leaves ArrayAdapter's own item
        // store empty. That is why count and item lookups are overridden.
        super(context, 0);
        this.context = context;
        this.stateList = stateList;
        // Starts as the same list object as stateList, so every state shows until a filter runs.
        this.filteredStateList = stateList;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_dialog_state_list_item, parent, false);
        }

        // Position indexes the filtered list, not the full one.
        State state = filteredStateList.get(position);

        TextView tvItemName = convertView.findViewById(R.id.tvItemName);
        tvItemName.setText(state.getStateName());

        ImageView ivSelected = convertView.findViewById(R.id.ivSelected);
        // The selected id is read on each bind, so a changed selection appears after the next
        // notifyDataSetChanged.
        if (state.getId() == PreferencesHelper.getSelectedStateId()) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            ivSelected.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<State> filteredList = new ArrayList<>();
                // A null or empty constraint returns the full stateList object itself.
                if (constraint != null && !constraint.toString().isEmpty()) {
                    for (State state : stateList) {
                        // Case-insensitive substring match in the default locale; "tam" matches
                        // "Tamil Nadu".
                        if (state.getStateName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(state);
                        }
                    }
                } else {
                    filteredList = stateList;
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the reference is swapped; stateList is never modified by filtering.
                filteredStateList = (List<State>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (filteredStateList == null) return 0;
        return filteredStateList.size();
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Nullable
    @Override
    public State getItem(int position) {

        // Returns null when there is no list. Otherwise the position must be within the filtered
        // list's size.
        if (filteredStateList == null) return null;
        return filteredStateList.get(position);
    }
}
