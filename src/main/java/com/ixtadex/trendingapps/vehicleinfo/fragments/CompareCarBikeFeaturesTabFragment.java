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

/**
 * Tab that lists compared variant attributes for cars or bikes in a vertical list. Data arrives
 * through publishCarData or publishBikeData.
 */
public class CompareCarBikeFeaturesTabFragment extends Fragment {

    private CompareCarBikeVariantAttributesAdapter adapter;
    private Context context;
    private List<CompareCarVariantAttributes> carVariantAttributeList;
    private List<CompareBikeVariantAttributes> bikeVariantAttributeList;

    public CompareCarBikeFeaturesTabFragment() {
    }

    public static CompareCarBikeFeaturesTabFragment newInstance() {
        return new CompareCarBikeFeaturesTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_compare_car_bike_features_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the stored lists across view creations. Data published before this point is
        // passed to the new adapter below.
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
        // context comes from onAttach, which runs before onViewCreated.
        adapter = new CompareCarBikeVariantAttributesAdapter(context);
        apiListRecyclerView.setAdapter(adapter);
        if (!carVariantAttributeList.isEmpty()) {
            adapter.updateCarAttributesList(carVariantAttributeList);
        }
        if (!bikeVariantAttributeList.isEmpty()) {
            adapter.updateBikeAttributesList(bikeVariantAttributeList);
        }
    }

    /**
     * Keeps the caller's list by reference. The adapter is updated only once the view exists;
     * before that the list is kept and shown when the view is created.
     */
    public void publishCarData(List<CompareCarVariantAttributes> carVariantAttributeList) {
        this.carVariantAttributeList = carVariantAttributeList;
        if (adapter != null) {
            adapter.updateCarAttributesList(carVariantAttributeList);
        }
    }

    /**
     * Same as publishCarData: the adapter gets the list now if onViewCreated has already run,
     * otherwise when it runs.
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
