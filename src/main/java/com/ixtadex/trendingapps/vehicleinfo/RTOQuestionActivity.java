/*
 * Shows a searchable list of RTO questions for the selected state and locale, taken from a locally
 * cached response while it is still fresh or fetched from the server otherwise. onCreate sets up
 * the toolbar, ads, views and adapter, then calls managePageElements, which checks connectivity
 * and the stored fetch time before choosing between the cache and fetchServerData. Both paths end
 * in updateUI or showOrHideElements. These switch between the list with its search box and an
 * error panel whose image, text and button depend on whether the problem is no connection, an
 * empty result or a failed request. A screen view counter on BaseApplication decides both whether
 * an interstitial is loaded here and whether it is shown on back press.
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
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOQuestion;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RTOQuestionActivity extends BaseActivity {

    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;

    private EditText etSearchKeyword;

    private RecyclerView recyclerViewList;

    private List<RTOQuestion> rtoQuestionList;

    private RTOQuestionAndTrafficSignalListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rto_question);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView action_bar_title = toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(R.string.activity_rto_question);

        // The counter is static on BaseApplication, so it counts every run of onCreate across the
        // app's lifetime, not just this instance.
        BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER = BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER + 1;

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/1111111111");
        // An interstitial is loaded on views 2, 3, 6, 9 and so on; for example view 4 is neither 2
        // nor a multiple of 3, so nothing loads. onBackPressed tests the same condition, so both
        // must change together.
        if(BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER == 2 || (BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER % 3) == 0){
            loadInterstitialAd("ca-app-pub-0000000000000000/2222222222");
        }

        etSearchKeyword = findViewById(R.id.etSearchKeyword);

        recyclerViewList = findViewById(R.id.recyclerViewList);

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        // Starts empty, but it can become null later if a 200 response carries null data, which is
        // what the watcher's null check guards against.
        rtoQuestionList = new ArrayList<>();

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerViewList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewList.setLayoutManager(layoutManager);

        adapter = new RTOQuestionAndTrafficSignalListAdapter(this, "RTO_QUESTIONS");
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
                // Reads the whole field rather than the edited span, so every keystroke re-filters
                // the adapter with the full current keyword.
                String searchKeyword = etSearchKeyword.getText().toString();
                if(rtoQuestionList == null){
                    return;
                }
                adapter.filter(searchKeyword);
            }
        });

        // This listener is only the initial one; showOrHideElements replaces it for each error
        // state, so the empty state's button goes back instead of retrying.
        findViewById(R.id.actionButton).setOnClickListener(v -> managePageElements());

        managePageElements();
    }

    /**
     * Decides where the list comes from: no network shows the connection panel and stops,
     * otherwise the cache or the server is used.
     */
    private void managePageElements() {
        //No Internet Connection.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
            return;
        }

        // Fetch time and response are both keyed by state id and locale, so changing either one
        // has its own cache entry and usually forces a fresh fetch.
        long rtoQuestionLastFetchTime = PreferencesHelper.getRtoQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale());
        // Fetches when no time is stored (zero or negative) or when Utils.isHoursDiff returns
        // false for the 72-hour window; only otherwise is the cached response read.
        if(rtoQuestionLastFetchTime <= 0 || !Utils.isHoursDiff(rtoQuestionLastFetchTime, 72)){
            fetchServerData();
        }
        else{
            RTOQuestionResponse rtoQuestionResponse = PreferencesHelper.getRtoQuestionResponse(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale());
            // The cache is used only if it holds a 200 status with a non-empty list; anything
            // else, such as a cached error, falls back to a network fetch.
            if(rtoQuestionResponse.getStatusCode() == 200 && rtoQuestionResponse.getData() != null && !rtoQuestionResponse.getData().isEmpty()){
                rtoQuestionList = rtoQuestionResponse.getData();
                updateUI();
            }else{
                fetchServerData();
            }
        }
    }

    private void fetchServerData() {
        TaskHandler taskHandler = TaskHandler.newInstance();
        taskHandler.fetchBaseQuestions(this, true, new TaskHandler.ResponseHandler<RTOQuestionResponse>() {
            @Override
            public void onResponse(RTOQuestionResponse response) {
                //Cache the response Fetch time.
                PreferencesHelper.setRtoQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(), System.currentTimeMillis());
                // The response is cached with a fresh time before its status is checked, so error
                // responses are stored too; the next visit inside the window reads one, fails the
                // check above and refetches.
                PreferencesHelper.setRtoQuestionResponse(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(), response);

                // Status 200 goes to updateUI, which also handles null or empty data. Statuses 201
                // to 499, for example 404, show the server's own message. Anything else, for
                // example 503, shows the generic error text.
                if(response.getStatusCode() == 200){
                    rtoQuestionList = response.getData();
                    updateUI();
                }else if(response.getStatusCode() > 200 && response.getStatusCode() < 500){
                    showOrHideElements(true, true, false, response.getStatusMessage());
                }else{
                    showOrHideElements(true, true, false, "");
                }
            }

            @Override
            public void onError(String errorMessage) {
                // The error text from the handler is ignored; the generic error message is shown
                // instead.
                showOrHideElements(true, true, false, "");
            }
        });
    }

    private void updateUI() {
        if(this.rtoQuestionList == null || this.rtoQuestionList.isEmpty()){
            // Connected but nothing to show, so the empty-result panel appears.
            showOrHideElements(true, false, true, "");
        }else{
            showOrHideElements(true, false, false, "");
            if(adapter != null){
                adapter.updateRTOQuestionList(this.rtoQuestionList);
            }
        }
    }

    /**
     * The list and the search box are visible only when the connection flag is set and neither the
     * error flag nor the empty flag is. Otherwise the error panel is shown. Branches are tested in
     * the order connection, empty, error, so the first matching case sets the panel.
     */
    private void showOrHideElements(boolean boolConnection, boolean boolError, boolean boolEmpty, String errorMessage) {
        errorContainer.setVisibility(boolConnection && !boolError && !boolEmpty ? View.GONE : View.VISIBLE);
        etSearchKeyword.setVisibility(boolConnection && !boolError && !boolEmpty ? View.VISIBLE : View.GONE);
        recyclerViewList.setVisibility(boolConnection && !boolError && !boolEmpty ? View.VISIBLE : View.GONE);
        //No Internet Connection.
        if (!boolConnection) {
            errorImage.setImageResource(R.drawable.wifi);

            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));

            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        } else if(boolEmpty){
            errorImage.setImageResource(R.drawable.empty_folder);

            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));

            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (boolError) {
            // A null or empty message falls back to the generic error string; the title is the
            // same in both cases.
            if(Utils.isNullOrEmpty(errorMessage)){
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            }
            else{
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }

            errorImage.setImageResource(R.drawable.bug);

            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> managePageElements());
        }
    }

    @Override
    public void onBackPressed() {
        // If the ad has not finished loading it is null, and the screen simply closes.
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // Same view-count rule as the load in onCreate, so an ad is only shown on visits where one
        // was requested.
        if (mInterstitialAd != null && (BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER == 2 || (BaseApplication.RTO_QUESTION_SCREEN_VIEW_COUNTER % 3) == 0)) {
            mInterstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        int id = item.getItemId();

        // The toolbar up button goes through onBackPressed so it passes the same interstitial
        // check; the method always reports the item as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }
}
