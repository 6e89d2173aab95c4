/*
 * Flattens a state-to-cities list into two parallel lists, cities and stateNames, which filter
 * rebuilds. setData runs filter with an empty keyword. Binding shows a state header only on the
 * first row of each run of the same state. A tap sets the activity result and finishes the
 * activity.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelCity;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FuelStateCities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fuel-price cities grouped under their state, filtered by a keyword on the city or state name.
 * Picking a city returns it to the caller as the "FUEL_CITY" extra with result code 100.
 */
public class FuelStateCityListAdapter extends RecyclerView.Adapter<FuelStateCityListAdapter.CityItemHolder> {

    private final Activity activity;
    private List<FuelStateCities> stateCitiesList;
    /**
     * Parallel lists: stateNames.get(i) is the state of cities.get(i), and both are filled
     * together in filter.
     */
    private final List<FuelCity> cities = new ArrayList<>();
    private final List<String> stateNames = new ArrayList<>();

    public FuelStateCityListAdapter(Activity activity, List<FuelStateCities> stateCitiesList) {
        this.activity = activity;
        setData(stateCitiesList);
    }

    public void setData(List<FuelStateCities> stateCitiesList) {
        this.stateCitiesList = stateCitiesList;
        filter("");
    }

    public void filter(String keyword) {
        // The keyword is trimmed and lower-cased with Locale.US, so "Pune " matches "pune". An
        // empty key is contained in every non-null name, so every city with a non-null city or
        // state name is kept.
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.US);
        cities.clear();
        stateNames.clear();
        if (stateCitiesList != null) {
            for (FuelStateCities state : stateCitiesList) {
                // States with no city list add nothing.
                if (state.getCityList() == null) continue;
                // A state match keeps all of that state's cities. For example, "maha" keeps every
                // city of a state named Maharashtra, whatever the city names are.
                boolean stateMatches = state.getName() != null && state.getName().toLowerCase(Locale.US).contains(key);
                for (FuelCity city : state.getCityList()) {
                    if (stateMatches || (city.getCityName() != null && city.getCityName().toLowerCase(Locale.US).contains(key))) {
                        cities.add(city);
                        stateNames.add(state.getName());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CityItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_state_group_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CityItemHolder holder, int position) {
        FuelCity city = cities.get(position);
        // A header appears when the state name differs from the row above. String.valueOf avoids a
        // NullPointerException on a null name. Because filter adds each state's cities one after
        // another, each state usually gets a single header.
        boolean firstOfState = position == 0 || !String.valueOf(stateNames.get(position)).equals(stateNames.get(position - 1));
        holder.txvHeader.setVisibility(firstOfState ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so a recycled row never keeps another
        // state's name.
        holder.txvHeader.setText(stateNames.get(position));
        holder.txvTitle.setText(city.getCityName());
        holder.txvSubtitle.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Result code 100 with the chosen FuelCity as "FUEL_CITY". The city goes into the
            // Intent as an extra, so FuelCity must be Parcelable or Serializable.
            activity.setResult(100, new Intent().putExtra("FUEL_CITY", city));
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class CityItemHolder extends RecyclerView.ViewHolder {
        TextView txvHeader, txvTitle, txvSubtitle;

        CityItemHolder(View itemView) {
            super(itemView);
            txvHeader = itemView.findViewById(R.id.txvGroupHeader);
            txvTitle = itemView.findViewById(R.id.txvRowTitle);
            txvSubtitle = itemView.findViewById(R.id.txvRowSubtitle);
        }
    }
}
