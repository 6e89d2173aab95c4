/*
 * Builds a bottom sheet's content in code: a vertical layout holding a larger title line above a
 * message line, both taken from the fragment's arguments.
 */
package com.ixtadex.trendingapps.vehicleinfo.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** A bottom sheet that shows the TITLE and MESSAGE of its arguments. */
public class BaseBottomSheet extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 24dp to pixels with the screen density, so a density of 2.0 gives 48 px; the
        // cast drops any fraction.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Without arguments an empty Bundle stands in, so getString returns null for both keys and
        // the two text views show nothing instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView title = new TextView(requireContext());
        title.setText(args.getString("TITLE"));
        // The value is in scaled pixels, the TextView default unit; the message keeps the default
        // size.
        title.setTextSize(18);
        layout.addView(title);
        TextView message = new TextView(requireContext());
        message.setText(args.getString("MESSAGE"));
        layout.addView(message);
        return layout;
    }
}
