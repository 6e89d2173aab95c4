/*
 * Shows one RTO record passed in through the launching Intent: the toolbar title, the city and
 * code rows, and optional address, phone and website rows. onCreate sets up the toolbar, bumps a
 * shared screen-view counter, requests ads, binds the views and then calls managePageElements.
 * That method picks the offline state, the missing-record state or the filled content, and
 * showOrHideElements switches the error container against the content layout. The same counter
 * test decides in onCreate whether an interstitial is loaded and in onBackPressed whether it is
 * shown instead of leaving.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTODetail;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class RTODetailsActivity extends BaseActivity {
    private RTODetail rtoDetail;

    // UI Components
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;

    private LinearLayout contentLayout;

    private LinearLayout cvRTOAddress, cvRTOPhone, cvRTOURL;
    private TextView txvRTOCity, txvRTOCode, txvRTOAddress, txvRTOPhone, txvRTOURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rto_details);

        // A missing extra gives null here, and null drives both the fallback toolbar title and the
        // error state chosen in managePageElements.
        rtoDetail = (RTODetail) getIntent().getSerializableExtra("RTO_DETAIL");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView titleTextView = toolbar.findViewById(R.id.action_bar_title);
        if (rtoDetail == null) {
            titleTextView.setText(R.string.activity_rto_details);
        } else {
            // The title uses the district value after EncryptionHandler.decrypt, the same value
            // that later fills the city row.
            titleTextView.setText(EncryptionHandler.decrypt(rtoDetail.getDistrict()));
        }

        // The counter is a static field on BaseApplication, so it counts every opening of this
        // screen in the process. It is raised before the test below, so the first opening is
        // tested as 1.
        BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "BANNER_AD_UNIT_ID");
        // Loads an interstitial when the count equals MIN or is a multiple of MAX. For instance,
        // were MIN 2 and MAX 5, the 2nd, 5th and 10th openings would load one. onBackPressed
        // repeats this test to decide whether to show it.
        if(BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER==CounterConstants.RTO_DETAILS_SCREEN_VIEW_MIN || BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER%CounterConstants.RTO_DETAILS_SCREEN_VIEW_MAX==0) {
            loadInterstitialAd("INTERSTITIAL_AD_UNIT_ID");
        }

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        contentLayout = findViewById(R.id.contentLayout);

        cvRTOAddress = findViewById(R.id.cvRTOAddress);
        cvRTOPhone = findViewById(R.id.cvRTOPhone);
        cvRTOURL = findViewById(R.id.cvRTOURL);

        txvRTOCity = findViewById(R.id.rtoCityValue);
        txvRTOCode = findViewById(R.id.rtoCodeValue);
        txvRTOAddress = findViewById(R.id.rtoAddressValue);
        txvRTOPhone = findViewById(R.id.rtoPhoneValue);
        txvRTOURL = findViewById(R.id.rtoURLValue);

        managePageElements();
    }

    private void managePageElements() {
        // Connectivity is checked before the record, so an offline device sees the connection
        // error even when a record was passed. The message argument is not read on that branch.
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, getString(R.string.app_internet_msg));
            return;
        }

        if(rtoDetail==null) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }

        // The medium rectangle goes into betweenAd only on the content path; the error paths use
        // betweenAdEmpty instead.
        Constants.initializeBottomAdUnit(this, R.id.betweenAd, "MEDIUM_RECTANGLE", "BANNER_AD_UNIT_ID");

        txvRTOCity.setText(EncryptionHandler.decrypt(rtoDetail.getDistrict()));
        txvRTOCode.setText(EncryptionHandler.decrypt(rtoDetail.getRtoCode()));

        // Each optional row is hidden when its decrypted value is null or empty, so a blank field
        // leaves no empty row on screen.
        if (Utils.isNullOrEmpty(EncryptionHandler.decrypt(rtoDetail.getAddress()))) {
            cvRTOAddress.setVisibility(View.GONE);
        } else {
            cvRTOAddress.setVisibility(View.VISIBLE);
            txvRTOAddress.setText(EncryptionHandler.decrypt(rtoDetail.getAddress()));
        }

        if (Utils.isNullOrEmpty(EncryptionHandler.decrypt(rtoDetail.getPhone()))) {
            cvRTOPhone.setVisibility(View.GONE);
        } else {
            cvRTOPhone.setVisibility(View.VISIBLE);
            txvRTOPhone.setText(EncryptionHandler.decrypt(rtoDetail.getPhone()));
        }

        if (Utils.isNullOrEmpty(EncryptionHandler.decrypt(rtoDetail.getWebsite()))) {
            cvRTOURL.setVisibility(View.GONE);
        } else {
            cvRTOURL.setVisibility(View.VISIBLE);
            txvRTOURL.setText(EncryptionHandler.decrypt(rtoDetail.getWebsite()));
        }

        // Both flags true hides the error container and reveals the content; the empty message is
        // not read.
        showOrHideElements(true, true, "");
    }

    /**
     * Content is visible only when both flags are true. The network flag is tested first, so when
     * it is false the connection error is shown whatever hasRTODetail holds. In both error cases
     * the button goes back rather than retrying.
     */
    private void showOrHideElements(boolean isNetworkAvailable, boolean hasRTODetail, String errorMessage) {
        errorContainer.setVisibility(isNetworkAvailable && hasRTODetail ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(isNetworkAvailable && hasRTODetail ? View.VISIBLE : View.GONE);

        if (!isNetworkAvailable) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));

            btnAction.setText(getString(R.string.btn_go_back_search_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> onBackPressed());

        } else if (!hasRTODetail) {
            // An empty message falls back to the generic error_message text.
            if(Utils.isNullOrEmpty(errorMessage)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMessage);
            }
            errorImage.setImageResource(R.drawable.bug);

            btnAction.setText(getString(R.string.btn_go_back_search_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> onBackPressed());
        }

        if (!isNetworkAvailable || !hasRTODetail) {
            Constants.initializeBottomAdUnit(this, R.id.betweenAdEmpty, "MEDIUM_RECTANGLE", "BANNER_AD_UNIT_ID");
        }
    }

    @Override
    public void onBackPressed() {
        // Show an Ad
        InterstitialAd mInterstitialAd = getInterstitialAd();
        // An interstitial is shown only if one was loaded and the counter still passes the test
        // from onCreate. That branch calls neither super.onBackPressed nor finish.
        if (mInterstitialAd != null && (BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER == CounterConstants.RTO_DETAILS_SCREEN_VIEW_MIN
                || BaseApplication.RTO_DETAILS_SCREEN_VIEW_COUNTER % CounterConstants.RTO_DETAILS_SCREEN_VIEW_MAX == 0)) {
            mInterstitialAd.show(RTODetailsActivity.this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it follows the same ad rule. Every
        // item reports true as handled.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else super.onOptionsItemSelected(item);

        return true;
    }
}
