/*
 * Lets the user enter a driving licence number and date of birth, checks them, and hands them to
 * SearchLicenseDetailsLoaderActivity, while listing recent licence searches from the local
 * database. onCreate wires the views, ads and click handlers. onResume reloads the history each
 * time the screen comes back, and that list drives both the recycler adapter and which cards are
 * visible. Tapping a history row runs the same search path as the button, and a confirmed
 * long-press deletes the row and its stored details. A static counter in BaseApplication makes
 * every third opening load an interstitial and then show it on back.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewLongClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.RecentLicenseSearchHistoryAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.LicenseDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchLicenseHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchLicenseHistory;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SearchLicenseActivity extends BaseActivity implements IRecyclerViewClickListener, IRecyclerViewLongClickListener {

    private EditText etDlNumber;
    private EditText etDob;
    private Button btnSearchDetails;
    private TextView txvSeeMore;
    private CardView cvRecentSearches;
    private CardView cvMediumAd;

    /**
     * Replaced wholesale by each history load and trimmed in place by deletions; row positions
     * from the adapter are looked up here.
     */
    private List<SearchLicenseHistory> historyList;
    private RecentLicenseSearchHistoryAdapter adapter;

    /**
     * Shared by every date picker launch: it starts at the current date and then keeps the last
     * picked date, so reopening the picker starts there.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_license);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView txvTitle = toolbar.findViewById(R.id.action_bar_title);
        txvTitle.setText(R.string.activity_search_license);

        // The counter is static, so it counts openings across all instances of this screen for the
        // life of the process.
        BaseApplication.SEARCH_LICENSE_SCREEN_VIEW_COUNTER++;
        //Load banner ad at the bottom of the screen
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        // For example, the third and sixth openings give 0 here and load an interstitial;
        // onBackPressed repeats the same test before showing it.
        if (BaseApplication.SEARCH_LICENSE_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        etDlNumber = findViewById(R.id.etDlNumber);
        etDob = findViewById(R.id.etDob);
        applyEditTextFilters();
        etDob.setOnClickListener(v -> {
            new DatePickerDialog(SearchLicenseActivity.this, (view, year, month, dayOfMonth) -> {
                // Months are zero-based here, so picking year 1990, month 4, day 7 builds 7 May
                // 1990 and the field shows "07-05-1990".
                GregorianCalendar cal = new GregorianCalendar(year, month, dayOfMonth);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                etDob.setText(Utils.formatDateByPatternAsString("dd-MM-yyyy", cal.getTime()));
            }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)).show();
        });
        btnSearchDetails = findViewById(R.id.btnSearchDetails);
        txvSeeMore = findViewById(R.id.txvSeeMore);
        cvRecentSearches = findViewById(R.id.cvRecentSearches);
        cvMediumAd = findViewById(R.id.cvMediumAd);

        RecyclerView recyclerViewHistories = findViewById(R.id.recyclerViewSearchHistories);
        historyList = new ArrayList<>();
        adapter = new RecentLicenseSearchHistoryAdapter(this, this, this);
        recyclerViewHistories.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHistories.setAdapter(adapter);
        // Nested scrolling is off so the list scrolls with the surrounding layout instead of on
        // its own.
        recyclerViewHistories.setNestedScrollingEnabled(false);

        btnSearchDetails.setOnClickListener(v -> {
            // A true result means one of the two fields is empty, which only shows a hint;
            // otherwise both values go to the shared search path.
            if(isValidDlNumber()){
                ToastHelper.showToast(SearchLicenseActivity.this, "Please provide valid DL Number and Date of Birth", false);
            }else {
                btnSearchLicenseDetailsClickListener(etDlNumber.getText().toString(), etDob.getText().toString());
            }
        });

        // The "LICENSE" type extra tells RecentSearchActivity which kind of history to list.
        txvSeeMore.setOnClickListener(v -> {
            startActivity(new Intent(SearchLicenseActivity.this, RecentSearchActivity.class).putExtra("TYPE", "LICENSE"));
        });
    }

    private void applyEditTextFilters() {
        // Both fields upper-case typed text, so the licence number reaches the length and pattern
        // checks in capitals.
        etDlNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        etDob.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    // Returns true when either the DL number or the date of birth is missing
    private boolean isValidDlNumber(){
        return Utils.isNullOrEmpty(etDlNumber.getText().toString()) || Utils.isNullOrEmpty(etDob.getText().toString());
    }

    /**
     * Shared by the search button and history taps: it logs the search, hides the keyboard, then
     * picks one outcome in order: no network, a valid number, or an error toast.
     */
    public void btnSearchLicenseDetailsClickListener(String dlNo, String dob) {
        Bundle bundle = new Bundle();
        bundle.putString("DL_NO", dlNo);
        bundle.putString("DOB", dob);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(this).sendSelectContentEvent(bundle);

        //Hide virtual keyboard programatically when search button clicked
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(btnSearchDetails.getWindowToken(), 0);
        }

        if (!Utils.isNetworkConnected(SearchLicenseActivity.this)) {
            ToastHelper.showToast(SearchLicenseActivity.this, getString(R.string.app_internet_msg), true);
        } else if (!dlNo.isEmpty() && (dlNo.length() >= 10 && Utils.isLicensePatternMatches(dlNo))) {
            Intent intent = new Intent(SearchLicenseActivity.this, SearchLicenseDetailsLoaderActivity.class);
            intent.putExtra("DL_NO", dlNo);
            intent.putExtra("DOB", dob);
            // The "SAVE" action is passed with every search from this screen, including reruns
            // from the history list.
            intent.putExtra("ACTION", "SAVE");
            startActivity(intent);
        } else {
            ToastHelper.showToast(SearchLicenseActivity.this, "Please enter the valid driving license no!", true);
        }
    }

    /**
     * The history card and the medium ad take turns: one is visible and the other is gone. The ad
     * unit is loaded only when there is no history to show.
     */
    public void showOrHideHistoryElements(boolean isShow) {
        cvRecentSearches.setVisibility(isShow ? View.VISIBLE : View.GONE);
        cvMediumAd.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (!isShow)
            Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "ca-app-pub-0000000000000000/0000000000");
        // "See more" shows only when the history card is visible and the list holds more than five
        // entries, i.e. six or more.
        txvSeeMore.setVisibility(historyList.size() > 5 && isShow ? View.VISIBLE : View.GONE);
    }

    private void loadSearchHistories() {
        SearchLicenseHistoryTableAdapter historyTableAdapter = new SearchLicenseHistoryTableAdapter(this);
        // May return null; the analytics count and the visibility choice below treat null as an
        // empty list.
        historyList = historyTableAdapter.getSearchLicenseHistoryList(true, 6);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "License search histories loaded");
        if (historyList == null)
            bundle.putString(FirebaseAnalytics.Param.ITEMS, "0");
        else
            bundle.putString(FirebaseAnalytics.Param.ITEMS, String.valueOf(historyList.size()));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(this).sendViewItemListEvent(bundle);
        // The adapter gets new data only when there are rows. With an empty result, only the card
        // is hidden and the ad shown.
        if (historyList != null && historyList.size() > 0) {
            showOrHideHistoryElements(true);
            adapter.updateListData(historyList);
        } else {
            showOrHideHistoryElements(false);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // The bounds check guards against a position that no longer matches the list, for example
        // after a deletion or reload.
        if (historyList != null && !historyList.isEmpty() && position >= 0 && position < historyList.size()) {
            try {
                SearchLicenseHistory history = historyList.get(position);

                if (history != null) {
                    // Reruns the search with the stored number and date of birth, so it goes
                    // through the same network and pattern checks as a manual search.
                    btnSearchLicenseDetailsClickListener(history.getDlNo(), history.getDob());
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onItemLongClick(final int position) {
        // Asks for confirmation first; choosing no closes the dialog with no change.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.txt_confirm_delete_search_history);
        builder.setPositiveButton(R.string.txt_yes, (dialog, which) -> {
            if (historyList != null && !historyList.isEmpty() && position < historyList.size()) {
                try {
                    SearchLicenseHistory history = historyList.get(position);

                    if (history == null)
                        return;

                    SearchLicenseHistoryTableAdapter slhTableAdapter = new SearchLicenseHistoryTableAdapter(SearchLicenseActivity.this);
                    // Deletes the history row by its id, then the stored licence details for the
                    // same DL number, so both tables lose the entry.
                    slhTableAdapter.deleteHistoryById(String.valueOf(history.getId()), true);
                    LicenseDetailsTableAdapter adapter = new LicenseDetailsTableAdapter(SearchLicenseActivity.this);
                    adapter.deleteHistoryByArgs(history.getDlNo());

                    // The in-memory list is trimmed and the adapter refreshed without reloading
                    // from the database. If this removes the last row, the history card hides and
                    // the medium ad shows.
                    historyList.remove(position);
                    this.adapter.notifyDataSetChanged();
                    showOrHideHistoryElements(historyList.size() > 0);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        builder.setNegativeButton(R.string.txt_no, null).show();
    }

    @Override
    public void onBackPressed() {
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // Uses the same every-third-opening test as onCreate; if the ad did not load, back works
        // as usual.
        if (mInterstitialAd != null && BaseApplication.SEARCH_LICENSE_SCREEN_VIEW_COUNTER % 3 == 0) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            // Closes this screen after the default back handling.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_share:
                // Logs the share tap before handing off to Utils.shareTo3rdPartyApps.
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_APP");
                Utils.shareTo3rdPartyApps(this);
                break;
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so it shows the same
                // interstitial as the system back key.
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }

        // Returns true for every item, even after passing unknown items to the superclass.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, so searches saved or deleted elsewhere show up
        // without restarting it.
        loadSearchHistories();
    }
}
