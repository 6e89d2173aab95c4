/*
 * Robolectric tests for the main screen: drawer and toolbar actions, the back-press sequence,
 * launches that carry notification extras or an incoming link, and notice dialogs driven by remote
 * config. launch builds the launcher intent from key/value pairs. dialogs gathers the text of
 * every dialog still showing. drawer fires a navigation menu item and returns the intent it
 * started. Config tests change SignInTest.config() or call SignInTest.setConfig, and reset those
 * values in finally so later tests start from the defaults. Host.lastOutside is read as the last
 * intent that left the app.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.bikes.BikeBrand;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrand;
import com.ixtadex.trendingapps.vehicleinfo.utils.Constants;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

/** Drawer and share, leaving home, notification and link opens, config notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MainScreenTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
        // Grants the notification permission before every test, so launches that check it find it
        // granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Starts the app from the launcher, with a notification's data when given, and follows it. */
    private static Activity launch(String... data) {
        Intent intent = Host.launcherIntent();
        // Extras are read in pairs, key then value. For example, launch("type", "LINK", "link",
        // url) puts two extras; an odd count would read past the end of the array.
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        return Host.start(intent);
    }

    /** The text of every dialog on screen. */
    private static String dialogs() {
        StringBuilder text = new StringBuilder();
        // The recorded list can still hold dismissed dialogs, so isShowing filters them out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) text.append(Host.visibleText(dialog.getWindow().getDecorView()));
        }
        return text.toString();
    }

    private static Intent drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemsSendTheirIntents() {
        Activity main = launch();
        assertEquals(MainActivity.class, main.getClass());
        Intent share = drawer(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps a text intent in a chooser; the inner intent's text must contain the store
        // link.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        assertEquals("market://details?id=com.ixtadex.trendingapps.vehicleinfo", drawer(main, R.id.nav_rate_us).getDataString());
        // The data string comes back encoded, so it is decoded before it is compared with the
        // stored link.
        assertEquals(Constants.APP_STORE_LINK, Uri.decode(drawer(main, R.id.nav_more_apps).getDataString()));
        assertEquals(Intent.ACTION_SENDTO, drawer(main, R.id.nav_contact_us).getAction());
        assertEquals(FavouritesActivity.class.getName(), drawer(main, R.id.nav_favourites).getComponent().getClassName());
        // The toolbar's share item must also open a chooser.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void backOnHomeShowsTheExitSheetSevenTimesThenTheRatingRule() {
        Activity main = launch();
        // Each of the first seven back presses shows the exit bottom sheet and leaves the activity
        // running.
        for (int i = 0; i < 7; i++) {
            main.onBackPressed();
            Host.idle();
            assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("ExitAdBottomSheet"));
            assertFalse(main.isFinishing());
        }
        // Clears the recorded dialogs so that the check below sees only what the eighth press
        // shows.
        ShadowDialog.reset();
        main.onBackPressed();
        // The eighth press shows the rating prompt instead of the sheet, and the app stays open.
        assertTrue(dialogs().contains("Loving our App?"));
        assertFalse(main.isFinishing());
        // The ninth press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationOpensAnEnabledScreenOrALink() {
        // An ACTIVITY notification naming an enabled screen opens that screen directly.
        assertEquals(SearchChallanActivity.class, launch("type", "ACTIVITY", "activityName", "SEARCH_CHALLAN").getClass());
        // A LINK notification stays on the main screen and sends the link out of the app.
        Activity main = launch("type", "LINK", "link", GlobalReferenceEngine.SERVER_URL + "/shop/fastag");
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(GlobalReferenceEngine.SERVER_URL + "/shop/fastag", Host.lastOutside.getDataString());
    }

    @Test
    public void notificationOpensAModelPageThatTakesTitleAndBrandFromTheServer() {
        // objectId picks the model. The title comes from the server's record, and tapping the
        // dealers button must pass the model's brand along.
        Activity car = launch("type", "ACTIVITY", "activityName", "CAR_MODEL_DETAILS", "objectId", "21");
        assertEquals(CarModelDetailsActivity.class, car.getClass());
        assertEquals("Creta", ((TextView) car.findViewById(R.id.action_bar_title)).getText().toString());
        car.findViewById(R.id.btnShowDealers).performClick();
        assertEquals("Hyundai", ((CarBrand) Shadows.shadowOf(car).getNextStartedActivity().getSerializableExtra("CAR_BRAND")).getBrandName());
        Activity bike = launch("type", "ACTIVITY", "activityName", "BIKE_MODEL_DETAILS", "objectId", "71");
        assertEquals("Classic 350", ((TextView) bike.findViewById(R.id.action_bar_title)).getText().toString());
        bike.findViewById(R.id.btnShowDealers).performClick();
        assertEquals("Royal Enfield", ((BikeBrand) Shadows.shadowOf(bike).getNextStartedActivity().getSerializableExtra("BIKE_BRAND")).getBrandName());
    }

    @Test
    public void notificationForAnotherVersionOrADisabledScreenIsIgnored() {
        // A notification with another appVersionV2 value, or one naming an unknown screen, falls
        // back to the main screen.
        assertEquals(MainActivity.class, launch("type", "ACTIVITY", "activityName", "SEARCH_CHALLAN", "appVersionV2", "77").getClass());
        assertEquals(MainActivity.class, launch("type", "ACTIVITY", "activityName", "NOT_A_SCREEN").getClass());
    }

    @Test
    public void aLinkSentToTheAppOpensOnlyWhileCatchingIsOn() throws Exception {
        String url = GlobalReferenceEngine.SERVER_URL + "/shop/fastag";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Aims the view intent at whichever activity of this app resolves it, so the link enters
        // the app the way an outside hand-off would.
        view.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Cleared first, so a value left over from an earlier start cannot satisfy the null check
        // below.
        Host.lastOutside = null;
        assertEquals(MainActivity.class, Host.start(view).getClass());
        // While catching is off, the link is not forwarded out of the app.
        assertNull(Host.lastOutside);
        // With catchExternalSiteLink on, the same start must send the URL out. The finally block
        // turns it off again.
        SignInTest.setConfig("catchExternalSiteLink", "true");
        try {
            Host.start(view);
            assertEquals(url, Host.lastOutside.getDataString());
        } finally {
            SignInTest.setConfig("catchExternalSiteLink", "false");
        }
    }

    @Test
    public void configNoticesFollowTheirFlags() throws Exception {
        Activity main = launch();
        // The default config must not show the server-down notice.
        assertFalse(dialogs().contains(main.getString(R.string.dialog_server_down_title)));
        // Keeps the original update config so the finally block can restore it exactly.
        String update = SignInTest.config().getString("appUpdateConfig");
        try {
            SignInTest.config().put("serverUnderMaintenance", true);
            // Changes only update_min_version inside the update JSON and keeps its other fields.
            SignInTest.config().put("appUpdateConfig", new JSONObject(update).put("update_min_version", 79).toString());
            SignInTest.config().put("appMigrateConfig", "{\"enabled\":true,\"title\":\"We have moved\",\"link\":\"" + GlobalReferenceEngine.SERVER_URL + "/shop/new-app\"}");
            // Re-reading the config makes the screen that is already open show all three notices
            // without a new launch.
            GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());
            Host.idle();
            assertTrue(dialogs().contains(main.getString(R.string.dialog_server_down_title)));
            assertTrue(dialogs().contains(main.getString(R.string.msi_utils_update_dialog_required_header)));
            assertTrue(dialogs().contains("We have moved"));
        } finally {
            // Restores all three values, so later tests see no maintenance, the original update
            // rules and no migration notice.
            SignInTest.config().put("serverUnderMaintenance", false);
            SignInTest.config().put("appUpdateConfig", update);
            SignInTest.config().put("appMigrateConfig", "{\"enabled\":false}");
        }
    }
}
