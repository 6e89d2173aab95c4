/*
 * Shows a grid of bike brands, a fixed grid of price-range labels and an optional row of
 * promotions, and opens the models screen for a tapped brand. Loading starts from
 * setUserVisibleHint or a retry button, and both call showLoading and then fetchData. fetchData
 * shows a usable cached brand response from PreferencesHelper, or else asks TaskHandler for live
 * data through fetchLiveData. Results reach the screen through updateUI, while hideLoading and
 * showOrHideUIElements switch the shimmer, content, price, promotion and error views. brandList is
 * shared between updateUI, which refills it, and onItemSelected, which reads the tapped brand from
 * it.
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
import com.ixtadex.trendingapps.vehicleinfo.BikeModelsActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.BikesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonWidgetRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.IRecyclerViewClickListener;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.PromotionContentResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BikeInfoFragment extends Fragment implements IRecyclerViewClickListener {
    /**
     * Set in onAttach; every use below, including the grid layout managers built in onViewCreated,
     * relies on onAttach having run first.
     */
    private Context context;
    private Activity mActivity;

    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    private Button btnAction, btnNegativeAction;
    private TextView txvTitle, txvSubTitle;
    private BikesRecyclerViewAdapter adapter;
    /**
     * Package-visible list that the brand adapter is given and onItemSelected indexes into; it is
     * created in the constructor and refilled in place by updateUI rather than replaced.
     */
    List<BikeBrand> brandList;
    private View errorContainer;
    private ImageView errorImage;
    private CardView priceRangeContainer, promotionContentContainer;
    private NestedScrollView contentContainer;
    /**
     * Root view kept so that loadPromotionContent can look up the promotion list later, after
     * onViewCreated has returned.
     */
    private View mView;

    public BikeInfoFragment() {
        brandList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bike_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mView = view;
        // Places an adaptive banner ad in the fragment_container_bike container; the cast requires
        // the host to be an AppCompatActivity.
        Constants.initializeBottomAdUnit((AppCompatActivity) getActivity(), R.id.fragment_container_bike, "ADAPTIVE_BANNER", "YOUR_AD_UNIT_ID");
        shimmerLayout = view.findViewById(R.id.shimmerLayout);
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

        RecyclerView priceRecyclerView = view.findViewById(R.id.priceRangeRecyclerView);
        // Both grids use three columns and have nested scrolling turned off.
        priceRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        priceRecyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new BikesRecyclerViewAdapter(getActivity(), "BIKE_BRANDS", this);
        recyclerView.setAdapter(adapter);

        // Eight labels are shown in list order in the three-column grid, which gives rows of 3, 3
        // and 2; "Under 15000" is added last, so it appears last.
        List<String> priceRangeList = new ArrayList<>();
        priceRangeList.add("Rs. 15000 - 30000");
        priceRangeList.add("Rs. 30000 - 50000");
        priceRangeList.add("Rs. 50000 - 70000");
        priceRangeList.add("Rs. 70000 - 1 Lakh");
        priceRangeList.add("Rs. 1 - 2 Lakh");
        priceRangeList.add("Rs. 2 - 5 Lakh");
        priceRangeList.add("Above 5 Lakh");
        priceRangeList.add("Under 15000");
        CommonWidgetRecyclerViewAdapter priceRangeAdapter = new CommonWidgetRecyclerViewAdapter(mActivity, "BIKE_PRICE_RANGE");
        priceRangeAdapter.updateBikePriceRangeList(priceRangeList);
        priceRecyclerView.setAdapter(priceRangeAdapter);
    }

    /**
     * Rebuilds the promotion row from GlobalReferenceEngine.bikePromotionContent each time
     * hideLoading runs. The object's toString() text is parsed by Gson into a
     * PromotionContentResponse, and the container is shown only if that yields at least one
     * promotion.
     */
    private void loadPromotionContent() {
        if (GlobalReferenceEngine.bikePromotionContent != null) {
            try {
                PromotionContentResponse response = new Gson().fromJson(GlobalReferenceEngine.bikePromotionContent.toString(), PromotionContentResponse.class);
                // If getPromotions() returns null, this call throws; the catch below then hides
                // the container, the same as for a parse failure.
                if (response.getPromotions().isEmpty()) {
                    promotionContentContainer.setVisibility(View.GONE);
                    return;
                }
                RecyclerView promotionRecyclerView = mView.findViewById(R.id.promotionRecyclerView);
                promotionRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                promotionRecyclerView.setNestedScrollingEnabled(false);
                CommonWidgetRecyclerViewAdapter promotionAdapter = new CommonWidgetRecyclerViewAdapter(mActivity, "BIKE_PROMOTION");
                promotionAdapter.updateBikePromotionContentList(response.getPromotions());
                promotionRecyclerView.setAdapter(promotionAdapter);

                promotionContentContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Failures are reported to Crashlytics and not rethrown, so a bad promotion
                // payload leaves the rest of the screen usable.
                FirebaseCrashlytics.getInstance().recordException(e);
                promotionContentContainer.setVisibility(View.GONE);
            }
        } else {
            promotionContentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Picks between an offline error, cached data and a live request. Example: with the network up
     * and a cached response that has status 200 and non-null data, the cache is drawn at once; a
     * missing cache, status 404 or null data makes fetchLiveData(true) drive the screen instead.
     */
    private void fetchData() {
        if (!Utils.isNetworkConnected(context)) {
            ToastHelper.showToast(context, context.getString(R.string.no_network_message), false);
            // hideLoading runs first because it makes the list and price views visible again; the
            // following call, with (false, false), then hides them behind the connection error.
            hideLoading();
            showOrHideUIElements(false, false, "");
        } else {
            long lastFetchedTime = PreferencesHelper.getLastFetchTime("BIKE_BRAND_FETCH_TIME_TO_SERVER");
            BikeBrandsResponse bikeBrandsResponse = (BikeBrandsResponse) PreferencesHelper.getResponse("BIKE_BRAND_RESPONSE");
            if (bikeBrandsResponse == null || bikeBrandsResponse.getStatusCode() != 200 || bikeBrandsResponse.getData() == null) {
                fetchLiveData(true);
            } else {
                // Cached data is shown; a silent refresh runs in the background
                if (lastFetchedTime > 0 && !Utils.isHoursDiff(lastFetchedTime, 96)) {
                    // This request passes false, so its result only refreshes the stored response
                    // and time and never changes the visible list.
                    fetchLiveData(false);
                }
                // The cached response is drawn straight away, whether or not the background
                // request was started.
                hideLoading();
                updateUI(bikeBrandsResponse);
            }
        }
    }

    /**
     * updateScreen decides whether callbacks touch the views. It is true when no usable cache
     * exists and the user is looking at the shimmer; it is false for a background refresh, whose
     * errors are dropped.
     */
    private void fetchLiveData(final boolean updateScreen) {
        TaskHandler.newInstance().fetchBikeBrands(context, false, new TaskHandler.ResponseHandler<BikeBrandsResponse>() {

            @Override
            public void onError(String errorMessage) {
                if (updateScreen) {
                    hideLoading();
                    showOrHideUIElements(true, true, errorMessage);
                }
            }

            @Override
            public void onResponse(BikeBrandsResponse response) {
                // Time and response are stored before any check, so even a null or non-200
                // response overwrites the cache; the next fetchData then finds the cache unusable
                // and asks for live data again.
                PreferencesHelper.setLastFetchTime("BIKE_BRAND_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                PreferencesHelper.setResponse("BIKE_BRAND_RESPONSE", response);
                if (updateScreen) {
                    hideLoading();
                    if (response == null) {
                        // The empty description makes showOrHideUIElements fall back to the
                        // generic error_message text.
                        showOrHideUIElements(true, true, "");
                    } else if (response.getStatusCode() != 200) {
                        showOrHideUIElements(true, true, response.getStatusMessage());
                    } else {
                        updateUI(response);
                    }
                }
            }
        });
    }

    /**
     * Clears and refills brandList in place, so the adapter and onItemSelected see the same
     * entries; a null or empty brand list shows an error instead of an empty grid.
     */
    private void updateUI(BikeBrandsResponse bikeBrandsResponse) {
        if (bikeBrandsResponse.getData() != null && bikeBrandsResponse.getData().size() > 0) {
            brandList.clear();
            brandList.addAll(bikeBrandsResponse.getData());
            adapter.updateBrandList(brandList);
        } else {
            showOrHideUIElements(true, true, context.getString(R.string.error_message));
        }
    }

    /**
     * Positions at or past the end of brandList, and null entries, are ignored. A valid tap sends
     * a select-content analytics event naming the brand under the key "CAR", then starts
     * BikeModelsActivity with the brand in the "BRAND" extra; any exception is recorded to
     * Crashlytics, so a failed tap does nothing instead of crashing.
     */
    @Override
    public void onItemSelected(int itemPosition) {
        if (brandList == null || brandList.isEmpty() || itemPosition >= brandList.size()) {
            return;
        }
        try {
            BikeBrand brand = brandList.get(itemPosition);
            if (brand == null) {
                return;
            }

            Bundle eventBundle = new Bundle();
            eventBundle.putString("CAR", "BIKE_BRAND " + brand.getBrandName());
            eventBundle.putString("content_type", "BIKE_BRAND");
            GlobalTracker.from(context).sendSelectContentEvent(eventBundle);

            Intent intent = new Intent(context, BikeModelsActivity.class);
            intent.putExtra("BRAND", brand);
            startActivity(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Switches between content and error views. (false, false) shows the connection error with a
     * Retry button; (true, true) shows the bug image with the given description, or error_message
     * when it is empty; (true, false) hides the error view and leaves its texts unchanged. Both
     * buttons restart loading through showLoading and then fetchData.
     */
    private void showOrHideUIElements(boolean isInternetAvailable, boolean hasError, String errorDescription) {
        errorContainer.setVisibility(isInternetAvailable && !hasError ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(isInternetAvailable && !hasError ? View.VISIBLE : View.GONE);
        priceRangeContainer.setVisibility(isInternetAvailable && !hasError ? View.VISIBLE : View.GONE);

        // The promotion container can only become visible when promotion content exists; otherwise
        // it stays hidden, even on success.
        if (GlobalReferenceEngine.bikePromotionContent != null) {
            promotionContentContainer.setVisibility(isInternetAvailable && !hasError ? View.VISIBLE : View.GONE);
        } else {
            promotionContentContainer.setVisibility(View.GONE);
        }
        // The negative button is hidden in every state.
        btnNegativeAction.setVisibility(View.GONE);
        if (!isInternetAvailable) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(context.getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(context.getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(context.getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> {
                showLoading();
                fetchData();
            });
        } else if (hasError) {
            if (Utils.isNullOrEmpty(errorDescription)) {
                txvTitle.setText(context.getString(R.string.txt_error_title));
                txvSubTitle.setText(context.getString(R.string.error_message));
            } else {
                txvTitle.setText(context.getString(R.string.txt_error_title));
                txvSubTitle.setText(errorDescription);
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
     * Shows and animates the shimmer and hides the brand list, price, promotion and error views,
     * while keeping contentContainer visible.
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
     * Undoes showLoading. When promotion content exists, it rebuilds the promotion row through
     * loadPromotionContent, which can hide the container again if the list is empty or parsing
     * fails.
     */
    private void hideLoading() {
        shimmerLayout.stopShimmer();
        recyclerView.setVisibility(View.VISIBLE);
        priceRangeContainer.setVisibility(View.VISIBLE);
        if (GlobalReferenceEngine.bikePromotionContent != null) {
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
        // shimmerLayout is null when no view has been created, so the animation is skipped then.
        if (shimmerLayout != null)
            shimmerLayout.startShimmer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host to be an Activity; context and mActivity then point to the
        // same object.
        this.mActivity = (Activity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is added and shown, so an earlier hint does nothing;
        // a non-empty brandList also skips loading, so showing the page again does not refetch.
        if (isVisible() && isVisibleToUser) {
            if (brandList == null || brandList.isEmpty()) {
                showLoading();
                fetchData();
            }
        }
    }
}
