/*
 * Shows the bikes saved as favourites in the local database, or an empty panel whose button leaves
 * the screen. At view creation fetchFavouriteBikes reads the "BIKE" rows into bikesList and logs
 * their count; updateUI then fills the adapter or shows the panel. bikesList is the one index
 * source for the adapter's rows: a tap parses that row's stored JSON into a BikeModel and opens
 * BikeModelDetailsActivity, and a removal deletes that index and redraws. onAttach must run first,
 * since it sets both context fields used by every other step.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.BikeModelDetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.BikesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IFavouriteListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.database.FavouriteCarBikeModelTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FavouriteCarBikeModelDetailsDatabaseModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;

import java.util.ArrayList;
import java.util.List;

public class FavouriteBikesFragment extends Fragment implements IRecyclerViewClickListener, IFavouriteListener {

    /**
     * Replaced by the database result in fetchFavouriteBikes, which may be null; every reader
     * checks for null first.
     */
    private List<FavouriteCarBikeModelDetailsDatabaseModel> bikesList = new ArrayList<>();
    private RecyclerView recyclerViewList;
    private BikesRecyclerViewAdapter adapter;
    private View errorContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private Button btnAction;
    /**
     * context and mActivity are the same object set in onAttach; the Activity type is needed for
     * onBackPressed and for starting the details screen.
     */
    private Context context;
    private Activity mActivity;

    public static FavouriteBikesFragment newInstance() {
        return new FavouriteBikesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_bikes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch runs before the views are bound because it touches no view; updateUI at the
        // end reads the bikesList it fills.
        fetchFavouriteBikes();

        errorContainer = view.findViewById(R.id.errorContainer);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);

        recyclerViewList.setLayoutManager(new LinearLayoutManager(this.mActivity, RecyclerView.VERTICAL, false));
        // The fragment handles both row taps and favourite changes, so the adapter's positions
        // must stay in step with bikesList.
        adapter = new BikesRecyclerViewAdapter(mActivity, "FAVOURITE_BIKES", this);
        adapter.setFavouriteListener(this);
        adapter.setHasStableIds(true);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * Reads the rows of type "BIKE" and sends a view-item-list event. ITEMS carries the count as
     * text: four favourites give "4", and a null result gives "0".
     */
    private void fetchFavouriteBikes() {
        FavouriteCarBikeModelTableAdapter tableAdapter = new FavouriteCarBikeModelTableAdapter(context);
        bikesList = tableAdapter.getList("BIKE", true);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Favourite bikes loaded");
        if (bikesList == null) {
            bundle.putString(FirebaseAnalytics.Param.ITEMS, "0");
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEMS, String.valueOf(bikesList.size()));
        }
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(context).sendViewItemListEvent(bundle);
    }

    /**
     * A null or empty list shows the empty-folder panel. Its button calls the activity's
     * onBackPressed, taking the user back from this screen.
     */
    private void updateUI() {
        if (bikesList == null || bikesList.isEmpty()) {
            errorContainer.setVisibility(View.VISIBLE);
            recyclerViewList.setVisibility(View.GONE);

            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(context.getString(R.string.oops));
            txvSubTitle.setText(context.getString(R.string.no_favourite_bikes));
            btnAction.setText(context.getString(R.string.txt_exploring));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> mActivity.onBackPressed());
        } else {
            errorContainer.setVisibility(View.GONE);
            recyclerViewList.setVisibility(View.VISIBLE);
        }

        // The adapter gets the list only when it has rows. After the last removal the adapter is
        // not handed an empty list; the panel covers the list instead.
        if (bikesList != null && bikesList.size() > 0) {
            adapter.updateFavouriteModelList(bikesList);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mActivity = (Activity) context;
    }

    /**
     * With five favourites, position 5 fails the bound check and nothing happens.
     */
    @Override
    public void onItemSelected(int position) {
        if (bikesList != null && bikesList.size() > 0 && position < bikesList.size()) {
            FavouriteCarBikeModelDetailsDatabaseModel model = bikesList.get(position);
            if (model != null) {
                // getData holds the bike as JSON; Gson rebuilds the BikeModel that the analytics
                // event and the details screen both use.
                BikeModel bikeModel = new Gson().fromJson(model.getData(), BikeModel.class);

                Bundle bundle = new Bundle();
                // The select-content event records the model name under the "BIKE" key, e.g.
                // "BIKE_MODEL " followed by the name.
                bundle.putString("BIKE", "BIKE_MODEL " + bikeModel.getBikeModelName());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BIKE_MODEL");
                GlobalTracker.from(mActivity).sendSelectContentEvent(bundle);

                Intent intent = new Intent(mActivity, BikeModelDetailsActivity.class);
                // Passing the model as an extra compiles only if BikeModel is Serializable or
                // Parcelable; the brand goes as a separate extra.
                intent.putExtra("BIKE_MODEL", bikeModel);
                intent.putExtra("BIKE_BRAND", bikeModel.getBikeBrand());
                startActivity(intent);
            }
        }
    }

    /**
     * Does nothing; an added favourite leaves bikesList and the list as they are.
     */
    @Override
    public void onFavouriteAdded(int position) {

    }

    @Override
    public void onFavouriteRemoved(int position) {
        // position must be a valid index into bikesList, matching the adapter's row order.
        // updateUI shows the empty state once the last one is gone.
        bikesList.remove(position);
        // A full refresh is used because every row after the removed one moves up: removing index
        // 1 of 3 makes the old index 2 become index 1.
        adapter.notifyDataSetChanged();
        updateUI();
    }
}
