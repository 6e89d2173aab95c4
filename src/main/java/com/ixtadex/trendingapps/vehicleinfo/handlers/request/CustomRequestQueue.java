/*
 * Keeps one lazily built Volley queue, created on the application context, for the whole process,
 * and tags each request added to it.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The one Volley queue of the app. */
public class CustomRequestQueue {
    private static CustomRequestQueue instance;
    private final RequestQueue requestQueue;

    private CustomRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that only one queue is ever built; later calls ignore the context they pass.
     */
    public static synchronized CustomRequestQueue getInstance(Context context) {
        if (instance == null) instance = new CustomRequestQueue(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
