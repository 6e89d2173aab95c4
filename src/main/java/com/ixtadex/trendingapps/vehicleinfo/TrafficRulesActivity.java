/*
 * Shows the list of traffic fines for one state chosen through FineStateSearchingActivity, with a
 * share action and a bottom banner ad. The chosen FineState is kept in preferences. Its details
 * string is decrypted, parsed into FineDetail items and passed to the adapter. A missing state, or
 * one whose details yield nothing, reopens the picker under request code 121. onActivityResult
 * then either loads the picked state or closes the screen when no state exists.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonListRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FineDetail;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FineState;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TrafficRulesActivity extends BaseActivity {

    private TextView txvLocation, txvTitle, txvSubTitle;
    private ImageView errorImage;
    private View errorContainer;
    private Button btnAction;
    private RecyclerView recyclerViewList;
    private CommonListRecyclerViewAdapter adapter;
    /**
     * The current state. It is read from preferences on create and replaced by each picker result,
     * and fetchData, the retry buttons and sharing all read it.
     */
    private FineState selectedState;
    /**
     * Starts empty, then is replaced by the Gson result, which may be null; fetchData checks for
     * that before use.
     */
    List<FineDetail> fineList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_rules);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView actionBarTitle = toolbar.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(R.string.activity_traffic_rules);

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "YOUR_BANNER_AD_UNIT_ID");

        txvLocation = findViewById(R.id.txvLocation);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);

        recyclerViewList = findViewById(R.id.recyclerViewList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);
        // The adapter starts with no rows until fetchData calls updateFineDetails.
        adapter = new CommonListRecyclerViewAdapter(this, "TRAFFIC_RULES", null);
        recyclerViewList.setAdapter(adapter);

        selectedState = PreferencesHelper.getSelectedFineState();
        // With no saved state, the picker opens instead of any loading. Otherwise the saved name
        // is shown and its fines load at once.
        if (selectedState == null) {
            Intent chooseStateIntent = new Intent(TrafficRulesActivity.this, FineStateSearchingActivity.class);
            startActivityForResult(chooseStateIntent, 121);
        } else {
            txvLocation.setText(selectedState.getName());
            txvLocation.setTag(selectedState);
            fetchData(selectedState, true, 0);
        }

        findViewById(R.id.txvChangeLocation).setOnClickListener(view -> {
            Intent chooseStateIntent = new Intent(TrafficRulesActivity.this, FineStateSearchingActivity.class);
            startActivityForResult(chooseStateIntent, 121);
        });
    }


    /**
     * Three failures reopen the picker rather than showing an error: no state, empty details, or
     * decryption giving nothing. Only a list that parses but is empty shows the oops panel.
     */
    private void fetchData(FineState selectedState, boolean retry, int retryCount) {

        if (selectedState == null || Utils.isNullOrEmpty(selectedState.getDetails())) {
            Intent chooseStateIntent = new Intent(TrafficRulesActivity.this, FineStateSearchingActivity.class);
            startActivityForResult(chooseStateIntent, 121);
        } else {
            String jsonData = EncryptionHandler.decrypt(selectedState.getDetails());
            if (Utils.isNullOrEmpty(jsonData)){
                Intent chooseStateIntent = new Intent(TrafficRulesActivity.this, FineStateSearchingActivity.class);
                startActivityForResult(chooseStateIntent, 121);
            } else {
                Gson gson = new Gson();
                // A TypeToken is needed because List<FineDetail> loses its element type at
                // runtime. Without it, Gson would build generic maps instead of FineDetail
                // objects.
                Type type = new TypeToken<List<FineDetail>>() {}.getType();
                fineList = gson.fromJson(jsonData, type);

                if (fineList != null && !fineList.isEmpty()) {
                    adapter.updateFineDetails(fineList);
                    // The arguments are isConnected, hasError, isOops and message. The values
                    // (true, false, false) hide the error panel and show the list.
                    showOrHideElements(true, false, false, "");
                } else {
                    // An empty or null list shows the oops panel. Because the message is empty, it
                    // uses the default "no result" text.
                    showOrHideElements(true, false, true, "");
                }
            }
        }


    }

    /**
     * The list shows only when connected with no error and no oops; otherwise the shared error
     * panel appears. Branches are tried in the order not-connected, oops, error, so isOops wins
     * when both it and hasError are true. The retry buttons run fetchData again on the current
     * state, while the oops button leaves the screen.
     */
    private void showOrHideElements(boolean isConnected, boolean hasError, boolean isOops, String message) {

        errorContainer.setVisibility(isConnected && !hasError && !isOops ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isConnected && !hasError && !isOops ? View.VISIBLE : View.GONE);

        if (!isConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                fetchData(selectedState, true, 0);
            });
        } else if (isOops) {
            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(getString(R.string.oops));
            if (Utils.isNullOrEmpty(message)) {
                txvSubTitle.setText(getString(R.string.no_result_found));
            } else
                txvSubTitle.setText(message);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                // This leaves the activity, because onBackPressed here also calls finish.
                onBackPressed();
            });
        } else if (hasError) {
            if (Utils.isNullOrEmpty(message)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(message);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                fetchData(selectedState, true, 0);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result code 101 is checked before the request code, so it applies to any request. When a
        // state is already loaded, it changes nothing and the current list stays.
        if (resultCode == 101) {
            if (selectedState == null) {
                ToastHelper.showToast(TrafficRulesActivity.this, "Choose state", false);
                finish();
            }
        } else if (requestCode == 121 && intent != null && intent.hasExtra("FINE_STATE")) {
            // The picked state is saved before loading, so the next time this screen opens it
            // skips the picker.
            selectedState = (FineState) intent.getSerializableExtra("FINE_STATE");
            PreferencesHelper.setSelectedFineState(selectedState);
            txvLocation.setText(selectedState.getName());
            txvLocation.setTag(selectedState);
            fetchData(selectedState, true, 0);
        }
    }

    public void shareTo3rdPartyApps() {

        if (selectedState == null) {
            ToastHelper.showToast(TrafficRulesActivity.this, getString(R.string.share_error), false);
        } else {
            // The state name is put into the share_traffic_rules format string.
            String sharingMessage = String.format(getString(R.string.share_traffic_rules), selectedState.getName());

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingMessage);
            // createChooser shows the app picker every time, even if the user has set a default
            // app for plain-text sends.
            startActivity(Intent.createChooser(sharingIntent, "Share with"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item, including those passed to super, is reported as handled because the method
        // returns true after the switch.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_TRAFFIC_RULES");
                shareTo3rdPartyApps();
                break;
            default:
                super.onOptionsItemSelected(item);
        }

        return true;
    }

}
