/*
 * Shows car variant attributes in a RecyclerView, or an error panel when noDataAvailable has
 * reported a connection or data problem. publishData may arrive before or after the view exists;
 * the adapter only receives the list once onViewCreated has built it. updateUI chooses between the
 * list and the panel from two flags, both of which start true, so the list is the default.
 * noDataAvailable only stores the flags, and they take effect on the next updateUI from
 * onViewCreated or publishData.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.CarVariantDetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarVariantAttributesAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarVariantAttributes;

import java.util.ArrayList;
import java.util.List;

public class OverviewTabFragment extends Fragment {

    private View noInternetConnection;
    private RecyclerView recyclerViewList;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    /**
     * Both flags start true, so the list is visible until noDataAvailable reports otherwise.
     */
    private boolean isInternetAvailable = true, isDataAvailable = true;

    private CarVariantAttributesAdapter adapter;
    private List<CarVariantAttributes> attributeList;
    private Context context;

    public static OverviewTabFragment newInstance() {
        return new OverviewTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overview_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        attributeList = new ArrayList<>();

        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        errorImage = (ImageView) view.findViewById(R.id.errorImageView);
        txvTitle = (TextView) view.findViewById(R.id.titleTextView);
        txvSubTitle = (TextView) view.findViewById(R.id.subtitleTextView);
        btnAction = (Button) view.findViewById(R.id.actionButton);
        recyclerViewList = (RecyclerView) view.findViewById(R.id.recyclerViewList);
        // context comes from onAttach, which runs before onViewCreated.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);

        // The adapter starts empty; rows reach it only through publishData calling updateList.
        adapter = new CarVariantAttributesAdapter(context);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * Before onViewCreated the adapter and the views are null, so only the field is updated then.
     */
    public void publishData(List<CarVariantAttributes> attributeList) {
        this.attributeList = attributeList;
        if(adapter != null) {
            adapter.updateList(attributeList);
            updateUI();
        }
    }

    /**
     * The list is visible only when both flags are true; otherwise the panel shows, and the
     * connection error is checked first, so when both flags are false the wifi message wins. It
     * dereferences the views, so it may run only after onViewCreated.
     */
    private void updateUI() {
        noInternetConnection.setVisibility(isInternetAvailable && isDataAvailable ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isInternetAvailable && isDataAvailable ? View.VISIBLE : View.GONE);

        if(!isInternetAvailable) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);

            // Retry just finishes the host when it is a CarVariantDetailsActivity; with any other
            // host the button does nothing.
            btnAction.setOnClickListener(v -> {
                if(context instanceof CarVariantDetailsActivity) {
                    ((CarVariantDetailsActivity) context).finish();
                }
            });

        } else if(!isDataAvailable) {
            txvTitle.setText(getString(R.string.txt_error_title));
            txvSubTitle.setText(getString(R.string.error_message));
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);

            // Same as the retry action: the host is closed, not reloaded.
            btnAction.setOnClickListener(v -> {
                if(context instanceof CarVariantDetailsActivity) {
                    ((CarVariantDetailsActivity) context).finish();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * It only sets the flags with no redraw, so the panel appears only if this is called before
     * onViewCreated or before the next publishData.
     */
    public void noDataAvailable(boolean isInternetAvailable, boolean isDataAvailable) {
        this.isInternetAvailable = isInternetAvailable;
        this.isDataAvailable = isDataAvailable;
    }
}
