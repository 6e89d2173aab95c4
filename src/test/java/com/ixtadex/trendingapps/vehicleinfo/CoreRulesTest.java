/*
 * Checks rules beneath the screens under Robolectric, without the server. It covers how a typed
 * number is sorted into a licence or registration search, and how long cached data and tokens
 * count as fresh. It also covers how API paths are built, how the history and cache tables merge
 * repeats and delete rows, and that stored logins hold no plain password. Each table adapter is
 * built on the application context.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ixtadex.trendingapps.vehicleinfo.database.SearchChallanHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.SearchVehicleHistoryTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.database.VehicleDetailsTableAdapter;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchChallanHistory;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.SearchVehicleHistory;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchTypeOfANumber() {
        // A number of 15 characters once spaces go, made of two letters, two digits, a four-digit
        // year and seven digits, is a licence (DL), in either case.
        assertEquals("DL", Utils.getSearchTypeByNo("MH12 2018 0001234"));
        assertEquals("DL", Utils.getSearchTypeByNo("ka0120150005678"));
        // Short plates mixing letters and digits are registrations (RC).
        assertEquals("RC", Utils.getSearchTypeByNo("MH12AB1234"));
        assertEquals("RC", Utils.getSearchTypeByNo("DL3CAB0001"));
        // formatString upper-cases the text and drops spaces and dashes, leading ones included.
        assertEquals("MH12AB1234", Utils.formatString(" mh-12 ab 1234"));
        assertFalse(Utils.isLicensePatternMatches("MH12AB1234"));
    }

    @Test
    public void cachedDataAndTokensHoldOnlyForTheirWindow() {
        long now = System.currentTimeMillis();
        // Just inside a 72-hour window is true and just outside is false; the day check works the
        // same way over 15 days.
        assertTrue(Utils.isHoursDiff(now - 71 * 3600_000L, 72));
        assertFalse(Utils.isHoursDiff(now - 73 * 3600_000L, 72));
        assertTrue(Utils.isDaysDiff(now - 14 * 86400_000L, 15));
        assertFalse(Utils.isDaysDiff(now - 16 * 86400_000L, 15));
        // the callers send their request directly on true and fetch a new token on false
        assertTrue(Utils.isTokenValidityExpired(now - 100_000L, 3600));
        // Despite the name, true means the token, 100 s old above, is still inside its 3600 s
        // life; at 3601 s the result is false.
        assertFalse(Utils.isTokenValidityExpired(now - 3601_000L, 3600));
    }

    @Test
    public void apiNodesGoUnderTheServerSetting() {
        assertEquals(GlobalReferenceEngine.SERVER_URL + "/api/challan/details",
                GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.SEARCH_CHALLAN_DETAILS_NODE));
        // The base URL is a loopback address, so no test request leaves the machine.
        assertTrue(GlobalReferenceEngine.SERVER_URL.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void vehicleHistoryKeepsOneRowPerNumberNewestFirst() {
        SearchVehicleHistoryTableAdapter adapter = new SearchVehicleHistoryTableAdapter(context);
        for (String no : new String[]{"MH12AB1234", "KA01CD5678", "TN09EF4321"}) {
            adapter.insertSearchVehicleHistory(history(no, null), true);
        }
        // Inserting a number that is already stored updates that row instead of adding one, so
        // three rows remain and it moves to the front with its new name.
        adapter.insertSearchVehicleHistory(history("MH12AB1234", "A OWNER"), true);

        List<SearchVehicleHistory> all = adapter.getSearchVehicleHistoryList(true, 0);
        assertEquals(3, all.size());
        assertEquals("MH12AB1234", all.get(0).getRegistrationNo());
        assertEquals("A OWNER", all.get(0).getName());

        // A limit of 2 gives the two newest rows, the re-inserted number and then the last new
        // one; a limit of 0 means no limit.
        List<SearchVehicleHistory> limited = adapter.getSearchVehicleHistoryList(true, 2);
        assertEquals(2, limited.size());
        assertEquals("TN09EF4321", limited.get(1).getRegistrationNo());

        // Deletion takes the id as a String, and afterwards the lookup by number finds nothing.
        adapter.deleteHistoryById(String.valueOf(all.get(0).getId()), true);
        assertNull(adapter.getSearchVehicleHistoryByDetails("MH12AB1234", true));
        assertEquals(2, adapter.getSearchVehicleHistoryList(true, 0).size());
    }

    @Test
    public void challanHistoryStoresTheSearchType() {
        SearchChallanHistoryTableAdapter adapter = new SearchChallanHistoryTableAdapter(context);
        SearchChallanHistory challan = new SearchChallanHistory();
        challan.setRegistrationNo("DL0320190012345");
        challan.setSearchType(Utils.getSearchTypeByNo("DL0320190012345"));
        adapter.insertSearchChallanHistory(challan, true);
        // The second insert of the same record still leaves one row.
        adapter.insertSearchChallanHistory(challan, true);

        List<SearchChallanHistory> list = adapter.getSearchChallanHistoryList(true, 5);
        assertEquals(1, list.size());
        assertEquals("DL", list.get(0).getSearchType());
        adapter.deleteHistoryById(String.valueOf(list.get(0).getId()), true);
        assertTrue(adapter.getSearchChallanHistoryList(true, 0).isEmpty());
    }

    @Test
    public void vehicleDetailsCacheReadsTheNewestAnswer() {
        VehicleDetailsTableAdapter cache = new VehicleDetailsTableAdapter(context);
        assertNull(cache.readVehicleDetails("MH12AB1234"));
        cache.saveVehicleDetails("MH12AB1234", "{\"statusCode\":200,\"v\":1}");
        cache.saveVehicleDetails("MH12AB1234", "{\"statusCode\":200,\"v\":2}");
        // Two saves for one number keep the later answer as the one that is read.
        assertEquals("{\"statusCode\":200,\"v\":2}", cache.readVehicleDetails("MH12AB1234").getData());
        cache.deleteHistoryByArgs("MH12AB1234");
        assertNull(cache.readVehicleDetails("MH12AB1234"));
    }

    @Test
    public void loginListKeepsAHashInPlaceOfThePassword() {
        PreferencesHelper.setUserLoginDataList("9876543210", "s3cret", true);
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("key_user_login_data_list", "");
        // Only the hash goes into the stored list, so the plain password must not appear in the
        // preference text.
        assertFalse(stored, stored.contains("s3cret"));
        // the same password again is known, so the entry stays as it was
        PreferencesHelper.setUserLoginDataList("9876543210", "s3cret", true);
        assertEquals(stored, PreferenceManager.getDefaultSharedPreferences(context).getString("key_user_login_data_list", ""));
    }

    private static SearchVehicleHistory history(String registrationNo, String name) {
        SearchVehicleHistory history = new SearchVehicleHistory();
        history.setRegistrationNo(registrationNo);
        history.setName(name);
        return history;
    }
}
