/*
 * Robolectric tests that drive the home screen, its tiles and its bottom bar against the local
 * server started before each test, then check screen classes, visible text and intents sent out of
 * the app. collect walks a view tree once, and row repeats that walk while scrolling every list it
 * met until the wanted text shows. tap clicks that row and takes the screen Host.follow returns as
 * the next one. bottomBar and sentOutside build on the same Host calls: one starts the launcher
 * and presses a bar item, the other reads the intent a click sent outside the app. The history
 * tests also open the app's table adapters directly, so they check stored rows as well as the
 * screen.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtadex.trendingapps.vehicleinfo.database.SearchVehicleHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.VehicleDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Celebrity vehicles, apps, RC/DL guide, recent history: each from its home tile or bottom bar item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HomeJobsTest {
    /**
     * Runs before every test, so each screen that loads data finds the server up.
     */
    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    /**
     * Depth-first walk that fills two out-lists in one pass: every RecyclerView met, and every
     * shown TextView whose text equals the wanted text exactly. contentEquals means a longer label
     * that merely contains the text does not match. A RecyclerView is also a ViewGroup, so its
     * currently bound rows are searched too.
     */
    private static void collect(View view, String text, List<View> found, List<RecyclerView> lists) {
        if (view instanceof RecyclerView) lists.add((RecyclerView) view);
        // isShown is true only when the view and all its ancestors are visible, so hidden copies
        // of the same text are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found, lists);
        }
    }

    /** Finds the row that shows the text, scrolling the screen's lists (across, and now and then down) until it shows. */
    private static View row(Activity screen, String text) {
        // At most 100 rounds of search-then-scroll. If the text never appears, the AssertionError
        // after the loop names it.
        for (int i = 0; i < 100; i++) {
            // Both lists are rebuilt each round because scrolling rebinds rows, and views found
            // earlier may now hold other text.
            List<View> found = new ArrayList<>();
            List<RecyclerView> lists = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), text, found, lists);
            if (!found.isEmpty()) {
                View row = found.get(0);
                while (!row.hasOnClickListeners()) row = (View) row.getParent();
                return row;
            }
            // Every round scrolls each list 400 px across. On rounds where i % 4 == 3 (3, 7, 11,
            // and so on) it also scrolls 500 px down. For example, round 0 scrolls by (400, 0) and
            // round 3 scrolls by (400, 500).
            for (RecyclerView list : lists) list.scrollBy(400, i % 4 == 3 ? 500 : 0);
            // Lets the layout pass from the scroll run before the next search reads the rows.
            Host.idle();
        }
        throw new AssertionError("not on screen: " + text);
    }

    private static Activity tap(Activity screen, String text) {
        // A click on the row itself, not on the TextView, so the row's own listener handles it.
        row(screen, text).performClick();
        return Host.follow(screen);
    }

    private static Activity bottomBar(int item) {
        // Always starts a fresh home screen from the launcher intent, so earlier navigation does
        // not affect which bar item is found.
        Activity home = Host.start(Host.launcherIntent());
        home.findViewById(item).performClick();
        return Host.follow(home);
    }

    private static Intent sentOutside() {
        // Idles first so work queued by the click runs. getNextStartedActivity then removes one
        // intent from the application's record, so two clicks need two calls.
        Host.idle();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void celebrityTileListsThePersonsAndATapShowsTheVehicle() {
        // The Actors tile must lead to the persons list, which shows names together with
        // registration numbers.
        Activity persons = tap(Host.start(Host.launcherIntent()), "Actors");
        assertEquals(TrendingPersonsVehiclesActivity.class, persons.getClass());
        String text = Host.visibleText(persons);
        assertTrue(text, text.contains("ARJUN MEHTA") && text.contains("MH12AB1234") && text.contains("KAVYA IYER"));
        // Tapping a registration number opens the vehicle details, whose owner text comes from the
        // server.
        Activity details = tap(persons, "MH12AB1234");
        assertEquals(VehicleDetailsActivity.class, details.getClass());
        assertTrue(Host.visibleText(details).contains("Anil Kumar"));
    }

    @Test
    public void twoCelebrityCategoriesListTheirOwnPersons() {
        // Both category taps search the same home activity, so the second tile is looked up on it
        // again.
        Activity home = Host.start(Host.launcherIntent());
        String singers = Host.visibleText(tap(home, "Singers"));
        String sports = Host.visibleText(tap(home, "Sports Persons"));
        // Each category must list its own persons and none from another category.
        assertTrue(singers, singers.contains("RAHUL DESAI") && !singers.contains("ARJUN MEHTA"));
        assertTrue(sports, sports.contains("MEERA NAIR") && sports.contains("VIKRAM SINGH") && !sports.contains("RAHUL DESAI"));
    }

    @Test
    public void longCelebrityListMixesInAnAdRowAndTapsStillReachTheirPerson() {
        Activity persons = tap(Host.start(Host.launcherIntent()), "Tycoons");
        // five persons: the fifth follows the ad row at position 4
        assertEquals(6, ((RecyclerView) persons.findViewById(R.id.recyclerViewList)).getAdapter().getItemCount());
        // This person sits after the ad row, so the tap checks that positions past the ad still
        // map to the right person; the details must show that vehicle's owner.
        Activity details = tap(persons, "DEV MALHOTRA");
        assertTrue(Host.visibleText(details), Host.visibleText(details).contains("Sneha Patil"));
    }

    @Test
    public void appsShowCategoriesAndAStoreOpensItsLinkOutside() {
        Activity apps = bottomBar(R.id.navigation_apps);
        assertEquals(AppsActivity.class, apps.getClass());
        String text = Host.visibleText(apps);
        assertTrue(text, text.contains("Car Care") && text.contains("Auto Store") && text.contains("Travel") && text.contains("Trip Planner"));
        // row is used rather than tap because a store link leaves the app; there is no in-app
        // screen to follow, so the intent is read with sentOutside.
        row(apps, "Auto Store").performClick();
        Intent out = sentOutside();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        // Each store row opens the server URL plus its own path, so the second row checks a
        // different path.
        assertEquals(GlobalReferenceEngine.SERVER_URL + "/shop/car-care", out.getDataString());
        row(apps, "Trip Planner").performClick();
        assertEquals(GlobalReferenceEngine.SERVER_URL + "/shop/travel", sentOutside().getDataString());
    }

    @Test
    public void appsOfflineShowTheConnectionErrorAndRetryLoadsThem() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be put back before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the screen loads in its offline state.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Activity apps = Host.start(new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class));
        assertTrue(Host.visibleText(apps), Host.visibleText(apps).contains("Connection error"));
        // The network must be restored before the retry click, or the reload would fail again.
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        apps.findViewById(R.id.actionButton).performClick();
        // The categories appear on the same activity after the retry; the screen returned by
        // follow is not used.
        Host.follow(apps);
        assertTrue(Host.visibleText(apps), Host.visibleText(apps).contains("Car Care"));
    }

    @Test
    public void rcDlTileShowsTheGuideAndARowOpensItsPage() {
        Activity guide = tap(Host.start(Host.launcherIntent()), "RC / DL Guide");
        assertEquals(RCDLInfoActivity.class, guide.getClass());
        String text = Host.visibleText(guide);
        assertTrue(text, text.contains("How to register a new vehicle") && text.contains("How to get a learner licence"));
        // Guide rows open their pages outside the app, and only the end of the path is checked.
        row(guide, "Duplicate RC").performClick();
        assertTrue(sentOutside().getDataString().endsWith("/info/rc-duplicate"));
    }

    @Test
    public void rcDlGuideFollowsTheChosenLanguage() {
        // the state and language chooser stores the chosen locale
        PreferencesHelper.setSelectedLocale("hi");
        // With the locale stored as "hi", the guide must show its Hindi title instead of the
        // English "Duplicate RC" label.
        String text = Host.visibleText(tap(Host.start(Host.launcherIntent()), "RC / DL Guide"));
        assertTrue(text, text.contains("डुप्लीकेट आरसी") && !text.contains("Duplicate RC"));
    }

    @Test
    public void historyListsPastSearchesAndATapRepeatsOne() {
        // Real searches through both search screens put one RC number and one licence number into
        // history before the history tab opens.
        Host.type(Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchVehicleActivity.class).putExtra("TYPE", "RC")),
                R.id.etRegistrationNo, "MH12AB1234", R.id.btnSearchDetails);
        Host.type(Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchLicenseNewActivity.class)),
                R.id.etDlNumber, "KA0120150005678", R.id.btnSearchDetails);
        Activity history = bottomBar(R.id.navigation_history);
        assertEquals(RecentHistoryActivity.class, history.getClass());
        String text = Host.visibleText(history);
        assertTrue(text, text.contains("MH12AB1234") && text.contains("KA0120150005678"));
        // Each kind of history row leads back to its own details screen. An RC row opens vehicle
        // details.
        Activity details = tap(history, "MH12AB1234");
        assertEquals(VehicleDetailsActivity.class, details.getClass());
        assertTrue(Host.visibleText(details).contains("Anil Kumar"));
        // The same history activity is searched again, and a licence row opens licence details.
        Activity licence = tap(history, "KA0120150005678");
        assertEquals(LicenseDetailsActivity.class, licence.getClass());
        assertTrue(Host.visibleText(licence).contains("Priya Rao"));
    }

    @Test
    public void longPressInHistoryDeletesTheSearch() {
        Host.type(Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchVehicleActivity.class).putExtra("TYPE", "RC")),
                R.id.etRegistrationNo, "MH12AB1234", R.id.btnSearchDetails);
        Activity history = bottomBar(R.id.navigation_history);
        // A long press opens a confirmation dialog, and its positive button carries out the
        // deletion.
        row(history, "MH12AB1234").performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the list refresh finish before the text is read.
        Host.idle();
        String text = Host.visibleText(history);
        assertFalse(text, text.contains("MH12AB1234"));
        // With its only row gone, the list shows the empty-history message.
        assertTrue(text, text.contains(history.getString(R.string.no_vehicle_search_history)));
        // Storage is checked as well as the screen. The history table must be empty, and the saved
        // vehicle details for that number must be gone too.
        assertTrue(new SearchVehicleHistoryTableAdapter(history).getSearchVehicleHistoryList(true, 0).isEmpty());
        assertNull(new VehicleDetailsTableAdapter(history).readVehicleDetails("MH12AB1234"));
    }
}
