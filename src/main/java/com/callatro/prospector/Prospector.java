/*
 * Stateless helpers for the prospector feature: choosing the first screen from a cached
 * contacts-loaded flag and the prospector_version resource, mapping back presses between version 2
 * screens through the host listener, and turning a past timestamp into a localized "ago" string.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.callatro.prospector.prospectorV2.ProspectorGameFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorHomeFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorSettingsFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorTutorialV2;
import com.callatro.prospector.prospectorV2.ProspectorWelcomeFragmentV2;
import com.callatro.timeline.TimeLineFragment;

public class Prospector {
    public static final int PERMISSION_READ_CONTACTS = 0;
    /**
     * Private preferences file name; the key below holds a boolean, false by default, meaning
     * contacts have been loaded.
     */
    public static final String PREFERENCES_KEY = "PROSPECTOR";
    public static final String CACHE_LOADED_CONTACTS_KEY = "LOADED_CONTACTS";

    public static Fragment getFirstFragment(Activity activity){

        // Loaded contacts lead to home, otherwise welcome; version 2 uses the V2 factories, any
        // other value the original classes.
        if(activity.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).getBoolean(CACHE_LOADED_CONTACTS_KEY, false)){
            if (activity.getResources().getInteger(R.integer.prospector_version)==2){
                ProspectorHomeFragmentV2 prospectorHome=ProspectorHomeFragmentV2.newInstance();
                return prospectorHome;
            } else {
                return new ProspectorHomeFragment();
            }

        }else {

            if (activity.getResources().getInteger(R.integer.prospector_version)==2){
                return  ProspectorWelcomeFragmentV2.newInstance(null,null);
            } else {
                return new ProspectorWelcomeFragment();
            }
        }
    }

    public interface ContactPermissionCallback {
        void onCallback(boolean hasScanningPermission);
    }


    /**
     * Returns true after navigating: welcome or home go to the timeline, settings or game to home,
     * tutorial to game, each without a back stack. Any other fragment returns false with
     * navigation untouched.
     */
    public static boolean handleBackPress(Fragment currentFragment, OnProspectorInteractionListener onProspectorInteractionListener){
        boolean backPressHandled = true;
        if (currentFragment instanceof ProspectorWelcomeFragmentV2 || currentFragment instanceof ProspectorHomeFragmentV2) {
            onProspectorInteractionListener.replaceFragmentNoBackstack(new TimeLineFragment());
        } else if (currentFragment instanceof ProspectorSettingsFragmentV2 ||
                currentFragment instanceof ProspectorGameFragmentV2) {
                onProspectorInteractionListener.replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance());
        } else if (currentFragment instanceof  ProspectorTutorialV2) {
            onProspectorInteractionListener.replaceFragmentNoBackstack(ProspectorGameFragmentV2.newInstance());
        } else {
            backPressHandled = false;
        }

        return backPressHandled;
    }

    /**
     * delta is an epoch time in milliseconds; null is returned unless it is earlier than now.
     */
    public static String getDisplayableTime(Context context, long delta) {

        Long mDate = System.currentTimeMillis();
        if (mDate > delta) {

            // Whole elapsed seconds; each larger unit is truncated from the one below, so 10800
            // seconds gives 180 minutes and 3 hours.
            double time = (mDate - delta) / 1000d;
            time = Math.floor(time);

            long seconds = (long) time;
            long minutes = seconds / 60L;
            long hours = minutes / 60L;
            long days = hours / 24L;
            long months = days / 31L;
            long years = days / 365L;

            if (seconds < 0) {
                return "not yet";
            }

            // Thresholds pick the unit: seconds under 60, minutes under 2700, hours under 86400,
            // days under 30 days, months under 360 days, else years; 10800 seconds shows 3 hours.
            if (seconds < 60) {
                return (context.getString(R.string.CLIENT_PROSPECTOR_ACTIVITY_STRING_SEC_AGO, seconds));
            }

            //45 * 60 = 2700
            if (seconds < 2700) {
                return (context.getString(R.string.CLIENT_PROSPECTOR_ACTIVITY_STRING_MINUTES_AGO, minutes));
            }

            //24 * 3600 = 86400
            if (seconds < 86400) {
                return (context.getString(R.string.CLIENT_PROSPECTOR_ACTIVITY_STRING_HOURS_AGO, hours));
            }

            //30 days
            if (seconds < 2592000) {
                return (context.getString(R.string.CLIENT_PROSPECTOR_ACTIVITY_STRING_DAYS_AGO, days + ""));
            }

            //12 months
            if (seconds < 31104000) {
                return (context.getString(R.string.CLIENT_PROSPECTOR_ACTIVITY_STRING_MONTHS_AGO, months));
            }

            return (context.getString(R.string.CLIENT_PROSPECTOR_ACTIVITY_STRING_YEARS_AGO, years));

        } else {
            return null;
        }
    }
}
