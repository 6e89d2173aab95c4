/*
 * Turns a list of states, each holding its RTO offices, into one flat list of offices with a
 * header row for each state. filter rebuilds two parallel lists from the source, and
 * onBindViewHolder reads them by position. A state header is shown on the first office of each run
 * of the same state. setData replaces the source and then filters with an empty keyword, which
 * shows every office.
 */
package com.ixtadex.trendingapps.vehicleinfo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.RTODetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTODetail;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.RTOInformation;
import com.ixtadex.trendingapps.vehicleinfo.helpers.EncryptionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * RTO offices grouped under their state, filtered by a keyword on the state, district or RTO code.
 * A tap opens RTODetailsActivity with the office as "RTO_DETAIL".
 */
public class RTOInformationListAdapter extends RecyclerView.Adapter<RTOInformationListAdapter.RTOItemHolder> {

    private final Activity activity;
    /**
     * The unfiltered source; it is kept as it was passed in, and filter only reads it.
     */
    private List<RTOInformation> rtoInformationList;
    /**
     * offices and stateNames are always cleared and filled together, so index i of stateNames is
     * the state of offices[i].
     */
    private final List<RTODetail> offices = new ArrayList<>();
    private final List<String> stateNames = new ArrayList<>();

    public RTOInformationListAdapter(Activity activity, List<RTOInformation> rtoInformationList) {
        this.activity = activity;
        setData(rtoInformationList);
    }

    public void setData(List<RTOInformation> rtoInformationList) {
        this.rtoInformationList = rtoInformationList;
        // An empty keyword matches every office, because contains("") is always true.
        filter("");
    }

    public void filter(String keyword) {
        // A null keyword counts as empty. The keyword is trimmed and lower-cased with Locale.US so
        // that it compares with the lower-cased text below.
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.US);
        offices.clear();
        stateNames.clear();
        if (rtoInformationList != null) {
            for (RTOInformation state : rtoInformationList) {
                // A state with no office list adds nothing, not even a header.
                if (state.getRtoList() == null) continue;
                // When the state name matches, every office of that state is kept, whatever its
                // district or code.
                boolean stateMatches = state.getName() != null && state.getName().toLowerCase(Locale.US).contains(key);
                for (RTODetail office : state.getRtoList()) {
                    // The district and code are decrypted and joined with a space, so one keyword
                    // is checked against both. For example, a keyword of "05" keeps an office
                    // whose code contains "05" even when its state name and district do not match.
                    String text = (EncryptionHandler.decrypt(office.getDistrict()) + " " + EncryptionHandler.decrypt(office.getRtoCode())).toLowerCase(Locale.US);
                    if (stateMatches || text.contains(key)) {
                        offices.add(office);
                        stateNames.add(state.getName());
                    }
                }
            }
        }
        // The whole list is redrawn, because the filtered result can differ at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RTOItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RTOItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_state_group_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RTOItemHolder holder, int position) {
        RTODetail office = offices.get(position);
        // Rows keep their source order, so each state's offices are adjacent and its header
        // appears once. String.valueOf stops a null state name from throwing here.
        boolean firstOfState = position == 0 || !String.valueOf(stateNames.get(position)).equals(stateNames.get(position - 1));
        holder.txvHeader.setVisibility(firstOfState ? View.VISIBLE : View.GONE);
        // The text is set even on hidden headers, so a recycled row never shows a stale state name
        // when it becomes visible.
        holder.txvHeader.setText(stateNames.get(position));
        holder.txvTitle.setText(EncryptionHandler.decrypt(office.getDistrict()));
        holder.txvSubtitle.setText(EncryptionHandler.decrypt(office.getRtoCode()));
        // The office is put in the intent under "RTO_DETAIL", which the detail screen reads.
        holder.itemView.setOnClickListener(v ->
                activity.startActivity(new Intent(activity, RTODetailsActivity.class).putExtra("RTO_DETAIL", office)));
    }

    @Override
    public int getItemCount() {
        return offices.size();
    }

    /**
     * Caches the header, title and subtitle views of one row so that binding skips findViewById.
     */
    static class RTOItemHolder extends RecyclerView.ViewHolder {
        TextView txvHeader, txvTitle, txvSubtitle;

        RTOItemHolder(View itemView) {
            super(itemView);
            txvHeader = itemView.findViewById(R.id.txvGroupHeader);
            txvTitle = itemView.findViewById(R.id.txvRowTitle);
            txvSubtitle = itemView.findViewById(R.id.txvRowSubtitle);
        }
    }
}
