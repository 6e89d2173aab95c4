/*
 * Bottom sheet that shows a medium-rectangle ad along with Back and Exit buttons. onAttach stores
 * the host activity, which is used to build the ad view and is finished by Exit. onViewCreated
 * builds and loads the ad into its holder, and onDestroyView destroys it. The sheet opens fully
 * expanded and is not cancelable, so the two buttons are the way out.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixtadex.trendingapps.vehicleinfo.R;

public class ExitAdBottomSheet extends BottomSheetDialogFragment {
    /**
     * The host activity, cast in onAttach. A host that is not an AppCompatActivity makes that cast
     * throw.
     */
    private AppCompatActivity mActivity;
    /**
     * Kept so onDestroyView can release the ad.
     */
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Once the dialog is shown, the sheet is expanded, and setSkipCollapsed stops it resting
        // in the collapsed state.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior<? extends View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exit_ad_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout layoutAdView = view.findViewById(R.id.adHolder);
        initAdView(layoutAdView);
        // Back presses and outside taps do nothing. The Back button uses dismissAllowingStateLoss,
        // so it still works after the host's state has been saved.
        setCancelable(false);
        view.findViewById(R.id.back).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.exit).setOnClickListener(v -> {
            if (mActivity != null) {
                mActivity.finish();
            }
        });
    }

    private void initAdView(FrameLayout layoutAdView) {
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
        AdView adView = new AdView(mActivity);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The ad view stays hidden until onAdLoaded, so a failed load only logs a message and
        // shows no ad.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(adSize);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                Log.i("ExitAdBottomSheet", "onAdFailedToLoad errorCode: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                layoutAdView.setVisibility(View.VISIBLE);
            }
        });
        layoutAdView.addView(adView);
        mAdView = adView;
    }

    @Override
    public void onDestroyView() {
        if (mAdView != null) {
            // Destroys the ad before the view goes away. Nulling the field lets a later
            // onViewCreated create a fresh ad.
            mAdView.destroy();
            mAdView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }
}
