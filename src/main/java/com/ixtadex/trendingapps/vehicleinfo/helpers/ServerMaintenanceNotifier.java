/*
 * Shows a non-cancelable server-down dialog whose only button finishes the activity, and lets
 * callers hide it later. showDialog and hideDialog share one static reference to the last dialog
 * fragment. A repeated show while it is visible does nothing, and hide acts on that same instance.
 * The fragment manager comes only from a MainActivity host.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixtadex.trendingapps.vehicleinfo.MainActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;

public class ServerMaintenanceNotifier {
    public static void showDialog(Activity activity) {
        FragmentManager manager = null;
        // Any other activity type leaves manager null, so the call silently does nothing.
        if (activity instanceof MainActivity){
            manager = ((MainActivity)activity).getSupportFragmentManager();
        }
        if (manager != null){
            // A new dialog is made only when none exists, its dialog is not built yet, or it is no
            // longer on screen, which prevents stacked duplicates.
            if (mDialog == null || mDialog.getDialog() == null || !mDialog.getDialog().isShowing()){
                mDialog = ServerMaintenanceDialog.newInstance(activity.getString(R.string.dialog_server_down_title), activity.getString(R.string.dialog_server_down_message));
                mDialog.setCancelable(false);
                // showNow runs the transaction immediately, so the fragment is added before this
                // method returns.
                mDialog.showNow(manager, ServerMaintenanceDialog.class.getSimpleName());
            }
        }
    }

    public static void hideDialog() {
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()){
            // Allowing state loss lets the hide go through even after the activity has saved its
            // state.
            mDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Static, so it outlives any single activity and holds the fragment until it is replaced.
     */
    private static ServerMaintenanceDialog mDialog = null;

    public static class ServerMaintenanceDialog extends DialogFragment {
        public static ServerMaintenanceDialog newInstance(String title, String message){
            ServerMaintenanceDialog dialog = new ServerMaintenanceDialog();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title, message;
            // Empty strings are used when no arguments were set.
            title = message = "";
            if (getArguments() != null){
                title = getArguments().getString("title");
                message = getArguments().getString("message");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.ic_alert)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses, then finishes the host activity, so leaving is the only
                            // action offered.
                            dismissAllowingStateLoss();
                            if (getActivity() != null){
                                getActivity().finish();
                            }
                        }
                    });
            return builder.create();
        }
    }
}
