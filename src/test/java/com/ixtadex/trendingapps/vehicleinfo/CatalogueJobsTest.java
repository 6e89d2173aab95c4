/*
 * Covers the bike catalogue, favourites, car and bike comparisons, and the dealer, service-centre
 * and accessory screens by tapping through them against the local server started before each test.
 * Host steps return the activity a step leads to, and the private helpers build on them. start
 * opens a screen the way its home tile would, pick fills one comparison slot through its chooser,
 * and the city helpers drive the search chooser. Assertions read the visible text, the latest
 * toast or the last outside intent.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

import host.Host;

/** Bike catalogue, favourites, comparisons, dealers, service centres and accessories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CatalogueJobsTest {
    @Before
    public void server() throws Exception {
        Host.startServer();
    }

    /** Starts a screen as its home tile does (with the tile's TYPE when it has one) and follows it. */
    private static Activity start(Class<? extends Activity> screen, String... type) {
        // TYPE is put only when a value is given. Callers pass one for the shared brand chooser,
        // whose tile kind decides where a brand tap leads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        return Host.start(type.length > 0 ? intent.putExtra("TYPE", type[0]) : intent);
    }

    private static void shows(Activity screen, String... texts) {
        String shown = Host.visibleText(screen);
        // The failure message carries all the visible text, to show what was there instead.
        for (String text : texts) assertTrue(text + " not on\n" + shown, shown.contains(text));
    }

    /** Taps the heart on the list row that shows the given model name. */
    private static void heart(Activity screen, String model) {
        // The name's text view sits inside its row, so the walk climbs parents until one holds the
        // heart icon.
        View row = Host.find(screen.getWindow().getDecorView(), model);
        while (row.findViewById(R.id.iconFavourite) == null) row = (View) row.getParent();
        row.findViewById(R.id.iconFavourite).performClick();
        Host.idle();
    }

    /** Scrolls the home list until the text shows, then taps it. */
    private static Activity scrollTap(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.widgetsRecyclerView);
        // A RecyclerView lays out only rows near the screen, so positions are scrolled one by one
        // until the text is found or the list ends, and only then is it tapped.
        for (int i = 0; i < list.getAdapter().getItemCount() && Host.find(list, text) == null; i++) {
            list.scrollToPosition(i);
            Host.idle();
        }
        return Host.tap(screen, text);
    }

    /** Picks brand, model and variant on the chooser that the given slot opens, and returns to the compare screen. */
    private static Activity pick(Activity compare, int slot, String brand, String model, String variant) {
        compare.findViewById(slot).performClick();
        // Read from the inside out: follow the click to the chooser, tap brand, model and then
        // variant, then go back to the compare screen that asked.
        return Host.back(Host.tap(Host.tap(Host.tap(Host.follow(compare), brand), model), variant));
    }

    @Test
    public void bikeBrandThenModelThenVariantTabs() {
        Activity models = Host.tap(start(BikeBrandsActivity.class), "Royal Enfield");
        assertEquals(BikeModelsActivity.class, models.getClass());
        Activity details = Host.tap(models, "Classic 350");
        shows(details, "Royal Enfield", "Redditch", "Chrome");
        Activity variant = Host.tap(details, "Chrome");
        assertEquals(BikeVariantDetailsActivity.class, variant.getClass());
        shows(variant, "Overview", "Specifications", "Features", "349 cc");
    }

    @Test
    public void popularCarAndBikeOnHomeOpenTheirDetails() {
        Activity home = Host.start(Host.launcherIntent());
        // scrollTap brings each item into view first, wherever it sits in the home list.
        Activity car = scrollTap(home, "Creta");
        assertEquals(CarModelDetailsActivity.class, car.getClass());
        shows(car, "SX (O) Diesel AT");
        Activity bike = scrollTap(home, "Pulsar 150");
        assertEquals(BikeModelDetailsActivity.class, bike.getClass());
        shows(bike, "Twin Disc");
    }

    @Test
    public void favouritesAreListedAndUnheartedOnesLeave() {
        Activity models = Host.tap(start(CarBrandsActivity.class), "Maruti Suzuki");
        // Two car models and one bike model are hearted from their list screens before the
        // favourites screen is opened.
        heart(models, "Swift");
        heart(models, "Baleno");
        heart(Host.tap(start(BikeBrandsActivity.class), "Honda"), "Shine");
        Activity favourites = start(FavouritesActivity.class);
        shows(favourites, "Swift", "Baleno", "Shine");
        heart(favourites, "Baleno");
        // Unhearting on the favourites screen removes the row at once, without reopening the
        // screen.
        assertFalse(Host.visibleText(favourites).contains("Baleno"));
        heart(favourites, "Shine");
        // With the only bike gone, the bike part shows its empty text while the car stays.
        shows(favourites, "Swift", "No favourite bikes yet.");
        // A new favourites screen shows the same, so the removals were stored and not just hidden.
        shows(start(FavouritesActivity.class), "Swift", "No favourite bikes yet.");
    }

    @Test
    public void heartingTwiceRemovesTheFavourite() {
        Activity models = Host.tap(start(BikeBrandsActivity.class), "Honda");
        heart(models, "Shine");
        // A second tap on the same heart toggles it off, leaving no bike favourite.
        heart(models, "Shine");
        shows(start(FavouritesActivity.class), "No favourite bikes yet.");
    }

    @Test
    public void compareTwoCarsSideBySide() {
        Activity compare = start(CompareCarsActivity.class);
        compare = pick(compare, R.id.layoutCar1, "Maruti Suzuki", "Swift", "LXi");
        compare = pick(compare, R.id.layoutCar2, "Hyundai", "Creta", "E");
        // Once picked, both slots show brand and model before compare is clicked.
        shows(compare, "Maruti Suzuki Swift", "Hyundai Creta");
        compare.findViewById(R.id.btnCompare).performClick();
        Activity result = Host.follow(compare);
        assertEquals(CompareCarBikeResultActivity.class, result.getClass());
        // Each spec row shows its name with both cars' values side by side.
        shows(result, "Max Power", "89 bhp", "113 bhp", "Boot Space", "268 litres", "433 litres");
    }

    @Test
    public void compareTwoBikesSideBySide() {
        Activity compare = start(CompareBikesActivity.class);
        compare = pick(compare, R.id.layoutBike1, "Honda", "Shine", "Drum");
        compare = pick(compare, R.id.layoutBike2, "Bajaj", "Pulsar 150", "Twin Disc");
        compare.findViewById(R.id.btnCompare).performClick();
        Activity result = Host.follow(compare);
        assertEquals(CompareCarBikeResultActivity.class, result.getClass());
        shows(result, "Honda Shine", "Bajaj Pulsar 150", "123.94 cc", "149.5 cc", "Single Channel");
    }

    @Test
    public void aComparisonIsKeptOnceAndReopensFromTheRecentList() {
        // The same pair is compared twice, each time from a new compare screen.
        for (int i = 0; i < 2; i++) {
            Activity compare = start(CompareCarsActivity.class);
            compare = pick(compare, R.id.layoutCar1, "Tata", "Nexon", "Smart");
            compare = pick(compare, R.id.layoutCar2, "Hyundai", "i20", "Era");
            compare.findViewById(R.id.btnCompare).performClick();
            Host.follow(compare);
        }
        Activity compare = start(CompareCarsActivity.class);
        String shown = Host.visibleText(compare);
        // indexOf equals lastIndexOf when the text occurs at most once, including when it is
        // absent, so the tap below is what proves the comparison is listed.
        assertEquals(shown, shown.indexOf("Nexon vs i20"), shown.lastIndexOf("Nexon vs i20"));
        Activity result = Host.tap(compare, "Nexon vs i20");
        assertEquals(CompareCarBikeResultActivity.class, result.getClass());
    }

    @Test
    public void theSameVariantOnBothSidesIsRefused() {
        Activity compare = start(CompareCarsActivity.class);
        compare = pick(compare, R.id.layoutCar1, "Tata", "Nexon", "Smart");
        compare = pick(compare, R.id.layoutCar2, "Tata", "Nexon", "Smart");
        // Choosing for slot 2 the variant already in slot 1 shows the same-variant toast.
        assertEquals(compare.getString(R.string.txt_error_same_variant), ShadowToast.getTextOfLatestToast());
        // the refused pick is not kept: with another car in slot 1, slot 2 is still empty
        compare = pick(compare, R.id.ivCar1, "Hyundai", "i20", "Era");
        compare.findViewById(R.id.btnCompare).performClick();
        // No next activity means compare will not start while a slot is empty.
        assertNull(Shadows.shadowOf(compare).getNextStartedActivity());
    }

    /** Types into the city chooser's search box and lets its filter answer. */
    private static void typeCity(Activity chooser, String text) {
        ((SearchView) chooser.findViewById(R.id.searchView)).setQuery(text, false);
        // setQuery with false fills the box without submitting. The filter's answer is posted, so
        // idling lets the list update.
        Host.idle();
    }

    /** Picks the first city that the chooser's search lists and returns to the screen that asked. */
    private static Activity chooseFirstCity(Activity chooser) {
        ListView cities = chooser.findViewById(R.id.lv_cities);
        // Index 0 is the first visible row, so the typed text must have put the wanted city first.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        return Host.back(chooser);
    }

    @Test
    public void carDealersInACityTypedIntoTheChooser() {
        Activity city = Host.tap(start(ChooseCarBikeBrandActivity.class, "CAR_DEALERS"), "Maruti Suzuki");
        assertEquals(CitySearchingActivity.class, city.getClass());
        // A partial lower-case query matches the city, which is listed in upper case.
        typeCity(city, "pun");
        shows(city, "PUNE");
        Activity dealers = chooseFirstCity(city);
        assertEquals(CarDealersActivity.class, dealers.getClass());
        shows(dealers, "Sahyadri Maruti Arena", "Deccan Nexa");
        dealers.findViewById(R.id.txvChangeLocation).performClick();
        city = Host.follow(dealers);
        // A query that matches no city shows the empty text rather than a blank list.
        typeCity(city, "zzq");
        shows(city, "No city found");
        typeCity(city, "nag");
        shows(city, "NAGPUR");
        dealers = chooseFirstCity(city);
        // A city with no dealers for this brand is still named, together with the no-result text.
        shows(dealers, "Nagpur", "No result found");
    }

    @Test
    public void dealersFollowTheCityAndACityWithoutAnyShowsNone() {
        // For bike dealers the city is tapped straight from the list without typing, and going
        // back gives the dealer screen for that city.
        Activity dealers = Host.back(Host.tap(Host.tap(start(ChooseCarBikeBrandActivity.class, "BIKE_DEALERS"), "Royal Enfield"), "BENGALURU"));
        assertEquals(BikeDealersActivity.class, dealers.getClass());
        shows(dealers, "Royal Enfield Indiranagar");
        // A dealer of the same brand in another city must not show.
        assertFalse(Host.visibleText(dealers).contains("Royal Enfield Camp"));
        dealers.findViewById(R.id.txvChangeLocation).performClick();
        dealers = Host.back(Host.tap(Host.follow(dealers), "CHENNAI"));
        shows(dealers, "Chennai", "No result found");
    }

    @Test
    public void dealerEnquiryWantsANameAndIsConfirmed() {
        Activity offers = Host.tap(Host.tap(Host.tap(start(CarBrandsActivity.class), "Hyundai"), "Creta"), "Get Dealer Offers");
        assertEquals(DealerOffersActivity.class, offers.getClass());
        ((EditText) offers.findViewById(R.id.etPhoneNumber)).setText("9876543210");
        offers.findViewById(R.id.btnSubmitDetails).performClick();
        // A phone number alone is refused, because both name and number are needed.
        assertEquals("Please enter name and phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) offers.findViewById(R.id.etName)).setText("Ravi");
        offers.findViewById(R.id.btnSubmitDetails).performClick();
        Host.follow(offers);
        // Once the submit completes, the toast confirms with the typed name and number.
        assertEquals("Thank you Ravi, the dealer will call you on 9876543210", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceCentresInAChosenCity() {
        Activity centres = Host.back(Host.tap(Host.tap(start(ChooseCarBikeBrandActivity.class, "CAR_SERVICE_CENTERS"), "Tata"), "CHENNAI"));
        assertEquals(ServiceCentersActivity.class, centres.getClass());
        // The centre's name and address both come from the chosen city's data.
        shows(centres, "Tata Service Guindy", "4 GST Road, Chennai");
    }

    @Test
    public void accessoriesOpenTheShop() {
        Activity list = Host.tap(start(ChooseCarBikeBrandActivity.class, "BIKE_ACCESSORIES"), "Royal Enfield");
        assertEquals(CarBikeAccessoriesActivity.class, list.getClass());
        shows(list, "Classic Saddle Bag", "Full Face Helmet");
        // It is cleared first so that the assertion sees only what this tap sends outside the app.
        Host.lastOutside = null;
        Host.tap(list, "Classic Saddle Bag");
        // The shop link opens as an outside intent under the same server URL.
        assertEquals(GlobalReferenceEngine.SERVER_URL + "/shop/saddle-bag", Host.lastOutside.getDataString());
    }
}
