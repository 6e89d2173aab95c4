/*
 * Hosts HistoryFragment in historyContainer under a toolbar and counts visits on a static
 * BaseApplication counter. On back it records "HISTORY" as the last closed screen before
 * finishing.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixtadex.trendingapps.vehicleinfo.fragments.HistoryFragment;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

/**
 * Bottom bar History: hosts HistoryFragment with its searched RC and searched licence tabs.
 */
public class RecentHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_recent_history);
        BaseApplication.RECENT_HISTORY_SCREEN_VIEW_COUNTER++;

        // Added only on first creation; after a configuration change the fragment manager restores
        // the fragment, and replacing it again would swap in a new one and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.historyContainer, new HistoryFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity returns to its home tab when a bottom-bar screen closes.
        PreferencesHelper.setLastClosedActivity("HISTORY");
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed so it also saves the HISTORY marker; every
            // item returns true.
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
