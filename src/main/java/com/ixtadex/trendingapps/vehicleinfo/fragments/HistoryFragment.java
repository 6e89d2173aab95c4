/*
 * Holds two tabs, recent searched RC numbers and recent searched licences, in a ViewPager with a
 * TabLayout, plus a bottom banner ad. After the view is created, the ad is set up first, then the
 * pager and tabs are bound and filled. Tab titles use the Context saved in onAttach.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.TabPagerAdapter;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class HistoryFragment extends Fragment {

    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public HistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        Constants.initializeBottomAdUnit((AppCompatActivity) getActivity(), R.id.fragment_container_history, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.view_pager);
        // Swiping the pager moves the selected tab to match.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        prepareTabsContent();
    }

    private void prepareTabsContent() {
        SearchedRCTabFragment rcTabFragment = SearchedRCTabFragment.newInstance();
        SearchedLicensesTabFragment licensesTabFragment = SearchedLicensesTabFragment.newInstance();

        // The child fragment manager ties the tab fragments to this fragment's lifecycle, not the
        // activity's.
        final TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(rcTabFragment, context.getString(R.string.tab_recent_searched_rc));
        pagerAdapter.addFragment(licensesTabFragment, context.getString(R.string.tab_recent_searched_license));
        // With only two pages, a limit of 2 keeps both tab fragments alive while either is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are linked after the adapter is set, so they take their labels from the page titles
        // added above.
        tabLayout.setupWithViewPager(viewPager);

        Utils.apply(context, tabLayout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
