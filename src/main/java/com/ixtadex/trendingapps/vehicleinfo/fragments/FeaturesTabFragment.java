/*
 * Shows a car variant's attributes as a vertical list, or an error panel for a lost connection or
 * missing data. The host pushes rows in through publishData and reports failures through
 * noDataAvailable. updateUI reads the two flags: a connection error takes precedence over a data
 * error. Both error buttons close the host when it is a CarVariantDetailsActivity. noDataAvailable
 * only sets flags, so its effect appears on the next updateUI, which runs from onViewCreated or
 * from publishData once the adapter exists.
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

public class FeaturesTabFragment extends Fragment {

    private ImageView errorImage;
    private View noInternetConnection;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private RecyclerView recyclerViewList;
    private Context context;
    private List<CarVariantAttributes> attributeList;
    private CarVariantAttributesAdapter adapter;

    public static FeaturesTabFragment newInstance() {
        return new FeaturesTabFragment();
    }

    public FeaturesTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_features_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list starts empty on each view creation; rows come only through publishData.
        attributeList = new ArrayList<>();
        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);
        adapter = new CarVariantAttributesAdapter(context);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * Before onViewCreated the adapter is null, so the list is only stored in the field and
     * nothing is drawn or updated.
     */
    public void publishData(List<CarVariantAttributes> attributeList) {
        this.attributeList = attributeList;
        if (adapter != null) {
            adapter.updateList(attributeList);
            updateUI();
        }
    }

    /**
     * Both flags start true, so until noDataAvailable is called the list is shown and the panel is
     * hidden.
     */
    private boolean isInternetAvailable = true, isDataAvailable = true;

    /**
     * Changes no views by itself; a later updateUI applies the flags.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }

    private void updateUI() {
        // The list shows only when both flags are true. With a connection but no data, the panel
        // is visible and the list is gone.
        noInternetConnection.setVisibility(isInternetAvailable && isDataAvailable ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isInternetAvailable && isDataAvailable ? View.VISIBLE : View.GONE);

        // When both flags are false, this branch wins and only the connection message shows.
        if (!isInternetAvailable) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                // Only a CarVariantDetailsActivity host is finished; with any other host the
                // button does nothing.
                if (context instanceof CarVariantDetailsActivity) {
                    CarVariantDetailsActivity activity = ((CarVariantDetailsActivity) context);
                    activity.finish();
                }
            });
        } else if (!isDataAvailable) {
            // Reached only when the connection is fine but the data is missing.
            txvTitle.setText(getString(R.string.txt_error_title));
            txvSubTitle.setText(getString(R.string.error_message));
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                if (context instanceof CarVariantDetailsActivity) {
                    CarVariantDetailsActivity activity = ((CarVariantDetailsActivity) context);
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
