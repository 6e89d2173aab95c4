/*
 * Wraps one FirebaseAnalytics instance and logs events through it. The standard-event methods take
 * a Bundle the caller has built, while sendSelectButtonEvent builds its own. from() reaches the
 * app's shared tracker through the Application object.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Sends the app's analytics events through FirebaseAnalytics. */
public class GlobalTracker {
    private final FirebaseAnalytics analytics;

    public interface Provider {
        GlobalTracker getTracker();
    }

    public GlobalTracker(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    /**
     * The Application must implement Provider or the cast throws ClassCastException; an Activity
     * answers with getApplication, and any other context with getApplicationContext.
     */
    public static GlobalTracker from(Context context) {
        Context app = context instanceof Activity ? ((Activity) context).getApplication() : context.getApplicationContext();
        return ((Provider) app).getTracker();
    }

    /**
     * Logs select_content with the button text as the item name and the content type fixed to
     * "button".
     */
    public void sendSelectButtonEvent(String button) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, button);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public void sendSelectContentEvent(Bundle params) {
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public void sendViewItemEvent(Bundle params) {
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    public void sendViewItemListEvent(Bundle params) {
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, params);
    }

    /**
     * The name is handed to Firebase as given, with no check here.
     */
    public void sendCustomEvent(String name, Bundle params) {
        analytics.logEvent(name, params);
    }
}
