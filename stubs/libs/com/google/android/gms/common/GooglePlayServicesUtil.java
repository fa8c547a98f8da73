// Stand-in for Play services' GooglePlayServicesUtil (not served by any registry here): answers as a device without Play services unless a test sets availability.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
    /** What isGooglePlayServicesAvailable answers; tests may set it, e.g. to ConnectionResult.SUCCESS. */
    public static int availability = ConnectionResult.SERVICE_MISSING;

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    /** Missing, outdated or disabled Play services can be fixed by the user; anything else cannot. */
    public static boolean isUserRecoverableError(int errorCode) {
        // The real check also counts SERVICE_INVALID as recoverable. This stub does not.
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String message;
        if (errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            message = "This app needs a newer version of Google Play services.";
        } else if (errorCode == ConnectionResult.SERVICE_DISABLED) {
            message = "This app needs Google Play services, which is disabled on this device.";
        } else {
            message = "This app needs Google Play services, which is missing from this device.";
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
