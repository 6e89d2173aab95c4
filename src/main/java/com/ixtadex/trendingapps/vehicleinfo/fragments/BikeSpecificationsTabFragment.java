/*
 * Shows a vertical list of bike variant attributes for a specifications tab, or an error panel in
 * its place. The host pushes state in: publishData hands over the attribute list and redraws once
 * the view exists, while noDataAvailable sets the internet and data flags used by the next redraw.
 * updateUI runs at the end of onViewCreated and after each publishData on a created view. It picks
 * the list or a connection or generic error, and the error button closes a
 * BikeVariantDetailsActivity host.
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

public class BikeSpecificationsTabFragment extends Fragment {
    private Context context;
    private TextView txvTitle, txvSubTitle;
    private RecyclerView recyclerViewList;
    private BikeVariantAttributesAdapter adapter;
    private ImageView errorImage;
    private Button btnAction;
    private View noInternetConnection;
    private List<BikeVariantAttributes> attributeList;
    /**
     * Both flags default to true, so without a noDataAvailable call the tab shows the list and
     * keeps the error panel hidden.
     */
    private boolean isInternetAvailable = true, isDataAvailable = true;

    public BikeSpecificationsTabFragment() {
        // Required empty public constructor
    }

    public static BikeSpecificationsTabFragment newInstance() {
        BikeSpecificationsTabFragment fragment = new BikeSpecificationsTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bike_specifications_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attributeList = new ArrayList<>();
        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);
        // Attributes are shown one per row, top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);
        adapter = new BikeVariantAttributesAdapter(context);
        recyclerViewList.setAdapter(adapter);
        updateUI();
    }

    /**
     * Before onViewCreated the adapter and the views are null, so only the field is updated then.
     */
    public void publishData(List<BikeVariantAttributes> attributeList) {
        this.attributeList = attributeList;
        if (adapter != null) {
            adapter.updateList(attributeList);
            updateUI();
        }
    }

    /**
     * The list is visible only when both flags are true. Lost internet is checked before missing
     * data, so (false, false) shows the connection texts and wifi image. With both flags true, the
     * error texts and button keep whatever they last held.
     */
    private void updateUI() {
        noInternetConnection.setVisibility(isInternetAvailable && isDataAvailable ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isInternetAvailable && isDataAvailable ? View.VISIBLE : View.GONE);

        if (!isInternetAvailable) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // The host is closed only when it is a BikeVariantDetailsActivity; in any other host,
            // the button has no effect.
            btnAction.setOnClickListener(v -> {
                if (context instanceof BikeVariantDetailsActivity) {
                    ((BikeVariantDetailsActivity) context).finish();
                }
            });
        } else if (!isDataAvailable) {
            txvTitle.setText(getString(R.string.txt_error_title));
            txvSubTitle.setText(getString(R.string.error_message));
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // As in the connection case, the button just closes the host and starts no new load.
            btnAction.setOnClickListener(v -> {
                if (context instanceof BikeVariantDetailsActivity) {
                    ((BikeVariantDetailsActivity) context).finish();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used by the layout manager, the adapter and the host check in the button handlers.
        this.context = context;
    }

    /**
     * Stores the flags without redrawing; they only show once onViewCreated or a later publishData
     * calls updateUI, so they need to be set before one of those calls.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }
}
