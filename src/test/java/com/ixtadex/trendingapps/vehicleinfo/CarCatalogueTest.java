/*
 * Walks the car catalogue from the brand list to a model, its details and a variant's tabs,
 * checking on each screen for text that the local server's data supplies. Each tap is expected to
 * open the next screen's class. A second test calls publishData on tab fragments that were never
 * attached.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixtadex.trendingapps.vehicleinfo.fragments.BikeFeaturesTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.BikeOverviewTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.BikeSpecificationsTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.FeaturesTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.OverviewTabFragment;
import com.ixtadex.trendingapps.vehicleinfo.fragments.SpecificationsTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import host.Host;

/** The car brands from the server, a brand's models, a model's details, a variant's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CarCatalogueTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    @Test
    public void brandThenModelThenDetails() {
        Activity brands = Host.start(new Intent(RuntimeEnvironment.getApplication(), CarBrandsActivity.class));
        String text = Host.visibleText(brands);
        assertTrue(text, text.contains("Hyundai"));
        Activity models = Host.tap(brands, "Hyundai");
        assertEquals(CarModelsActivity.class, models.getClass());
        assertTrue(Host.visibleText(models), Host.visibleText(models).contains("Creta"));
        Activity details = Host.tap(models, "Creta");
        assertEquals(CarModelDetailsActivity.class, details.getClass());
        String shown = Host.visibleText(details);
        // A variant name and a colour must both show on the details screen before the variant is
        // tapped.
        assertTrue(shown, shown.contains("SX (O) Diesel AT"));
        assertTrue(shown, shown.contains("Titan Grey"));
        Activity variant = Host.tap(details, "SX (O) Diesel AT");
        assertEquals(CarVariantDetailsActivity.class, variant.getClass());
        shown = Host.visibleText(variant);
        // The specification tab's heading and a displacement value must both be visible.
        assertTrue(shown, shown.contains("Specifications") && shown.contains("1493 cc"));
    }

    @Test
    public void variantTabsTakeDataBeforeTheirViewsExist() {
        // Each fragment is fresh and unattached, so it has no view yet. The test passes only if
        // publishData accepts an empty list in that state without throwing.
        new OverviewTabFragment().publishData(new ArrayList<>());
        new SpecificationsTabFragment().publishData(new ArrayList<>());
        new FeaturesTabFragment().publishData(new ArrayList<>());
        new BikeOverviewTabFragment().publishData(new ArrayList<>());
        new BikeSpecificationsTabFragment().publishData(new ArrayList<>());
        new BikeFeaturesTabFragment().publishData(new ArrayList<>());
    }
}
