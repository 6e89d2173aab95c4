/*
 * Builds each endpoint URL by appending a fixed path under /next/ to the shared server URL;
 * getScrape, for example, gives SERVER_URL + "/next/scrape".
 */
package com.next.api;

import com.ixtadex.trendingapps.vehicleinfo.utils.GlobalReferenceEngine;

/** The Next source's sign-in nodes: settings under the server URL. */
public class NodeInterceptor {
    /**
     * SERVER_URL is read on every call, so a change to it applies to later calls. A trailing slash
     * on it would produce a double slash in the path.
     */
    private static String node(String name) {
        return GlobalReferenceEngine.SERVER_URL + "/next/" + name;
    }

    public static String getToken() {
        return node("token");
    }

    public static String getSendSms() {
        return node("send-sms");
    }

    public static String getReSendSms() {
        return node("resend-sms");
    }

    public static String getValidSms() {
        return node("valid-sms");
    }

    public static String getUserLogin() {
        return node("login");
    }

    public static String getUserLogout() {
        return node("logout");
    }

    public static String getCtzUser() {
        return node("citizen");
    }

    public static String getScrape() {
        return node("scrape");
    }

    public static String getDocs() {
        return node("docs");
    }

    public static String getCtzUserDetail() {
        return node("citizen-detail");
    }
}
