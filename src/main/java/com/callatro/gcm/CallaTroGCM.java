package com.callatro.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.callatro.prospector.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class CallaTroGCM {
    private static final String TAG = "CallaTroGCM";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * The receiver is created in setupGcm, so it must run before registration; otherwise a null
     * receiver would be registered.
     */
    public static void initialize(Activity context) {
        setupGcm(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
    }

    /**
     * Has no body and no caller here, so the receiver registered in initialize is never
     * unregistered.
     */
    private static void deinitialize(Activity context) {
    }

    // setup GCM
    private static void setupGcm(Activity context) {
        //create broadcastreceiver for the notification message
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            // Only logs the outcome; it reads the flag the registration service stored rather than
            // anything in the intent.
            @Override
            public void onReceive(Context context, Intent intent) {

                //check if token is sent to the server
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                // Defaults to false, so a missing preference is reported as a token error.
                boolean sentToken = sharedPreferences
                        .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
                if (sentToken) {
                    Log.d(TAG, context.getString(R.string.gcm_send_message));
                } else {
                    Log.d(TAG, context.getString(R.string.token_error_message));
                }
            }
        };

        // check if mobile services are available, start GCM registration service
        if (checkPlayServices(context)) {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            context.startService(intent);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private static boolean checkPlayServices(Activity context) {
        // Any result other than SUCCESS stops GCM setup for this launch.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Recoverable errors show the Play Services dialog; the request code 9000 comes back
            // in the activity's onActivityResult.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            // Returns false even after showing the dialog, so registration starts only on a later
            // initialize call.
            return false;
        }
        return true;
    }
}
