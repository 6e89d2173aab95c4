/*
 * Shows a vertical list of bike variant attributes for an overview tab, or an error panel in its
 * place. The host pushes state in: publishData hands over the attribute list and redraws once the
 * view exists, while noDataAvailable sets the internet and data flags that the next updateUI
 * reads. updateUI runs at the end of onViewCreated and after each publishData on a created view.
 * It chooses between the list and a connection or generic error whose button closes a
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

public class BikeOverviewTabFragment extends Fragment {
    private Context context;
    private TextView txvTitle, txvSubTitle;
    private RecyclerView recyclerViewList;
    private BikeVariantAttributesAdapter adapter;
    private ImageView errorImage;
    private Button btnAction;
    private View noInternetConnection;
    private List<BikeVariantAttributes> attributeList;
    /**
     * Both flags start true, so a tab that never receives noDataAvailable shows the list and no
     * error.
     */
    private boolean isInternetAvailable = true, isDataAvailable = true;

    public BikeOverviewTabFragment() {
        // Required empty public constructor
    }

    public static BikeOverviewTabFragment newInstance() {
        BikeOverviewTabFragment fragment = new BikeOverviewTabFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bike_overview_tab, container, false);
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
        // Attributes are laid out one per row in a vertical list.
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
     * The list is shown only when both flags are true. A missing connection takes precedence over
     * missing data, so with both flags false the wifi texts are shown, not the generic error. When
     * both flags are true, the error texts and button are left as they were.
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
            // The button only closes the host when it is a BikeVariantDetailsActivity; in any
            // other host, the tap does nothing.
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
            // Same close-only behaviour as the connection case; the button reloads nothing itself.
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
        // Kept for the layout manager, the adapter and the host check in the button handlers.
        this.context = context;
    }

    /**
     * Only stores the flags and redraws nothing; they take effect when updateUI next runs from
     * onViewCreated or publishData, so they must be set before one of those calls.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }
}
