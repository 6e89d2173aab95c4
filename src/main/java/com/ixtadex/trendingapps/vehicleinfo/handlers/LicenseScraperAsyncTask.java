/*
 * Fetches licence details with a GET request on the AsyncTask worker thread and reports the result
 * through IResponseCallback. The endpoint and the two query names come from GlobalReferenceEngine,
 * and each falls back to a fixed value when it is blank. A 404 reply calls onNotFound and any
 * other non-200 code calls onError. A 200 body is read whole, decoded as UTF-8 and turned into
 * LicenseDetails by Gson. Every callback runs on the worker thread, not the UI thread.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixtadex.trendingapps.vehicleinfo.datamodels.LicenseDetails;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a licence from the local source that the config names: its final URL, with the licence
 * number and date of birth under the config's two field names. Runs with (dlNumber, dob).
 */
public class LicenseScraperAsyncTask extends AsyncTask<String, Void, Void> {
    private final IResponseCallback callback;

    public interface IResponseCallback {
        void onNotFound();

        void onError(String message);

        void onResponse(LicenseDetails licenseDetails);
    }

    public LicenseScraperAsyncTask(Activity activity, String tag, IResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... args) {
        // isNullOrEmpty trims, so a whitespace-only config value also falls back; with no config
        // value the request goes to SERVER_URL plus /licence/search.
        String base = Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceFinalUrl)
                ? GlobalReferenceEngine.SERVER_URL + "/licence/search" : GlobalReferenceEngine.licenseLocalSourceFinalUrl;
        String field1 = Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceField1) ? "dlno" : GlobalReferenceEngine.licenseLocalSourceField1;
        String field2 = Utils.isNullOrEmpty(GlobalReferenceEngine.licenseLocalSourceField2) ? "dob" : GlobalReferenceEngine.licenseLocalSourceField2;
        HttpURLConnection connection = null;
        try {
            // Uri.Builder encodes each value, so with the fallbacks the URL reads
            // <server>/licence/search?dlno=<number>&dob=<value>; a missing or null second argument
            // becomes an empty dob.
            Uri uri = Uri.parse(base).buildUpon().appendQueryParameter(field1, args[0])
                    .appendQueryParameter(field2, args.length > 1 && args[1] != null ? args[1] : "").build();
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            int code = connection.getResponseCode();
            if (code == 404) {
                callback.onNotFound();
                return null;
            }
            if (code != 200) {
                callback.onError("HTTP " + code);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                // This call sits inside the try, so if onResponse throws, the catch below runs and
                // the same callback also receives onError.
                callback.onResponse(new Gson().fromJson(out.toString("UTF-8"), LicenseDetails.class));
            }
        } catch (Exception e) {
            // Every failure, from a bad URL to unreadable JSON or a missing first argument, ends
            // here; getMessage may be null.
            callback.onError(e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
        return null;
    }
}
