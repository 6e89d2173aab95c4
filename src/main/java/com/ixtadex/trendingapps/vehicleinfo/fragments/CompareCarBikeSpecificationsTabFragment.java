/*
 * Holds the car and bike variant attribute lists for one comparison tab and shows them in a
 * vertical list through CompareCarBikeVariantAttributesAdapter. The publish methods may be called
 * before or after the view exists. onViewCreated builds a fresh adapter each time and hands it
 * whatever lists are stored, so the data reaches the screen in either order. context comes from
 * onAttach and is used to build the layout manager and the adapter.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CompareCarBikeVariantAttributesAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.CompareBikeVariantAttributes;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CompareCarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class CompareCarBikeSpecificationsTabFragment extends Fragment {

    /**
     * Null until onViewCreated runs; the publish methods treat that null as the sign that no view
     * exists yet.
     */
    private CompareCarBikeVariantAttributesAdapter adapter;
    /**
     * Set in onAttach; onViewCreated builds the layout manager and adapter from it, so the
     * fragment must be attached first.
     */
    private Context context;
    /**
     * Null until a list is published or until onViewCreated replaces null with an empty list.
     */
    private List<CompareCarVariantAttributes> carVariantAttributeList;
    private List<CompareBikeVariantAttributes> bikeVariantAttributeList;

    public CompareCarBikeSpecificationsTabFragment() {
    }

    /**
     * Takes no arguments; the data arrives later through the publish methods.
     */
    public static CompareCarBikeSpecificationsTabFragment newInstance() {
        return new CompareCarBikeSpecificationsTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_compare_car_bike_specifications_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lists published before onViewCreated are kept and passed to the new adapter below.
        if (carVariantAttributeList == null) {
            carVariantAttributeList = new ArrayList<>();
        }
        if (bikeVariantAttributeList == null) {
            bikeVariantAttributeList = new ArrayList<>();
        }

        RecyclerView apiListRecyclerView = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        apiListRecyclerView.setLayoutManager(llm);
        // A new adapter is made on each view creation, so the stored lists have to be passed to it
        // again below.
        adapter = new CompareCarBikeVariantAttributesAdapter(context);
        apiListRecyclerView.setAdapter(adapter);
        // Empty lists are skipped, which leaves the new adapter in its initial state.
        if (!carVariantAttributeList.isEmpty()) {
            adapter.updateCarAttributesList(carVariantAttributeList);
        }
        if (!bikeVariantAttributeList.isEmpty()) {
            adapter.updateBikeAttributesList(bikeVariantAttributeList);
        }
    }

    /**
     * Keeps the given list as is. The adapter is updated now if it exists, otherwise when the view
     * is created.
     */
    public void publishCarData(List<CompareCarVariantAttributes> carVariantAttributeList) {
        this.carVariantAttributeList = carVariantAttributeList;
        if (adapter != null) {
            adapter.updateCarAttributesList(carVariantAttributeList);
        }
    }

    /**
     * Bike data is displayed now if the adapter exists, otherwise when the view is created.
     */
    public void publishBikeData(List<CompareBikeVariantAttributes> bikeVariantAttributeList) {
        this.bikeVariantAttributeList = bikeVariantAttributeList;
        if (adapter != null) {
            adapter.updateBikeAttributesList(bikeVariantAttributeList);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
