/*
 * Lists the saved driving-licence searches, or an empty-state panel with a search button when
 * there are none. onAttach keeps the host context that every other method uses. onViewCreated
 * loads the history from the database, logs the row count to analytics, binds the views and the
 * list adapter, then lets updateUI choose between list and panel. Tapping a row repeats that
 * search: it validates the licence number, inserts the search into the history table and opens the
 * details screen. A long press asks for confirmation, then removes the row from both database
 * tables and from the in-memory list.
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
import com.ixtadex.trendingapps.vehicleinfo.LicenseDetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.SearchLicenseActivity;
import com.ixtadex.trendingapps.vehicleinfo.SearchLicenseNewActivity;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewLongClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.RecentLicenseSearchHistoryAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.LicenseDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchLicenseHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchLicenseHistory;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the tap listener and the long-press listener of its own list adapter, which is why
 * it passes itself twice when the adapter is built.
 */
public class SearchedLicensesTabFragment extends Fragment implements IRecyclerViewClickListener,IRecyclerViewLongClickListener {

    private Context context;
    /**
     * fetchSearchHistory replaces this list wholesale and may leave it null, so every reader
     * checks for null first. Row indexes reported by the adapter are used directly against this
     * list, so it has to keep the same order as the data given to updateListData.
     */
    private List<SearchLicenseHistory> historyList = new ArrayList<>();
    private TextView txvTitle;
    private TextView txvSubTitle;
    private ImageView errorImage;
    private Button btnAction;
    private View errorContainer;
    private RecyclerView recyclerViewList;
    private RecentLicenseSearchHistoryAdapter adapter;


    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public SearchedLicensesTabFragment() {

    }


    public static SearchedLicensesTabFragment newInstance() {
        return new SearchedLicensesTabFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.fragment_searched_licenses_tab, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This needs only the context set in onAttach, not the views, so it can run before the
        // lookups below. updateUI touches the views, so it must stay after them.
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
        adapter = new RecentLicenseSearchHistoryAdapter(context, this,this);
        // RecyclerView rejects a change to stable ids once an adapter has observers, so this call
        // has to come before setAdapter.
        adapter.setHasStableIds(true);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * Loads the history and reports how many rows came back. A null result is reported as "0"
     * rather than skipped.
     */
    private void fetchSearchHistory() {
        SearchLicenseHistoryTableAdapter tableAdapter = new SearchLicenseHistoryTableAdapter(context);
        historyList = tableAdapter.getSearchLicenseHistoryList(true, 0);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "License search histories loaded");
        if (historyList == null) {
            params.putString(FirebaseAnalytics.Param.ITEMS, "0");
        } else {
            params.putString(FirebaseAnalytics.Param.ITEMS, String.valueOf(historyList.size()));
        }
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(context).sendViewItemListEvent(params);

    }

    /**
     * A null history and an empty history both show the panel. The button's listener is set each
     * time the panel is shown, and it reads licenseScreen when clicked, not when it is set.
     */
    private void updateUI() {
        if (historyList == null || historyList.isEmpty()) {
            errorContainer.setVisibility(View.VISIBLE);
            recyclerViewList.setVisibility(View.GONE);
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(context.getString(R.string.oops));
            txvSubTitle.setText(context.getString(R.string.no_license_search_history));
            btnAction.setText(context.getString(R.string.txt_btn_search));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                GlobalTracker.from(context).sendSelectButtonEvent("SEARCH_LICENSE");
                // The comparison ignores case. For example, "new" opens SearchLicenseNewActivity,
                // while "OLD", null or an empty value falls through to SearchLicenseActivity.
                if (!Utils.isNullOrEmpty(GlobalReferenceEngine.licenseScreen) && GlobalReferenceEngine.licenseScreen.equalsIgnoreCase("NEW")) {
                    Intent licenseIntent = new Intent(context, SearchLicenseNewActivity.class);
                    context.startActivity(licenseIntent);
                } else {
                    Intent licenseIntent = new Intent(context, SearchLicenseActivity.class);
                    context.startActivity(licenseIntent);
                }
            });
        } else {
            errorContainer.setVisibility(View.GONE);
            recyclerViewList.setVisibility(View.VISIBLE);
            // Non-empty history reaches the adapter only through this call.
            adapter.updateListData(historyList);
        }
    }

    /**
     * Logs the tap before any check, so rejected and offline attempts are counted too. dlNo must
     * be non-null, because isEmpty is called on it below. On success the search is inserted into
     * history and LicenseDetailsActivity is started from the fragment itself.
     */
    public void btnSearchLicenseDetailsClickListener(String dlNo, String day) {

        Bundle bundle = new Bundle();
        bundle.putString("BUTTON_LICENSE_DETAILS", dlNo + " " + day);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(context).sendSelectContentEvent(bundle);

        if (!Utils.isNetworkConnected(context)) {
            ToastHelper.showToast(context, getString(R.string.app_internet_msg), true);
            return;
        }

        // The number needs at least 10 characters and a match in Utils.isPatternMatches. For
        // example, a 9-character number fails on length before the pattern is tried.
        if (dlNo.isEmpty() || dlNo.length() < 10 || !Utils.isPatternMatches(dlNo)) {
            ToastHelper.showToast(context, "Please enter the valid driving license no!", true);
            return;
        }
        final SearchLicenseHistory history = new SearchLicenseHistory();
        history.setDlNo(dlNo);
        history.setDob(day);

        SearchLicenseHistoryTableAdapter licenseTableAdapter = new SearchLicenseHistoryTableAdapter(context);
        // The history row is written before the details screen is started.
        licenseTableAdapter.insertSearchLicenseHistory(history, true);

        Intent driviningLicenseIntent = new Intent(context, LicenseDetailsActivity.class);
        // The licence number and date of birth travel under the extra keys "DL_NO" and "DOB".
        driviningLicenseIntent.putExtra("DL_NO", dlNo);
        driviningLicenseIntent.putExtra("DOB", day);
        startActivity(driviningLicenseIntent);

    }

    @Override
    public void onItemSelected(int index) {
        // An index at or past the list size is ignored rather than passed to get.
        if (historyList == null || historyList.isEmpty() || index >= historyList.size()) {
            return;
        }
        try {
            SearchLicenseHistory obj = historyList.get(index);
            if (obj == null) {
                return;
            }
            // Any exception thrown while repeating the search is recorded to Crashlytics and
            // otherwise swallowed.
            btnSearchLicenseDetailsClickListener(obj.getDlNo(), obj.getDob());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Nothing is deleted until the user confirms. The index is fixed at long-press time, and the
     * list is checked again inside the callback because it can change while the dialog is open.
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
                SearchLicenseHistory obj = historyList.get(index);
                if (obj == null) {
                    return;
                }
                SearchLicenseHistoryTableAdapter tableAdapter = new SearchLicenseHistoryTableAdapter(context);
                // Deletes the history row by its id, passed as a string.
                tableAdapter.deleteHistoryById(String.valueOf(obj.getId()), true);

                LicenseDetailsTableAdapter detailsTableAdapter = new LicenseDetailsTableAdapter(context);
                // Also removes the stored licence details for the same licence number.
                detailsTableAdapter.deleteHistoryByArgs(obj.getDlNo());

                // Removes by position through the int overload, matching the index the adapter
                // reported.
                historyList.remove(index);
                // Ad slots (no licence number) left on their own are not history.
                boolean hasEntry = false;
                // Example: removing the last real entry from [entry, ad slot] leaves [ad slot].
                // The loop then finds no licence number, so the list is cleared and updateUI below
                // switches to the empty panel. With [entry, ad slot, entry] the list is kept.
                for (SearchLicenseHistory history : historyList) {
                    hasEntry |= history.getDlNo() != null;
                }
                if (!hasEntry) {
                    historyList.clear();
                }
                // The whole list is redrawn because items shift after a removal. updateUI is
                // needed only when the list becomes empty, to show the panel.
                adapter.notifyDataSetChanged();
                if (historyList.isEmpty()) {
                    updateUI();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // After the exception is recorded, the "try again" string is shown as a toast.
                ToastHelper.showToast(context, context.getString(R.string.btn_try_again), true);
            }
        });
        dialog.setNegativeButton(R.string.txt_no, null);
        dialog.show();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for every later call; the fragment lifecycle runs onAttach before onCreateView and
        // onViewCreated.
        this.context = context;
    }

}
