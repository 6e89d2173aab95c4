/*
 * Binds stored vehicle searches to rows showing the registration number and, when present, the
 * name. Clicks and long presses are handled by the view holder, which reports getAdapterPosition
 * to the listeners given at construction. updateListData swaps in a new list and redraws
 * everything.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchVehicleHistory;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists past vehicle (RC) searches: the registration number and, once known, the owner's name.
 * A tap and a long press go to the given listeners with the row position.
 */
public class RecentSearchHistoryAdapter extends RecyclerView.Adapter<RecentSearchHistoryAdapter.SearchHistoryItemHolder> {

    Context context;
    IRecyclerViewClickListener mListener;
    IRecyclerViewLongClickListener mLongClickListener;
    /**
     * Replaced by updateListData rather than edited, so the adapter reflects whatever list object
     * the caller last passed.
     */
    private List<SearchVehicleHistory> historyList;

    /**
     * type names the kind of history shown; the callers pass "RC".
     */
    public RecentSearchHistoryAdapter(Context context, String type, IRecyclerViewClickListener listener, IRecyclerViewLongClickListener longListener) {
        this.context = context;
        this.mListener = listener;
        this.mLongClickListener = longListener;
        // Starting with an empty list means the adapter can be attached before any data arrives.
        historyList = new ArrayList<>();
    }

    @NonNull
    @Override
    public SearchHistoryItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder keeps its own reference to both listeners, because the holder class is
        // static and cannot reach the adapter's fields.
        return new SearchHistoryItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_search_vehicle_history_item, parent, false), mListener, mLongClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHistoryItemHolder holder, int position) {
        SearchVehicleHistory history = historyList.get(position);
        holder.txvRegNo.setText(history.getRegistrationNo());
        // Visibility is set both ways because a recycled row may have hidden or shown the name for
        // its previous record.
        if (Utils.isNullOrEmpty(history.getName())) {
            holder.txvName.setVisibility(View.GONE);
        } else {
            holder.txvName.setText(history.getName());
            holder.txvName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // updateListData can store null, which counts as zero rows.
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the database row id. RecyclerView consults this only when stable ids are enabled.
        return historyList.get(position).getId();
    }

    public void updateListData(List<SearchVehicleHistory> historyList) {
        // The caller's list is kept by reference, not copied.
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    /**
     * The holder itself is the click and long-click handler for its row view, set once when the
     * holder is created.
     */
    static class SearchHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView txvRegNo, txvName;
        IRecyclerViewClickListener mListener;
        IRecyclerViewLongClickListener mLongClickListener;

        SearchHistoryItemHolder(View itemView, IRecyclerViewClickListener listener, IRecyclerViewLongClickListener longClickListener) {
            super(itemView);
            txvRegNo = itemView.findViewById(R.id.txvRegNo);
            txvName = itemView.findViewById(R.id.txvName);
            this.mListener = listener;
            this.mLongClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it stays correct after items move. It can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            mListener.onItemSelected(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            mLongClickListener.onItemLongClick(getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
