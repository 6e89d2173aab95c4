/*
 * Lists the saved vehicle registration searches, or an empty-state panel with a search button when
 * there are none. onAttach keeps the host context. onViewCreated loads the history from the
 * database, logs its size to analytics, binds the views and the adapter (created with the "RC"
 * tag), then calls updateUI to show either the list or the panel. Tapping a row formats its
 * registration number and hands it to the loader screen with the action "SAVE"; this class writes
 * no history row itself. A long press asks for confirmation, then deletes the row and the cached
 * vehicle details and refreshes the view.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.SearchVehicleActivity;
import com.ixtadex.trendingapps.vehicleinfo.SearchVehicleDetailsLoaderActivity;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewLongClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.RecentSearchHistoryAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchVehicleHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.VehicleDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchVehicleHistory;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so the adapter can report taps and long presses back here.
 * That is why this is passed to the adapter twice.
 */
public class SearchedRCTabFragment extends Fragment implements IRecyclerViewClickListener,IRecyclerViewLongClickListener {

    private Context context;
    /**
     * fetchSearchHistory may leave this null when it replaces the list. Adapter positions index
     * straight into it.
     */
    private List<SearchVehicleHistory> historyList = new ArrayList<>();
    private TextView txvTitle;
    private TextView txvSubTitle;
    private ImageView errorImage;
    private Button btnAction;
    private View errorContainer;
    private RecyclerView recyclerViewList;
    private RecentSearchHistoryAdapter adapter;


    public SearchedRCTabFragment() {

    }


    public static SearchedRCTabFragment newInstance() {
        return new SearchedRCTabFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.fragment_searched_rc_tab, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads only the context from onAttach, so it can run before the view lookups. updateUI
        // below must follow them.
        fetchSearchHistory();

        errorContainer = view.findViewById(R.id.errorContainer);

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
        adapter = new RecentSearchHistoryAdapter(context, "RC", this,this);
        // Must be set before setAdapter, because RecyclerView refuses the change once the adapter
        // has observers.
        adapter.setHasStableIds(true);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * A null result from the table adapter is logged as "0" items.
     */
    private void fetchSearchHistory() {
        SearchVehicleHistoryTableAdapter tableAdapter = new SearchVehicleHistoryTableAdapter(context);
        historyList = tableAdapter.getSearchVehicleHistoryList(true, 0);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vehicle search histories loaded");
        if (historyList == null) {
            params.putString(FirebaseAnalytics.Param.ITEMS, "0");
        } else {
            params.putString(FirebaseAnalytics.Param.ITEMS, String.valueOf(historyList.size()));
        }
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(context).sendViewItemListEvent(params);

    }

    /**
     * A null list and an empty list both take the panel branch. Unlike the licence tab, the search
     * button here always opens SearchVehicleActivity.
     */
    private void updateUI() {
        if (historyList == null || historyList.isEmpty()) {
            errorContainer.setVisibility(View.VISIBLE);
            recyclerViewList.setVisibility(View.GONE);
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(context.getString(R.string.oops));
            txvSubTitle.setText(context.getString(R.string.no_vehicle_search_history));
            btnAction.setText(context.getString(R.string.txt_btn_search));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                GlobalTracker.from(context).sendSelectButtonEvent("SEARCH_RC");
                Intent intent = new Intent(context, SearchVehicleActivity.class);
                context.startActivity(intent);
            });
        } else {
            errorContainer.setVisibility(View.GONE);
            recyclerViewList.setVisibility(View.VISIBLE);
            adapter.updateListData(historyList);
        }
    }

    /**
     * The analytics event is sent before the network and format checks, so every tap is counted.
     * Nothing is written to history here; instead the loader activity receives ACTION "SAVE".
     */
    public void btnSearchVehicleDetailsClickListener(String vehicleNo) {
        Bundle params = new Bundle();
        params.putString("VEHICLE_NO", vehicleNo);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(context).sendSelectContentEvent(params);

        if (!Utils.isNetworkConnected(context)) {
            ToastHelper.showToast(context, context.getString(R.string.app_internet_msg), true);
        } else {
            // The checks run on the formatted value, and that same value, not the raw one, is sent
            // on.
            String formattedNo = Utils.formatString(vehicleNo);

            // Example: a formatted value of 4 characters shows the toast; a value of 5 or more
            // characters starts the loader.
            if (Utils.isNullOrEmpty(formattedNo) || formattedNo.length() < 5) {
                ToastHelper.showToast(context, "Please enter the correct vehicle no!", true);
            }else {
                Intent vehicleDetailsIntent = new Intent(context, SearchVehicleDetailsLoaderActivity.class);
                vehicleDetailsIntent.putExtra("REGISTRATION_NO", formattedNo);
                vehicleDetailsIntent.putExtra("ACTION", "SAVE");
                startActivity(vehicleDetailsIntent);
            }
        }
    }

    @Override
    public void onItemSelected(int index) {
        // Indexes at or past the list size are ignored.
        if (historyList == null || historyList.isEmpty() || index >= historyList.size()) {
            return;
        }
        try {
            SearchVehicleHistory obj = historyList.get(index);
            if (obj == null) {
                return;
            }
            // Exceptions from the lookup or the search are recorded to Crashlytics and swallowed.
            btnSearchVehicleDetailsClickListener(obj.getRegistrationNo());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Deletion waits for the positive button. The list and the index are checked again inside the
     * callback because the list can change while the dialog is open.
     */
    @Override
    public void onItemLongClick(final int index) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(R.string.txt_confirm_delete_search_history);
        dialog.setPositiveButton(R.string.txt_yes, (dialogInterface, i) -> {

            if (historyList == null || historyList.isEmpty() || index >= historyList.size()) {
                return;
            }
            try {
                SearchVehicleHistory obj = historyList.get(index);
                if (obj == null) {
                    return;
                }
                SearchVehicleHistoryTableAdapter tableAdapter = new SearchVehicleHistoryTableAdapter(context);
                tableAdapter.deleteHistoryById(String.valueOf(obj.getId()), true);

                VehicleDetailsTableAdapter detailsTableAdapter = new VehicleDetailsTableAdapter(context);
                // Cached vehicle details are removed by registration number, in addition to the
                // history row removed by id.
                detailsTableAdapter.deleteHistoryByArgs(obj.getRegistrationNo());

                historyList.remove(index);
                adapter.notifyDataSetChanged();
                // Called after every deletion. An emptied list switches to the panel; otherwise
                // the shortened list is passed to the adapter again.
                updateUI();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // The toast uses a fixed English message rather than a string resource.
                ToastHelper.showToast(context, "Error in selected item, please try later", true);
            }
        });
        dialog.setNegativeButton(R.string.txt_no, null);
        dialog.show();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for the lifetime of the fragment; Android calls onAttach before the view methods
        // that use it.
        this.context = context;
    }

}
