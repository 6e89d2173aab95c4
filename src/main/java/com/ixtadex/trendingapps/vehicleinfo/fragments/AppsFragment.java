/*
 * Shows a list of top-app categories, preferring a cached response and falling back to a network
 * fetch. Loading starts in setUserVisibleHint once the fragment is visible and categoryList is
 * empty. fetchData chooses between the cache and fetchLiveData; fetchLiveData caches every
 * successful response with a timestamp; updateUI copies the categories into categoryList and
 * passes them to the adapter. showOrHideUIElements swaps the content container for an error panel
 * whose button calls showLoading and then fetchData again. context is set in onAttach and the
 * views in onViewCreated, and the fetch path uses both.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.adapters.TopAppsCategoriesRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.CategoriesResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.shopping.Category;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends Fragment
{
    private Context context;
    private Button btnAction;
    private Button btnNegativeAction;
    private View errorContainer;
    private RelativeLayout contentContainer;
    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;

    private RecyclerView recyclerView;
    private TopAppsCategoriesRecyclerViewAdapter adapter;
    private ShimmerFrameLayout shimmerLayout;

    /**
     * The fragment's own copy of the displayed categories. Whether it is empty decides whether
     * becoming visible triggers a load.
     */
    List<Category> categoryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // Attaches an adaptive banner ad inside fragment_container_apps; the cast requires the
        // host activity to be an AppCompatActivity.
        Constants.initializeBottomAdUnit((AppCompatActivity) getActivity(),
                R.id.fragment_container_apps,
                "ADAPTIVE_BANNER",
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        );

        shimmerLayout = view.findViewById(R.id.shimmerLayout);
        recyclerView = view.findViewById(R.id.widgetsRecyclerView);
        errorContainer = view.findViewById(R.id.errorContainer);
        contentContainer = view.findViewById(R.id.contentContainer);
        errorImage = view.findViewById(R.id.errorImageView);
        txvTitle = view.findViewById(R.id.titleTextView);
        txvSubTitle = view.findViewById(R.id.subtitleTextView);
        btnAction = view.findViewById(R.id.actionButton);
        btnNegativeAction = view.findViewById(R.id.negativeActionButton);

        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter starts with no rows and is filled only through updateUI.
        adapter = new TopAppsCategoriesRecyclerViewAdapter(context, getActivity());
        recyclerView.setAdapter(adapter);

    }

    /**
     * When offline, shows a toast and the connection-error panel. Otherwise it shows a cached
     * response at once, or fetches from the server with showResult true when the cache is missing
     * or holds no categories.
     */
    private void fetchData()
    {
        if (!Utils.isNetworkConnected(context)) {
            ToastHelper.showToast(context, context.getString(R.string.no_network_message), false);
            hideLoading();
            showOrHideUIElements(false, false, "");
            return;
        }

        // Written in fetchLiveData's onResponse; the refresh check below treats a value of 0 or
        // less as "never fetched".
        long lastFetchTime = PreferencesHelper.getLastFetchTime(
                "APPS_FETCH_TIME_TO_SERVER");

        // The cast relies on this key holding only what onResponse stores, which is a
        // CategoriesResponse or null.
        CategoriesResponse response = (CategoriesResponse) PreferencesHelper.getResponse(
                "APPS_RESPONSE");

        if(response == null || response.getCategories() == null || response.getCategories().isEmpty())
        {
            /*The result could not be loaded from the cache. Lets try to get it from the server*/
            fetchLiveData(true);
        }
        else
        {
            /*We got the result from the cache. Refresh it in the background depending on its fetch time*/
            if(lastFetchTime > 0 && !Utils.isHoursDiff(lastFetchTime, 96))
            {
                // A silent refresh runs only when a timestamp exists and Utils.isHoursDiff returns
                // false for 96 hours. Its result goes into the cache for the next load but never
                // replaces what is on screen now.
                fetchLiveData(false);
            }

            // The cached data is shown whether or not a refresh was started.
            hideLoading();
            updateUI(response);
        }
    }

    /**
     * With showResult false, errors are ignored and the response is only cached, leaving the UI
     * unchanged.
     */
    private void fetchLiveData(boolean showResult)
    {
        TaskHandler.newInstance().fetchTopApps(context, false, new TaskHandler.ResponseHandler<CategoriesResponse>(){

            @Override
            public void onError(String errorMessage)
            {
                if(showResult)
                {
                    hideLoading();
                    showOrHideUIElements(true, true, errorMessage);
                }
            }

            @Override
            public void onResponse(CategoriesResponse response)
            {
                // The response is stored before any null check, so a null response is cached too.
                // fetchData treats a null cache as missing and goes back to the server next time.
                PreferencesHelper.setLastFetchTime("APPS_FETCH_TIME_TO_SERVER", System.currentTimeMillis());
                PreferencesHelper.setResponse("APPS_RESPONSE", response);

                if(showResult)
                {
                    hideLoading();

                    // A null response shows the API error panel, and the empty message falls back
                    // to the generic error text.
                    if(response == null)
                    {
                        showOrHideUIElements(true, true, "");
                    }
                    else
                    {
                        updateUI(response);
                    }
                }

            }
        });
    }

    /**
     * A null or empty category list shows the API error panel instead of clearing the adapter.
     */
    private void updateUI(CategoriesResponse responseResult)
    {
        if(responseResult.getCategories() == null || responseResult.getCategories().size() <= 0)
        {
            showOrHideUIElements(true, true, context.getString(R.string.error_message));
            return;
        }

        // Refilled in place, so once this succeeds the non-empty list stops setUserVisibleHint
        // from fetching again.
        categoryList.clear();
        categoryList.addAll(responseResult.getCategories());

        adapter.updateList(categoryList);
    }

    /**
     * When online and error-free, the content is shown and the error panel hidden, and neither
     * error branch runs. The callers here pass either (false, false), which gives the wifi image
     * and Retry, or (true, true). For example, (true, true, "") gives the error title, the
     * error_message subtitle and the bug image.
     */
    private void showOrHideUIElements(boolean isInternetAvailable, boolean errorInApi,
                                      String message)
    {

        errorContainer.setVisibility((isInternetAvailable && !errorInApi) ?
                View.GONE : View.VISIBLE);

        contentContainer.setVisibility((isInternetAvailable && !errorInApi) ?
                View.VISIBLE : View.GONE);

        // The secondary button stays hidden for every error type.
        btnNegativeAction.setVisibility(View.GONE);

        if(!isInternetAvailable)
        {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(context.getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(context.getString(R.string.txt_connection_error_subtitle));

            btnAction.setText(context.getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry shows the shimmer again and reruns fetchData, which checks the network again
            // before doing anything else.
            btnAction.setOnClickListener(view -> {
                showLoading();
                fetchData();
            });
        }
        else if(errorInApi)
        {
            // An empty or null message falls back to the generic error_message string.
            if(Utils.isNullOrEmpty(message))
            {
                txvTitle.setText(context.getString(R.string.txt_error_title));
                txvSubTitle.setText(context.getString(R.string.error_message));
            }
            else
            {
                txvTitle.setText(context.getString(R.string.txt_error_title));
                txvSubTitle.setText(message);
            }

            errorImage.setImageResource(R.drawable.bug);

            btnAction.setText(context.getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(view -> {
                showLoading();
                fetchData();
            });
        }
    }

    /**
     * Hides the list and the error panel and makes the content container and shimmer visible while
     * a fetch is pending.
     */
    private void showLoading()
    {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the error panel alone; callers then choose between content and error through updateUI
     * or showOrHideUIElements.
     */
    private void hideLoading()
    {
        shimmerLayout.stopShimmer();
        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shimmer is null until onViewCreated has run. Once views exist it restarts on every
        // resume, even while hidden.
        if(shimmerLayout!=null)
        {
            shimmerLayout.startShimmer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shimmerLayout != null)
        {
            shimmerLayout.stopShimmer();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Used for strings, toasts, the network check and the adapter, so it must be set before
        // any fetch runs.
        this.context = context;
    }

    /**
     * The only place in this class that starts a load. It returns early while the fragment is not
     * visible, for example before its view is added, so a hint arriving that early fetches
     * nothing. After an error or an empty cache the list stays empty, and the next visible hint
     * tries again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if(!isVisible() || !isVisibleToUser)
        {
            return;
        }

        if(categoryList == null || categoryList.isEmpty())
        {
            showLoading();
            fetchData();
        }
    }
}
