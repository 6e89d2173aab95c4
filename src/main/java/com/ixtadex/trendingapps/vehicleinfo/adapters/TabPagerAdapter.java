/*
 * Keeps a title list next to ViewPagerAdapter's fragment list. The two-argument addFragment
 * appends to both lists, so index i of each refers to the same tab.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/** Tabs of a TabLayout: each page with its title. */
public class TabPagerAdapter extends ViewPagerAdapter {
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        addFragment(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
        // Only pages added through the two-argument addFragment have a title entry here.
        return titles.get(position);
    }
}
