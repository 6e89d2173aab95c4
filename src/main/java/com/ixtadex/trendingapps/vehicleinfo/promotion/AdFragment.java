/*
 * Hosts one AdMob banner inside a ScrollView fragment. initializeAdUnit packs the size enum and
 * the ad unit id into arguments and adds the fragment to a container. onCreateView reads them
 * back, builds the AdView hidden, requests an ad and shows the view only once it loads. The AdView
 * is kept so that onDestroyView can destroy it.
 */
package com.ixtadex.trendingapps.vehicleinfo.promotion;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalContext;

public class AdFragment extends Fragment
{
	private static final String TAG = "AdFragment";
	private Context mContext;
	private AdView mAdView;

	public enum Size
	{
		BANNER(AdSize.BANNER),
		FULL_BANNER(AdSize.FULL_BANNER),
		SMART_BANNER(AdSize.SMART_BANNER),
		LARGE_BANNER(AdSize.LARGE_BANNER),
		MEDIUM_RECTANGLE(AdSize.MEDIUM_RECTANGLE),
		COVER_IMAGE(new AdSize(360, 240)),
		/**
		 * Computed once, when the enum is first used, from the global context; later width or
		 * rotation changes do not update it.
		 */
		ADAPTIVE_BANNER(AdUtils.getAdSize(GlobalContext.getInstance().getContext()));

		AdSize adSize;
		Size(AdSize adSize)
		{
			this.adSize = adSize;
		}
	}

	public static void initializeAdUnit(final FragmentManager manager, final int containerId, final Size size, final String adUnitId)
	{
		try 
		{
			Bundle infoBundle = new Bundle();
			// Size is an enum and therefore Serializable, so it travels whole in the bundle and is
			// cast back in onCreateView.
			infoBundle.putSerializable("KEY_SIZE", size);
			infoBundle.putString("AD_UNIT_ID", adUnitId);

			AdFragment fragment = new AdFragment();
			fragment.setArguments(infoBundle);
			// Allowing state loss lets the add go through after the host saved its state;
			// failures, such as a null manager, are only logged.
			manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
		} 
		catch (Exception e) 
		{
			Log.e(TAG, " " + e.getMessage());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Uses the context stored in onAttach, which runs before onCreateView.
		ScrollView mScrollView = new ScrollView(mContext);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setFillViewport(true);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AdView adview = new AdView(mContext);
		adview.setLayoutParams(layoutParams);
		// Kept GONE so an unfilled ad takes no space; the listener makes it VISIBLE on load.
		adview.setVisibility(View.GONE);
		adview.setAdUnitId(getArguments().getString("AD_UNIT_ID", "YOUR_BANNER_AD_UNIT_ID"));
		adview.setAdSize(((Size) getArguments().getSerializable("KEY_SIZE")).adSize);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		adview.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				Log.i(TAG, "onAdFailedToLoad errorCode: " + errorCode.getCode());
			}

			@Override
			public void onAdLoaded() {
				adview.setVisibility(View.VISIBLE);
			}
		});

		mScrollView.addView(adview);
		mAdView = adview;
		return mScrollView;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onDestroyView()
	{
		// Destroying the AdView with its view releases it, and nulling the field prevents a second
		// destroy.
		if (mAdView != null)
		{
			mAdView.destroy();
			mAdView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
