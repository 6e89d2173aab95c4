/*
 * Drives the app's three OTP sign-in flows through its real screens against the stub server. Each
 * flow must end on the vehicle-details screen, or, in the refresh case, let a second refresh fetch
 * straight through. The remote-config values decide which flow appears, and the tests rewrite them
 * by reflection through config and setConfig. server() saves nextAppConfig before each test and
 * restore puts it back after, so a change made in one test does not leak into the next. OTP codes
 * are read back from StubServer rather than fixed.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.PreferencesHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import host.Host;
import stubserver.StubServer;

/** The three OTP sign-ins, reached as the app reaches them, end in the vehicle's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SignInTest {
    /**
     * The raw JSON string of nextAppConfig as it stood before the test.
     */
    private String savedNextConfig;

    @Before
    public void server() throws Exception {
        Host.startServer();
        savedNextConfig = config().getString("nextAppConfig");
    }

    @After
    public void restore() throws Exception {
        setConfig("nextAppConfig", savedNextConfig);
    }

    static JSONObject config() throws Exception {
        // Reads the private values field by reflection; the JSONObject returned is the instance's
        // own object, so put calls on it change the config directly.
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        return (JSONObject) values.get(FirebaseRemoteConfig.getInstance());
    }

    /** Sets one remote-config value as if the owner had published it, and applies it. */
    static void setConfig(String key, String value) throws Exception {
        config().put(key, value);
        // The write alone only changes the stored map; updateConfig then hands the instance to
        // GlobalReferenceEngine to apply the new value.
        GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());
    }

    private static Activity searchRc(String number) {
        // TYPE set to RC picks the same search kind that VehicleSearchTest uses for owner details.
        Activity search = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchVehicleActivity.class).putExtra("TYPE", "RC"));
        // Types the number, taps search and returns whichever screen comes up next.
        return Host.type(search, R.id.etRegistrationNo, number, R.id.btnSearchDetails);
    }

    private static Activity nextSignIn(Class<?> login, Class<?> verify, String mobile) {
        // Under the saved config, this number's search asks for a sign-in first, as the assertion
        // below requires.
        Activity screen = searchRc("TN09EF4321");
        assertEquals(login, screen.getClass());
        screen = Host.type(screen, R.id.etPhoneNumber, mobile, R.id.btnConfirm);
        assertEquals(verify, screen.getClass());
        // The code sent to this mobile is read from the stub server; once it is verified, the
        // search is expected to resume on its own.
        return Host.type(screen, R.id.etOTP, StubServer.sentCode(mobile), R.id.btnVerify);
    }

    @Test
    public void nextSignInThenTheSearchGoesOn() {
        Activity details = nextSignIn(NextLoginActivity.class, NextVerifyOtpActivity.class, "9876543210");
        assertTrue(PreferencesHelper.isNextUserLoggedIn());
        assertEquals(VehicleDetailsActivity.class, details.getClass());
        // visibleText doubles as the assertion message, so a failure shows what the screen
        // actually held.
        assertTrue(Host.visibleText(details), Host.visibleText(details).contains("Lakshmi Narayanan"));
        VehicleDetailsResponse found = (VehicleDetailsResponse) details.getIntent().getSerializableExtra("VEHICLE_DETAILS_DATA");
        // The vehicle image URL is expected to be resolved against SERVER_URL.
        assertEquals(GlobalReferenceEngine.SERVER_URL + "/img/tata-nexon.png", found.getDetails().getVehicleInfo().getImageUrl());
    }

    @Test
    public void nextGenSignInOfANewNumberThenTheSearchGoesOn() throws Exception {
        // Turning on includeAuth in nextAppConfig switches to the NextGen login and verify
        // screens; the unused number 9123456780 covers a first-time sign-in.
        setConfig("nextAppConfig", new JSONObject(savedNextConfig).put("includeAuth", true).toString());
        Activity details = nextSignIn(NextGenLoginActivity.class, NextGenVerifyOtpActivity.class, "9123456780");
        assertEquals(VehicleDetailsActivity.class, details.getClass());
        assertTrue(Host.visibleText(details), Host.visibleText(details).contains("Lakshmi Narayanan"));
    }

    @Test
    public void metaSignInFromRefreshThenRefreshFetchesDirect() {
        PreferencesHelper.setRefreshAllowed(true); // as the splash stores it from the init data
        Activity details = searchRc("MH12AB1234");
        // Tapping refresh while signed out leads to LoginActivity, which follow picks up.
        details.findViewById(R.id.ll_refresh_data).performClick();
        Activity login = Host.follow(details);
        assertEquals(LoginActivity.class, login.getClass());
        Activity verify = Host.type(login, R.id.etPhoneNumber, "9876543210", R.id.btnConfirm);
        assertEquals(VerifyOtpActivity.class, verify.getClass());
        Host.type(verify, R.id.etOTP, StubServer.sentCode("9876543210"), R.id.btnVerify);
        assertTrue(PreferencesHelper.isUserLoggedIn());
        // Verifying finishes the verify screen, which returns to the same details screen rather
        // than opening a new one.
        assertTrue(verify.isFinishing());
        // The second refresh, now signed in, fetches directly and opens fresh details.
        details.findViewById(R.id.ll_refresh_data).performClick();
        Activity refreshed = Host.follow(details);
        assertEquals(VehicleDetailsActivity.class, refreshed.getClass());
        assertTrue(Host.visibleText(refreshed).contains("Anil Kumar"));
    }

    @Test
    public void wrongCodeAndEmptyNumberAreRefused() {
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // An empty number leaves the same login instance on screen.
        assertEquals(login, Host.type(login, R.id.etPhoneNumber, "", R.id.btnConfirm));
        assertEquals("Enter valid phone number", ShadowToast.getTextOfLatestToast());
        Activity verify = Host.type(login, R.id.etPhoneNumber, "9876543210", R.id.btnConfirm);
        // Picks whichever of 000000 and 111111 differs from the sent code, so the entered code is
        // wrong whatever the server sent.
        Host.type(verify, R.id.etOTP, "000000".equals(StubServer.sentCode("9876543210")) ? "111111" : "000000", R.id.btnVerify);
        assertEquals("Invalid OTP. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesHelper.isUserLoggedIn());
    }

    @Test
    public void aStaleSessionLogsTheUserOutAndAsksForSignIn() {
        // A signed-in state whose token, expired, the server is expected to reject.
        PreferencesHelper.setUserLoggedIn(true);
        PreferencesHelper.setMobileNumber("9876543210");
        PreferencesHelper.setUserToken("expired");
        // The search lands on login, and the stored login flag is cleared and the token set to an
        // empty string.
        assertEquals(LoginActivity.class, searchRc("KA01CD5678").getClass());
        assertFalse(PreferencesHelper.isUserLoggedIn());
        assertEquals("", PreferencesHelper.getUserToken());
    }
}
