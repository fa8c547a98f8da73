// Stand-in for New Relic's ApplicationStateMonitor (not served by any registry here): a singleton that ignores start and stop reports.
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {
    private static final ApplicationStateMonitor instance = new ApplicationStateMonitor();

    private ApplicationStateMonitor() {
    }

    public static ApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted() {
    }

    public void activityStopped() {
    }
}
