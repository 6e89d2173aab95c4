/*
 * Shows a bike variant's attribute list in a tab, or an error panel, using data and status pushed
 * in by the host instead of fetched here. The host sets connectivity and data flags through
 * noDataAvailable and supplies rows through publishData. updateUI reads those flags to choose
 * between the list and the error panel. It runs only from onViewCreated and publishData, so flags
 * set after the view exists take effect only on the next publishData call.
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

import com.ixtadex.trendingapps.vehicleinfo.BikeVariantDetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.BikeVariantAttributesAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class BikeFeaturesTabFragment extends Fragment
{
    private Context context;
    private BikeVariantAttributesAdapter adapter;

    private View noInternetConnection;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;
    private RecyclerView recyclerViewList;
    private List<BikeVariantAttributes> attributeList;

    /**
     * Both flags start true, so the list is shown until the host reports otherwise.
     */
    private boolean isInternetAvailable = true;
    private boolean isDataAvailable = true;

    public static BikeFeaturesTabFragment newInstance()
    {
        return new BikeFeaturesTabFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bike_features_tab, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        attributeList = new ArrayList<>();

        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);

        recyclerViewList = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager noScrollingLinearLayoutManager = new LinearLayoutManager(context);
        noScrollingLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(noScrollingLinearLayoutManager);

        // The adapter starts empty and gets rows only from publishData calls made once it exists.
        adapter = new BikeVariantAttributesAdapter(context);
        recyclerViewList.setAdapter(adapter);

        // Applies any flags set through noDataAvailable before the view was created.
        updateUI();
    }

    /**
     * Before onViewCreated the adapter and the views are null, so only the field is updated then.
     */
    public void publishData(List<BikeVariantAttributes> attributeList)
    {
        this.attributeList = attributeList;

        if(adapter != null)
        {
            adapter.updateList(attributeList);
            updateUI();
        }
    }

    /**
     * Touches views directly, so it must run only after onViewCreated. For example,
     * noDataAvailable(true, false) followed by publishData hides the list and shows the bug image
     * with a Try again button.
     */
    private void updateUI()
    {

        noInternetConnection.setVisibility((isInternetAvailable && isDataAvailable) ?
                View.GONE : View.VISIBLE);

        recyclerViewList.setVisibility((isInternetAvailable
                && isDataAvailable) ? View.VISIBLE : View.GONE);


        if(!isInternetAvailable)
        {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));

            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                // Both error buttons only close the host, and only when it is a
                // BikeVariantDetailsActivity; with any other host they do nothing.
                if(context instanceof BikeVariantDetailsActivity)
                {
                    ((BikeVariantDetailsActivity) context).finish();
                }
            });
        }
        else if(!isDataAvailable)
        {
            txvTitle.setText(getString(R.string.txt_error_title));
            txvSubTitle.setText(getString(R.string.error_message));

            errorImage.setImageResource(R.drawable.bug);

            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                if(context instanceof BikeVariantDetailsActivity)
                {
                    ((BikeVariantDetailsActivity) context).finish();
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Only stores the flags; the screen changes when updateUI next runs.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable)
    {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }
}
