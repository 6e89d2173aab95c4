/*
 * Calls Utils.apply with the stored activity and tab layout on each scroll callback; page
 * selection and scroll-state changes do nothing.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

// Reapplies the tab layout's custom font while pages are scrolled
public class CustomFontOnPageChangeListener implements ViewPager.OnPageChangeListener {
    Activity mActivity;
    TabLayout tabLayout;

    public CustomFontOnPageChangeListener(Activity mActivity, TabLayout tabLayout) {
        this.mActivity = mActivity;
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // ViewPager calls onPageScrolled repeatedly during a single swipe, so this runs many times
        // for each page change.
        Utils.apply(mActivity, tabLayout);
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
