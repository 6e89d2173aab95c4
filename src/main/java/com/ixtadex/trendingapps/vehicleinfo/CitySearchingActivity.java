/*
 * Lets the user pick a city and returns it to the calling screen as the "CITY" extra with result
 * code 100, or result code 101 when leaving without a choice. Popular cities come from a bundled
 * JSON raw resource and are added as tappable rows. Typed queries are passed to
 * SearchCityListAdapter's filter, and its callback decides whether the result list or the no-match
 * view is shown. A counter in BaseApplication, raised on each creation, controls when an
 * interstitial ad is loaded here and shown on back.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.adapters.SearchCityListAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.City;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.CityResponse;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class CitySearchingActivity extends BaseActivity {

    private SearchView searchView;
    /**
     * layoutOfflineCities is the block shown while the query is empty; layoutPopularCities is the
     * container that receives the bundled popular cities.
     */
    private LinearLayout layoutOfflineCities, layoutPopularCities, layoutCities;

    private View viewCitySearchResult, viewNoCityFound;
    private SearchCityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_searching);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The counter is shared across the app run and increments on every creation, so it also
        // counts recreations of this activity.
        BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER++;
        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");
        // The ad loads on the first view and on every third view after that, e.g. counter values
        // 1, 3, 6 and 9 load it, but 2, 4 and 5 do not.
        if (BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER == 1 || BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER % 3 == 0) {
            loadInterstitialAd("ca-app-pub-0000000000000000/1111111111");
        }
        searchView = findViewById(R.id.searchView);
        layoutOfflineCities = findViewById(R.id.ll_offline_cities);
        layoutPopularCities = findViewById(R.id.ll_popular_cities);
        layoutCities = findViewById(R.id.ll_cities);
        ListView listView = findViewById(R.id.lv_cities);
        viewCitySearchResult = findViewById(R.id.view_city_search_result);
        viewNoCityFound = findViewById(R.id.view_no_city_found);
        adapter = new SearchCityListAdapter(this, R.layout.row_city_list);
        // Runs after the adapter filters. It switches between the match list and the no-city view,
        // overriding the defaults set in onQueryTextChange.
        adapter.setCallback(cityExists -> {
            viewCitySearchResult.setVisibility(View.VISIBLE);
            if (cityExists) {
                layoutCities.setVisibility(View.VISIBLE);
                viewNoCityFound.setVisibility(View.GONE);
            } else {
                layoutCities.setVisibility(View.GONE);
                viewNoCityFound.setVisibility(View.VISIBLE);
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((adapterView, view, pos, id) -> {
            City city = adapter.getItem(pos);
            chooseCity(city);
        });
        activateSearchView();
        fetchPopularCities();
    }


    /**
     * Result code 100 marks a real choice. onBackPressed uses 101 for leaving without one.
     */
    private void chooseCity(City city) {
        Intent intent = new Intent();
        intent.putExtra("CITY", city);
        setResult(100, intent);
        finish();
    }

    private void fetchPopularCities() {
        // Reads the resource one byte at a time into memory, then parses it as a whole with Gson
        // into CityResponse.
        InputStream inputStream = getResources().openRawResource(R.raw.popularcities);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int ctr;
        try {
            while ((ctr = inputStream.read()) != -1) {
                byteArrayOutputStream.write(ctr);
            }
            inputStream.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Gson gson = new Gson();
        CityResponse cityResponse = gson.fromJson(byteArrayOutputStream.toString(), CityResponse.class);
        List<City> cityList = cityResponse.getData();
        // A missing or empty data list hides the whole popular-cities section.
        if (cityList == null || cityList.isEmpty()) {
            layoutPopularCities.setVisibility(View.GONE);
            return;
        }
        populateAndAttachList(cityList, layoutPopularCities);
    }

    private void populateAndAttachList(List<City> popularCities, LinearLayout popularCitiesLayout) {
        LinearLayout ll;
        TextView textView;
        LayoutInflater inflater = getLayoutInflater();
        for (City childObj : popularCities) {
            // Null entries are skipped so the rest of the list still renders.
            if (null != childObj) {
                ll = (LinearLayout) inflater.inflate(R.layout.row_city_list, null, false);
                textView = ll.findViewById(R.id.tv_city_name);
                // Locale.US keeps the upper-casing the same regardless of the device language.
                textView.setText(childObj.getCityName().toUpperCase(Locale.US));
                // The City is stored as the row's tag, and the click listener reads it back, so no
                // index lookup is needed.
                ll.setTag(childObj);
                ll.setOnClickListener(view -> chooseCity((City) view.getTag()));
                popularCitiesLayout.addView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    // sets up the search box and filters the city list as the query changes
    private void activateSearchView() {
        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        searchView.setQueryHint("Search city...");
        searchView.setIconified(false);
        searchView.setFocusable(false);
        closeButton.setOnClickListener(view -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Clearing with submit set also fires onQueryTextChange with an empty query, which
            // brings back the offline block and hides the results.
            searchView.setQuery("", true);
            searchView.setIconified(false);
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query restores the starting layout. Any other text first shows the
                // match list, then filters, and the adapter callback may swap in the no-city view.
                if (Utils.isNullOrEmpty(query)) {
                    layoutOfflineCities.setVisibility(View.VISIBLE);
                    viewCitySearchResult.setVisibility(View.GONE);
                } else {
                    if (adapter != null) {
                        layoutOfflineCities.setVisibility(View.GONE);
                        viewCitySearchResult.setVisibility(View.VISIBLE);
                        viewNoCityFound.setVisibility(View.GONE);
                        layoutCities.setVisibility(View.VISIBLE);
                        adapter.getFilter().filter(query);
                    }
                }
                // Returning false leaves SearchView's default handling in place.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        InterstitialAd interstitialAd = getInterstitialAd();
        // Uses the same first-or-every-third-view rule as loading, and only shows an ad that is
        // ready. When an ad is shown, this method neither sets a result nor finishes.
        if (interstitialAd != null && (BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER == 1 || BaseApplication.CITY_SEARCHING_SCREEN_VIEW_COUNTER % 3 == 0)) {
            interstitialAd.show(this);
        } else {
            // 101 tells the caller no city was chosen.
            setResult(101, null);
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Always reports the item as handled, even when the superclass does not.
        return true;
    }
}
