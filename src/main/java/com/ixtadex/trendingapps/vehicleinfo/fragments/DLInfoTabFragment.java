/*
 * Shows the driving-licence links of one Language as a tappable list, or an error panel when it
 * has none. newInstance stores the Language in the fragment arguments; onCreate reads its DL info
 * nodes into urlNodeList. onViewCreated builds a vertical list with a
 * CommonListRecyclerViewAdapter tagged "DL_INFO", then updateUI picks the list or the error panel.
 * A tapped row opens that node's URL in a browser tab through Utils. The stored Activity comes
 * from onAttach, which the framework calls before onViewCreated uses it.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonListRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Language;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.UrlNode;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DLInfoTabFragment extends Fragment implements IRecyclerViewClickListener {

    private Activity context;
    private List<UrlNode> urlNodeList = new ArrayList<>();
    private CommonListRecyclerViewAdapter adapter;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private RecyclerView recyclerViewList;

    public DLInfoTabFragment() {
    }

    /**
     * The Language goes into the arguments bundle under "DATA" because the framework keeps
     * fragment arguments when it re-creates the fragment, while constructor values would be lost.
     */
    public static DLInfoTabFragment newInstance(Language language) {
        DLInfoTabFragment fragment = new DLInfoTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("DATA", language);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no Language, urlNodeList stays the empty list from its initializer.
        // getDlInfo may also give null; updateUI treats null and empty alike.
        if (getArguments() != null) {
            Language language = ((Language) getArguments().getSerializable("DATA"));
            if (language != null) {
                this.urlNodeList = language.getDlInfo();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searched_licenses_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorContainer = view.findViewById(R.id.errorContainer);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewList.setLayoutManager(layoutManager);
        // The fragment passes itself as the click listener, so row taps arrive in onItemSelected
        // with the adapter position.
        adapter = new CommonListRecyclerViewAdapter(context, "DL_INFO", this);
        // Stable ids are switched on before setAdapter, because RecyclerView rejects this change
        // once the adapter has registered observers.
        adapter.setHasStableIds(true);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * Runs after the views are bound. A null or empty list shows the error panel with a bug image.
     * The retry button is given its text but stays hidden, so this state offers no action.
     */
    private void updateUI() {
        if (urlNodeList == null || urlNodeList.isEmpty()) {
            errorContainer.setVisibility(View.VISIBLE);
            recyclerViewList.setVisibility(View.GONE);

            txvTitle.setText(getString(R.string.txt_error_title));
            txvSubTitle.setText(getString(R.string.error_message));
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.GONE);
        } else {
            errorContainer.setVisibility(View.GONE);
            recyclerViewList.setVisibility(View.VISIBLE);
            // The list reaches the adapter only here, so an empty or null list never replaces the
            // adapter's contents.
            adapter.updateNodeList(urlNodeList);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    @Override
    public void onItemSelected(int position) {
        // Positions are checked against urlNodeList, which must match the adapter's row order;
        // with three nodes, position 3 is ignored.
        if (urlNodeList != null && !urlNodeList.isEmpty() && position < urlNodeList.size()) {
            UrlNode urlNode = urlNodeList.get(position);
            // A null entry is skipped, so its row does nothing when tapped.
            if (urlNode != null) {
                Utils.openBrowserTab(context, context, urlNode.getNodeUrl());
            }
        }
    }
}
