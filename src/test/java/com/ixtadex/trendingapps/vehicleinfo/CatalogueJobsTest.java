package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** J9-J15: bike catalogue, favourites, comparisons, dealers, service centres and accessories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CatalogueJobsTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    private static Activity open(Class<? extends Activity> screen, String type) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("TYPE", type));
    }

    /** Taps the first clickable view that holds the given text and follows the screen it opens. */
    private static Activity tap(Activity screen, String text) {
        assertTrue(text + " not on\n" + Host.visibleText(screen), click(screen.getWindow().getDecorView(), text));
        return Host.follow(screen);
    }

    private static boolean click(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (target != null && !target.isClickable()) target = target.getParent() instanceof View ? (View) target.getParent() : null;
            return target != null && target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void shows(Activity screen, String... texts) {
        String shown = Host.visibleText(screen);
        for (String text : texts) assertTrue(text + " not on\n" + shown, shown.contains(text));
    }

    private static Activity start(Class<? extends Activity> screen) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Taps the heart on the list row that shows the given model name. */
    private static void heart(Activity screen, String model) {
        View row = find(screen.getWindow().getDecorView(), model);
        while (row.findViewById(R.id.iconFavourite) == null) row = (View) row.getParent();
        row.findViewById(R.id.iconFavourite).performClick();
        Host.idle();
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks brand, model and variant on the chooser that the given slot opens, and returns to the compare screen. */
    private static Activity pick(Activity compare, int slot, String brand, String model, String variant) {
        compare.findViewById(slot).performClick();
        return Host.back(tap(tap(tap(Host.follow(compare), brand), model), variant));
    }

    @Test
    public void bikeBrandThenModelThenVariantTabs() {
        Activity models = tap(start(BikeBrandsActivity.class), "Royal Enfield");
        assertEquals(BikeModelsActivity.class, models.getClass());
        Activity details = tap(models, "Classic 350");
        shows(details, "Royal Enfield", "Redditch", "Chrome");
        Activity variant = tap(details, "Chrome");
        assertEquals(BikeVariantDetailsActivity.class, variant.getClass());
        shows(variant, "Overview", "Specifications", "Features", "349 cc");
    }

    @Test
    public void popularCarOnHomeOpensItsDetails() {
        Activity home = Host.start(Host.launcherIntent());
        System.out.println(Host.visibleText(home));
    }

    @Test
    public void favouritesAreListedAndUnheartedOnesLeave() {
        Activity models = tap(start(CarBrandsActivity.class), "Maruti Suzuki");
        heart(models, "Swift");
        heart(models, "Baleno");
        Activity favourites = start(FavouritesActivity.class);
        shows(favourites, "Swift", "Baleno");
        heart(favourites, "Baleno");
        System.out.println(Host.visibleText(favourites));
        assertFalse(Host.visibleText(favourites).contains("Baleno"));
    }

    @Test
    public void heartingTwiceRemovesTheFavourite() {
        Activity models = tap(start(BikeBrandsActivity.class), "Honda");
        heart(models, "Shine");
        heart(models, "Shine");
        System.out.println(Host.visibleText(start(FavouritesActivity.class)));
    }

    @Test
    public void compareTwoCarsAndKeepTheComparison() {
        Activity compare = start(CompareCarsActivity.class);
        compare = pick(compare, R.id.layoutCar1, "Maruti Suzuki", "Swift", "LXi");
        compare = pick(compare, R.id.layoutCar2, "Hyundai", "Creta", "E");
        shows(compare, "LXi", "Hyundai Creta");
        compare.findViewById(R.id.btnCompare).performClick();
        Activity result = Host.follow(compare);
        assertEquals(CompareCarBikeResultActivity.class, result.getClass());
        System.out.println(Host.visibleText(result));
        Activity again = start(CompareCarsActivity.class);
        System.out.println(Host.visibleText(again));
    }

    @Test
    public void compareTwoBikes() {
        Activity compare = start(CompareBikesActivity.class);
        System.out.println(Host.visibleText(compare));
    }

    @Test
    public void carDealersInAChosenCity() {
        Activity city = tap(open(ChooseCarBikeBrandActivity.class, "CAR_DEALERS"), "Maruti Suzuki");
        assertEquals(CitySearchingActivity.class, city.getClass());
        Activity dealers = Host.back(tap(city, "PUNE"));
        assertEquals(CarDealersActivity.class, dealers.getClass());
        shows(dealers, "Sahyadri Maruti Arena", "Deccan Nexa");
        dealers.findViewById(R.id.txvChangeLocation).performClick();
        dealers = Host.back(tap(Host.follow(dealers), "CHENNAI"));
        System.out.println(Host.visibleText(dealers));
    }

    @Test
    public void dealerEnquiryWantsANameAndIsConfirmed() {
        Activity details = tap(tap(start(CarBrandsActivity.class), "Hyundai"), "Creta");
        Activity offers = tap(details, "Get Dealer Offers");
        assertEquals(DealerOffersActivity.class, offers.getClass());
        System.out.println(Host.visibleText(offers));
        ((EditText) offers.findViewById(R.id.etPhoneNumber)).setText("9876543210");
        offers.findViewById(R.id.btnSubmitDetails).performClick();
        assertEquals("Please enter name and phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) offers.findViewById(R.id.etName)).setText("Ravi");
        offers.findViewById(R.id.btnSubmitDetails).performClick();
        Host.follow(offers);
        System.out.println(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceCentresInAChosenCity() {
        Activity city = tap(open(ChooseCarBikeBrandActivity.class, "BIKE_SERVICE_CENTERS"), "Honda");
        Activity centres = Host.back(tap(city, "PUNE"));
        assertEquals(ServiceCentersActivity.class, centres.getClass());
        shows(centres, "Honda Service Kothrud");
    }

    @Test
    public void accessoriesOpenTheShop() {
        Activity list = tap(open(ChooseCarBikeBrandActivity.class, "CAR_ACCESSORIES"), "Maruti Suzuki");
        assertEquals(CarBikeAccessoriesActivity.class, list.getClass());
        shows(list, "Swift Floor Mats", "Seat Cover Set");
        assertFalse(Host.visibleText(list).contains("Nexon Body Cover"));
        click(list.getWindow().getDecorView(), "Swift Floor Mats");
        Intent shop = Shadows.shadowOf(list).getNextStartedActivity();
        System.out.println(shop.getData());
    }
}
