/*
 * A NestedScrollView whose size-change handling cannot throw: any Exception from the superclass
 * onSizeChanged is caught and reported to Firebase Crashlytics.
 */
package com.ixtadex.trendingapps.vehicleinfo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FixFocusErrorNestedScrollView extends NestedScrollView {
    public FixFocusErrorNestedScrollView(Context context) {
        super(context);
    }

    public FixFocusErrorNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixFocusErrorNestedScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The exception is swallowed once recorded, so layout carries on; an Error is not caught
        // and still propagates.
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }
}
