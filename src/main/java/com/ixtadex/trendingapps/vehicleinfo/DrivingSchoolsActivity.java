/*
 * Shows a paged list of driving schools for one city, with ad placeholder rows mixed in. The city
 * comes from saved preferences or from CitySearchingActivity (request code 121). fetchData asks
 * TaskHandler for one page, updateUI appends that page to drivingSchoolList and hands the list to
 * the adapter, and the scroll listener calls loadMoreData to request the next page. isLoading,
 * listingsCount, listItemCount and totalAdsPushed are shared by these methods and decide when
 * another page may be requested; resetLoadingParams and fetchData with isUpdateRequired set clear
 * them before a fresh first page. showOrHideElements switches between the list and an error, empty
 * or no-network panel.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.adapters.CommonListRecyclerViewAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.City;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.DrivingSchool;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.DrivingSchoolsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.EmptyAdViewInstance;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DrivingSchoolsActivity extends BaseActivity {

    /**
     * Page size sent to the server. It is also the step by which listingsCount grows per loaded
     * page and the size a page must reach for paging to continue.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 15;
    /**
     * Rows for the adapter: DrivingSchool items, EmptyAdViewInstance placeholders and, while a
     * page loads, one trailing null used as a loading footer.
     */
    List<Object> drivingSchoolList = new ArrayList<Object>();
    /**
     * Scroll threshold that grows by MAX_ITEMS_PER_REQUEST per loaded page. After two pages it is
     * 30, so the next request waits until the last visible position reaches 29.
     */
    int listingsCount = 0;
    /**
     * Size of the last non-empty page. It is set to zero after an empty page, which stops further
     * requests.
     */
    int listItemCount = 0;
    /**
     * Ad placeholders added so far. loadMoreData subtracts this from the adapter's item count to
     * get the offset of the next request.
     */
    int totalAdsPushed = 0;
    private RecyclerView recyclerViewList;
    private CommonListRecyclerViewAdapter adapter;
    private boolean isLoading;

    // selected city
    private City selectedCity;

    private TextView txvLocation;

    // error container
    private View errorContainer;

    private ImageView errorImage;
    private TextView txvTitle;
    private TextView txvSubTitle;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driving_schools);

        // toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        TextView titleTxtView = toolbar.findViewById(R.id.action_bar_title);
        titleTxtView.setText(R.string.activity_driving_schools);

        Constants.initializeBottomAdUnit(this, R.id.fragment_container, "ADAPTIVE_BANNER", "ca-app-pub-0000000000000000/0000000000");

        // init views
        txvLocation = findViewById(R.id.txvLocation);
        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        // init recyclerview
        recyclerViewList = findViewById(R.id.recyclerViewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewList.setLayoutManager(linearLayoutManager);
        // setup adapter
        adapter = new CommonListRecyclerViewAdapter(this, "DRIVING_SCHOOLS", null);
        // The adapter starts empty; rows reach it only through updateDrivingSchools in updateUI.
        recyclerViewList.setAdapter(adapter);
        // recycler view listener
        recyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event; loadMoreData itself ignores calls while a page is
                // loading or after a short page.
                loadMoreData(linearLayoutManager);
            }
        });

        selectedCity = PreferencesHelper.getSelectedCity();
        // With no saved city, nothing is fetched until onActivityResult delivers one.
        if (selectedCity == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        } else {
            txvLocation.setText(selectedCity.getCityName());
            txvLocation.setTag(selectedCity);
            // true marks a fresh first page at offset 0, which resets the ad count.
            fetchData(selectedCity, true, 0);
        }

        findViewById(R.id.txvChangeLocation).setOnClickListener(view -> {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
        });

    }

    private void loadMoreData(LinearLayoutManager layoutManager) {
        // Example: a first page of 15 schools gets ad rows before schools 0 and 8, so the adapter
        // holds 17 rows, totalAdsPushed is 2 and the next offset is 15.
        int pureListingCount = layoutManager.getItemCount() - totalAdsPushed;
        int lastItemPos = layoutManager.findLastVisibleItemPosition();

        // load more data

        if (!isLoading && lastItemPos + 1 >= listingsCount) {
            // A page shorter than MAX_ITEMS_PER_REQUEST items means the server has no more, so
            // paging stops.
            if (listItemCount >= MAX_ITEMS_PER_REQUEST) {
                // The null row is the loading footer; updateUI removes it when the page arrives.
                drivingSchoolList.add(null);
                adapter.notifyItemInserted(drivingSchoolList.size() - 1);
                // pureListingCount goes out as the currentPage argument, so the server receives an
                // item offset rather than a page number.
                fetchData(selectedCity, false, pureListingCount);
                // This is cleared by updateUI after any page or by resetLoadingParams.
                isLoading = true;
            }
        }
    }

    /**
     * Resets the ad count on a fresh load, then needs a city (otherwise it reopens the city
     * picker) and a network connection (otherwise it shows the no-network panel) before calling
     * TaskHandler. Status 200 goes to updateUI. Statuses 201 to 499 show the server's status
     * message as an error. Any other status, and onError, show the generic error.
     */
    private void fetchData(City city, boolean isUpdateRequired, int currentPage) {
        if (isUpdateRequired) {
            totalAdsPushed = 0;
        }

        // before fetch the data check the city
        if (city == null) {
            startActivityForResult(new Intent(this, CitySearchingActivity.class), 121);
            return;
        }

        // check the network connection
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, false, getString(R.string.no_network_message));
            return;
        }
        TaskHandler.newInstance().fetchDrivingSchools(this, String.valueOf(city.getId()), String.valueOf(currentPage), String.valueOf(MAX_ITEMS_PER_REQUEST), isUpdateRequired, new TaskHandler.ResponseHandler<DrivingSchoolsResponse>() {
            @Override
            public void onError(String msg) {
                showOrHideElements(true, true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(DrivingSchoolsResponse data) {
                if (data.getStatusCode() == 200) {
                    updateUI(data);
                } else if (data.getStatusCode() > 200 && data.getStatusCode() < 500) {
                    showOrHideElements(true, true, false, data.getStatusMessage());
                } else {
                    showOrHideElements(true, true, false, "");
                }
            }
        });
    }

    /**
     * Appends one page. If the list already has rows, it first drops the trailing row (the loading
     * footer). It then adds an ad placeholder before every eighth school of the page (indexes 0,
     * 8, 16 …) and counts each one in totalAdsPushed.
     */
    private void updateUI(DrivingSchoolsResponse response) {

        // An empty page after loaded schools removes the footer and stops paging; an empty first
        // page switches to the empty state and hides the list.
        if ((response.getData() == null || response.getData().isEmpty())) {
            if (drivingSchoolList.size() > 0) {
                drivingSchoolList.remove(drivingSchoolList.size() - 1);
                adapter.notifyItemRemoved(drivingSchoolList.size());
                listItemCount = 0;
                isLoading = false;
                return;
            }
            showOrHideElements(true, false, true, "");
            return;
        }

        // Read by loadMoreData: a page with fewer than 15 schools stops further requests.
        listItemCount = response.getData().size();
        if (drivingSchoolList.size() > 0) {
            drivingSchoolList.remove(drivingSchoolList.size() - 1);
            adapter.notifyItemChanged(drivingSchoolList.size());
        }

        int i = 0;
        for (DrivingSchool it : response.getData()) {
            if (i % 8 == 0) {
                drivingSchoolList.add(new EmptyAdViewInstance());
                totalAdsPushed++;
            }
            drivingSchoolList.add(it);
            i++;
        }
        adapter.updateDrivingSchools(drivingSchoolList);

        showOrHideElements(true, false, false, "");
        // Clearing isLoading and raising listingsCount lets a scroll past the new rows request the
        // following page.
        isLoading = false;
        listingsCount += MAX_ITEMS_PER_REQUEST;
    }

    /**
     * Decides visibility first: the list shows and the panel hides only when isSuccess is true and
     * both isError and isEmpty are false. It then fills the panel. isSuccess false means a network
     * problem and gets a retry button. isEmpty is checked before isError and offers a button that
     * leaves the screen. isError shows msg, or a default text when msg is empty, with a retry
     * button.
     */
    private void showOrHideElements(boolean isSuccess, boolean isError, boolean isEmpty, String msg) {

        errorContainer.setVisibility(isSuccess && !isError && !isEmpty ? View.GONE : View.VISIBLE);
        recyclerViewList.setVisibility(isSuccess && !isError && !isEmpty ? View.VISIBLE : View.GONE);

        if (!isSuccess) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry clears the paging state and refetches the first page; the true flag also
            // resets totalAdsPushed.
            btnAction.setOnClickListener(view -> {
                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            });
        } else {
            if (isEmpty) {
                errorImage.setImageResource(R.drawable.empty_folder);
                txvTitle.setText(getString(R.string.oops));
                if (Utils.isNullOrEmpty(msg)) {
                    txvSubTitle.setText(getString(R.string.no_result_found));
                } else {
                    txvSubTitle.setText(msg);
                }
                btnAction.setText(getString(R.string.btn_try_again));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setOnClickListener(view -> {
                    onBackPressed();
                });
            } else if (isError) {
                if (Utils.isNullOrEmpty(msg)) {
                    txvTitle.setText(getString(R.string.txt_error_title));
                    txvSubTitle.setText(getString(R.string.error_message));
                } else {
                    txvTitle.setText(getString(R.string.txt_error_title));
                    txvSubTitle.setText(msg);
                }
                errorImage.setImageResource(R.drawable.bug);
                btnAction.setText(getString(R.string.btn_try_again));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setOnClickListener(view -> {
                    resetLoadingParams();
                    fetchData(selectedCity, true, 0);
                });
            }
        }
    }

    /**
     * Clears the rows and paging counters but not totalAdsPushed. Every caller follows it with
     * fetchData(..., true, 0), which zeroes that count.
     */
    private void resetLoadingParams() {
        drivingSchoolList.clear();
        this.isLoading = false;
        listingsCount = 0;
        listItemCount = 0;
    }

    /**
     * resultCode 101 from the picker closes this screen only when no city has been chosen yet.
     * Otherwise, a result for request 121 carrying a CITY extra is saved to preferences, shown in
     * the location label, and loaded from the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            if (selectedCity == null) {
                ToastHelper.showToast(this, "Choose city", false);
                finish();
            }
        } else {
            // get selected city from intent
            if (requestCode == 121 && data != null && data.hasExtra("CITY")) {
                this.selectedCity = (City) data.getSerializableExtra("CITY");

                PreferencesHelper.setSelectedCity(selectedCity);
                txvLocation.setText(selectedCity.getCityName());
                txvLocation.setTag(selectedCity);

                resetLoadingParams();
                fetchData(selectedCity, true, 0);
            }
        }
    }

    /**
     * Share the driving schools of the selected city through other third party applications
     */
    public void shareTo3rdPartyApps() {
        // Without a city there is no name for the share text, so only a toast is shown.
        if (selectedCity == null) {
            ToastHelper.showToast(this, getString(R.string.share_error), false);
            return;
        }
        String body = String.format(getString(R.string.share_driving_schools), selectedCity.getCityName());
        Intent iShare = new Intent(Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(iShare, "Share with"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones passed to the superclass, so the menu event
        // always counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_DRIVING_SCHOOLS");
                shareTo3rdPartyApps();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }

        return true;
    }
}
