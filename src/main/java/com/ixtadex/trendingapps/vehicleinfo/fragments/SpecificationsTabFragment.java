/*
 * Shows a car variant's specification attributes in a list, or an error panel when it is told
 * there is no connection or no data. The host pushes data through publishData and sets the two
 * availability flags through noDataAvailable. updateUI reads those flags to choose between the
 * list and the panel. noDataAvailable only records the flags, so they take effect at the next
 * updateUI. That call runs at the end of onViewCreated and on each publishData once the views
 * exist.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.CarVariantDetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarVariantAttributesAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class SpecificationsTabFragment extends Fragment  {
    private Context context;
    private Button btnAction;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private ImageView errorImage;
    private View noInternetConnection;
    private CarVariantAttributesAdapter adapter;
    private RecyclerView recyclerViewList;
    private List<CarVariantAttributes> attributeList;

    /**
     * Both flags start true, so the list is shown until noDataAvailable says otherwise.
     */
    private boolean isInternetAvailable = true;
    private boolean isDataAvailable = true;

    public SpecificationsTabFragment() {
    }


    public static SpecificationsTabFragment newInstance() {
        return new SpecificationsTabFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.fragment_specifications_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attributeList = new ArrayList<>();
        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        errorImage = (ImageView) view.findViewById(R.id.errorImageView);
        txvTitle = (TextView) view.findViewById(R.id.titleTextView);
        txvSubTitle = (TextView) view.findViewById(R.id.subtitleTextView);
        btnAction = (Button) view.findViewById(R.id.actionButton);

        recyclerViewList = (RecyclerView) view.findViewById(R.id.recyclerViewList);
        // layout for recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);
        // set adapter
        adapter = new CarVariantAttributesAdapter(context);
        recyclerViewList.setAdapter(adapter);
        // Uses the flags as they stand at this point, so a noDataAvailable call made earlier is
        // already reflected.
        updateUI();
    }



    /**
     * Keeps the caller's list itself as the current attributes.
     */
    public void publishData(List<CarVariantAttributes> attributes) {
        this.attributeList = attributes;
        // The adapter and the views are null until onViewCreated has run.
        if (adapter != null) {
            adapter.updateList(this.attributeList);
            updateUI();
        }
    }


    private void updateUI() {
        // Example: with internet and data both true, the list is shown and the panel hidden. If
        // either is false, the list is hidden and the panel shown. If both are false, the
        // connection message appears, because the internet check comes first.
        noInternetConnection.setVisibility(isInternetAvailable && isDataAvailable ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isInternetAvailable && isDataAvailable ? View.VISIBLE : View.GONE);

        if (!isInternetAvailable) {
            // no connection
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // The button closes the host only when it is a CarVariantDetailsActivity; in any other
            // host the click does nothing.
            btnAction.setOnClickListener(v -> {
                if (context instanceof CarVariantDetailsActivity) {
                    ((CarVariantDetailsActivity) context).finish();
                }
            });
        } else if (!isDataAvailable) {
            // Error
            txvTitle.setText(getString(R.string.txt_error_title));
            // Reached only when online but without data, and sets the generic error texts and the
            // bug image.
            txvSubTitle.setText(getString(R.string.error_message));
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // Replaces the retry listener with the same behaviour: it finishes a
            // CarVariantDetailsActivity host and otherwise does nothing.
            btnAction.setOnClickListener(v -> {
                if (context instanceof CarVariantDetailsActivity) {
                    ((CarVariantDetailsActivity) context).finish();
                }
            });
        }

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Every later call relies on this context being set, and onAttach runs before the view
        // methods.
        this.context = context;
    }

    /**
     * Sets both flags but does not redraw. Call it before publishData, or before the view is
     * created, for the panel to reflect the new flags.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }
}
