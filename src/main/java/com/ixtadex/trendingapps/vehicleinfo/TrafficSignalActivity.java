/*
 * Shows the traffic-signal list for the selected locale, with a search box that filters it and an
 * error panel for offline, failed or empty states. onCreate wires the views and the adapter, then
 * managePageElements picks the data source. When offline it shows nothing. It uses a per-locale
 * copy in preferences when a stored fetch time exists and passes the 72-hour check, and otherwise
 * fetches from the server through TaskHandler. Both paths end in updateUI or showOrHideElements,
 * which switch the list and the error panel together. A view counter kept in BaseApplication is
 * read by both onCreate and onBackPressed to decide when an interstitial ad is loaded and shown.
 */
package com.ixtadex.trendingapps.vehicleinfo;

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
import com.ixtadex.trendingapps.vehicleinfo.adapters.RTOQuestionAndTrafficSignalListAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.TrafficSignal;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.TrafficSignalResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrafficSignalActivity extends BaseActivity {

    private EditText etSearchKeyword;
    private View errorContainer;
    private TextView txvTitle, txvSubTitle;
    private ImageView errorImage;
    private Button btnAction;
    private RecyclerView recyclerViewList;

    /**
     * Built in the "TRAFFIC_SIGNALS" mode; it receives rows from updateUI and does the search
     * filtering itself through filter.
     */
    private RTOQuestionAndTrafficSignalListAdapter adapter;
    /**
     * Starts as an empty list, so the search watcher's null check passes before any data arrives;
     * it is later replaced by whatever getData returns, which updateUI checks for null.
     */
    private List<TrafficSignal> trafficSignalList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_signal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView tvTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        tvTitle.setText(R.string.activity_traffic_signals);

        // The counter lives in BaseApplication, so it counts every opening of this screen in the
        // process, not just this instance; the first view and every third one (3, 6, 9...) load an
        // interstitial, and onBackPressed repeats the same test before showing it.
        BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/1111111111");
        if(BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER == 1 || BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/2222222222");
        }

        etSearchKeyword = findViewById(R.id.etSearchKeyword);
        recyclerViewList = findViewById(R.id.recyclerViewList);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = (ImageView) findViewById(R.id.errorImageView);
        txvTitle = (TextView) findViewById(R.id.titleTextView);
        txvSubTitle = (TextView) findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        trafficSignalList = new ArrayList<>();

        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RTOQuestionAndTrafficSignalListAdapter(this, "TRAFFIC_SIGNALS");
        recyclerViewList.setAdapter(adapter);

        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters with the whole current text rather than the changed
                // characters, so clearing the box passes an empty query to the adapter.
                String query = etSearchKeyword.getText().toString();
                if (trafficSignalList == null) return;
                adapter.filter(query);
            }
        });

        // Gives the action button a starting action; showOrHideElements replaces this listener
        // each time it fills the error panel.
        findViewById(R.id.actionButton).setOnClickListener(v -> managePageElements());

        managePageElements();

    }


    /**
     * Chooses the source in a fixed order: connectivity, then cache, then network. It is also the
     * retry target of the error button, so every retry runs the cache check again before calling
     * the server.
     */
    private void managePageElements() {
        // 1st checking the connectivity
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        // 2nd getting from preference
        String locale = PreferencesHelper.getSelectedLocale();
        long TRAFFIC_SIGNAL_LAST_FETCH_TIME = PreferencesHelper.getTrafficSignalLastFetchTime(locale);
        // A fetch time of 0 means nothing is stored for this locale yet; otherwise the stored time
        // must pass Utils.isHoursDiff with 72 for the cached response to be used.
        boolean useCache = TRAFFIC_SIGNAL_LAST_FETCH_TIME > 0 && Utils.isHoursDiff(TRAFFIC_SIGNAL_LAST_FETCH_TIME, 72);
        if (useCache) {
            TrafficSignalResponse response = PreferencesHelper.getTrafficSignalResponse(locale);
            // Responses are stored whatever their status, so a cached non-200 response is skipped
            // here and control falls through to a fresh fetch.
            if (response.getStatusCode() == 200) {
                trafficSignalList = response.getData();
                updateUI();
                return;
            }
        }

        // 3rd fetch from server
        fetchServerData();
    }

    private void fetchServerData() {
        TaskHandler.newInstance().fetchTrafficSignals(this, true, new TaskHandler.ResponseHandler<TrafficSignalResponse>() {
            @Override
            public void onError(String errorMessage) {
                showOrHideElements(true, true, false, "");
            }

            @Override
            public void onResponse(TrafficSignalResponse object) {
                // Saving in preference
                String locale = PreferencesHelper.getSelectedLocale();
                // Time and response are saved before the status is checked, so an error response
                // is stored too and also resets the stored fetch time for this locale.
                PreferencesHelper.setTrafficSignalLastFetchTime(locale, System.currentTimeMillis());
                PreferencesHelper.setTrafficSignalResponse(locale, object);

                // Statuses split three ways: 200 shows the list, 201 to 499 show the server's
                // status message, and anything else (below 200, or 500 and up) shows the generic
                // error text.
                if (object.getStatusCode() == 200) {
                    trafficSignalList = object.getData();
                    updateUI();
                } else if (object.getStatusCode() > 200 && object.getStatusCode() < 500) {
                    showOrHideElements(true, true, false, object.getStatusMessage());
                } else {
                    showOrHideElements(true, true, false, "");
                }
            }
        });
    }

    private void updateUI() {
        // A missing or empty list shows the empty-result panel, not the error panel.
        if (trafficSignalList == null || trafficSignalList.isEmpty()) {
            showOrHideElements(true, false, true, "");
        } else {
            showOrHideElements(true, false, false, "");
            if (adapter != null) {
                adapter.updateTrafficSignalList(trafficSignalList);
            }
        }
    }

    /**
     * Drives every visual state from three flags. The list and the search box show only with
     * access, no error and no empty result; otherwise the panel shows and is filled by the first
     * matching case in the order no access, empty, error. The all-clear case leaves the panel's
     * content as it was because the panel is hidden.
     */
    private void showOrHideElements(boolean hasRequiredAccess, boolean hasError, boolean isEmpty, String msg) {
        errorContainer.setVisibility(hasRequiredAccess && !hasError && !isEmpty ? View.GONE : View.VISIBLE);
        etSearchKeyword.setVisibility(hasRequiredAccess && !hasError && !isEmpty ? View.VISIBLE : View.GONE);
        recyclerViewList.setVisibility(hasRequiredAccess && !hasError && !isEmpty ? View.VISIBLE : View.GONE);
        if (!hasRequiredAccess) {
            int errorImageResource = R.drawable.wifi;
            errorImage.setImageResource(errorImageResource);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        } else if (isEmpty) {
            int errorImageResource = R.drawable.empty_folder;
            errorImage.setImageResource(errorImageResource);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // In the empty state the button leaves through onBackPressed, which may show an
            // interstitial instead of closing.
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (hasError) {
            if (Utils.isNullOrEmpty(msg)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(msg);
            }
            int errorImageResource = R.drawable.bug;
            errorImage.setImageResource(errorImageResource);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        }
    }


    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Uses the same counter test as onCreate, so the ad is only offered on views that
        // requested one; when the ad is shown, this method does not finish the activity.
        if (interstitialAd != null && (BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER == 1 || BaseApplication.TRAFFIC_SIGNAL_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the menu event counts as consumed even when the superclass did
        // not handle it.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else super.onOptionsItemSelected(item);
        return true;
    }

}
