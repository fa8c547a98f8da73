/*
 * Robolectric tests of the login screen against a local Backend rule. setUp resets the static Main
 * mode, URLs and session, then opens the screen. It uses the "!fc" user name to point both base
 * URLs at the test server, so every later request goes there. Each test types credentials, taps
 * the login button, and waits on the answer from the background request.
 */
package com.Valrenor.itworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callatro.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActivLoginOneTest {
    @Rule
    public Backend backend = new Backend();
    private ActivLoginOne login;

    @Before
    public void setUp() {
        Main.Mode = AppConfig.STAGING;
        // Clears state a previous test may have left in these statics, which would otherwise
        // change the mode or skip the login.
        Main.CustomUrl = Main.CustomUrl2 = "";
        Main.sessionID = null;
        login = Robolectric.buildActivity(ActivLoginOne.class).setup().get();
        // The hidden user name "!fc" asks for the two base URLs.
        logIn("!fc", "");
        AlertDialog urls = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a ViewGroup whose first two children are the two URL fields.
        ViewGroup fields = (ViewGroup) shadowOf(urls).getView();
        ((EditText) fields.getChildAt(0)).setText(backend.server.url());
        ((EditText) fields.getChildAt(1)).setText(backend.server.url());
        urls.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's click handling finish before the mode and URL
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, Main.Mode);
        assertEquals(backend.server.url() + "/api/", Main.GetApiPostUrl());
    }

    private void logIn(String user, String password) {
        ((TextView) login.findViewById(R.id.usernametxt)).setText(user);
        ((TextView) login.findViewById(R.id.passwordtxt)).setText(password);
        login.findViewById(R.id.buttonloginpopup).performClick();
    }

    @Test
    public void goodLoginLandsOnMain() {
        logIn("demo", "demo123");
        // The login answer arrives off the main thread, so the test polls until the screen
        // finishes before reading the started intent.
        Backend.waitUntil(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // The stored session id must be one the test server actually issued.
        assertTrue(backend.server.sessions.containsKey(Main.sessionID));
        assertEquals("Dana Demo", Main.Name);
        assertEquals("en", Main.Lang);
    }

    @Test
    public void refusedOrEmptyLoginStaysWithAnAlert() {
        // Each pass keeps the latest dialog first, so the wait ends only on a new alert and not on
        // the previous pass's one.
        for (String password : new String[] {"wrong", ""}) {
            Dialog before = ShadowDialog.getLatestDialog();
            logIn("demo", password);
            Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(Main.sessionID);
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }
}
