/*
 * Lists the RC info links of a Language object passed in the arguments and opens a tapped entry's
 * URL in a browser tab. onCreate reads the list, and onViewCreated builds the RecyclerView with a
 * CommonListRecyclerViewAdapter and then calls updateUI. updateUI shows an error panel in place of
 * the list when there are no entries. The activity stored in onAttach is the context for the
 * layout manager, the adapter and the browser call.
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

/**
 * Passes itself to the adapter as the click listener, so a selected position indexes into
 * noteList.
 */
public class RCInfoTabFragment extends Fragment implements IRecyclerViewClickListener {
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    private RecyclerView recyclerViewList;
    private CommonListRecyclerViewAdapter adapter;

    private View errorContainer;
    private Activity context;
    /**
     * Starts empty and is replaced by language.getRcInfo(), which may be null; updateUI and
     * onItemSelected both handle null.
     */
    private List<UrlNode> noteList = new ArrayList<>();

    public static RCInfoTabFragment newInstance(Language language) {
        RCInfoTabFragment fragment = new RCInfoTabFragment();
        Bundle args = new Bundle();
        // The Language is stored as a Serializable under "DATA", the key onCreate reads.
        args.putSerializable("DATA", language);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no Language, noteList stays empty and updateUI shows the error
        // panel.
        if (getArguments() != null) {
            Language language = (Language) getArguments().getSerializable("DATA");
            if (language != null) {
                noteList = language.getRcInfo();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searched_rc_tab, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorContainer = view.findViewById(R.id.errorContainer);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(mLayoutManager);
        adapter = new CommonListRecyclerViewAdapter(context, "RC_INFO", this);
        // Stable ids are set before setAdapter because RecyclerView does not allow changing this
        // once the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerViewList.setAdapter(adapter);
        updateUI();
    }

    @Override
    public void onItemSelected(int position) {
        // Guards against a null or empty list and any position at or past its end.
        if (noteList != null && !noteList.isEmpty() && position < noteList.size()){
           UrlNode note = noteList.get(position);
            if (note!=null){
                Utils.openBrowserTab(context,context,note.getNodeUrl());
            }
        }
    }

    private void updateUI() {
        // In the error state the action button gets its text but stays hidden.
        if (noteList == null || noteList.isEmpty()) {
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
            adapter.updateNodeList(noteList);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; the stored reference is what the layout
        // manager, adapter and browser call use later.
        this.context = (Activity) context;
    }
}
