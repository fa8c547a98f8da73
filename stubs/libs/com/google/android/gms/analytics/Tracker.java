// Stand-in for Google Analytics v4's Tracker (not served by any registry here): keeps the hits it is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Values every hit carries: the tracking id and the current screen name. */
    public final Map<String, String> values = new HashMap<>();
    /** Every hit sent, in order, each merged with the values above as they were at send time. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        values.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(values);
        hit.putAll(params);
        // The hit is only recorded here. The real Tracker sends it to Google Analytics.
        hits.add(hit);
    }
}
