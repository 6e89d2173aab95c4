/*
 * Runs searches of each TYPE from SearchVehicleActivity against the test server, checking which
 * details screen opens and what text it shows. The search helper starts the screen, types the
 * number, taps search and returns the resulting activity. For RC searches it also checks the local
 * database: a found answer is cached and added to history, and an unknown number caches nothing.
 * The remaining tests cover an empty number, a pre-seeded cache with useLocalDb switched off, and
 * a remote-config change that enables a third-party source.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixtadex.trendingapps.vehicleinfo.database.SearchVehicleHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.VehicleDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** A registration number typed on the search screen ends in its details from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class VehicleSearchTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    private Activity search(String type, String number) {
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchVehicleActivity.class).putExtra("TYPE", type));
        return Host.type(screen, R.id.etRegistrationNo, number, R.id.btnSearchDetails);
    }

    @Test
    public void rcSearchShowsTheOwnerAndModel() {
        Activity details = search("RC", "MH12AB1234");
        assertEquals(VehicleDetailsActivity.class, details.getClass());
        String text = Host.visibleText(details);
        assertTrue(text, text.contains("Anil Kumar"));
        assertTrue(text, text.contains("MARUTI SUZUKI, SWIFT LXI"));
        // the answer is cached and the search kept in the history
        assertNotNull(new VehicleDetailsTableAdapter(details).readVehicleDetails("MH12AB1234"));
        assertNotNull(new SearchVehicleHistoryTableAdapter(details).getSearchVehicleHistoryByDetails("MH12AB1234", true));
    }

    @Test
    public void unknownNumberShowsNoRecordAndCachesNothing() {
        Activity details = search("RC", "ZZ99ZZ9999");
        assertTrue(Host.visibleText(details).contains("No result found for this vehicle number."));
        // A not-found answer must leave nothing in the cache.
        assertNull(new VehicleDetailsTableAdapter(details).readVehicleDetails("ZZ99ZZ9999"));
    }

    @Test
    public void insuranceSearchShowsTheInsurer() {
        Activity details = search("INSURANCE", "MH12AB1234");
        assertEquals(InsuranceDetailsActivity.class, details.getClass());
        assertTrue(Host.visibleText(details).contains("Shield General Insurance"));
    }

    @Test
    public void financeSearchOpensTheFinanceScreen() {
        Activity details = search("FINANCE", "KA01CD5678");
        assertEquals(FinanceDetailsActivity.class, details.getClass());
        assertTrue(Host.visibleText(details).contains("KA01CD5678"));
    }

    @Test
    public void emptyNumberIsRefused() {
        Activity screen = search("RC", "");
        // An empty number keeps the user on the search screen and shows a toast.
        assertEquals(SearchVehicleActivity.class, screen.getClass());
        assertEquals("Please enter the correct vehicle no!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachedNumberIsAnsweredLocallyUnlessLocalReadsAreOff() {
        // Seeds the cache for a number the server has no record of, so only a cache read can
        // produce Cached Owner.
        new VehicleDetailsTableAdapter(RuntimeEnvironment.getApplication()).saveVehicleDetails("ZZ11AA0001",
                "{\"statusCode\":200,\"statusMessage\":\"Success\",\"details\":{\"registrationNo\":\"ZZ11AA0001\",\"ownerName\":\"Cached Owner\"}}");
        assertTrue(Host.visibleText(search("RC", "ZZ11AA0001")).contains("Cached Owner"));
        // useLocalDb is a static flag, so the finally block has to restore it or later tests would
        // skip the cache.
        GlobalReferenceEngine.useLocalDb = false;
        try {
            assertTrue(Host.visibleText(search("RC", "ZZ11AA0001")).contains("No result found for this vehicle number."));
        } finally {
            GlobalReferenceEngine.useLocalDb = true;
        }
    }

    @Test
    public void thirdPartySourceGivesWhatTheBackendRefuses() throws Exception {
        String meta = SignInTest.config().getString("metaAppConfig");
        // With login off and the third-party and fallback flags on, TN09EF4321, which otherwise
        // asks for sign-in, is expected to be answered without it.
        SignInTest.setConfig("metaAppConfig", "{\"loginEnable\":false,\"thirdPartyEnabled\":true,\"fallbackEnabled\":true,\"config\":\"vehicle-source-v1\"}");
        try {
            Activity details = search("RC", "TN09EF4321");
            assertEquals(VehicleDetailsActivity.class, details.getClass());
            assertTrue(Host.visibleText(details).contains("Lakshmi Narayanan"));
        } finally {
            // Restores the saved config even when an assertion fails.
            SignInTest.setConfig("metaAppConfig", meta);
        }
    }
}
