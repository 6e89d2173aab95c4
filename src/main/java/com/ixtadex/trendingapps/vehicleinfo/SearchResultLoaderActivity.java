/*
 * Fetches challans for one registration or DL number through TaskHandler.fetchChallanDetails and
 * shows them with an inner adapter over challanList. onCreate reads the extras, may save the
 * search to the challan history table, wires the views and calls fetchData. fetchData shows the
 * progress bar, and its callback fills challanList and calls showOrHideElements, which chooses
 * between the list and an error panel for offline, empty or failed results. A static visit counter
 * makes every third visit load an interstitial that onBackPressed then shows.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchChallanHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ChallanDetails;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ChallanDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchChallanHistory;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the challans of the REGISTRATION_NO extra (an RC or DL number, its kind in SEARCH_TYPE)
 * and lists them. With ACTION "SAVE" the search goes into the challan history first.
 */
public class SearchResultLoaderActivity extends BaseActivity {

    private String registrationNo;
    private View progressBar, errorContainer;
    private RecyclerView recyclerViewList;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    /**
     * Owned by the activity and read directly by ChallanAdapter, so every change must be followed
     * by a notify call on the adapter.
     */
    private final List<ChallanDetails> challanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan_results);
        registrationNo = getIntent().getStringExtra("REGISTRATION_NO");
        String searchType = getIntent().getStringExtra("SEARCH_TYPE");
        String actionName = getIntent().getStringExtra("ACTION");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.format_challans_of, registrationNo));

        BaseApplication.CHALLAN_DETAILS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        // Visits 3, 6, 9… load an interstitial; onBackPressed applies the same test before showing
        // it.
        if (BaseApplication.CHALLAN_DETAILS_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        // Only an ACTION of "SAVE", ignoring case, stores the search; a null or empty ACTION skips
        // it. The insert runs before the fetch, and a failure is only reported to Crashlytics, so
        // the screen still loads.
        if (!Utils.isNullOrEmpty(actionName) && actionName.equalsIgnoreCase("SAVE")) {
            try {
                SearchChallanHistory history = new SearchChallanHistory();
                history.setRegistrationNo(registrationNo);
                history.setSearchType(searchType);
                new SearchChallanHistoryTableAdapter(this).insertSearchChallanHistory(history, true);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        progressBar = findViewById(R.id.progressBar);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        recyclerViewList = findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set once; fetchData's callback refreshes it with notifyDataSetChanged.
        recyclerViewList.setAdapter(new ChallanAdapter());

        fetchData();
    }

    private void fetchData() {
        // Offline sends no request and shows the Wi-Fi panel, whose button calls fetchData again.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }
        // While the request runs, the progress bar shows and the error panel hides;
        // showOrHideElements hides the progress bar on every outcome.
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        TaskHandler.newInstance().fetchChallanDetails(this, registrationNo, false, false, new TaskHandler.ResponseHandler<ChallanDetailsResponse>() {
            @Override
            public void onError(String message) {
                showOrHideElements(true, true, false, "");
            }

            @Override
            public void onResponse(ChallanDetailsResponse response) {
                // A 200 replaces the list, and a null details list leaves it empty, which shows
                // the empty panel. A 404 shows the empty panel with the server's message, for
                // example "No record". Other codes from 201 to 499 show an error with that
                // message, and anything else, including 500 and up, shows the generic error.
                if (response.getStatusCode() == 200) {
                    // Clearing first keeps a retry from appending to the rows of an earlier reply.
                    challanList.clear();
                    if (response.getDetails() != null)
                        challanList.addAll(response.getDetails());
                    recyclerViewList.getAdapter().notifyDataSetChanged();
                    showOrHideElements(true, false, challanList.isEmpty(), "");
                } else if (response.getStatusCode() == 404) {
                    showOrHideElements(true, false, true, response.getStatusMessage());
                } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                    showOrHideElements(true, true, false, response.getStatusMessage());
                } else {
                    showOrHideElements(true, true, false, "");
                }
            }
        });
    }

    /**
     * Offline is checked before empty and empty before error; when all three flags are clear, only
     * the list shows.
     */
    private void showOrHideElements(boolean isConnected, boolean hasError, boolean isEmpty, String message) {
        progressBar.setVisibility(View.GONE);
        boolean showList = isConnected && !hasError && !isEmpty;
        errorContainer.setVisibility(showList ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(showList ? View.VISIBLE : View.GONE);
        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setOnClickListener(v -> fetchData());
        } else if (isEmpty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            // A blank server message falls back to the no-challans text; a 404 message replaces
            // it.
            txvSubTitle.setText(Utils.isNullOrEmpty(message) ? getString(R.string.txt_no_challans) : message);
            btnAction.setText(getString(R.string.btn_go_back_search_again));
            // Empty results send the user back to search again instead of retrying the same
            // number.
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (hasError) {
            errorImage.setImageResource(R.drawable.bug);
            txvTitle.setText(getString(R.string.txt_error_title));
            txvSubTitle.setText(Utils.isNullOrEmpty(message) ? getString(R.string.error_message) : message);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setOnClickListener(v -> fetchData());
        }
        // Set for every state, including the list state, where it sits inside the hidden error
        // panel.
        btnAction.setVisibility(View.VISIBLE);
    }

    /**
     * Uses a single row type and reads challanList from the enclosing activity, so it keeps no
     * list of its own.
     */
    private class ChallanAdapter extends RecyclerView.Adapter<ChallanAdapter.ChallanHolder> {

        @NonNull
        @Override
        public ChallanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChallanHolder(LayoutInflater.from(SearchResultLoaderActivity.this).inflate(R.layout.item_challan, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChallanHolder holder, int position) {
            ChallanDetails challan = challanList.get(position);
            holder.txvChallanNo.setText(challan.getChallanNo());
            holder.txvStatus.setText(challan.getChallanStatus());
            // The amount is turned into text with String.valueOf and placed into the format_price
            // string.
            holder.txvAmount.setText(getString(R.string.format_price, String.valueOf(challan.getAmount())));
            holder.txvDate.setText(challan.getChallanDate());
            // Offences are joined one per line, and a null list shows empty text.
            holder.txvOffences.setText(challan.getOffences() == null ? "" : String.join("\n", challan.getOffences()));
            holder.txvViolator.setText(challan.getViolatorName());
            String payUrl = challan.getChallanPaymentUrl();
            // A null or empty payment URL hides the Pay button; otherwise it opens that URL
            // through Utils.openBrowserTab. The listener is set on every bind, so recycled holders
            // always carry the current row's URL.
            holder.btnPay.setVisibility(Utils.isNullOrEmpty(payUrl) ? View.GONE : View.VISIBLE);
            holder.btnPay.setOnClickListener(v -> Utils.openBrowserTab(SearchResultLoaderActivity.this, SearchResultLoaderActivity.this, payUrl));
        }

        @Override
        public int getItemCount() {
            return challanList.size();
        }

        class ChallanHolder extends RecyclerView.ViewHolder {
            TextView txvChallanNo, txvStatus, txvAmount, txvDate, txvOffences, txvViolator;
            Button btnPay;

            /**
             * Looks up the row's views once per holder, so binding only sets their values.
             */
            ChallanHolder(View itemView) {
                super(itemView);
                txvChallanNo = itemView.findViewById(R.id.txvChallanNo);
                txvStatus = itemView.findViewById(R.id.txvChallanStatus);
                txvAmount = itemView.findViewById(R.id.txvChallanAmount);
                txvDate = itemView.findViewById(R.id.txvChallanDate);
                txvOffences = itemView.findViewById(R.id.txvOffences);
                txvViolator = itemView.findViewById(R.id.txvViolatorName);
                btnPay = itemView.findViewById(R.id.btnPayChallan);
            }
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Uses the same % 3 test as onCreate; with an ad ready it shows and the screen stays open,
        // otherwise back closes it.
        if (interstitialAd != null && BaseApplication.CHALLAN_DETAILS_SCREEN_VIEW_COUNTER % 3 == 0) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it gets the ad check; every item returns
        // true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
