/*
 * Runs on the IntentService worker thread, so the blocking token fetch stays off the main thread.
 * Success stores the token on the current user and records true under the sent flag; any exception
 * records false. The completion broadcast goes out either way, so listeners hear about both
 * outcomes.
 */
package com.callatro.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.callatro.MainActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets this device's push token, records in "sentTokenToServer" whether it has one, and tells the
 * app through the local "registrationComplete" broadcast. The sender id comes from the
 * Application, which implements OnGcmInteractionListener.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String senderId = ((OnGcmInteractionListener) getApplication()).getGcmSenderId();
            // getToken makes a blocking network call, which the worker thread makes acceptable
            // here.
            String token = InstanceID.getInstance(this).getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);
            // If currentUser is null, this throws, and the catch below records false just as for a
            // failed token fetch.
            MainActivity.currentUser.DeviceToken = token;
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Sent after both the success and the failure branch, so a listener must read the stored
        // flag to learn which one happened.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
