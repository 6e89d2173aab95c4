/*
 * Runs four server steps for a vehicle through one private send method. Each public method picks a
 * step name and up to two step-specific values, and send encodes and posts them to the docs node
 * with the signed-in user's fields. The reply's data is decoded with the same time used to encode
 * the request and parsed into VehicleDetailsResponse. Only a decoded status of 200 reaches
 * onRxSuccess; every other outcome, including a network error, goes to onRxError with the caller's
 * original data.
 */
package com.next.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.VehicleDetailsResponse;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;
import com.next.api.models.NextAppConfig;
import com.next.api.utils.EncrypterUtils;
import com.next.api.utils.NextApiParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * The Next source's document steps for a vehicle: the virtual documents, the code the source
 * sends to the owner, its check, and the engine and chassis check. Each answers the vehicle's
 * details or an error code with the source's message.
 */
public class NextRxApiRequest {

    /**
     * On error the third argument is the data the caller passed in, not the server's reply.
     */
    public interface NextRxApiRequestCallback {
        void onRxSuccess(VehicleDetailsResponse response);

        void onRxError(String code, String jsonMessage, VehicleDetailsResponse response);
    }

    public static void tryVirtualDocs(Activity activity, NextAppConfig config, String registrationNo, String mobile, int recordId,
                                      String token, String deviceId, VehicleDetailsResponse data, NextRxApiRequestCallback callback) {
        // Only this step takes the registration number from the caller; the others read it from
        // data. It sends no step values.
        send(activity, config, "VIRTUAL_DOCS", registrationNo, mobile, recordId, token, deviceId, null, null, data, callback);
    }

    public static void trySendOtp(Activity activity, NextAppConfig config, String baseUrl, String mobile, int recordId,
                                  String token, String deviceId, VehicleDetailsResponse data, NextRxApiRequestCallback callback) {
        // The registration number comes from data, so a null data or details sends it as null.
        send(activity, config, "SEND_OTP", regNo(data), mobile, recordId, token, deviceId, null, null, data, callback);
    }

    public static void tryVerifyOtp(Activity activity, NextAppConfig config, String baseUrl, String mobile, int recordId, String token,
                                    String deviceId, String otpId, String otp, VehicleDetailsResponse data, NextRxApiRequestCallback callback) {
        // otpId travels as first and otp as second.
        send(activity, config, "VERIFY_OTP", regNo(data), mobile, recordId, token, deviceId, otpId, otp, data, callback);
    }

    public static void tryValidateRc(Activity activity, NextAppConfig config, String baseUrl, String mobile, int recordId, String token,
                                     String chassisNo, String engineNo, String deviceId, VehicleDetailsResponse data, NextRxApiRequestCallback callback) {
        // chassisNo goes as first and engineNo as second, which is the reverse of their order in
        // the call to send, so swapping them here changes what the server receives.
        send(activity, config, "VALIDATE_RC", regNo(data), mobile, recordId, token, deviceId, chassisNo, engineNo, data, callback);
    }

    /**
     * Returns null when either data or its details is missing.
     */
    private static String regNo(VehicleDetailsResponse data) {
        return data == null || data.getDetails() == null ? null : data.getDetails().getRegistrationNo();
    }

    private static void send(Activity activity, NextAppConfig config, String step, String registrationNo, String mobile, int recordId,
                             String token, String deviceId, String first, String second, VehicleDetailsResponse data, NextRxApiRequestCallback callback) {
        // One timestamp serves the ts header, the key and IV of the request, and the decoding of
        // the reply. It must be captured once and reused, because a reply read with a different
        // time cannot be decoded.
        final String time = Utils.getTimeInMilli();
        Map<String, Object> params = NextApiParams.login(mobile, String.valueOf(recordId), deviceId);
        params.put("step", step);
        params.put("registrationNo", registrationNo);
        params.put("token", token);
        params.put("first", first);
        params.put("second", second);
        // false means no progress dialog for these steps, unlike the scrape request, whose caller
        // chooses.
        TaskHandler.newInstance().sendNextRequest(activity, NodeInterceptor.getDocs(),
                EncrypterUtils.getRequestParams(config, params, time),
                NextApiParams.getHeaders(activity, config, time, config.isIncludeDeviceId()), false,
                new TaskHandler.ResponseHandler<JSONObject>() {
                    @Override
                    public void onError(String error) {
                        callback.onRxError(null, error, data);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // getResponse returns null when decoding fails, and this is then handled
                        // the same way as an empty reply.
                        String answer = EncrypterUtils.getResponse(config, response.optString("data"), time);
                        VehicleDetailsResponse details = answer == null ? null : new Gson().fromJson(answer, VehicleDetailsResponse.class);
                        // The error code is the reply's top-level code field, or null when that
                        // field is absent. The message comes from the decoded body and is null if
                        // it could not be read; a decoded statusCode of 404 gives onRxError(code,
                        // its statusMessage, data).
                        if (details != null && details.getStatusCode() == 200) callback.onRxSuccess(details);
                        else callback.onRxError(response.optString("code", null), details == null ? null : details.getStatusMessage(), data);
                    }
                });
    }
}
