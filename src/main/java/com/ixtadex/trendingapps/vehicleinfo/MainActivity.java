/*
 * Hosts the app's home screen: a toolbar, a side drawer, a bottom navigation bar and a five-page
 * ViewPager whose first page is the home fragment. On a fresh launch it reads launch extras and
 * intent data to route notification and external-link launches to other screens, after asking for
 * notification permission where needed. It also runs the Play in-app update flow: it checks on
 * create and on resume, hears install progress through the listener between onStart and onStop,
 * and uses request code 700 for update results. Remote config changes reach it through
 * GlobalReferenceEngine.Callback once onResume has set the callback.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtadex.trendingapps.vehicleinfo.adapters.ViewPagerAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.InitDataResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeModel;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarModel;
import com.ixtadex.trendingapps.vehicleinfo.fragments.EmptyFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.HomeScreenFragment;
import com.ixtadex.trendingapps.vehicleinfo.helpers.DialogHelper;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ExitAdBottomSheet;
import com.ixtadex.trendingapps.vehicleinfo.helpers.GlobalTracker;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ServerMaintenanceNotifier;
import com.ixtadex.trendingapps.vehicleinfo.helpers.ToastHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.CounterConstants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

/**
 * One onNavigationItemSelected method serves both the bottom bar and the drawer, because both
 * listener interfaces declare the same signature.
 */
public class MainActivity extends BaseActivity
        implements NavigationBarView.OnItemSelectedListener,
        NavigationView.OnNavigationItemSelectedListener,
        GlobalReferenceEngine.Callback,
        InstallStateUpdatedListener {

    /**
     * Kept because setTitle looks up the title view inside it, so it must be set before setTitle
     * runs.
     */
    private Toolbar toolbar;
    /**
     * Comes from the launch intent, or from preferences when the intent has none, and is passed to
     * the home fragment.
     */
    private InitDataResponse initDataResponse;
    /**
     * Kept so activity results can be forwarded to the home page while the home tab is checked.
     */
    private HomeScreenFragment homeScreenFragment;
    private BottomNavigationView bottomNavigationView;
    private ViewPager viewPager;
    /**
     * The bottom menu item checked last by a page change; null until the first page change, when
     * item 0 is unchecked instead.
     */
    private MenuItem prevMenuItem;
    private DrawerLayout drawer;
    /**
     * Counts back presses that showed the exit sheet; values 0 to 6 show the sheet, so the eighth
     * press on home goes on to the rating or exit branch.
     */
    private int exitCounter = 0;
    /**
     * When true on resume, the user is coming back from a custom tab, and an interstitial may be
     * shown; the flag is cleared before that check.
     */
    public boolean mCustomTabsOpened = false;

    /**
     * Launch extras for a notification: TYPE picks the kind of target, LINK the URL, ACTIVITY_NAME
     * the screen, OBJECT_ID the model id, and APP_VERSION limits the routing to one version code.
     */
    String appVersion;
    String type;
    String link;
    String activityName;
    String objectId;

    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // All five extras may be null; listenNotification checks each one before use.
        appVersion = this.getIntent().getStringExtra("APP_VERSION");
        type = this.getIntent().getStringExtra("TYPE");
        link = this.getIntent().getStringExtra("LINK");
        activityName = this.getIntent().getStringExtra("ACTIVITY_NAME");
        objectId = this.getIntent().getStringExtra("OBJECT_ID");

        initDataResponse = (InitDataResponse) this.getIntent().getSerializableExtra("INIT_DATA_RESPONSE");
        if (initDataResponse == null)
            initDataResponse = PreferencesHelper.getInitDataResponse();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The manager must exist before the update check and listener registration below, and
        // before onStart and onResume use it.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        checkInAppUpdate();
        appUpdateManager.registerListener(this);

        // Only on a fresh creation, so a restore after a configuration change does not reopen the
        // same notification target or link.
        if (savedInstanceState == null) {
            checkPermission();

            if (GlobalReferenceEngine.catchExternalSiteLink) {
                listenExternalUrl();
            }
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(this);
        bottomNavigationView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);

        // Applies the "regular" style to the bottom bar through Utils; how it does so is defined
        // there.
        Utils.apply(this, bottomNavigationView, "regular");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());

        // Runs last, after the page listener is attached, so page changes from the adapter update
        // the bottom bar.
        setupViewPager();
    }

    private void setTitle(String title) {
        TextView toolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(title);
    }

    /**
     * One home page plus four empty placeholder pages give five positions that line up with the
     * bottom menu items by index, so onPageSelected can use the page position as the menu index.
     * An offscreen limit of 5 keeps every page attached.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        homeScreenFragment = HomeScreenFragment.newInstance(initDataResponse);
        adapter.addFragment(homeScreenFragment);
        adapter.addFragment(new EmptyFragment());
        adapter.addFragment(new EmptyFragment());
        adapter.addFragment(new EmptyFragment());
        adapter.addFragment(new EmptyFragment());
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
    }

    /**
     * Chooses one action per query: a flexible update when one is available and allowed, else an
     * immediate one, else a snackbar when a download is finished, else resumes an immediate update
     * already in progress, else only logs the state. Errors from starting a flow are printed and
     * dropped.
     */
    private void checkInAppUpdate() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        try {
                            // Request code 700 ties the result to the update branch in
                            // onActivityResult.
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 700);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startImmediateUpdateFlow(appUpdateInfo);
                    } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackBarForCompleteUpdate();
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startImmediateUpdateFlow(appUpdateInfo);
                    } else {
                        Log.i("MainActivity", "checkInAppUpdate() with " + appUpdateInfo.updateAvailability() + " " + appUpdateInfo.installStatus());
                    }
                });
    }

    private void startImmediateUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The snackbar stays until dismissed or acted on; RESTART calls completeUpdate to install a
     * downloaded flexible update. It needs a view with id container in the current layout.
     */
    private void popupSnackBarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.container),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(
                "RESTART",
                view -> {
                    if (appUpdateManager != null) {
                        appUpdateManager.completeUpdate();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Routes a notification launch once notifications are allowed. Below Android 13 the permission
     * is not requested at runtime, so routing goes ahead; on 13 and up it is requested with code
     * 1002, and onRequestPermissionsResult calls this method again after a grant.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            listenNotification();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1002);
            } else {
                listenNotification();
            }
        }
    }

    /**
     * Returns early when TYPE is empty, or when APP_VERSION is present and differs from the
     * installed version code; APP_VERSION must then hold an integer string, since Integer.parseInt
     * throws otherwise. BROWSER, LINK and URL open LINK in a browser tab; PLAY_STORE opens LINK as
     * a web page; ACTIVITY opens the screen named by ACTIVITY_NAME. Matching is case-insensitive,
     * and unknown values do nothing.
     */
    private void listenNotification() {
        if (Utils.isNullOrEmpty(type))
            return;

        if (!Utils.isNullOrEmpty(appVersion) && Integer.parseInt(appVersion) != Utils.getAppVersionCode(this))
            return;

        if ((type.equalsIgnoreCase("BROWSER") || type.equalsIgnoreCase("LINK") || type.equalsIgnoreCase("URL")) && !Utils.isNullOrEmpty(link)) {
            Utils.openBrowserTabWithCustomFallback(this, link, false);
        } else if (type.equalsIgnoreCase("PLAY_STORE")) {
            Utils.openWebPage(this, link);
        } else if (type.equalsIgnoreCase("ACTIVITY") && !Utils.isNullOrEmpty(activityName)) {
            // Each feature screen opens only when PreferencesHelper reports its action key as
            // enabled; the key for RESALE_VALUE is RESALE_VALUE_CALCULATOR, not the ACTIVITY_NAME
            // value.
            if (activityName.equalsIgnoreCase("VEHICLE_DETAILS")) {
                if (!PreferencesHelper.isActionEnabled("VEHICLE_DETAILS"))
                    return;

                startActivity(new Intent(this, SearchVehicleActivity.class).putExtra("TYPE", "RC"));
            } else if (activityName.equalsIgnoreCase("SEARCH_CHALLAN")) {
                if (!PreferencesHelper.isActionEnabled("SEARCH_CHALLAN"))
                    return;

                startActivity(new Intent(this, SearchChallanActivity.class));
            } else if (activityName.equalsIgnoreCase("DRIVING_LICENSE")) {
                if (!PreferencesHelper.isActionEnabled("DRIVING_LICENSE"))
                    return;

                // GlobalReferenceEngine.licenseScreen equal to NEW, in any case, picks the new
                // license screen; a null, empty or other value picks the older one.
                if (!Utils.isNullOrEmpty(GlobalReferenceEngine.licenseScreen) && GlobalReferenceEngine.licenseScreen.equalsIgnoreCase("NEW"))
                    startActivity(new Intent(this, SearchLicenseNewActivity.class));
                else
                    startActivity(new Intent(this, SearchLicenseActivity.class));
            } else if (activityName.equalsIgnoreCase("CHECK_INSURANCE")) {
                if (!PreferencesHelper.isActionEnabled("CHECK_INSURANCE"))
                    return;

                startActivity(new Intent(this, SearchVehicleActivity.class).putExtra("TYPE", "INSURANCE"));
            } else if (activityName.equalsIgnoreCase("CHECK_FINANCE")) {
                if (!PreferencesHelper.isActionEnabled("CHECK_FINANCE"))
                    return;

                startActivity(new Intent(this, SearchVehicleActivity.class).putExtra("TYPE", "FINANCE"));
            } else if (activityName.equalsIgnoreCase("RESALE_VALUE")) {
                if (!PreferencesHelper.isActionEnabled("RESALE_VALUE_CALCULATOR"))
                    return;

                startActivity(new Intent(this, ResaleValueCalculatorActivity.class));
            } else if (activityName.equalsIgnoreCase("DRIVING_SCHOOLS")) {
                if (!PreferencesHelper.isActionEnabled("DRIVING_SCHOOLS"))
                    return;

                startActivity(new Intent(this, DrivingSchoolsActivity.class));
            } else if (activityName.equalsIgnoreCase("COMPARE_CARS")) {
                if (!PreferencesHelper.isActionEnabled("COMPARE_CARS"))
                    return;

                startActivity(new Intent(this, CompareCarsActivity.class));
            } else if (activityName.equalsIgnoreCase("COMPARE_BIKES")) {
                if (!PreferencesHelper.isActionEnabled("COMPARE_BIKES"))
                    return;

                startActivity(new Intent(this, CompareBikesActivity.class));
            } else if (activityName.equalsIgnoreCase("CAR_MODEL_DETAILS")) {
                // Model screens have no feature gate and only need OBJECT_ID, which must parse as
                // an int because it becomes the model id.
                if (Utils.isNullOrEmpty(objectId))
                    return;

                startActivity(new Intent(this, CarModelDetailsActivity.class).putExtra("CAR_MODEL", new CarModel(Integer.parseInt(objectId))));
            } else if (activityName.equalsIgnoreCase("BIKE_MODEL_DETAILS")) {
                if (Utils.isNullOrEmpty(objectId))
                    return;

                startActivity(new Intent(this, BikeModelDetailsActivity.class).putExtra("BIKE_MODEL", new BikeModel(Integer.parseInt(objectId))));
            }
        }
    }

    /**
     * Treats the launch intent's data as a link. Any data string containing "http" is formatted by
     * Utils.formatUrl, logged as an "External Link Opened" event with the URL, and opened in a
     * browser tab. Any exception goes to Crashlytics, so a bad link cannot stop onCreate.
     */
    private void listenExternalUrl() {
        try {
            if (getIntent().getData() == null) {
                return;
            }
            String packageName = getIntent().getData().toString();
            if (packageName.length() > 0 && packageName.contains("http")) {
                String url = Utils.formatUrl(packageName);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                GlobalTracker.from(this).sendCustomEvent("External Link Opened", bundle);
                Utils.openBrowserTabWithCustomFallback(this, url, false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1002, the notification request, is handled here. An empty result array means
        // the request was cut off, so it counts as a denial; a denial shows a toast and skips
        // notification routing.
        if (requestCode == 1002) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToast(this, "Notification permission is necessary to see app notifications.", true);
            } else {
                // Calling checkPermission again sees the grant and goes on to listenNotification.
                checkPermission();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only home switches the pager; the other bottom items open their own screens and clear
        // the last-closed-activity preference first, so onResume does not treat it as a return.
        switch (item.getItemId()) {
            case R.id.navigation_home:
                setTitle(getString(R.string.title_home));
                viewPager.setCurrentItem(0);
                break;
            case R.id.navigation_car_info:
                PreferencesHelper.setLastClosedActivity("");
                GlobalTracker.from(this).sendSelectButtonEvent("CAR_INFO");
                startActivity(new Intent(this, CarBrandsActivity.class));
                break;
            case R.id.navigation_bike_info:
                PreferencesHelper.setLastClosedActivity("");
                GlobalTracker.from(this).sendSelectButtonEvent("BIKE_INFO");
                startActivity(new Intent(this, BikeBrandsActivity.class));
                break;
            case R.id.navigation_apps:
                PreferencesHelper.setLastClosedActivity("");
                GlobalTracker.from(this).sendSelectButtonEvent("APPS");
                startActivity(new Intent(this, AppsActivity.class));
                break;
            case R.id.navigation_history:
                PreferencesHelper.setLastClosedActivity("");
                GlobalTracker.from(this).sendSelectButtonEvent("HISTORY");
                startActivity(new Intent(this, RecentHistoryActivity.class));
                break;
            case R.id.nav_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_APP");
                Utils.shareTo3rdPartyApps(this);
                break;
            case R.id.nav_rate_us:
                GlobalTracker.from(this).sendSelectButtonEvent("RATE_APP");
                // Tries the market scheme first; if that throws, opens the web store page, but
                // only when some activity can handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixtadex.trendingapps.vehicleinfo")));
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixtadex.trendingapps.vehicleinfo"));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.nav_more_apps:
                GlobalTracker.from(this).sendSelectButtonEvent("MORE_APPS");
                // Same fallback pattern, though only ActivityNotFoundException is caught here.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_STORE_LINK)));
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_STORE_LINK_2));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.nav_contact_us:
                GlobalTracker.from(this).sendSelectButtonEvent("CONTACT_US");
                Utils.contactUs(this, "", "");
                break;
            case R.id.nav_favourites:
                GlobalTracker.from(this).sendSelectButtonEvent("FAVOURITES");
                startActivity(new Intent(this, FavouritesActivity.class));
                break;
        }
        // Runs for every item, bottom bar ones included; returning true keeps the tapped bottom
        // item shown as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the home tab is checked, every result other than update results with request code
        // 700 goes to the home fragment. Update results are handled by the branch below.
        if (requestCode != 700 && homeScreenFragment != null && bottomNavigationView.getMenu().getItem(0).isChecked()) {
            homeScreenFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 700) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i("MainActivity", "Updated successfully! Result Code: " + resultCode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("MainActivity", "Updated cancelled! Result Code: " + resultCode);
            } else {
                // Any result other than OK or CANCELED counts as a failed flow, so the update
                // state is queried again and a suitable flow restarted.
                Log.i("MainActivity", "Updated flow failed! Result Code: " + resultCode);
                checkInAppUpdate();
            }
        }
    }

    /**
     * DOWNLOADED offers the restart snackbar; INSTALLED removes this listener because no more
     * progress will come; other states are only logged.
     */
    @Override
    public void onStateUpdate(@NonNull InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackBarForCompleteUpdate();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(this);
            }
        } else {
            Log.i("MainActivity", "onStateUpdate: state: " + state.installStatus());
        }
    }

    /**
     * Keeps the bottom bar in step with swipes: it unchecks the last checked item, or item 0 on
     * the first change, then checks the item at the page's position and remembers it.
     */
    class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (prevMenuItem != null)
                prevMenuItem.setChecked(false);
            else {
                bottomNavigationView.getMenu().getItem(0).setChecked(false);
            }
            bottomNavigationView.getMenu().getItem(position).setChecked(true);
            prevMenuItem = bottomNavigationView.getMenu().getItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Back first closes an open drawer, then returns to the home tab by clicking it, then shows
     * the exit bottom sheet up to seven times. After that it may show the rating dialog in place
     * of leaving.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (bottomNavigationView.getSelectedItemId() != R.id.navigation_home) {
            bottomNavigationView.findViewById(R.id.navigation_home).performClick();
        } else if (exitCounter <= 6) {
            ExitAdBottomSheet bottomSheet = new ExitAdBottomSheet();
            bottomSheet.showNow(getSupportFragmentManager(), "ExitAdBottomSheet");
            exitCounter++;
        } else {
            // The stored count is read before it is raised, so the dialog shows when the old value
            // is a multiple of HOME_PAGE_RATING_DIALOG_SHOW_COUNT. With a stored 0 the dialog
            // shows and the count becomes 1; with a non-multiple the activity exits.
            if (GlobalReferenceEngine.showRatingDialog) {
                int rateDialogCount = PreferencesHelper.getExitHomePageRatingDialogCount();
                PreferencesHelper.setExitHomePageRatingDialogCount(rateDialogCount + 1);
                if (rateDialogCount % CounterConstants.HOME_PAGE_RATING_DIALOG_SHOW_COUNT == 0) {
                    DialogHelper.rateUsDialog(this);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Share is handled here; other items go to the superclass, but true is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            GlobalTracker.from(this).sendSelectButtonEvent("SHARE_APP");
            Utils.shareTo3rdPartyApps(this);
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    /**
     * Reacts to loaded remote config by offering the update and migrate dialogs and showing or
     * hiding the maintenance dialog to match the serverUnderMaintenance flag.
     */
    @Override
    public void onConfigLoaded() {
        Log.i("MainActivity", "on Config loaded");
        GlobalReferenceEngine.showAppUpdateDialog(this);
        GlobalReferenceEngine.showAppMigrateDialog(this);
        if (GlobalReferenceEngine.serverUnderMaintenance) {
            ServerMaintenanceNotifier.showDialog(this);
        } else {
            ServerMaintenanceNotifier.hideDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is set before the config update so onConfigLoaded can reach this instance
        // when new values arrive.
        GlobalReferenceEngine.setCallback(this);
        GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());

        // On resume only two states matter: an immediate update that was interrupted is resumed,
        // and a finished flexible download brings back the restart snackbar.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startImmediateUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            }
        });

        if (mCustomTabsOpened) {
            mCustomTabsOpened = false;
            InterstitialAd interstitialAd = getInterstitialAd();
            // Shows the ad on the first browser view and on every third one after. Counter values
            // 1, 3, 6 and 9 show it; 2, 4 and 5 do not.
            if (interstitialAd != null && (BaseApplication.BROWSER_SCREEN_VIEW_COUNTER == 1 || BaseApplication.BROWSER_SCREEN_VIEW_COUNTER % 3 == 0)) {
                interstitialAd.show(this);
            }
        }
        // A non-empty last-closed-activity value sends the screen back to page 0 and checks home
        // by clicking it.
        if (!Utils.isNullOrEmpty(PreferencesHelper.getLastClosedActivity())){
            viewPager.setCurrentItem(0);
            bottomNavigationView.findViewById(R.id.navigation_home).performClick();
        }
    }

    /**
     * Install progress reaches onStateUpdate while the listener is registered, from onStart until
     * onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (appUpdateManager != null) {
            appUpdateManager.registerListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
        }
    }
}
