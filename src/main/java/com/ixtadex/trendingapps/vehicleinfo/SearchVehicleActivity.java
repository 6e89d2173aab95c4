/*
 * Screen that checks a typed or picked registration number and hands it to the loader screen, with
 * the recent-search history shown below it. onCreate sets up the toolbar, ads, input filters and
 * the history list. onResume re-reads the history every time the screen comes to the front, so the
 * list always matches the table. historyList is the state shared by loadSearchHistories and both
 * click handlers, which index into it by adapter position. Every third visit, back navigation may
 * show an interstitial instead of closing.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewLongClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.RecentSearchHistoryAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchVehicleHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.VehicleDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchVehicleHistory;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.List;

/**
 * Takes a registration number and opens SearchVehicleDetailsLoaderActivity for it. TYPE (RC,
 * INSURANCE or FINANCE; none means RC) is passed on and picks the result screen. Recent vehicle
 * searches are listed below: a tap searches again, a long press deletes the entry.
 */
public class SearchVehicleActivity extends BaseActivity implements IRecyclerViewClickListener, IRecyclerViewLongClickListener {

    /**
     * Search kind passed on to the loader. It also picks the toolbar title, and onCreate always
     * gives it a non-empty value.
     */
    private String type;
    private EditText etRegistrationNo;
    private View cvRecentSearches;
    private RecentSearchHistoryAdapter adapter;
    /**
     * Last list read from the history table, and the list the adapter shows. The click handlers
     * index into it by position, so it must be replaced together with the adapter data. It stays
     * null until the first onResume.
     */
    private List<SearchVehicleHistory> historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vehicle);
        type = getIntent().getStringExtra("TYPE");
        // A missing or empty TYPE extra falls back to "RC", so later equalsIgnoreCase calls never
        // see null.
        if (Utils.isNullOrEmpty(type))
            type = "RC";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView txvToolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        // The match ignores case, so "insurance" also gets the insurance title; any other value,
        // including "RC", gets the generic search title.
        if (type.equalsIgnoreCase("INSURANCE"))
            txvToolbarTitle.setText(R.string.activity_check_insurance);
        else if (type.equalsIgnoreCase("FINANCE"))
            txvToolbarTitle.setText(R.string.activity_check_finance);
        else
            txvToolbarTitle.setText(R.string.activity_search_vehicle);

        // The static counter lasts for the app process, not this activity. The interstitial is
        // loaded only on the 3rd, 6th, 9th… visit, and onBackPressed uses the same modulo to show
        // it on that same visit.
        BaseApplication.SEARCH_VEHICLE_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        if (BaseApplication.SEARCH_VEHICLE_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        etRegistrationNo = findViewById(R.id.etRegistrationNo);
        // AllCaps upper-cases what is typed and LengthFilter stops input at 20 characters. This
        // array replaces any filters the view already had.
        etRegistrationNo.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});
        cvRecentSearches = findViewById(R.id.cvRecentSearches);

        RecyclerView recyclerView = findViewById(R.id.recyclerViewSearchHistories);
        // This activity is both the click and the long-click listener, so the adapter's positions
        // come back to onItemSelected and onItemLongClick.
        adapter = new RecentSearchHistoryAdapter(this, "RC", this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnSearchDetails).setOnClickListener(v -> searchVehicle(etRegistrationNo.getText().toString()));
    }

    /**
     * Runs for button taps and history taps alike. The order is: log the attempt, check the
     * network, validate the formatted number, then start the loader with ACTION "SAVE" and the
     * current type.
     */
    private void searchVehicle(String vehicleNo) {
        Bundle params = new Bundle();
        params.putString("VEHICLE_NO", vehicleNo);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        // The event is sent before any check, so offline and rejected attempts are recorded too,
        // with the raw text.
        GlobalTracker.from(this).sendSelectContentEvent(params);

        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.app_internet_msg), true);
            return;
        }
        String formattedNo = Utils.formatString(vehicleNo);
        // The length is checked after formatting. For example, a formatted result of 4 characters
        // is rejected, while one of 5 or more goes on.
        if (Utils.isNullOrEmpty(formattedNo) || formattedNo.length() < 5) {
            ToastHelper.showToast(this, "Please enter the correct vehicle no!", true);
            return;
        }
        Intent intent = new Intent(this, SearchVehicleDetailsLoaderActivity.class);
        intent.putExtra("REGISTRATION_NO", formattedNo);
        intent.putExtra("ACTION", "SAVE");
        intent.putExtra("TYPE", type);
        startActivity(intent);
    }

    private void loadSearchHistories() {
        historyList = new SearchVehicleHistoryTableAdapter(this).getSearchVehicleHistoryList(true, 20);
        // A null or empty result hides the whole card. The adapter keeps its old rows in that
        // case, but they are not visible.
        if (historyList != null && !historyList.isEmpty()) {
            cvRecentSearches.setVisibility(View.VISIBLE);
            adapter.updateListData(historyList);
        } else {
            cvRecentSearches.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // The position comes from the adapter. The guard drops any tap whose index no longer fits
        // the current historyList.
        if (historyList == null || position < 0 || position >= historyList.size())
            return;
        searchVehicle(historyList.get(position).getRegistrationNo());
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press only asks for confirmation. "No" has a null listener, so it just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.txt_confirm_delete_search_history)
                .setPositiveButton(R.string.txt_yes, (dialog, which) -> {
                    // The check is repeated inside the callback because the list may have been
                    // reloaded, for example by onResume, while the dialog was open.
                    if (historyList == null || position < 0 || position >= historyList.size())
                        return;
                    try {
                        SearchVehicleHistory history = historyList.get(position);
                        // Two deletions happen here: the history row by its id and the stored
                        // vehicle details by registration number. The reload afterwards keeps
                        // historyList and the adapter in step. If either call throws, the error
                        // goes to Crashlytics and the list is not reloaded.
                        new SearchVehicleHistoryTableAdapter(this).deleteHistoryById(String.valueOf(history.getId()), true);
                        new VehicleDetailsTableAdapter(this).deleteHistoryByArgs(history.getRegistrationNo());
                        loadSearchHistories();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                })
                .setNegativeButton(R.string.txt_no, null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSearchHistories();
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // When the ad is shown, the activity is not finished here. It closes through super and
        // finish only when there is no ad or this is not an ad visit.
        if (interstitialAd != null && BaseApplication.SEARCH_VEHICLE_SCREEN_VIEW_COUNTER % 3 == 0) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through onBackPressed so it follows the same ad rule. Every item
        // reports as handled, because the method always returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
