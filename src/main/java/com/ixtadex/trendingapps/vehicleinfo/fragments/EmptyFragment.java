/*
 * A fragment with only the no-argument constructor Android needs.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {

    public EmptyFragment() {
        // Required empty public constructor
    }

}
