/*
 * Robolectric tests for the licence search screens, licence details, licence search history and
 * challan lookup, each run against the local server started before every test. open starts a
 * screen by class with a bare intent. search types into a field and presses R.id.btnSearchDetails
 * through Host.type, returning the next screen, or the same screen when the input is refused. One
 * test switches a remote config value through SignInTest.setConfig and restores it in finally, and
 * another turns the network off. The history tests read SearchLicenseHistoryTableAdapter directly
 * rather than the screen.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.ixtadex.trendingapps.vehicleinfo.database.SearchLicenseHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchLicenseHistory;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** Licence details from both licence screens, challans by RC or DL number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LicenceChallanTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    private static Activity open(Class<?> screen) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Every search screen in these tests uses the same button id, so one helper serves licence,
     * challan and vehicle searches.
     */
    private static Activity search(Activity screen, int field, String text) {
        return Host.type(screen, field, text, R.id.btnSearchDetails);
    }

    @Test
    public void newLicenceScreenShowsTheHolderAndKeepsTheSearch() {
        Activity details = search(open(SearchLicenseNewActivity.class), R.id.etDlNumber, "KA0120150005678");
        assertEquals(LicenseDetailsActivity.class, details.getClass());
        assertTrue(Host.visibleText(details), Host.visibleText(details).contains("Priya Rao"));
        // A successful search must leave exactly one row in the licence history table.
        assertEquals(1, new SearchLicenseHistoryTableAdapter(details).getSearchLicenseHistoryList(true, 0).size());
    }

    @Test
    public void licenceScreenWithDateOfBirthReadsTheLicenceSource() throws Exception {
        // Switches the licenseScreen config value to "OLD" so this screen variant is used; the
        // finally block sets it back to "NEW" even if an assertion fails.
        SignInTest.setConfig("licenseScreen", "OLD");
        try {
            Activity screen = open(SearchLicenseActivity.class);
            ((EditText) screen.findViewById(R.id.etDob)).setText("01-01-1990");
            Activity details = search(screen, R.id.etDlNumber, "MH1220180001234");
            assertEquals(LicenseDetailsActivity.class, details.getClass());
            assertTrue(Host.visibleText(details), Host.visibleText(details).contains("Anil Kumar"));
            // A new instance of the same screen is opened so that its recent list includes the
            // search just made. See more then leads to the full recent-search screen.
            Activity again = open(SearchLicenseActivity.class);
            again.findViewById(R.id.txvSeeMore).performClick();
            Activity recent = Host.follow(again);
            assertEquals(RecentSearchActivity.class, recent.getClass());
            assertTrue(Host.visibleText(recent).contains("MH1220180001234"));
        } finally {
            SignInTest.setConfig("licenseScreen", "NEW");
        }
    }

    @Test
    public void licenceSearchThatLosesTheNetworkShowsTheConnectionErrorWithRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network from here on, so the loader cannot reach the server.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // The loader is started directly with a licence number and an ACTION of "SAVE". Even
        // offline it moves on to the details screen, which shows the connection error and a Retry
        // label.
        Activity details = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchLicenseDetailsLoaderActivity.class)
                .putExtra("DL_NO", "KA0120150005678").putExtra("ACTION", "SAVE"));
        assertEquals(LicenseDetailsActivity.class, details.getClass());
        assertTrue(Host.visibleText(details), Host.visibleText(details).contains("Connection error"));
        assertTrue(Host.visibleText(details), Host.visibleText(details).contains("Retry"));
    }

    @Test
    public void unknownOrEmptyLicenceIsRefused() {
        Activity screen = open(SearchLicenseNewActivity.class);
        // An empty number is refused on the spot: the same activity comes back and a toast
        // explains why.
        assertEquals(screen, search(screen, R.id.etDlNumber, ""));
        assertEquals("Please provide valid driving license or DL Number", ShadowToast.getTextOfLatestToast());
        // A well-formed number that the server does not know still reaches a screen, which shows
        // the no-details message.
        Activity details = search(screen, R.id.etDlNumber, "MH1220990000000");
        assertTrue(Host.visibleText(details), Host.visibleText(details).contains("No details found for this licence number."));
    }

    @Test
    public void longPressDeletesALicenceSearch() {
        Activity screen = open(SearchLicenseNewActivity.class);
        search(screen, R.id.etDlNumber, "KA0120150005678");
        Activity again = open(SearchLicenseNewActivity.class);
        ((SearchLicenseNewActivity) again).onItemLongClick(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(new SearchLicenseHistoryTableAdapter(again).getSearchLicenseHistoryList(true, 0).isEmpty());
    }

    @Test
    public void historyKeepsOneRowANumberNewestFirst() {
        // Uses the table without any screen, on the application context.
        SearchLicenseHistoryTableAdapter table = new SearchLicenseHistoryTableAdapter(RuntimeEnvironment.getApplication());
        // The fourth insert repeats the first number, so the table should keep three rows and move
        // that number to the front.
        for (String no : new String[]{"MH1220180000001", "MH1220180000002", "MH1220180000003", "MH1220180000001"}) {
            SearchLicenseHistory history = new SearchLicenseHistory();
            history.setDlNo(no);
            table.insertSearchLicenseHistory(history, true);
        }
        // Three rows, not four, because a repeated number does not add a second row. A second
        // argument of 0 returns every row here.
        assertEquals(3, table.getSearchLicenseHistoryList(true, 0).size());
        // With 2 as the second argument only two rows come back. The first is the re-inserted
        // number, since the newest-first order is 0001, 0003, 0002.
        assertEquals("MH1220180000001", table.getSearchLicenseHistoryList(true, 2).get(0).getDlNo());
        assertEquals(2, table.getSearchLicenseHistoryList(true, 2).size());
    }

    @Test
    public void challansByRcAndByDl() {
        // The same field takes either an RC number or a licence number, and each lookup returns
        // only its own challans.
        String byRc = Host.visibleText(search(open(SearchChallanActivity.class), R.id.first_part, "MH12AB1234"));
        assertTrue(byRc, byRc.contains("MH12CH2024001") && byRc.contains("MH12CH2023117"));
        String byDl = Host.visibleText(search(open(SearchChallanActivity.class), R.id.first_part, "DL0320190012345"));
        assertTrue(byDl, byDl.contains("DL03CH2024055") && !byDl.contains("MH12CH2024001"));
    }

    @Test
    public void unknownOrEmptyChallanSearch() {
        Activity screen = open(SearchChallanActivity.class);
        assertEquals(screen, search(screen, R.id.first_part, ""));
        assertEquals("Please enter valid RC/DL No. to get challan details", ShadowToast.getTextOfLatestToast());
        // An unknown number must show no challan numbers; every expected challan number in these
        // tests contains "CH20".
        String none = Host.visibleText(search(screen, R.id.first_part, "ZZ99ZZ9999"));
        assertTrue(none, !none.contains("CH20"));
    }

    @Test
    public void checkChallanOnTheVehicleDetails() {
        PreferencesHelper.setActionEnabled("SEARCH_CHALLAN", true); // as the splash stores it from the init data
        Activity search = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchVehicleActivity.class).putExtra("TYPE", "RC"));
        Activity details = search(search, R.id.etRegistrationNo, "KA01CD5678");
        // The Check challan button on vehicle details opens a challan screen, which must list that
        // vehicle's challan.
        details.findViewById(R.id.btnCheckChallan).performClick();
        assertTrue(Host.visibleText(Host.follow(details)).contains("KA01CH2024310"));
    }
}
