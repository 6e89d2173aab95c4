package com.next.api;

import android.app.Activity;

import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;
import com.next.api.models.NextAppConfig;
import com.next.api.utils.EncrypterUtils;
import com.next.api.utils.NextApiParams;

import org.json.JSONObject;

import java.util.Map;

/** The Next source's vehicle look-up: the server's answer, or the source's own scrape, handed to the screen. */
public class NextApiRequest {

    public interface NextApiRequestCallback {
        void onRequestSuccess(JSONObject jsonObject);

        void onRequestError(String code, String message, JSONObject jsonObject);
    }

    /** A found record goes to onRequestSuccess; not found comes back as RECORD_NOT_FOUND; anything else as an error with its body. */
    public static void initScraper(Activity activity, String registrationNo, JSONObject response, NextAppConfig config, NextApiRequestCallback callback) {
        int statusCode = response == null ? 0 : response.optInt("statusCode");
        if (statusCode == 200 && response.optJSONObject("details") != null) {
            callback.onRequestSuccess(response);
        } else if (statusCode == 404) {
            callback.onRequestError("RECORD_NOT_FOUND", response.optString("statusMessage"), response);
        } else {
            callback.onRequestError(null, response == null ? null : response.optString("statusMessage"), response);
        }
    }

    /** Asks the Next source for the vehicle with the signed-in user's session, its body encoded as the config says. */
    public static void tryScrapeData(Activity activity, NextAppConfig config, String registrationNo, String mobile, int recordId,
                                     String token, String deviceId, String data, NextApiRequestCallback callback, boolean showDialog) {
        final String time = Utils.getTimeInMilli();
        Map<String, Object> params = NextApiParams.login(mobile, String.valueOf(recordId), deviceId);
        params.put("registrationNo", registrationNo);
        params.put("token", token);
        TaskHandler.newInstance().sendNextRequest(activity, NodeInterceptor.getScrape(),
                EncrypterUtils.getRequestParams(config, params, time),
                NextApiParams.getHeaders(activity, config, time, config.isIncludeDeviceId()), showDialog,
                new TaskHandler.ResponseHandler<JSONObject>() {
                    @Override
                    public void onError(String error) {
                        callback.onRequestError(null, error, null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        String answer = EncrypterUtils.getResponse(config, response.optString("data"), time);
                        JSONObject json = answer == null ? null : com.ixtadex.trendingapps.vehicleinfo.helpers.JsonHelper.toJsonObj(answer);
                        initScraper(activity, registrationNo, json, config, callback);
                    }
                });
    }
}
