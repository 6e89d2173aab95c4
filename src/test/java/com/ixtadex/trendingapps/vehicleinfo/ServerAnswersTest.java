/*
 * Checks that fetches made through TaskHandler against the local test server land in their
 * response models. Also checks that the request-body builders and the encrypter carry what they
 * are given, and that initScraper routes a scraped answer by its status code. Each asynchronous
 * fetch reports into an AtomicReference through the into handler, and await pumps the host's idle
 * loop until that reference fills. Any onError call becomes an AssertionError, so every fetch here
 * must reach onResponse, including the 404 one.
 */
package com.ixtadex.trendingapps.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ixtadex.trendingapps.vehicleinfo.datamodels.ChallanDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.cars.CarBrandsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.next.api.NextApiRequest;
import com.next.api.models.NextAppConfig;
import com.next.api.utils.EncrypterUtils;
import com.next.api.utils.NextApiParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;

/** The server's answers read through TaskHandler, the response handlers and the API modules into the models. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {
    /**
     * Built fresh in setUp and passed as the context to every fetch and to initScraper.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server starts before the activity, so anything the activity or the fetches request
        // has a server to reach.
        Host.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T> T await(AtomicReference<T> ref) {
        // Up to 100 idle passes, stopping early once a value arrives; if none arrives it returns
        // null, and the caller then fails, for example with a NullPointerException on
        // getStatusCode.
        for (int i = 0; i < 100 && ref.get() == null; i++) Host.idle();
        return ref.get();
    }

    private static <T> TaskHandler.ResponseHandler<T> into(AtomicReference<T> ref) {
        return new TaskHandler.ResponseHandler<T>() {
            @Override
            public void onError(String error) {
                // An error callback throws instead of setting the reference, so await never sees a
                // value from a failed request.
                throw new AssertionError(error);
            }

            @Override
            public void onResponse(T response) {
                ref.set(response);
            }
        };
    }

    @Test
    public void carBrandsAndChallansParseIntoTheirModels() {
        AtomicReference<CarBrandsResponse> brands = new AtomicReference<>();
        TaskHandler.newInstance().fetchCarBrands(activity, false, into(brands));
        assertEquals(200, await(brands).getStatusCode());
        assertFalse(brands.get().getData().isEmpty());
        assertNotNull(brands.get().getData().get(0).getBrandName());

        AtomicReference<ChallanDetailsResponse> challans = new AtomicReference<>();
        TaskHandler.newInstance().fetchChallanDetails(activity, "MH12AB1234", false, false, into(challans));
        // A known number is expected to come back with a non-empty details list.
        assertFalse(await(challans).getDetails().isEmpty());

        AtomicReference<ChallanDetailsResponse> unknown = new AtomicReference<>();
        TaskHandler.newInstance().fetchChallanDetails(activity, "ZZ99ZZ9999", false, false, into(unknown));
        // An unknown number still goes to onResponse rather than onError, carrying status 404 and
        // null details.
        assertEquals(404, await(unknown).getStatusCode());
        assertNull(unknown.get().getDetails());
    }

    @Test
    public void nextEncodingReadsBackWithTheSameConfigAndTimeOnly() throws Exception {
        NextAppConfig config = new com.google.gson.Gson().fromJson("{\"secretSuffix\":\"s3cret\"}", NextAppConfig.class);
        // Encoding and decoding below share this config, whose only field set by Gson is
        // secretSuffix, and the same time string.
        Map<String, Object> request = EncrypterUtils.getRequestParams(config, NextApiParams.otp("9876543210", "12"), "1700000000000");
        String body = EncrypterUtils.getResponse(config, (String) request.get("data"), "1700000000000");
        assertEquals("9876543210", new JSONObject(body).getString("mobileNo"));
        // Changing the time string by one millisecond makes getResponse return null instead of the
        // body, so the time value must match for decoding to succeed.
        assertNull(EncrypterUtils.getResponse(config, (String) request.get("data"), "1700000000001"));
    }

    @Test
    public void requestBodiesCarryWhatTheSourcesRead() {
        // The send-OTP body keeps the number under mobileNumber and adds a param entry whose value
        // is only checked to be present.
        Map<String, Object> otp = com.example.api.utils.ApiParams.getSendOtpParams("9876543210");
        assertEquals("9876543210", otp.get("mobileNumber"));
        assertNotNull(otp.get("param"));
        // A form-encoded string is split into its key-value pairs, one map entry per pair.
        Map<String, Object> token = NextApiParams.getTokenParams("grant_type=client_credentials&client_id=vehicle-app");
        assertEquals("client_credentials", token.get("grant_type"));
        assertEquals("vehicle-app", token.get("client_id"));
        // The third argument of verifyOtp ends up under otpId.
        assertEquals("7", NextApiParams.verifyOtp("9876543210", "dev", "7", "123456").get("otpId"));
    }

    @Test
    public void initScraperHandsFoundRecordsOnAndNotFoundAsRecordNotFound() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        NextApiRequest.NextApiRequestCallback callback = new NextApiRequest.NextApiRequestCallback() {
            @Override
            public void onRequestSuccess(JSONObject jsonObject) {
                outcome.set("success");
            }

            @Override
            public void onRequestError(String code, String message, JSONObject jsonObject) {
                outcome.set(code);
            }
        };
        // A 200 status with a details object takes the success callback; outcome is read straight
        // after with no idling, so the callback is expected to run synchronously.
        NextApiRequest.initScraper(activity, "MH12AB1234", new JSONObject("{\"statusCode\":200,\"details\":{}}"), null, callback);
        assertEquals("success", outcome.get());
        // A 404 status reports RECORD_NOT_FOUND as the error code; the same callback object is
        // reused, so outcome holds only the latest result.
        NextApiRequest.initScraper(activity, "ZZ99ZZ9999", new JSONObject("{\"statusCode\":404}"), null, callback);
        assertEquals("RECORD_NOT_FOUND", outcome.get());
    }
}
