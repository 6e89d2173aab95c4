/*
 * Builds a pick-one dialog of resale-valuation options (brand, model, year, variant or km driven)
 * with a search box that narrows the list. newInstance stores the type and the data directly on
 * the fields, and setListener stores the click handler. onCreateDialog then picks the header from
 * the type and hands all three to SelectValuationRecyclerViewAdapter. That adapter both draws the
 * rows and filters them as the search text changes.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.SelectValuationRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.ResaleValueVehicleData;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.List;

public class SelectValuationDialogFragment extends DialogFragment {
    private String type;
    private List<ResaleValueVehicleData> listData;
    /**
     * Passed to the adapter only inside onCreateDialog, so setListener has to be called before the
     * dialog is shown. A later call does not reach an adapter that is already built.
     */
    private IRecyclerViewClickListener mListener;

    public SelectValuationDialogFragment() {
    }

    /**
     * Stores the caller's list itself, with no copy, alongside the type.
     */
    public static SelectValuationDialogFragment newInstance(String type, List<ResaleValueVehicleData> listData) {
        SelectValuationDialogFragment dialog = new SelectValuationDialogFragment();
        dialog.listData = listData;
        dialog.type = type;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because it is going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_select_valuation, null);
        builder.setView(view);

        TextView headerText = (TextView) view.findViewById(R.id.tvHeader);
        final EditText etSearch = (EditText) view.findViewById(R.id.et);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Matching ignores case, so "year" and "YEAR" give the same header. A non-empty type that
        // matches none of the five names falls back to the brand header. A null or empty type gets
        // the generic "select item" header.
        if (!Utils.isNullOrEmpty(type)) {
            if (type.equalsIgnoreCase("BRAND")) {
                headerText.setText(getString(R.string.txt_select_brand));
            } else if (type.equalsIgnoreCase("MODEL")) {
                headerText.setText(getString(R.string.txt_select_model));
            } else if (type.equalsIgnoreCase("YEAR")) {
                headerText.setText(getString(R.string.txt_select_year));
            } else if (type.equalsIgnoreCase("VARIANT")) {
                headerText.setText(getString(R.string.txt_select_variant));
            } else if (type.equalsIgnoreCase("KM_DRIVEN")) {
                headerText.setText(getString(R.string.txt_km_driven));
            } else {
                headerText.setText(getString(R.string.txt_select_brand));
            }

        } else {
            headerText.setText(getString(R.string.txt_select_item));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The adapter also receives the type, together with the same listData and listener that
        // this fragment holds.
        final SelectValuationRecyclerViewAdapter adapter = new SelectValuationRecyclerViewAdapter(getActivity(), type, listData, mListener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // search data
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's current text rather than the Editable argument; both hold the
                // same content here.
                String value = etSearch.getText().toString();
                // With no data there is nothing to filter, so typing has no effect.
                if (listData == null) {
                    return;
                }
                // Runs on every change, including deletions; clearing the box passes an empty
                // string.
                adapter.filter(value);
            }
        });

        // The dialog's content comes from the view set on the builder. The header is that view's
        // TextView, not an AlertDialog title.
        return builder.create();
    }


    public void setListener(IRecyclerViewClickListener listener) {
        mListener = listener;
    }
}
