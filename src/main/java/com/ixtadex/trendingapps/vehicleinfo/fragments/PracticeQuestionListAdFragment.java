/*
 * Shows one medium rectangle AdMob banner inside a card. onCreateView inflates the layout, finds
 * the two containers and then builds the AdView, which stays hidden until a load succeeds. The
 * AdView follows the fragment's lifecycle: it is resumed in onResume, paused in onPause, and
 * destroyed and cleared in onDestroyView.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixtadex.trendingapps.vehicleinfo.R;

public class PracticeQuestionListAdFragment extends Fragment {
    private LinearLayout layoutAdView;
    private CardView adLayout;
    private AdView adView;

    public static PracticeQuestionListAdFragment newInstance(int index) {
        PracticeQuestionListAdFragment fragment = new PracticeQuestionListAdFragment();
        Bundle bundle = new Bundle();
        // The index is stored under POSITION in the arguments.
        bundle.putInt("POSITION", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_practice_question_ad_item, container, false);
        adLayout = view.findViewById(R.id.adLayout);
        layoutAdView = view.findViewById(R.id.ad_card_view);
        // Must follow the two lookups above, because the load listener and addView use adLayout
        // and layoutAdView.
        initAd();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad is paused before the superclass call, the reverse of onResume.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (adView != null) {
            adView.destroy();
            // Clearing the field lets onResume and onPause skip the destroyed ad until
            // onCreateView builds a new one.
            adView = null;
        }
        super.onDestroyView();
    }

    private void initAd() {
        // The listener uses this local rather than the field, so it keeps the same AdView even
        // after onDestroyView clears the field.
        AdView adView = new AdView(getActivity());
        this.adView = adView;
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden so that an ad that never loads takes no space.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Failures are only logged with their error code, and the views stay as they were.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                Log.i(PracticeQuestionListAdFragment.class.getSimpleName(), "onAdFailedToLoad errorCode: " + loadAdError.getCode());
            }

            @Override
            public void onAdLoaded() {
                // On load, the ad and both of its containers are made visible.
                adView.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.VISIBLE);
                layoutAdView.setVisibility(View.VISIBLE);
            }
        });

        // The AdView is added only when layoutAdView has no children; if the layout already holds
        // a child, the new ad is not attached.
        if(layoutAdView.getChildCount() <= 0) {
            layoutAdView.addView(adView);
        }
    }
}
