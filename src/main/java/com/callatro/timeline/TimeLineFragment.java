package com.callatro.timeline;

import android.support.v4.app.Fragment;

/**
 * Placeholder for the home feed, written only so that prospector's Prospector.handleBackPress
 * compiles on this branch; the timeline issue writes the real class, which replaces this file.
 */
public class TimeLineFragment extends Fragment {
    public static TimeLineFragment newInstance() {
        return new TimeLineFragment();
    }
}
