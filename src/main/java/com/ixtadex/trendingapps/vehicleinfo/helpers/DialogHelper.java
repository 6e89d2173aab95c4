/*
 * Builds the app's rate-us prompt and a chain of state and language pickers.
 * stateLanguageSelectorDialog opens a summary dialog. Its State row opens a searchable state list,
 * and its Language row opens the language list for the saved state. Picking a state from the list
 * also leads to that state's language list. Only a language pick in the last dialog writes the
 * state id, state name, locale and language name to PreferencesHelper and then calls the caller's
 * listener. Each entry point returns without showing anything when the activity is finishing.
 */
package com.ixtadex.trendingapps.vehicleinfo.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.LanguageAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.StateAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Language;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.State;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

import java.util.List;

public class DialogHelper {
    /**
     * The three one-argument variants differ only in the message, which names the feature the user
     * just used. All of them delegate to the three-argument builder.
     */
    public static void rateUsDialog(Activity activity) {
        rateUsDialog(activity, "Loving our App?", "Hope we helped you out with getting accurate vehicle owner details, provided great look and feel of the app?");
    }
    public static void rateUsDialogLicense(Activity activity) {
        rateUsDialog(activity, "Loving our App?", "Hope we helped you out with getting accurate driving license information, provided great look and feel of the app?");
    }
    public static void rateUsDialogChallan(Activity activity) {
        rateUsDialog(activity, "Loving our App?", "Hope we helped you out with getting accurate challan status details, provided great look and feel of the app?");
    }

    public static void rateUsDialog(Activity activity, String title, String message) {
        if (activity.isFinishing()) return;
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Outside taps don't close the prompt, but back still cancels it because the dialog stays
        // cancelable.
        alertDialog.setCanceledOnTouchOutside(false);
        // Each button logs a select event through GlobalTracker before it acts.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", (dialog, which) -> {
            GlobalTracker.from(activity).sendSelectButtonEvent("RATE_APP_NO");
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "RATE US 5 STAR", (dialog, which) -> {
            GlobalTracker.from(activity).sendSelectButtonEvent("RATE_APP_YES");
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                // The toast is shown before the store app is tried. If no app handles the market
                // link, the web listing opens when something can resolve it; otherwise nothing
                // more happens.
                ToastHelper.showToast(activity, activity.getString(R.string.rating_redirect_toast_message), true);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixtadex.trendingapps.vehicleinfo")));
            } catch (ActivityNotFoundException e) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixtadex.trendingapps.vehicleinfo"));
                if (in.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(in);
                }
            }
        });
        alertDialog.show();
    }

    public static void stateLanguageSelectorDialog(Activity activity, List<State> stateList, LanguageAdapter.OnItemClickListener onItemClickListener) {
        if (activity.isFinishing()) return;
        Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.layout_dialog_state_lang_selector);

        dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.layoutState).setOnClickListener(v -> {
            stateSelectorDialog(activity, stateList, onItemClickListener);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.layoutLanguage).setOnClickListener(v -> {
            // The saved state id chooses which state's languages are offered. If it matches no
            // entry in stateList, a toast appears instead of a dialog.
            languageSelectorDialog(activity, stateList, PreferencesHelper.getSelectedStateId(), onItemClickListener);
            dialog.dismiss();
        });
        ((TextView) dialog.findViewById(R.id.tvState)).setText(PreferencesHelper.getSelectedState());
        ((TextView) dialog.findViewById(R.id.tvLanguage)).setText(PreferencesHelper.getSelectedLanguageName());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private static void stateSelectorDialog(Activity activity, List<State> stateList, LanguageAdapter.OnItemClickListener onItemClickListener) {
        if (activity.isFinishing()) return;
        Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.layout_dialog_state_selector);

        EditText edtSearch = dialog.findViewById(R.id.edtSearch);
        ListView lvItems = dialog.findViewById(R.id.lvItems);

        dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
        // Finds the saved state's index so the list can scroll to it. A value of -1 means no state
        // matched and no scroll happens.
        int selectedPosition = -1;
        if (stateList.size() > 0) {
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getId() == PreferencesHelper.getSelectedStateId()) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        if (selectedPosition != -1) {
            int finalSelectedPosition = selectedPosition;
            // Posted because the adapter is set further down. The scroll runs on a later pass of
            // the UI thread, after the adapter is attached.
            lvItems.post(() -> {
                lvItems.smoothScrollToPosition(finalSelectedPosition);
            });
        }

        // A one-element array lets the TextWatcher replace the adapter while the reference stays
        // effectively final.
        StateAdapter[] stateAdapter = new StateAdapter[]{null};
        // With an empty list, no adapter is set at first.
        if (stateList.size() > 0) {
            stateAdapter[0] = new StateAdapter(activity, stateList);
            lvItems.setAdapter(stateAdapter[0]);
        }
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text filters the current adapter. Clearing the text installs a fresh,
                // unfiltered adapter over the full list. With an empty stateList, the first typed
                // character also creates an adapter.
                if (s.length() > 0 && stateAdapter[0] != null) {
                    stateAdapter[0].getFilter().filter(s);
                } else {
                    stateAdapter[0] = new StateAdapter(activity, stateList);
                    lvItems.setAdapter(stateAdapter[0]);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The state is read through parent.getItemAtPosition rather than stateList.get(position),
        // because filtering changes which state sits at each position.
        lvItems.setOnItemClickListener((parent, view, position, id) -> {
            languageSelectorDialog(activity, stateList, ((State) parent.getItemAtPosition(position)).getId(), onItemClickListener);
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        // Unlike the summary dialog, this dialog and the language dialog can be closed with back.
        dialog.setCancelable(true);
        dialog.show();
    }

    private static void languageSelectorDialog(Activity activity, List<State> stateList, int selectedStateId, LanguageAdapter.OnItemClickListener onItemClickListener) {
        if (activity.isFinishing()) return;
        Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.layout_dialog_lang_selector);

        // Lookup is by id, so duplicate ids resolve to the first entry.
        State selectedState = null;
        for (State state : stateList) {
            if (state.getId() == selectedStateId) {
                selectedState = state;
                break;
            }
        }
        // The toast replaces the dialog, and the dialog built above is not shown.
        if (selectedState == null) {
            ToastHelper.showToast(activity, "State details not found", true);
            return;
        }

        dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
        ListView lvItems = dialog.findViewById(R.id.lvList);
        // The adapter reports the tapped position together with the state and its language list.
        // The dialog closes first, then the choice is saved and passed on.
        LanguageAdapter langAdapter = new LanguageAdapter(activity, selectedState, selectedState.getLanguages(), (position, selectedState1, totalLanguages) -> {
            if (dialog.isShowing())
                dialog.dismiss();
            Language language = totalLanguages.get(position);
            // Preferences are written before the listener runs, so the listener can read the new
            // selection from PreferencesHelper.
            PreferencesHelper.setSelectedStateId(selectedState1.getId());
            PreferencesHelper.setSelectedState(selectedState1.getStateName());
            PreferencesHelper.setSelectedLocale(language.getLocale());
            PreferencesHelper.setSelectedLanguageName(language.getLanguageName());
            onItemClickListener.onItemClick(position, selectedState1, totalLanguages);
        });
        lvItems.setAdapter(langAdapter);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }
}
