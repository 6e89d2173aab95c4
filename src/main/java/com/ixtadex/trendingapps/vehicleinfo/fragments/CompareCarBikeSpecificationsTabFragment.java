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
 * Specifications tab showing variant attributes in a vertical list. Car or bike data is supplied
 * through the publish methods.
 */
public class CompareCarBikeSpecificationsTabFragment extends Fragment {

    private CompareCarBikeVariantAttributesAdapter adapter;
    private Context context;
    private List<CompareCarVariantAttributes> carVariantAttributeList;
    private List<CompareBikeVariantAttributes> bikeVariantAttributeList;

    public CompareCarBikeSpecificationsTabFragment() {
    }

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

        // Each view creation empties the stored lists, so anything published before onViewCreated
        // is lost and is not passed to the adapter.
        carVariantAttributeList = new ArrayList<>();
        bikeVariantAttributeList = new ArrayList<>();

        RecyclerView apiListRecyclerView = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        apiListRecyclerView.setLayoutManager(llm);
        // context is assigned in onAttach, ahead of this call.
        adapter = new CompareCarBikeVariantAttributesAdapter(context);
        apiListRecyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the given list as is. The adapter is updated only after onViewCreated; earlier calls
     * display nothing.
     */
    public void publishCarData(List<CompareCarVariantAttributes> carVariantAttributeList) {
        this.carVariantAttributeList = carVariantAttributeList;
        if (adapter != null) {
            adapter.updateCarAttributesList(carVariantAttributeList);
        }
    }

    /**
     * Bike data is displayed only when the adapter has already been created.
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
