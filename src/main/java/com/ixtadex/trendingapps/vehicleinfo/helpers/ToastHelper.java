/*
 * Shows a toast only when a context exists and the message is non-empty, picking short or long
 * duration from the flag.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.content.Context;
import android.widget.Toast;

import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

public class ToastHelper {
    public static void showToast(Context context, String message, boolean isShort) {
        if (context != null && !Utils.isNullOrEmpty(message)){
            Toast.makeText(context, message, isShort? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }
}
