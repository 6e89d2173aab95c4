/*
 * Shows a grid of car brands, a fixed list of price ranges and optional promotions, and opens
 * CarModelsActivity for a tapped brand. A load starts from setUserVisibleHint or a retry button.
 * showLoading puts up the shimmer, then fetchData either shows the brand response cached in
 * PreferencesHelper or calls fetchLiveData. After that, hideLoading together with updateUI or
 * showOrHideUIElements decides which containers are visible. brandList is the shared state:
 * updateUI refills it, onItemSelected reads it by position, and an empty list is what makes the
 * visibility hint start a load. context and mActivity come from onAttach and must be set before
 * any of this runs.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.CarModelsActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CarsRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonWidgetRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PromotionContentResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment responsible for displaying car brands/makes data.
 * 
 * @see CarModelsActivity for viewing models of a selected brand
 */
public class CarInfoFragment extends Fragment implements IRecyclerViewClickListener {

    /**
     * Set in onAttach together with mActivity, which is the same object cast to Activity; string
     * lookups, toasts and the network check all read this field.
     */
    private Context context;
    private Activity mActivity;
    private View mView;
    private CarsRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmerLayout;
    private View errorContainer;
    private NestedScrollView contentContainer;
    private ImageView errorImage;
    private TextView txvTitle, txvSubTitle;
    private CardView priceRangeContainer, promotionContentContainer;
    private Button btnAction, btnNegativeAction;
    
    /**
     * Refilled in place by updateUI, so onItemSelected indexes the same brands that were handed to
     * the adapter; while it is empty, setUserVisibleHint starts a load.
     */
    List<CarBrand> brandList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_car_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mView = view;

        // Places an adaptive banner in the fragment_container_car view; the cast requires the host
        // to be an AppCompatActivity.
        Constants.initializeBottomAdUnit(((AppCompatActivity) getActivity()),
                R.id.fragment_container_car,
                "ADAPTIVE_BANNER",
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        shimmerLayout = mView.findViewById(R.id.shimmerLayout);
        recyclerView = view.findViewById(R.id.widgetsRecyclerView);
        errorContainer = view.findViewById(R.id.errorContainer);
        contentContainer = view.findViewById(R.id.contentContainer);
        priceRangeContainer = view.findViewById(R.id.priceRangeContainer);
        promotionContentContainer = view.findViewById(R.id.promotionContentContainer);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);
        btnNegativeAction = view.findViewById(R.id.negativeActionButton);

        RecyclerView priceRangeRecyclerView = view.findViewById(R.id.priceRangeRecyclerView);
        // Both grids use three columns and turn off nested scrolling so they scroll with the
        // surrounding NestedScrollView rather than on their own.
        priceRangeRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        priceRangeRecyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setNestedScrollingEnabled(false);

        // This fragment is passed as the IRecyclerViewClickListener, whose onItemSelected is
        // implemented below.
        adapter = new CarsRecyclerViewAdapter(getActivity(), "CAR_BRANDS", this);
        recyclerView.setAdapter(adapter);

        // Fixed labels, given to the price-range grid in this order; they are not fetched from the
        // server.
        List<String> priceRangeStringList = new ArrayList<>();
        priceRangeStringList.add("1 - 5 Lakh");
        priceRangeStringList.add("5 - 10 Lakh");
        priceRangeStringList.add("10 - 15 Lakh");
        priceRangeStringList.add("15 - 20 Lakh");
        priceRangeStringList.add("20 - 50 Lakh");
        priceRangeStringList.add("50 Lakh - 1 Crore");
        priceRangeStringList.add("Above 1 Crore");

        // This local adapter hides the field of the same name; the field keeps pointing at the
        // brand grid adapter that updateUI uses.
        CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(mActivity, "CAR_PRICE_RANGE");
        adapter.updateCarPriceRangeList(priceRangeStringList);
        priceRangeRecyclerView.setAdapter(adapter);
    }

    /**
     * Parses the toString() of GlobalReferenceEngine.carPromotionContent into a
     * PromotionContentResponse and shows its promotions in a horizontal list. The container is
     * hidden when the content is null, when it has no promotions, or when parsing or setup throws;
     * the exception is recorded to Crashlytics.
     */
    private void loadPromotionContent() {
        PromotionContentResponse promotionContentResponse = null;
        if (GlobalReferenceEngine.carPromotionContent != null) {
            try {
                promotionContentResponse = new Gson().fromJson(GlobalReferenceEngine.carPromotionContent.toString(),
                        PromotionContentResponse.class);

                if (promotionContentResponse.getPromotions().isEmpty()) {
                    promotionContentContainer.setVisibility(View.GONE);
                    return;
                }

                RecyclerView rv = mView.findViewById(R.id.promotionRecyclerView);
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                rv.setLayoutManager(layoutManager);
                rv.setNestedScrollingEnabled(false);

                CommonWidgetRecyclerViewAdapter adapter = new CommonWidgetRecyclerViewAdapter(mActivity, "CAR_PROMOTION");
                adapter.updateCarPromotionContentList(promotionContentResponse.getPromotions());
                rv.setAdapter(adapter);

                promotionContentContainer.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                promotionContentContainer.setVisibility(View.GONE);
            }
        } else {
            promotionContentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the cached response, applies the 4-day refresh window logic, and falls back to a live fetch.
     */
    private void fetchData() {
        // Offline path: show a toast, drop the shimmer and show the connection-error state, whose
        // retry button calls fetchData again.
        if (!Utils.isNetworkConnected(context)) {
            ToastHelper.showToast(context, context.getString(R.string.no_network_message), false);
            hideLoading();
            showOrHideUIElements(false, false, "");
            return;
        }

        long lastUpdatedInMillis = PreferencesHelper.getLastFetchTime("CAR_BRAND_FETCH_TIME_TO_SERVER");
        CarBrandsResponse response = (CarBrandsResponse) PreferencesHelper.getResponse("CAR_BRAND_RESPONSE");

        // A cached response is used only if it has status 200 and non-null data. Anything else,
        // including no cache at all, goes to a live fetch that drives the UI.
        if (response != null && response.getStatusCode() == 200 && response.getData() != null) {
            // A refresh needs a stored fetch time above zero and is decided by Utils.isHoursDiff
            // over 24 × 4 = 96 hours.
            boolean needToFetchFromServer = lastUpdatedInMillis > 0 && !Utils.isHoursDiff(lastUpdatedInMillis, (24 * 4));

            // The background fetch passes false, so its result only updates the stored response
            // and time; the cached response is what gets shown now.
            if (needToFetchFromServer) {
                fetchLiveData(false);
            }

            hideLoading();
            updateUI(response);
        } else {
            fetchLiveData(true);
        }
    }

    /**
     * Fetch data from TaskHandler.
     */
    private void fetchLiveData(boolean updateUI) {
        // updateUI decides whether these callbacks touch the screen: false for the background
        // refresh, true when nothing usable was cached.
        TaskHandler.newInstance().fetchCarBrands(context, false, new TaskHandler.ResponseHandler<CarBrandsResponse>() {
            @Override
            public void onError(String errorMsg) {
                if (updateUI) {
                    hideLoading();
                    showOrHideUIElements(true, true, errorMsg);
                }
            }

            @Override
            public void onResponse(CarBrandsResponse serverResponse) {
                // The time and response are saved before any status check; fetchData later shows
                // the saved response only if it has status 200 and data.
                PreferencesHelper.setLastFetchTime("CAR_BRAND_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                PreferencesHelper.setResponse("CAR_BRAND_RESPONSE", serverResponse);

                if (updateUI) {
                    hideLoading();

                    // A null response shows the generic error text, because showOrHideUIElements
                    // falls back to error_message when the message is empty.
                    if (serverResponse == null) {
                        showOrHideUIElements(true, true, "");
                        return;
                    }

                    if (serverResponse.getStatusCode() != 200) {
                        showOrHideUIElements(true, true, serverResponse.getStatusMessage());
                        return;
                    }

                    updateUI(serverResponse);
                }
            }
        });
    }

    /**
     * A 200 response whose data list is null or empty is still treated as an error and shows
     * error_message.
     */
    private void updateUI(CarBrandsResponse carResponse) {
        if (carResponse.getData() != null && carResponse.getData().size() > 0) {
            brandList.clear();
            brandList.addAll(carResponse.getData());
            adapter.updateBrandList(brandList);
        } else {
            showOrHideUIElements(true, true, context.getString(R.string.error_message));
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Rejects positions past the end of the list; any other failure in the lookup or the
        // launch is caught below and recorded to Crashlytics.
        if (brandList == null || brandList.isEmpty() || position >= brandList.size())
            return;

        try {
            CarBrand brand = brandList.get(position);
            if (brand == null)
                return;

            Bundle bundle = new Bundle();
            // The analytics event labels the selection with the brand name before the models
            // screen opens.
            bundle.putString("CAR", "CAR_BRAND " + brand.getBrandName());
            bundle.putString("content_type", "CAR_BRAND");
            GlobalTracker.from(context).sendSelectContentEvent(bundle);

            Intent intent = new Intent(context, CarModelsActivity.class);
            // The whole CarBrand object is passed as the BRAND extra, so it has to be a type an
            // Intent can carry (Parcelable or Serializable).
            intent.putExtra("BRAND", brand);
            startActivity(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * When apiCall is false there is no network, and the view shows the wifi image and retry text.
     * When apiCall is true and errorOccurred is true, it shows the bug image with errorMsg or
     * error_message. Only apiCall true with no error shows the content and hides the error view;
     * in that case the title, image and button are left unchanged. The negative button is hidden
     * in every case.
     */
    private void showOrHideUIElements(boolean apiCall, boolean errorOccurred, String errorMsg) {
        errorContainer.setVisibility(apiCall && !errorOccurred ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(apiCall && !errorOccurred ? View.VISIBLE : View.GONE);
        priceRangeContainer.setVisibility(apiCall && !errorOccurred ? View.VISIBLE : View.GONE);

        // Promotions follow the content state only when promotion content exists; otherwise they
        // stay hidden.
        if (GlobalReferenceEngine.carPromotionContent != null) {
            promotionContentContainer.setVisibility(apiCall && !errorOccurred ? View.VISIBLE : View.GONE);
        } else {
            promotionContentContainer.setVisibility(View.GONE);
        }

        btnNegativeAction.setVisibility(View.GONE);

        if (!apiCall) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(context.getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(context.getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(context.getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Both retry buttons restart the same path: the shimmer first, then fetchData.
            btnAction.setOnClickListener(v -> {
                showLoading();
                fetchData();
            });
        } else if (errorOccurred) {
            if (Utils.isNullOrEmpty(errorMsg)) {
                txvTitle.setText(context.getString(R.string.txt_error_title));
                txvSubTitle.setText(context.getString(R.string.error_message));
            } else {
                txvTitle.setText(context.getString(R.string.txt_error_title));
                txvSubTitle.setText(errorMsg);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(context.getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                showLoading();
                fetchData();
            });
        }
    }

    /**
     * contentContainer is made visible while the brand grid, price ranges, promotions and error
     * view are hidden.
     */
    private void showLoading() {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        priceRangeContainer.setVisibility(View.GONE);
        promotionContentContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showLoading for the grids but leaves errorContainer and contentContainer as they are;
     * every caller follows with updateUI or showOrHideUIElements to settle them.
     */
    private void hideLoading() {
        shimmerLayout.stopShimmer();
        recyclerView.setVisibility(View.VISIBLE);
        priceRangeContainer.setVisibility(View.VISIBLE);

        if (GlobalReferenceEngine.carPromotionContent != null) {
            // The container is shown first, and loadPromotionContent may hide it again if the
            // content is empty or fails to parse.
            promotionContentContainer.setVisibility(View.VISIBLE);
            loadPromotionContent();
        } else {
            promotionContentContainer.setVisibility(View.GONE);
        }

        shimmerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that happens before onViewCreated has found the shimmer
        // view.
        if (shimmerLayout != null)
            shimmerLayout.startShimmer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shimmerLayout != null)
            shimmerLayout.stopShimmer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        this.mActivity = (Activity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; isVisible() is false then, so the method
        // returns without fetching.
        if (!isVisible())
            return;

        if (isVisibleToUser) {
            // Loads only while brandList is empty, so coming back to a page that is already filled
            // does not fetch again.
            if (brandList == null || brandList.isEmpty()) {
                showLoading();
                fetchData();
            }
        }
    }
}
