/*
 * Runs RegistrationIntentService synchronously under Robolectric and reads the
 * SENT_TOKEN_TO_SERVER preference it leaves behind. It runs once with Play services reported
 * available and once with them reported missing. A local receiver counts REGISTRATION_COMPLETE
 * broadcasts, so the test checks that the service announces completion in both cases.
 */
package com.callatro.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.callatro.MainActivity;
import com.callatro.login.User;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented by the receiver registered in the test, once per REGISTRATION_COMPLETE
     * broadcast.
     */
    private int broadcasts;

    @After
    public void tearDown() {
        // availability is static and would carry into later tests, so it is put back to
        // SERVICE_MISSING after each one.
        GooglePlayServicesUtil.availability = ConnectionResult.SERVICE_MISSING;
    }

    private boolean register() {
        // create() then handleIntent() runs the service's intent handling on the test thread, so
        // the preference can be read right after.
        Robolectric.buildIntentService(RegistrationIntentService.class,
                new Intent(app, RegistrationIntentService.class)).create().handleIntent();
        // Reads false when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
    }

    @Test
    public void recordsWhetherATokenWasHadAndAnnouncesIt() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        MainActivity.currentUser = new User();
        GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
        assertTrue(register());
        GooglePlayServicesUtil.availability = ConnectionResult.SERVICE_MISSING;
        // The second run reads false after the first stored true, so the service writes the flag
        // when it fails too, not only when it succeeds.
        assertFalse(register());
        // One broadcast per run, whether or not a token was sent.
        assertEquals(2, broadcasts);
    }
}
