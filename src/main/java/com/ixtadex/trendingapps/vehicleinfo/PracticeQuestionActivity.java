/*
 * Shows practice questions one per page in a ViewPager, with Previous/Next buttons and a position
 * counter. managePageElements decides the data source: an error when offline, otherwise a cached
 * response keyed by selected state and locale, or a server fetch through TaskHandler. Loaded
 * questions are appended to practiceQuestionList, updateUI inserts ad placeholders into that same
 * list and builds the pager, and showOrHideElements switches between the pager and the error/empty
 * panel. Interstitial loading and showing follow a static view counter on BaseApplication.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.EmptyAdViewInstance;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PracticeQuestionResponse;
import com.ixtadex.trendingapps.vehicleinfo.fragments.PracticeQuestionListAdFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.PracticeQuestionListFragment;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PracticeQuestionActivity extends BaseActivity implements PracticeQuestionListFragment.ICheckedClickListener {

    /**
     * Holds question objects mixed with EmptyAdViewInstance placeholders; the adapter keeps the
     * same list reference, so its page count and page types come from this list.
     */
    private List<Object> practiceQuestionList = new ArrayList<>();
    public PracticeQuestionActivity.ViewPagerAdapter adapter;

    private ViewPager viewPager;
    private RelativeLayout layoutBottomBtn;
    private Button btnPrevious, btnNext;
    private TextView txvCounters;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_question);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView toolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(R.string.activity_practice_question);

        BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER += 1;

        // Initialize the bottom ad
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        // An interstitial is loaded on the second view and on every view that is a multiple of 3;
        // onBackPressed checks the same condition.
        if (BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER == 2 || BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        viewPager = findViewById(R.id.viewPager);
        layoutBottomBtn = findViewById(R.id.fragment_bottom_btn);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        txvCounters = findViewById(R.id.txvCounters);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        practiceQuestionList = new ArrayList<>();

        // This listener is replaced whenever showOrHideElements shows an error or empty state.
        findViewById(R.id.actionButton).setOnClickListener(view -> managePageElements());

        managePageElements();
    }

    private void managePageElements() {
        // Offline takes priority: no cache lookup or fetch happens, and the connection-error panel
        // is shown.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, "");
        } else {
            long lastFetchTime = PreferencesHelper.getPracticeQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale());
            boolean dataExists = false;

            // A fetch time of 0 or less means nothing is stored. Otherwise the cache is used only
            // when Utils.isHoursDiff returns true for this time and 72.
            if (lastFetchTime > 0) {
                dataExists = Utils.isHoursDiff(lastFetchTime, 72);
            }
            if (dataExists) {
                PracticeQuestionResponse practiceQuestionResponse = PreferencesHelper.getPracticeQuestionResponse(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale());
                // A cached response is reused only if it has status 200 and non-empty data;
                // otherwise it is ignored and fresh data is fetched.
                if (practiceQuestionResponse.getStatusCode() == 200 && practiceQuestionResponse.getData() != null && !practiceQuestionResponse.getData().isEmpty()) {
                    practiceQuestionList.addAll(practiceQuestionResponse.getData());
                    updateUI();
                } else {
                    fetchServerData();
                }
            } else {
                fetchServerData();
            }
        }
    }

    private void fetchServerData() {
        TaskHandler.newInstance().fetchPracticeQuestions(this, true, new TaskHandler.ResponseHandler<PracticeQuestionResponse>() {
            @Override
            public void onError(String error) {
                showOrHideElements(true, true, false, "");
            }

            @Override
            public void onResponse(PracticeQuestionResponse response) {
                // The timestamp and response are saved before the status is checked, so non-200
                // responses are stored too; the status test in managePageElements keeps them from
                // being shown later.
                PreferencesHelper.setPracticeQuestionLastFetchTime(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(), System.currentTimeMillis());
                PreferencesHelper.setPracticeQuestionResponse(PreferencesHelper.getSelectedStateId(), PreferencesHelper.getSelectedLocale(), response);

                if (response.getStatusCode() == 200) {
                    practiceQuestionList.addAll(response.getData());
                    updateUI();
                } else if (response.getStatusCode() > 200 && response.getStatusCode() < 500) {
                    showOrHideElements(true, true, false, response.getStatusMessage());
                } else {
                    showOrHideElements(true, true, false, "");
                }
            }
        });
    }

    private void updateUI() {
        // A successful load with no questions shows the empty state, whose button goes back
        // instead of retrying.
        if (practiceQuestionList == null || practiceQuestionList.isEmpty()) {
            showOrHideElements(true, false, true, "");
        } else {
            // Ad placeholders are inserted before the adapter is built, so page count, counters
            // and the Next boundary all include them.
            pushAds();

            adapter = new ViewPagerAdapter(getSupportFragmentManager(), practiceQuestionList);

            viewPager.setAdapter(adapter);
            // Keeps three pages on each side of the current one attached, so nearby question and
            // ad fragments are not rebuilt while swiping.
            viewPager.setOffscreenPageLimit(3);

            // Counters are 1-based; the first page starts at 1 of the list size.
            updateCounters(1);

            // Add a listener that will be notified of changes in scroll state or position
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Called when a new page becomes selected
                    updateCounters(i + 1);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            btnPrevious.setOnClickListener(view -> {
                // Moving back also fires onPageSelected, so the counter is updated twice with the
                // same value. At the first page the button is only hidden.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    updateCounters(viewPager.getCurrentItem() + 1);
                } else {
                    btnPrevious.setVisibility(View.GONE);
                }
            });

            btnNext.setOnClickListener(view -> {
                // The last index is size − 1 and includes ad placeholders; at that page Next is
                // hidden rather than wrapping around.
                if (viewPager.getCurrentItem() != practiceQuestionList.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    updateCounters(viewPager.getCurrentItem() + 1);
                } else {
                    btnNext.setVisibility(View.GONE);
                }
            });
            showOrHideElements(true, false, false, "");
        }
    }

    /**
     * Because each insert grows the list, the loop bound grows too, and later indices count
     * inserted ads. For example, with 20 questions an ad goes at index 8 (size 21) and another at
     * 16 (size 22), and no index 24 is reached.
     */
    private void pushAds() {
        // Add ad placeholder instances to the practice question list at every 8th position.
        for (int i = 1; i < practiceQuestionList.size(); i++) {
            if (i % 8 == 0) {
                EmptyAdViewInstance nativeAdInstance = new EmptyAdViewInstance();
                practiceQuestionList.add(i, nativeAdInstance);
            }
        }
    }

    @Override
    public void onChecked(boolean isChecked) {

    }

    /**
     * Shows "i of size" and sets button visibility from i. The first page hides Previous, the last
     * (i ≥ size) hides Next, and any page between shows both.
     */
    private void updateCounters(int i) {
        // PracticeQuestion Counter - next/previous button
        txvCounters.setText(getString(R.string.format_counters, i, practiceQuestionList.size()));

        if (i <= 1) {
            btnPrevious.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        } else if (i >= practiceQuestionList.size()) {
            btnNext.setVisibility(View.GONE);
            btnPrevious.setVisibility(View.VISIBLE);
        } else {
            btnPrevious.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one fragment per list entry and passes only the position. The list it reads is the
     * activity's own list, not a copy.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public List<Object> practiceQuestionList;

        public ViewPagerAdapter(FragmentManager fm, List<Object> practiceQuestionList) {
            super(fm);
            this.practiceQuestionList = practiceQuestionList;
        }

        @Override
        public Fragment getItem(int position) {
            // The element type at the position picks the fragment: placeholders get the ad
            // fragment, everything else the question fragment.
            if (practiceQuestionList.get(position) instanceof EmptyAdViewInstance) {
                return PracticeQuestionListAdFragment.newInstance(position);
            } else {
                return PracticeQuestionListFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            return practiceQuestionList.size();
        }
    }

    /**
     * The pager and bottom buttons show only when connected with neither failure nor empty; any
     * other mix shows the error panel.
     */
    private void showOrHideElements(boolean statusConnected, boolean statusFailure, boolean statusEmpty, String errorMessage) {
        errorContainer.setVisibility(statusConnected && !statusFailure && !statusEmpty ? View.GONE : View.VISIBLE);

        viewPager.setVisibility(statusConnected && !statusFailure && !statusEmpty ? View.VISIBLE : View.GONE);
        layoutBottomBtn.setVisibility(statusConnected && !statusFailure && !statusEmpty ? View.VISIBLE : View.GONE);

        // Branches are checked in priority order: no connection, then empty, then failure. Success
        // matches none and leaves the hidden panel's contents as they are.
        if (!statusConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry re-runs the whole decision, so a restored connection may load from cache
            // instead of the server.
            btnAction.setOnClickListener(view -> managePageElements());
        } else if (statusEmpty) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            txvSubTitle.setText(getString(R.string.no_result_found));
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> onBackPressed());
        } else if (statusFailure) {
            // The same title is used either way; only the subtitle changes, showing the server
            // message when one was passed in.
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
            btnAction.setOnClickListener(view -> managePageElements());
        }
    }

    @Override
    public void onBackPressed() {
        final InterstitialAd interstitialAd = getInterstitialAd();
        // The ad is shown instead of leaving only when it is loaded and the view counter matches
        // the load condition in onCreate.
        if (interstitialAd != null
                && (BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER == 2 ||
                BaseApplication.PRACTICE_QUESTION_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed so it gets the same ad handling; true
        // is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
