/*
 * Shows one list of recent searches in searchesContainer. The TYPE extra picks the licence
 * fragment or the RC fragment and the matching toolbar title.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ixtadex.trendingapps.vehicleinfo.fragments.SearchedLicensesTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.SearchedRCTabFragment;

/**
 * Recent searches of one kind: TYPE "LICENSE" lists the searched licences, any other value the
 * searched vehicles (RC).
 */
public class RecentSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_search);
        String type = getIntent().getStringExtra("TYPE");
        // The match ignores case, so "license" also selects licences, while a missing or other
        // TYPE falls back to RC.
        boolean isLicense = type != null && type.equalsIgnoreCase("LICENSE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(isLicense ? R.string.tab_recent_searched_license : R.string.tab_recent_searched_rc);

        // Added only on first creation; after rotation the restored fragment stays, and TYPE, read
        // again from the same intent, keeps the title in step with it.
        if (savedInstanceState == null) {
            Fragment fragment = isLicense ? SearchedLicensesTabFragment.newInstance() : SearchedRCTabFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.searchesContainer, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; every item returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
