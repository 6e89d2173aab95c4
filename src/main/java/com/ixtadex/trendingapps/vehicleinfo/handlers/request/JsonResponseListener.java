/*
 * Volley success callback for JSON requests built by RequestLoader: it closes the loader's
 * progress dialog if one was shown, then passes the parsed JSONObject to the loader's
 * jsonResponseHandler.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.request;

import com.android.volley.Response;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import org.json.JSONObject;

public class JsonResponseListener implements Response.Listener<JSONObject> {

    RequestLoader requestLoader;


    public JsonResponseListener(RequestLoader requestLoader) {
        this.requestLoader = requestLoader;
    }

    @Override
    public void onResponse(JSONObject response) {
        // All four checks must pass, so a dialog is never dismissed after its activity has gone.
        if (requestLoader.isProgressDialogShowing && Utils.isActivityAlive(requestLoader.context) && requestLoader.progressDialog != null && requestLoader.progressDialog.isShowing()) {
            requestLoader.mInstance.cancelProgressDialog(requestLoader.progressDialog);
        }
        requestLoader.jsonResponseHandler.onResponse(response);
    }
}
