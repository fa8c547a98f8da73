// Stand-in for the old Google Analytics Tracker (not served by any registry here): keeps the views it is sent.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Values every view carries: the screen and the custom dimensions set so far. */
    public final Map<String, String> values = new HashMap<>();
    /** Every view sent, in order, as the values at send time plus the hit type. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {
    }

    void setScreen(String screen) {
        values.put("&cd", screen);
    }

    public void setCustomDimension(int index, String value) {
        values.put("&cd" + index, value);
    }

    public void sendView() {
        Map<String, String> hit = new HashMap<>(values);
        hit.put("&t", "appview");
        // The hit is only recorded here. The real Tracker sends it to Google Analytics.
        hits.add(hit);
    }
}
