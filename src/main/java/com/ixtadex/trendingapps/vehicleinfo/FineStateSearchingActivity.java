/*
 * Lets the user pick a state from a searchable list of traffic-fine states and returns the pick to
 * the caller as an activity result. The list comes from the first usable source: a cached server
 * response in preferences, then the bundled rto_fine raw JSON, then a live server fetch. The first
 * two sources also trigger a silent background refresh that only updates the cache.
 * showOrHideElements switches between the list with its search box and a single error panel. The
 * panel's icon, texts and button action depend on whether the device is offline, the fetch failed
 * or the list is empty. A static visit counter in BaseApplication decides when an interstitial is
 * loaded and later shown on back press.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonListRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FineState;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FinesResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FineStateSearchingActivity extends BaseActivity implements IRecyclerViewClickListener {

    private EditText etSearchKeyword;
    private RecyclerView recyclerViewList;
    private CommonListRecyclerViewAdapter adapter;
    /**
     * Holds the list from whichever source was used last; onItemSelected reads the chosen state
     * from it by position.
     */
    private List<FineState> fineStateList;
    private View errorContainer;
    private TextView txvTitle, txvSubTitle;
    private ImageView errorImage;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine_state_searching);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView txvActionbarTitle = toolbar.findViewById(R.id.action_bar_title);
        txvActionbarTitle.setText(R.string.activity_choose_state);

        BaseApplication.FINE_STATE_SEARCHING_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // Loads an interstitial on the first visit and on every even-numbered one; onBackPressed
        // uses the same test.
        if (BaseApplication.FINE_STATE_SEARCHING_SCREEN_VIEW_COUNTER == 1 || BaseApplication.FINE_STATE_SEARCHING_SCREEN_VIEW_COUNTER % 2 == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        etSearchKeyword = findViewById(R.id.etSearchKeyword);
        recyclerViewList = findViewById(R.id.recyclerViewList);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        // Starts empty rather than null, so the null check in the search watcher does not block
        // filtering before data arrives.
        fineStateList = new ArrayList<>();

        // Setting up RecyclerView
        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        // The "FINE_STATES" mode is passed to the shared adapter, and row clicks come back through
        // onItemSelected on this activity.
        adapter = new CommonListRecyclerViewAdapter(this, "FINE_STATES", this);
        recyclerViewList.setAdapter(adapter);

        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit, using the full text of the box rather than only
                // the changed part.
                String keyword = etSearchKeyword.getText().toString();
                if (fineStateList == null) return;

                adapter.filter(keyword);
            }
        });

        // Sets the initial action for the error button; showOrHideElements replaces this listener
        // each time it shows an error state.
        findViewById(R.id.actionButton).setOnClickListener(view -> managePageElements());

        managePageElements();
    }

    private void managePageElements() {
        // Without a network connection, the offline panel is shown and no source is tried, not
        // even the cache or the bundled file.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        // finding values from preferences
        FinesResponse preferredResponse = PreferencesHelper.getRtoFineListResponse();
        // A cached response is used only if it has status 200 and non-null data. The refresh that
        // follows passes false, so its outcome never changes the screen and only rewrites the
        // stored response.
        if (preferredResponse != null && preferredResponse.getStatusCode() == 200 && preferredResponse.getData() != null) {
            fineStateList = preferredResponse.getData();
            updateUI();
            fetchServerData(false);
            return;
        }

        // finding values from assets file
        String jsonData = Utils.readJsonFileFromAsset(this, R.raw.rto_fine);
        // The bundled file is parsed into the same FinesResponse shape and checked the same way as
        // the cache.
        FinesResponse assetFileResponse = new Gson().fromJson(jsonData, FinesResponse.class);
        if (assetFileResponse != null && assetFileResponse.getStatusCode() == 200 && assetFileResponse.getData() != null) {
            fineStateList = assetFileResponse.getData();
            updateUI();
            fetchServerData(false);
            return;
        }

        // finally getting values from server
        fetchServerData(true);
    }

    @Override
    public void onItemSelected(int pos) {
        Intent intent = new Intent();
        // Returns the chosen FineState under "FINE_STATE" with result code 100.
        intent.putExtra("FINE_STATE", fineStateList.get(pos));
        setResult(100, intent);
        finish();
    }

    private void fetchServerData(boolean showInUi) {
        long lastFetchTimeInMillis = PreferencesHelper.getRtoFineListLastFetchTime();
        // Fetches when no fetch time is stored (<= 0) or when isHoursDiff(..., 96) returns false.
        // Otherwise nothing is requested and the screen stays as it is.
        if (lastFetchTimeInMillis <= 0 || !Utils.isHoursDiff(lastFetchTimeInMillis, 96)) {
            TaskHandler.newInstance().fetchFineList(this, showInUi, new TaskHandler.ResponseHandler<FinesResponse>() {
                @Override
                public void onError(String errorMessage) {
                    // Errors from background refreshes are ignored, which keeps the cached or
                    // bundled list on screen.
                    if (showInUi) {
                        showOrHideElements(true, true, false, "");
                    }
                }

                @Override
                public void onResponse(FinesResponse response) {
                    // The time and response are stored before the status is checked, so a non-200
                    // reply is also saved and updates the stored fetch time. managePageElements
                    // later skips any cached response whose status is not 200.
                    PreferencesHelper.setRtoFineListLastFetchTime(System.currentTimeMillis());
                    PreferencesHelper.setRtoFineListResponse(response);

                    if (showInUi) {
                        if (response.getStatusCode() == 200) {
                            fineStateList = response.getData();
                            updateUI();
                        } else {
                            // Statuses from 201 to 499, such as 404, show the server's own status
                            // message. Any other non-200 status, such as 500, shows the generic
                            // error text.
                            if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                                showOrHideElements(true, true, false, response.getStatusMessage());
                            } else {
                                showOrHideElements(true, true, false, "");
                            }
                        }
                    }
                }
            });
        }
    }

    private void updateUI() {
        // A null or empty list shows the empty-result panel, whose button leaves the screen
        // instead of retrying.
        if (fineStateList != null && fineStateList.size() > 0) {
            showOrHideElements(true, false, false, "");
            if (adapter != null) {
                adapter.updateFineStates(fineStateList);
                adapter.notifyDataSetChanged();
            }
        } else {
            showOrHideElements(true, false, true, "");
        }
    }

    private void showOrHideElements(boolean isConnectedToInternet, boolean isErrorWhileFetching, boolean isEmptyArray, String errMessage) {
        // The error panel and the list with its search box are never visible together. The panel
        // shows when offline, after a fetch error or for an empty list; otherwise the list shows.
        errorContainer.setVisibility((!isConnectedToInternet || isErrorWhileFetching || isEmptyArray) ? View.VISIBLE : View.GONE);
        etSearchKeyword.setVisibility((isConnectedToInternet && !isErrorWhileFetching && !isEmptyArray) ? View.VISIBLE : View.GONE);
        recyclerViewList.setVisibility((isConnectedToInternet && !isErrorWhileFetching && !isEmptyArray) ? View.VISIBLE : View.GONE);

        // The checks run in priority order, so offline wins over empty and empty wins over a fetch
        // error. When none holds, the panel is already hidden and its contents are left unchanged.
        if (!isConnectedToInternet) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        } else if (isEmptyArray) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (isErrorWhileFetching) {
            // An empty message falls back to the generic error text; otherwise the given message
            // is shown under the same title.
            if (Utils.isNullOrEmpty(errMessage)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errMessage);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // When a ready ad is shown, no result code is set and the screen does not close in this
        // method.
        if (interstitialAd != null && (BaseApplication.FINE_STATE_SEARCHING_SCREEN_VIEW_COUNTER == 1 || BaseApplication.FINE_STATE_SEARCHING_SCREEN_VIEW_COUNTER % 2 == 0)) {
            interstitialAd.show(this);
        } else {
            // Result code 101 tells the caller that no state was chosen; no data is attached.
            setResult(101, null);
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else
            super.onOptionsItemSelected(item);
        // Always returns true, so every item is reported as handled.
        return true;
    }
}
