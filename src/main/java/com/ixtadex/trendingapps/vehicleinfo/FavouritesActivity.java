/*
 * Shows favourite cars and favourite bikes as two ViewPager tabs under a toolbar with an up
 * button, above a bottom banner. A static visit counter on BaseApplication makes every third visit
 * load an interstitial in onCreate, which onBackPressed then shows instead of closing.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.ixtadex.trendingapps.vehicleinfo.adapters.TabPagerAdapter;
import com.ixtadex.trendingapps.vehicleinfo.fragments.FavouriteBikesFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.FavouriteCarsFragment;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

/**
 * Drawer Favourites: the favourite cars and favourite bikes as two tabs.
 */
public class FavouritesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_favourites);

        // Counts visits across the process; with the % 3 test, the 3rd, 6th, 9th… openings load an
        // interstitial.
        BaseApplication.FAVOURITES_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        if (BaseApplication.FAVOURITES_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }

        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(FavouriteCarsFragment.newInstance(), getString(R.string.tab_favourite_cars));
        pagerAdapter.addFragment(FavouriteBikesFragment.newInstance(), getString(R.string.tab_favourite_bikes));
        // Keeps the other tab's fragment alive, so switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        Utils.apply(this, tabLayout);
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Repeats the % 3 test from onCreate, so back shows an ad only on visits that loaded one;
        // otherwise, or with no ad ready, the screen closes.
        if (interstitialAd != null && BaseApplication.FAVOURITES_SCREEN_VIEW_COUNTER % 3 == 0) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so it gets the same ad check; every item returns
        // true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }
}
