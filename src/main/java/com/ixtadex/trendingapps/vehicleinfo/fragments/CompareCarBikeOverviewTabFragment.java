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
 * Overview tab with a vertical list of variant attributes. Car or bike data is pushed in through
 * the publish methods.
 */
public class CompareCarBikeOverviewTabFragment extends Fragment {

    private CompareCarBikeVariantAttributesAdapter adapter;
    private Context context;
    private List<CompareCarVariantAttributes> carVariantAttributeList;
    private List<CompareBikeVariantAttributes> bikeVariantAttributeList;

    public CompareCarBikeOverviewTabFragment() {
    }

    public static CompareCarBikeOverviewTabFragment newInstance() {
        return new CompareCarBikeOverviewTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_compare_car_bike_overview_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on each view creation and keeps any list published earlier, so it can be given to
        // the new adapter.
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
        // Uses the context saved in onAttach, which is set before this point.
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
     * Stores the reference without copying it. Without a created view, the adapter is still null
     * and the list is shown once the view is created.
     */
    public void publishCarData(List<CompareCarVariantAttributes> carVariantAttributeList) {
        this.carVariantAttributeList = carVariantAttributeList;
        if (adapter != null) {
            adapter.updateCarAttributesList(carVariantAttributeList);
        }
    }

    /**
     * Bike data follows the same rule: it is shown now if the adapter exists, else once it is created.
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
