/*
 * Lists the exam questions passed in through the intent extra QUESTION_LIST in a RecyclerView, or
 * shows an empty-state panel when that list is missing or empty. onCreate reads the list and sets
 * up the toolbar, ads and views, then calls updateUI. updateUI hands the list to the adapter and
 * uses showOrHideElements to switch between the list and the error container. A static counter on
 * BaseApplication counts visits; every third visit loads an interstitial, and onBackPressed shows
 * it on those same visits instead of leaving.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.adapters.RTOQuestionAndTrafficSignalListAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestion;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;

public class ScorecardActivity extends BaseActivity {

    /**
     * Null when the extra is absent; updateUI treats null and empty alike.
     */
    private ArrayList<PracticeQuestion> practiceQuestionList;
    private RecyclerView recyclerViewList;
    private RTOQuestionAndTrafficSignalListAdapter adapter;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorecard);
        // Unchecked cast of the serialized extra, so the sender must put an ArrayList of
        // PracticeQuestion under this key.
        practiceQuestionList = (ArrayList<PracticeQuestion>) getIntent().getSerializableExtra("QUESTION_LIST");

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView txvActionbarTitle = toolbar.findViewById(R.id.action_bar_title);
        txvActionbarTitle.setText(R.string.txt_btn_scorecard);

        BaseApplication.SCORECARD_SCREEN_VIEW_COUNTER += 1;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");
        // Counter values 3, 6, 9 and so on trigger the load; onBackPressed applies the same modulo
        // test.
        if ((BaseApplication.SCORECARD_SCREEN_VIEW_COUNTER % 3 == 0)) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        recyclerViewList = findViewById(R.id.recyclerViewList);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        recyclerViewList.setHasFixedSize(true);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));

        // Starts empty; the questions arrive through updateQuestionList in updateUI.
        adapter = new RTOQuestionAndTrafficSignalListAdapter(this, "EXAM_QUESTIONS");
        recyclerViewList.setAdapter(adapter);

        // In the empty state, showOrHideElements replaces this listener with its own action once
        // updateUI runs below.
        findViewById(R.id.actionButton).setOnClickListener(v -> updateUI());

        // Runs only after every view field is assigned, because showOrHideElements dereferences
        // them.
        updateUI();
    }

    private void updateUI() {
        // Both calls pass connected and no error, so the result here is either the list shown or
        // the empty state shown.
        if (practiceQuestionList != null && !practiceQuestionList.isEmpty()) {
            showOrHideElements(true, false, false, "");
            if (adapter != null) {
                adapter.updateQuestionList(practiceQuestionList);
            }
        } else {
            showOrHideElements(true, false, true, "");
        }
    }


    // Shows the list when there is content, otherwise the matching error or empty state
    private void showOrHideElements(final boolean isConnected, final boolean hasError, final boolean isListEmpty, final String errorMessage) {
        // The container and the list always get opposite visibilities, so exactly one of them is
        // on screen.
        errorContainer.setVisibility(isConnected && !hasError && !isListEmpty ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isConnected && !hasError && !isListEmpty ? View.VISIBLE : View.GONE);

        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> updateUI());
        } else if (isListEmpty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            // Goes back to the previous screen, because rerunning updateUI would read the same
            // empty list.
            btnAction.setOnClickListener(v -> onBackPressed());
        } else if (hasError) {
            // A blank message falls back to the generic error string.
            if (Utils.isNullOrEmpty(errorMessage)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }

            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> updateUI());
        }
    }


    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = this.getInterstitialAd();
        // Checks the counter again at this point, so the ad shows only when an ad has loaded and
        // the count is still a multiple of 3.
        if (interstitialAd != null && (BaseApplication.SCORECARD_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed for the same ad gating; true is returned for
            // every item.
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

}
