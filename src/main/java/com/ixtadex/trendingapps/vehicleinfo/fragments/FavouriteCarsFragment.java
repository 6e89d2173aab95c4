/*
 * Shows the cars saved as favourites in the local database, or an empty panel whose button leaves
 * the screen. At view creation fetchFavouriteCars reads the "CAR" rows into carsList and logs
 * their count; updateUI then fills the adapter or shows the panel. carsList is the one index
 * source for the adapter's rows: a tap parses that row's stored JSON into a CarModel and opens
 * CarModelDetailsActivity, and a removal deletes that index and redraws. onAttach must run first,
 * since it sets both context fields the other steps use.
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
import com.ixtadex.trendingapps.vehicleinfo.CarModelDetailsActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IFavouriteListener;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.database.FavouriteCarBikeModelTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.FavouriteCarBikeModelDetailsDatabaseModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;

import java.util.ArrayList;
import java.util.List;

public class FavouriteCarsFragment extends Fragment implements IRecyclerViewClickListener, IFavouriteListener {

    /**
     * Replaced by the database result in fetchFavouriteCars, which may be null; every reader
     * checks for null first.
     */
    private List<FavouriteCarBikeModelDetailsDatabaseModel> carsList = new ArrayList<>();
    private RecyclerView recyclerViewList;
    private CarsRecyclerViewAdapter adapter;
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

    public static FavouriteCarsFragment newInstance() {
        return new FavouriteCarsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_cars, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch needs no views, so it runs before they are bound; updateUI at the end reads
        // the carsList it fills.
        fetchFavouriteCars();

        errorContainer = view.findViewById(R.id.errorContainer);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);
        recyclerViewList = view.findViewById(R.id.recyclerViewList);

        recyclerViewList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The fragment receives both row taps and favourite changes, so the adapter's positions
        // must match carsList indices.
        adapter = new CarsRecyclerViewAdapter(mActivity, "FAVOURITE_CARS", this);
        adapter.setFavouriteListener(this);
        adapter.setHasStableIds(true);
        recyclerViewList.setAdapter(adapter);

        updateUI();
    }

    /**
     * Reads the rows of type "CAR" and sends a view-item-list event. ITEMS carries the count as
     * text: two favourites give "2", and a null result gives "0".
     */
    private void fetchFavouriteCars() {
        FavouriteCarBikeModelTableAdapter tableAdapter = new FavouriteCarBikeModelTableAdapter(context);
        carsList = tableAdapter.getList("CAR", true);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Favourite cars loaded");
        if (carsList == null) {
            bundle.putString(FirebaseAnalytics.Param.ITEMS, "0");
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEMS, String.valueOf(carsList.size()));
        }
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        GlobalTracker.from(context).sendViewItemListEvent(bundle);
    }

    /**
     * A null or empty list shows the empty-folder panel. Its button calls the activity's
     * onBackPressed to leave this screen.
     */
    private void updateUI() {
        if (carsList == null || carsList.isEmpty()) {
            errorContainer.setVisibility(View.VISIBLE);
            recyclerViewList.setVisibility(View.GONE);

            errorImage.setImageResource(R.drawable.empty_folder);
            txvTitle.setText(context.getString(R.string.oops));
            txvSubTitle.setText(context.getString(R.string.no_favourite_cars));
            btnAction.setText(context.getString(R.string.txt_exploring));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> mActivity.onBackPressed());
        } else {
            errorContainer.setVisibility(View.GONE);
            recyclerViewList.setVisibility(View.VISIBLE);
        }

        // The adapter is handed the list only when it has rows. After the last removal the panel
        // hides the list instead of the adapter being emptied.
        if (carsList != null && carsList.size() > 0) {
            adapter.updateFavouriteModelList(carsList);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mActivity = (Activity) context;
    }

    @Override
    public void onItemSelected(int position) {
        //fetch position car data and then call the car details activity for it.
        if (carsList != null && carsList.size() > 0 && position < carsList.size()) {
            // With three favourites, only positions 0 to 2 get past the bound check above.
            FavouriteCarBikeModelDetailsDatabaseModel model = carsList.get(position);
            if (model != null) {
                // getData holds the car as JSON; Gson rebuilds the CarModel used for both the
                // analytics event and the details screen.
                CarModel carModel = new Gson().fromJson(model.getData(), CarModel.class);

                Bundle bundle = new Bundle();
                // The select-content event records the model name under the "CAR" key, e.g.
                // "CAR_MODEL " followed by the name.
                bundle.putString("CAR", "CAR_MODEL " + carModel.getCarModelName());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CAR_MODEL");
                GlobalTracker.from(mActivity).sendSelectContentEvent(bundle);

                Intent intent = new Intent(mActivity, CarModelDetailsActivity.class);
                // Passing the model as an extra compiles only if CarModel is Serializable or
                // Parcelable; the brand is sent as its own extra.
                intent.putExtra("CAR_MODEL", carModel);
                intent.putExtra("CAR_BRAND", carModel.getCarBrand());
                startActivity(intent);
            }
        }
    }

    /**
     * Does nothing; an added favourite does not change carsList or the list.
     */
    @Override
    public void onFavouriteAdded(int position) {

    }

    @Override
    public void onFavouriteRemoved(int position) {
        // position must be a valid index into carsList, matching the adapter's row order. updateUI
        // shows the empty state once the last one is gone.
        carsList.remove(position);
        // Every later row shifts up one index after a removal, e.g. removing index 0 of 2 moves
        // the old index 1 to 0, so all rows are rebound.
        adapter.notifyDataSetChanged();
        updateUI();
    }
}
