package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Host;

/** J8: the car brands from the server, a brand's models, a model's details, a variant's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CarCatalogueTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    /** Clicks the first view under the root whose text is the given one. */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (target != null && !target.isClickable()) target = (View) target.getParent();
            return target != null && target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void brandThenModelThenDetails() {
        Activity brands = Host.start(new Intent(RuntimeEnvironment.getApplication(), CarBrandsActivity.class));
        String text = Host.visibleText(brands);
        assertTrue(text, text.contains("Hyundai"));
        assertTrue(clickText(brands.getWindow().getDecorView(), "Hyundai"));
        Activity models = Host.follow(brands);
        assertEquals(CarModelsActivity.class, models.getClass());
        assertTrue(Host.visibleText(models), Host.visibleText(models).contains("Creta"));
        assertTrue(clickText(models.getWindow().getDecorView(), "Creta"));
        Activity details = Host.follow(models);
        assertEquals(CarModelDetailsActivity.class, details.getClass());
        String shown = Host.visibleText(details);
        assertTrue(shown, shown.contains("SX (O) Diesel AT"));
        assertTrue(shown, shown.contains("Titan Grey"));
        assertTrue(clickText(details.getWindow().getDecorView(), "SX (O) Diesel AT"));
        Activity variant = Host.follow(details);
        assertEquals(CarVariantDetailsActivity.class, variant.getClass());
        shown = Host.visibleText(variant);
        assertTrue(shown, shown.contains("Specifications") && shown.contains("1493 cc"));
    }
}
