/*
 * Lists RTO offices in a RecyclerView and filters them through the adapter as text is typed into
 * the search box. managePageElements shows the connection error when offline. It fetches in the
 * foreground when no cached response exists or the cached one is not HTTP 200. Otherwise it draws
 * the cached list at once and may start a background refresh, which only updates the cache.
 * Responses and their fetch time are stored through PreferencesHelper. showOrHideElements uses
 * three flags to switch between the search box and list on one side and the error container on the
 * other. The shared counter decides when an interstitial is loaded and shown on leaving.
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
import com.ixtadex.trendingapps.vehicleinfo.adapters.RTOInformationListAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOInformation;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOInformationResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class RTOInformationActivity extends BaseActivity {
    /**
     * Starts as an empty list held by the adapter and is later replaced by response data. updateUI
     * passes the new list to the adapter through setData.
     */
    private List<RTOInformation> rtoInformationList;

    private RTOInformationListAdapter adapter;

    private EditText etSearchKeyword;
    private RecyclerView recyclerViewList;

    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rto_information);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView titleTextView = toolbar.findViewById(R.id.action_bar_title);
        titleTextView.setText(R.string.activity_rto_information);

        BaseApplication.RTO_INFORMATION_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "BANNER_AD_UNIT_ID");
        // Unlike the details screen, only multiples of MAX load an interstitial, and onBackPressed
        // repeats the same test.
        if(BaseApplication.RTO_INFORMATION_SCREEN_VIEW_COUNTER%CounterConstants.RTO_INFORMATION_SCREEN_VIEW_MAX==0) {
            loadInterstitialAd("INTERSTITIAL_AD_UNIT_ID");
        }

        etSearchKeyword = (EditText) findViewById(R.id.etSearchKeyword);

        recyclerViewList = (RecyclerView) findViewById(R.id.recyclerViewList);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        rtoInformationList = new ArrayList<>();

        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the still-empty list, so the RecyclerView has an adapter
        // before any data arrives.
        adapter = new RTOInformationListAdapter(this, rtoInformationList);
        recyclerViewList.setAdapter(adapter);

        // Adding Text change listener to EditText
        etSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Passing the entered text to the adapter class
                String searchKey = etSearchKeyword.getText().toString();

                // A response whose getData returned null leaves the field null; filtering is then
                // skipped.
                if (rtoInformationList == null) {
                    return;
                }

                adapter.filter(searchKey);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The listener set here is replaced by showOrHideElements for whichever error state is
        // shown.
        findViewById(R.id.actionButton).setOnClickListener(view -> managePageElements());

        managePageElements();
    }

    private void managePageElements() {
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        long lastFetchTime = PreferencesHelper.getRtoInformationLastFetchTime();
        RTOInformationResponse rtoInformationResponse = PreferencesHelper.getRtoInformationResponse();
        // A missing or non-200 cached response forces a foreground fetch, so the user sees the
        // result of a fresh request instead of a stale failure.
        if(rtoInformationResponse==null || rtoInformationResponse.getStatusCode()!=HttpsURLConnection.HTTP_OK) {
            fetchServerData(true);
        } else {
            // A background refresh starts only when a fetch time is recorded and
            // Utils.isHoursDiff(lastFetchTime, 96) returns false. Either way the cached list is
            // drawn now; the refreshed response is only stored, for a later visit.
            if (lastFetchTime>0 && !Utils.isHoursDiff(lastFetchTime, 96)) {
                fetchServerData(false);
            }
            rtoInformationList = rtoInformationResponse.getData();
            updateUI();
        }
    }

    /**
     * When isIndicatorFlag is true, the response drives the UI. When it is false, the response is
     * only cached. onError shows the error state only when the flag is true, so a failed background
     * refresh leaves the cached list view in place.
     */
    private void fetchServerData(boolean isIndicatorFlag) {
        TaskHandler.newInstance().fetchRTOInformation(this, isIndicatorFlag, new TaskHandler.ResponseHandler<RTOInformationResponse>() {
            @Override
            public void onError(String errorMessage) {
                if (isIndicatorFlag) {
                    // The flags true, true, false select the bug image with the generic error
                    // text.
                    showOrHideElements(true, true, false, "");
                }
            }

            @Override
            public void onResponse(RTOInformationResponse response) {
                // The time and response are stored for every response, non-200 included, so the
                // next visit sees the failed status and fetches again in the foreground.
                PreferencesHelper.setRtoInformationLastFetchTime(System.currentTimeMillis());
                PreferencesHelper.setRtoInformationResponse(response);

                if(isIndicatorFlag) {
                    if (response.getStatusCode() == HttpsURLConnection.HTTP_OK) {
                        rtoInformationList = response.getData();
                        updateUI();
                    } else if(response.getStatusCode() > HttpsURLConnection.HTTP_OK && response.getStatusCode() < 500) {
                        showOrHideElements(true, true, false, response.getStatusMessage());
                    } else {
                        showOrHideElements(true, true, false, "");
                    }
                }
            }
        });
    }

    private void updateUI() {
        // A null or empty list shows the empty-result state; otherwise the list is revealed and
        // then handed to the adapter.
        if (rtoInformationList == null || rtoInformationList.isEmpty()) {
            showOrHideElements(true, false, true, "");
            return;
        }

        showOrHideElements(true, false, false, "");

        if (adapter != null) {
            adapter.setData(rtoInformationList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The search box and list are visible only when the network is up, no error occurred and the
     * list is not empty. The branches are tried in the order network, empty, error, and the first
     * match sets the image, texts and button. For example, true, true, false reaches the error
     * branch.
     */
    private void showOrHideElements(boolean isNetworkAvailable, boolean isErrorOccurred, boolean isRTOInformationListNullOrEmpty, String errorMsg) {
        errorContainer.setVisibility(isNetworkAvailable && !isErrorOccurred && !isRTOInformationListNullOrEmpty ? View.GONE : View.VISIBLE);
        etSearchKeyword.setVisibility(isNetworkAvailable && !isErrorOccurred && !isRTOInformationListNullOrEmpty ? View.VISIBLE : View.GONE);
        recyclerViewList.setVisibility(isNetworkAvailable && !isErrorOccurred && !isRTOInformationListNullOrEmpty ? View.VISIBLE : View.GONE);

        if (!isNetworkAvailable) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));

            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> managePageElements());

        } else if (isRTOInformationListNullOrEmpty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));

            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // The empty-result button leaves the screen, while the connection and error buttons
            // rerun managePageElements, which may fetch again.
            btnAction.setOnClickListener(view -> onBackPressed());

        } else if (isErrorOccurred) {

            if(Utils.isNullOrEmpty(errorMsg)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMsg);
            }
            errorImage.setImageResource(R.drawable.bug);

            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> managePageElements());
        }
    }

    @Override
    public void onBackPressed() {
        // Show an Ad
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // The interstitial shows only when one was loaded and the counter is a multiple of MAX.
        // That branch calls neither super.onBackPressed nor finish.
        if (mInterstitialAd != null && BaseApplication.RTO_INFORMATION_SCREEN_VIEW_COUNTER % CounterConstants.RTO_INFORMATION_SCREEN_VIEW_MAX == 0) {
            mInterstitialAd.show(RTOInformationActivity.this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it follows the same ad rule. Every item
        // reports true as handled.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else super.onOptionsItemSelected(item);

        return true;
    }
}
