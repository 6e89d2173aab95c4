/*
 * initialize must run before getInstance, which returns null until then. Each call to initialize
 * replaces the holder, and it always keeps the application context rather than the context passed
 * in.
 */
package com.ixtadex.trendingapps.vehicleinfo.utils;

import android.content.Context;

/** Holds the application context for code that has none at hand. */
public class GlobalContext {
    private static GlobalContext instance;
    private final Context context;

    private GlobalContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        instance = new GlobalContext(context);
    }

    public static GlobalContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
