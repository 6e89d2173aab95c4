/*
 * Builds and queues Volley HTTP requests from a parameter map, and routes results through
 * JsonResponseListener and RequestErrorListener. Those listeners read this loader's public fields
 * (context, progress dialog, TaskHandler, response handlers) to close the dialog and dispatch the
 * result. A caller constructs it with either a JSON or a string handler, may change the timeout
 * with setInitialTimeoutMs, then calls one of four send methods that differ in body encoding and
 * header source. Each request retries once at the same timeout and is queued in CustomRequestQueue
 * under the given tag.
 */
package com.ixtadex.trendingapps.vehicleinfo.handlers.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.api.models.MetaAppConfig;
import com.ixtadex.trendingapps.vehicleinfo.handlers.TaskHandler;
import com.ixtadex.trendingapps.vehicleinfo.helpers.RequestHelper;
import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;
import com.ixtadex.trendingapps.vehicleinfo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestLoader {

    /**
     * A Volley Request.Method constant; in the JSON send methods GET puts params in the query
     * string and any other value puts them in a JSON body.
     */
    int requestMethod;
    public String requestUrl;
    public Context context;
    /**
     * Read by every send method; under GET each value is cast to String, so a value of another
     * type throws ClassCastException.
     */
    Map<String, Object> params;
    /**
     * Caller headers, sent as they are by requestExternally and requestExternal when
     * includeHeaders is true; the first and fourth constructors leave this null.
     */
    Map<String, String> headers;
    /**
     * Both listeners close the dialog only when this is true and the dialog is still showing.
     */
    public boolean isProgressDialogShowing;
    public ProgressDialog progressDialog;
    public TaskHandler mInstance;
    /**
     * Initial timeout given to DefaultRetryPolicy: 60000 ms unless setInitialTimeoutMs changes it
     * before a send.
     */
    int initialTimeoutMs = 60000;
    /**
     * Each constructor sets exactly one of these two handlers.
     */
    public TaskHandler.JsonResponseHandler jsonResponseHandler;
    public TaskHandler.ResponseHandler<String> responseHandler;
    /**
     * Label under which each request is added to CustomRequestQueue.
     */
    String tag;
    /**
     * Defaults to false, and the first constructor never sets it.
     */
    private boolean includeHeaders;

    /**
     * JSON-response loader without caller headers; here params comes before requestUrl, unlike the
     * next two constructors.
     */
    public RequestLoader(TaskHandler taskHandler, int requestMethod, Map<String, Object> params, String requestUrl, boolean isProgressDialogShowing, Context context, ProgressDialog progressDialog, TaskHandler.JsonResponseHandler jsonResponseHandler, String tag) {
        this.mInstance = taskHandler;
        this.requestMethod = requestMethod;
        this.params = params;
        this.requestUrl = requestUrl;
        this.isProgressDialogShowing = isProgressDialogShowing;
        this.context = context;
        this.progressDialog = progressDialog;
        this.jsonResponseHandler = jsonResponseHandler;
        this.tag = tag;
    }

    public RequestLoader(TaskHandler taskHandler, int requestMethod, String requestUrl, Map<String, Object> params, Map<String, String> headers, boolean isProgressDialogShowing, Context context, ProgressDialog progressDialog, TaskHandler.JsonResponseHandler jsonResponseHandler, String tag, boolean includeHeaders) {
        this.mInstance = taskHandler;
        this.requestMethod = requestMethod;
        this.requestUrl = requestUrl;
        this.params = params;
        this.headers = headers;
        this.isProgressDialogShowing = isProgressDialogShowing;
        this.context = context;
        this.progressDialog = progressDialog;
        this.jsonResponseHandler = jsonResponseHandler;
        this.tag = tag;
        this.includeHeaders = includeHeaders;
    }

    /**
     * The only constructor that sets responseHandler, so it is the one to pair with
     * requestExternal, whose success path calls that handler.
     */
    public RequestLoader(TaskHandler taskHandler, int requestMethod, String requestUrl, Map<String, Object> params, Map<String, String> headers, boolean isProgressDialogShowing, Context context, ProgressDialog progressDialog, TaskHandler.ResponseHandler<String> responseHandler, String tag, boolean includeHeaders) {
        this.mInstance = taskHandler;
        this.requestMethod = requestMethod;
        this.requestUrl = requestUrl;
        this.params = params;
        this.headers = headers;
        this.isProgressDialogShowing = isProgressDialogShowing;
        this.context = context;
        this.progressDialog = progressDialog;
        this.responseHandler = responseHandler;
        this.tag = tag;
        this.includeHeaders = includeHeaders;
    }


    /**
     * Like the first constructor but also sets includeHeaders; headers stays null, so
     * requestExternally would send null as its header map.
     */
    public RequestLoader(TaskHandler taskHandler, int requestMethod, Map<String, Object> params, String requestUrl, boolean isProgressDialogShowing, Context context, ProgressDialog progressDialog, TaskHandler.JsonResponseHandler jsonResponseHandler, String tag, boolean includeHeaders) {
        this.mInstance = taskHandler;
        this.requestMethod = requestMethod;
        this.params = params;
        this.requestUrl = requestUrl;
        this.isProgressDialogShowing = isProgressDialogShowing;
        this.context = context;
        this.progressDialog = progressDialog;
        this.jsonResponseHandler = jsonResponseHandler;
        this.tag = tag;
        this.includeHeaders = includeHeaders;
    }


    /**
     * Sends a JSON request. For GET, params become a query string in the map's iteration order,
     * each value passed through TaskHandler.encodeString; for example {a=x, b=y} yields
     * requestUrl?&a=x&b=y, since '&' comes before every entry, the first one included. Any other
     * method sends params as the JSON body and leaves the URL unchanged.
     */
    public void request() {
        StringBuilder stringBuilder = new StringBuilder();
        JSONObject jsonBody = null;
        if (requestMethod == Request.Method.GET) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                stringBuilder.append("&");
                stringBuilder.append(entry.getKey()).append("=").append(mInstance.encodeString((String) entry.getValue()));
            }
        } else {
            jsonBody = new JSONObject(params);
        }
        // An empty builder, from a non-GET method or an empty map, adds no '?' to the URL.
        String url = requestUrl + (stringBuilder.length() == 0 ? "" : "?" + stringBuilder);
        Request<JSONObject> stringRequest = new JsonObjectRequest(requestMethod, url, jsonBody,
                new JsonResponseListener(this),
                new RequestErrorListener(this)) {

            @Override
            public Map<String, String> getHeaders() {
                if (includeHeaders) {
                    // With includeHeaders, RequestHelper builds the headers from the device's
                    // Android ID reversed character by character; otherwise an empty map adds no
                    // custom headers.
                    StringBuilder builder = new StringBuilder().append(Utils.getAndroidId(context));
                    return RequestHelper.getRequestHeaders(context, builder.reverse().toString());
                }
                return new HashMap<>();
            }
        };

        // One retry with backoff multiplier 1.0 keeps the same timeout, so at the default each
        // attempt gets 60000 ms.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(initialTimeoutMs,
                        1, 1.0f));
        // Adding request to request queue
        CustomRequestQueue.getInstance(context).addToRequestQueue(stringRequest, tag);
    }

    /**
     * Same as request() except that without includeHeaders it sends the global MetaAppConfig
     * headers instead of none.
     */
    public void requestWithHeaders() {
        StringBuilder stringBuilder = new StringBuilder();
        JSONObject jsonBody = null;
        if (requestMethod == Request.Method.GET) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                stringBuilder.append("&");
                stringBuilder.append(entry.getKey()).append("=").append(mInstance.encodeString((String) entry.getValue()));
            }
        } else {
            jsonBody = new JSONObject(params);
        }
        String url = requestUrl + (stringBuilder.length() == 0 ? "" : "?" + stringBuilder);
        Request<JSONObject> stringRequest = new JsonObjectRequest(requestMethod, url, jsonBody,
                new JsonResponseListener(this),
                new RequestErrorListener(this)) {

            @Override
            public Map<String, String> getHeaders() {
                if (includeHeaders) {
                    StringBuilder builder = new StringBuilder().append(Utils.getAndroidId(context));
                    return RequestHelper.getRequestHeaders(context, builder.reverse().toString());
                } else {
                    Map<String, String> headers = new HashMap<>();
                    // A missing config or missing header map gives an empty header map; each
                    // config value is cast to String.
                    MetaAppConfig metaAppConfig = GlobalReferenceEngine.getMetaAppConfig();
                    if (metaAppConfig != null && metaAppConfig.getHeaders() != null) {
                        for (String key : metaAppConfig.getHeaders().keySet()) {
                            headers.put(key, (String) metaAppConfig.getHeaders().get(key));
                        }
                    }
                    return headers;
                }

            }
        };

        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(initialTimeoutMs,
                        1, 1.0f));
        // Adding request to request queue
        CustomRequestQueue.getInstance(context).addToRequestQueue(stringRequest, tag);
    }



    /**
     * Same URL and body encoding as request(), but with includeHeaders it returns the caller's
     * headers map in place of the ones RequestHelper builds.
     */
    public void requestExternally() {
        StringBuilder stringBuilder = new StringBuilder();
        JSONObject jsonBody = null;
        if (requestMethod == Request.Method.GET) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                stringBuilder.append("&");
                stringBuilder.append(entry.getKey()).append("=").append(mInstance.encodeString((String) entry.getValue()));
            }
        } else {
            jsonBody = new JSONObject(params);
        }
        String url = requestUrl + (stringBuilder.length() == 0 ? "" : "?" + stringBuilder);

        Request<JSONObject> stringRequest = new JsonObjectRequest(requestMethod, url, jsonBody,
                new JsonResponseListener(this),
                new RequestErrorListener(this)) {

            @Override
            public Map<String, String> getHeaders() {
                if (includeHeaders) {
                    return headers;
                }
                return new HashMap<>();
            }
        };

        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(initialTimeoutMs,
                        1, 1.0f));
        // Adding request to request queue
        CustomRequestQueue.getInstance(context).addToRequestQueue(stringRequest, tag);

    }


    /**
     * Sends a request to requestUrl with no query string and no JSON body, and hands the raw
     * response text to responseHandler; params reach the server only through getParams, which
     * Volley form-encodes into the body for methods that carry one.
     */
    public void requestExternal() {
        Request<String> stringRequest = new StringRequest(requestMethod, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Mirrors JsonResponseListener, so the dialog is closed before the handler runs.
                if (isProgressDialogShowing && Utils.isActivityAlive(context) && progressDialog != null && progressDialog.isShowing()) {
                    mInstance.cancelProgressDialog(progressDialog);
                }
                responseHandler.onResponse(response);
            }
        }, new RequestErrorListener(this)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Only String values are kept and others are dropped; for example {q=abc, n=5}
                // sends just q=abc.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        map.put(entry.getKey(), (String) entry.getValue());
                    }
                }
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                if (includeHeaders) {
                    return headers;
                }
                return new HashMap<>();
            }
        };

        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(initialTimeoutMs,
                        1, 1.0f));
        // Adding request to request queue
        CustomRequestQueue.getInstance(context).addToRequestQueue(stringRequest, tag);
    }

    /**
     * Only sends made after this call use the new value, because each send method reads the field
     * when it builds its retry policy.
     */
    public void setInitialTimeoutMs(int initialTimeoutMs) {
        this.initialTimeoutMs = initialTimeoutMs;
    }
}
