/*
 * Builds the home screen from an InitDataResponse passed in through the fragment arguments.
 * onCreate reads the response back, and onViewCreated turns its sections into an ordered list of
 * integer view types plus a map from view type to section, then hands both to
 * HomeScreenRecyclerViewAdapter. The adapter also gets this fragment as its language click
 * listener, and onItemClick opens an activity chosen by a tag stored in preferences. onAttach must
 * run before onViewCreated because it supplies context and mActivity, which the ad setup, image
 * loading and adapter all use. Activity results are passed on to the adapter once it exists.
 */
package com.ixtadex.trendingapps.vehicleinfo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.PracticeQuestionActivity;
import com.ixtadex.trendingapps.vehicleinfo.R;
import com.ixtadex.trendingapps.vehicleinfo.RTOQuestionActivity;
import com.ixtadex.trendingapps.vehicleinfo.SearchVehicleActivity;
import com.ixtadex.trendingapps.vehicleinfo.StartExamQuestionActivity;
import com.ixtadex.trendingapps.vehicleinfo.TrafficSignalActivity;
import com.ixtadex.trendingapps.vehicleinfo.adapters.HomeScreenRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.adapters.LanguageAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Language;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.Section;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.State;
import com.ixtadex.trendingapps.vehicleinfo.helpers.DataSwitchHelper;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeScreenFragment extends Fragment implements LanguageAdapter.OnItemClickListener {

    private Context context;
    private InitDataResponse initDataResponse;
    /**
     * Same object as context, cast once in onAttach so the ad, image loading and adapter can take
     * an AppCompatActivity.
     */
    private AppCompatActivity mActivity;
    private HomeScreenRecyclerViewAdapter mAdapter;
    /**
     * Row order of the home list: each entry is a view type, and its position in the list is its
     * position on screen.
     */
    private List<Integer> viewTypeList;
    /**
     * Keyed by view type; banner ad types and the promotion type 9 get no entry here, and a second
     * section of the same type overwrites the first one's entry.
     */
    final private Map<Integer, Section> viewTypeDataMapping = new HashMap<>();

    public static HomeScreenFragment newInstance(InitDataResponse response) {
        HomeScreenFragment fragment = new HomeScreenFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate, or initDataResponse stays null and the home
        // screen falls back to the default rows.
        args.putSerializable("INIT_DATA_RESPONSE", response);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is created without newInstance, which leaves
        // initDataResponse null.
        if (getArguments() != null) {
            initDataResponse = (InitDataResponse) getArguments().getSerializable("INIT_DATA_RESPONSE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner is attached to the host activity's fragment_container, so it depends on
        // mActivity having been set in onAttach.
        Constants.initializeBottomAdUnit(mActivity, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        Utils.loadImage(mActivity, R.drawable.ic_search, (ImageView) view.findViewById(R.id.search), GlobalReferenceEngine.fallbackSearchPlaceholderImage);

        // Prioritize view types
        viewTypeList = new ArrayList<>();
        // Must run before the adapter is built, because the adapter is given viewTypeList and
        // viewTypeDataMapping as they stand then.
        prioritizeViewTypes();

        // The search toolbar is shown only when the VEHICLE_DETAILS action is enabled, and only
        // then is its click handler set.
        if(PreferencesHelper.isActionEnabled("VEHICLE_DETAILS")) {
            view.findViewById(R.id.homeScreenToolbar).setVisibility(View.VISIBLE);

            view.findViewById(R.id.etSearch).setOnClickListener(v -> {
                // The SEARCH_RC event is logged before the search screen opens.
                GlobalTracker.from(context).sendSelectButtonEvent("SEARCH_RC");
                context.startActivity(new Intent(context, SearchVehicleActivity.class));
            });
        } else {
            view.findViewById(R.id.homeScreenToolbar).setVisibility(View.GONE);
        }

        RecyclerView widgetsRecyclerView = (RecyclerView) view.findViewById(R.id.widgetsRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        widgetsRecyclerView.setLayoutManager(layoutManager);
        widgetsRecyclerView.setHasFixedSize(true);
        // mAdapter is kept so onActivityResult can forward results, and this fragment is the
        // adapter's item click listener.
        widgetsRecyclerView.setAdapter(mAdapter = new HomeScreenRecyclerViewAdapter(mActivity, viewTypeList, viewTypeDataMapping, initDataResponse, this));
    }

    /**
     * Walks the sections in server order and appends one view type per supported section, so the
     * row order follows the response; sections with an unknown type are skipped.
     */
    private void prioritizeViewTypes() {
        if (initDataResponse != null && initDataResponse.getData() != null && initDataResponse.getData().getSections() != null && !initDataResponse.getData().getSections().isEmpty()) {
            List<Section> sectionList = initDataResponse.getData().getSections();
            for (Section section : sectionList) {
                // Sections that DataSwitchHelper rejects add no row and no mapping.
                if(!DataSwitchHelper.isSectionSupported(mActivity, section)) continue;

                if(section.getType().equalsIgnoreCase("TOP_CATEGORIES")) {
                    viewTypeList.add(1);
                    viewTypeDataMapping.put(1, section);
                } else if(section.getType().equalsIgnoreCase("BANNER_AD")) {
                    // Each BANNER_AD takes the first free type from 2, 15, 6 and 17 in that order,
                    // so up to four banners get distinct types; for example, the third banner
                    // becomes 6, and a fifth adds nothing.
                    if(!viewTypeList.contains(2))
                        viewTypeList.add(2);
                    else if(!viewTypeList.contains(15))
                        viewTypeList.add(15);
                    else if(!viewTypeList.contains(6))
                        viewTypeList.add(6);
                    else if(!viewTypeList.contains(17))
                        viewTypeList.add(17);
                } else if(section.getType().equalsIgnoreCase("BOTTOM_CATEGORIES")) {
                    viewTypeList.add(3);
                    viewTypeDataMapping.put(3, section);
                } else if(section.getType().equalsIgnoreCase("EXTRA_CATEGORIES")) {
                    viewTypeList.add(16);
                    viewTypeDataMapping.put(16, section);
                } else if(section.getType().equalsIgnoreCase("FUEL_PRICES")) {
                    viewTypeList.add(4);
                    viewTypeDataMapping.put(4, section);
                } else if(section.getType().equalsIgnoreCase("RTO_INFORMATION")) {
                    viewTypeList.add(11);
                    viewTypeDataMapping.put(11, section);
                } else if(section.getType().equalsIgnoreCase("CAR_INFO")) {
                    viewTypeList.add(13);
                    viewTypeDataMapping.put(13, section);
                } else if(section.getType().equalsIgnoreCase("BIKE_INFO")) {
                    viewTypeList.add(14);
                    viewTypeDataMapping.put(14, section);
                } else if(section.getType().equalsIgnoreCase("CELEBRITY")) {
                    viewTypeList.add(5);
                    viewTypeDataMapping.put(5, section);
                } else if(section.getType().equalsIgnoreCase("CALCULATORS")) {
                    viewTypeList.add(10);
                    viewTypeDataMapping.put(10, section);
                } else if(section.getType().equalsIgnoreCase("POPULAR_CARS")) {
                    viewTypeList.add(7);
                    viewTypeDataMapping.put(7, section);
                } else if(section.getType().equalsIgnoreCase("POPULAR_BIKES")) {
                    viewTypeList.add(8);
                    viewTypeDataMapping.put(8, section);
                }

            }

            // The promotion row 9 is always last and is added only when the flag is set and the
            // content is non-null; this check is skipped in the fallback branch.
            if(GlobalReferenceEngine.isPromotionAvailable && GlobalReferenceEngine.promotionContent != null) {
                viewTypeList.add(9);
            }

        } else {
            // Fallback when the response, its data or its sections are null or empty: the fixed
            // order 4, 15, 10, 6, 7, 8 with no mapping entries.
            viewTypeList.add(4);
            viewTypeList.add(15);
            viewTypeList.add(10);
            viewTypeList.add(6);
            viewTypeList.add(7);
            viewTypeList.add(8);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mAdapter is null until onViewCreated has run, so any result that arrives earlier goes
        // only to the superclass.
        if(mAdapter != null) mAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onItemClick(int position, State states, List<Language> languages) {
        // position, states and languages are ignored; the target depends only on the stored tag,
        // which is matched case-insensitively, so "exam" opens StartExamQuestionActivity. A null
        // or empty tag and an unmatched tag both show the same toast.
        String activityTag = PreferencesHelper.getActivityTypeTag();
        if(Utils.isNullOrEmpty(activityTag)) {
            ToastHelper.showToast(context, "Please select correct option", false);
            return;
        }

        if(activityTag.equalsIgnoreCase("QUESTION_BANK")) {
            context.startActivity(new Intent(context, RTOQuestionActivity.class));
        } else if(activityTag.equalsIgnoreCase("PRACTICE_QUESTIONS")) {
            context.startActivity(new Intent(context, PracticeQuestionActivity.class));
        } else if(activityTag.equalsIgnoreCase("EXAM")) {
            context.startActivity(new Intent(context, StartExamQuestionActivity.class));
        } else if(activityTag.equalsIgnoreCase("TRAFFIC_SIGNS")) {
            context.startActivity(new Intent(context, TrafficSignalActivity.class));
        } else {
            ToastHelper.showToast(context, "Please select correct option", false);
        }
    }
}
