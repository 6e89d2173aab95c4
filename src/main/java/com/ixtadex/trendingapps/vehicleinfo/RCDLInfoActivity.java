/*
 * Reads an RcDlInfoResponse from the DATA extra, picks one Language entry from it and gives that
 * entry to both the RC and DL tab fragments in a ViewPager. It also counts visits on a static
 * BaseApplication counter and adds a bottom banner, with no interstitial on this screen.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtadex.trendingapps.vehicleinfo.adapters.TabPagerAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Language;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RcDlInfoResponse;
import com.ixtadex.trendingapps.vehicleinfo.fragments.DLInfoTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.RCInfoTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

/**
 * RC and DL guide links from the DATA extra (an RcDlInfoResponse), as two tabs, in the selected
 * language; the first language when none matches.
 */
public class RCDLInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcdl_info);
        // DATA may be absent; then language stays null and both fragments receive null.
        RcDlInfoResponse response = (RcDlInfoResponse) getIntent().getSerializableExtra("DATA");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_rc_dl_info);

        BaseApplication.RC_DL_INFORMATION_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        Language language = null;
        if (response != null && response.getData() != null) {
            String locale = PreferencesHelper.getSelectedLocale();
            // The first entry is held as a fallback, and the first entry whose locale equals the
            // saved one, ignoring case, wins and ends the loop. For example, entries en and hi
            // with saved "hi" pick hi, while saved "ta" keeps en. Entries with a null locale never
            // match, and neither does a null saved locale.
            for (Language item : response.getData()) {
                if (language == null)
                    language = item;
                if (item.getLocale() != null && item.getLocale().equalsIgnoreCase(locale)) {
                    language = item;
                    break;
                }
            }
        }

        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Both tabs get the same Language object, so RC and DL content always come from one
        // locale.
        pagerAdapter.addFragment(RCInfoTabFragment.newInstance(language), getString(R.string.tab_rc_info));
        pagerAdapter.addFragment(DLInfoTabFragment.newInstance(language), getString(R.string.tab_dl_info));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        Utils.apply(this, tabLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, and since back is not overridden here the screen simply
        // closes; every item returns true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
