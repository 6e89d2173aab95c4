/*
 * Decides from a remote JSON config whether the installed build must or may be updated, and shows
 * a dialog that sends the user to the store listing. setJson must be called first to fill in the
 * version thresholds, the change log and the list of blocked build numbers. showDialog then
 * compares these with the installed versionCode. The static canSkip flag is shared by every
 * instance. Once an optional-update dialog has been shown, later showDialog calls in the same
 * process show nothing, while mandatory dialogs appear again on each call.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.trendingapps.vehicleinfo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateNotifier {
    /**
     * Installed versionCodes below this value force a non-cancelable update dialog.
     */
    private int updateMinVersion;
    private int updateNewVersion;
    private boolean updateHasChangeLog;
    private String updateChangeLog;
    /**
     * Build numbers that must update even when they are at or above updateMinVersion. It stays
     * null if the array is missing from the JSON.
     */
    private int[] appVersions;
    /**
     * Static, so it holds across instances and calls for the life of the process.
     */
    private static boolean canSkip = false;

    public AppUpdateNotifier setJson(JSONObject json) {
        if (json != null) {
            try {
                // A missing or mistyped key throws here and skips every later key. Fields read
                // before the failure keep their new values; the rest keep their previous ones,
                // which are zero, false or null on a fresh instance.
                updateMinVersion = json.getInt("update_min_version");
                updateNewVersion = json.getInt("update_new_version");
                updateHasChangeLog = json.getBoolean("update_has_change_log");
                updateChangeLog = json.getString("update_change_log");
                JSONObject badVersions = json.getJSONObject("update_bad_versions");
                // Errors in the bad-versions array are recorded separately, and the fields read
                // above are kept. A non-integer entry stops the loop and leaves the later slots at
                // zero.
                try {
                    JSONArray vers = badVersions.getJSONArray("versions");
                    appVersions = new int[vers.length()];
                    for (int i = 0; i < vers.length(); i++) {
                        appVersions[i] = vers.getInt(i);
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Returns this so the call can be chained, as in new
        // AppUpdateNotifier().setJson(json).showDialog(context).
        return this;
    }

    public void showDialog(final Context context) {
        if (canSkip) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int currentVersion = pm.getPackageInfo(packageName, 0).versionCode;
            // Example: with update_min_version 40, an installed 38 is mandatory. An installed 42
            // is mandatory only if 42 appears in appVersions.
            boolean mandatoryUpdate = currentVersion < updateMinVersion;
            if (appVersions != null) {
                for (int appVersion : appVersions) {
                    if (currentVersion == appVersion) {
                        mandatoryUpdate = true;
                        break;
                    }
                }
            }
            // Example: installed 42 and new 45, not listed, shows the optional dialog. Installed
            // 45, not listed, shows nothing.
            if (currentVersion < updateNewVersion || mandatoryUpdate) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // A mandatory dialog cannot be closed with back.
                builder.setCancelable(!mandatoryUpdate);
                String title = "", message = "";
                if (mandatoryUpdate) {
                    title = context.getString(R.string.msi_utils_update_dialog_required_header);
                    message = context.getString(R.string.msi_utils_update_dialog_required_message);
                } else {
                    title = context.getString(R.string.msi_utils_update_dialog_available_header);
                    message = context.getString(R.string.msi_utils_update_dialog_available_message);
                    builder.setNegativeButton(R.string.msi_utils_later, null);
                    // The change log is appended only when the installed build is exactly one
                    // behind, e.g. 44 against 45. A build two or more behind gets the plain
                    // message.
                    int diff = updateNewVersion - currentVersion;
                    if (diff == 1 && updateHasChangeLog) {
                        message += "\n\n" + updateChangeLog;
                    }
                }
                // Tries the Play Store app first, then the web listing if anything can resolve it,
                // and otherwise shows a toast asking for a manual update.
                builder.setPositiveButton(R.string.msi_utils_update, (dialog, which) -> {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixtadex.trendingapps.vehicleinfo")));
                    } catch (ActivityNotFoundException e) {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixtadex.trendingapps.vehicleinfo"));
                        if (in.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(in);
                        } else {
                            ToastHelper.showToast(context, "Manually update this app from Google Play Store.", true);
                        }
                    }
                });
                builder.setTitle(title);
                // The [app_name] placeholder in either message is replaced with the app name
                // string.
                builder.setMessage(message.replace("[app_name]", context.getString(R.string.app_name)));
                // Set before show so the optional prompt appears once per process. Mandatory
                // dialogs leave the flag unchanged.
                if (!mandatoryUpdate) {
                    canSkip = true;
                }
                builder.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the error is recorded and no dialog is
            // shown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
