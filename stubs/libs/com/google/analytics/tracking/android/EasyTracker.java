// Stand-in for the old Google Analytics EasyTracker (not served by any registry here): one shared Tracker, and it remembers the activity shown.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static EasyTracker instance;
    private static final Tracker tracker = new Tracker();

    private Context context;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance() {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Makes the started activity the screen that later views are sent for. */
    public void activityStart(Activity activity) {
        tracker.setScreen(activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
    }
}
