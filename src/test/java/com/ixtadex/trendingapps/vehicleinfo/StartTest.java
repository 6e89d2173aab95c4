/*
 * Launches the app twice from its launcher intent against the test server. The first start must
 * reach MainActivity showing sections built from the server's init data and must store that data.
 * The second start must reach the same home using the stored copy.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void launcherReachesHomeWithInitDataSectionsAndStoresTheInitData() {
        Activity home = Host.start(Host.launcherIntent());
        assertEquals(MainActivity.class, home.getClass());
        String text = Host.visibleText(home);
        assertTrue(text, text.contains("Challan Search"));
        assertTrue(text, text.contains("Today's Fuel Prices"));
        assertTrue(text, text.contains("Bike Info"));
        // The init data may be stored after home is already showing, so this idles up to 50 times
        // until it appears.
        for (int i = 0; i < 50 && PreferencesHelper.getInitDataResponse() == null; i++) Host.idle();
        // the server's init data is stored for the next start, with the defaults it names
        assertNotNull(PreferencesHelper.getInitDataResponse());
        // A nonzero state id shows that the defaults named in the init data were stored too.
        assertTrue(PreferencesHelper.getSelectedStateId() != 0);

        // a second start takes the stored init data and reaches the same home
        Activity again = Host.start(Host.launcherIntent());
        assertEquals(MainActivity.class, again.getClass());
        assertTrue(Host.visibleText(again).contains("Challan Search"));
    }
}
