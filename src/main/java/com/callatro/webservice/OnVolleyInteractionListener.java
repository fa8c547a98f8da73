/*
 * Host hooks giving the request queue, base URL and build number, and receiving timing and page
 * reports.
 */
package com.callatro.webservice;

import com.android.volley.RequestQueue;

public interface OnVolleyInteractionListener {
    RequestQueue getVolleyQueue();
    String getBaseUrl();
    String getAppBuildNumber();
    void sendNetworkTiming(String name, long value);
    void sendPageFromLibrary(String s);

}
