/*
 * Robolectric tests of MainActivity against the Backend rule's test server, covering drawer
 * navigation, log-out, first launch, the contact call, a refused session, session renewal on a
 * stored build number and push registration. Each test logs in through Screens or creates
 * MainActivity itself, taps drawer rows by position, and checks the next started activity, the
 * dialog shown, the stored preferences or the server's sessions. Google Play availability is a
 * static value, so the tests that need push set it to SUCCESS and the @After method puts it back
 * to SERVICE_MISSING for the next test.
 */
package com.callatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import backend.BackendServer;

import com.callatro.gcm.RegistrationIntentService;
import com.callatro.login.ActivLogin;
import com.callatro.news.NewsFragment;
import com.callatro.prospector.R;
import com.callatro.timeline.TimeLineFragment;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Backend backend = new Backend();

    @After
    public void noPlayServices() {
        GooglePlayServicesUtil.availability = ConnectionResult.SERVICE_MISSING;
    }

    @Test
    public void drawerContactDialogAndHomeAgain() {
        MainActivity main = Screens.loggedIn();
        // Drawer rows by position: 4 opens news, 5 the contact dialog and 1 the timeline; row 6
        // logs out in the next test.
        Screens.drawer(main, 4);
        assertTrue(Screens.shown(main) instanceof NewsFragment);
        Screens.drawer(main, 5);
        assertEquals(main.getString(R.string.SLIDE_MENU_CONTACT_US_ALERT_CONTACT_US_TEXT), Screens.dialogMessage());
        Screens.drawer(main, 1);
        assertTrue(Screens.shown(main) instanceof TimeLineFragment);
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToLogin() {
        GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
        MainActivity main = Screens.loggedIn();
        // The session is looked up before logging out, because the log-out removes it from the
        // server's table.
        BackendServer.Session session = backend.server.sessions.get(MainActivity.currentUser.sessionId);
        // Running the registration service stores a device token in the session, which the log-out
        // must then send.
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(main).getNextStartedService())
                .create().handleIntent();
        List<String> named = new ArrayList<>();
        ((OnVolleyInteractionListener) main.getApplication()).getVolleyQueue().<JSONObject>addRequestFinishedListener(r -> {
            try {
                named.add(new JSONObject(new String(r.getBody())).optString("session-id"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Screens.drawer(main, 6);
        assertEquals(ActivLogin.class.getName(), Screens.nextActivity(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Waits for two things: the server dropping the session, and a request body naming it.
        Backend.waitUntil(() -> !backend.server.sessions.containsKey(session.id) && named.contains(session.id));
        // the log-out names the push token the registration got, and the session it ends
        assertNotEquals("", session.data.get("devicetoken"));
        assertTrue(named.contains(session.id));
    }

    @Test
    public void aFirstLaunchWithNoStoredUserOpensTheLogin() {
        SoLoader.setInTestMode();
        // Only create is run, not setup; with no stored user the activity starts the login and
        // finishes at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(ActivLogin.class.getName(), Screens.nextActivity(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theProfileKeepsTheStoredSessionFieldsForTheContactCall() {
        String id = Screens.loggedInSession();
        backend.server.sessions.get(id).account.add("CountryCode", JsonNull.INSTANCE); // a profile with no country code
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait on the first name shows that the profile refresh has replaced currentUser; the
        // session id checked at the end must still be the stored one.
        Backend.waitUntil(() -> "Dana".equals(MainActivity.currentUser.FirstName));
        Screens.drawer(main, 5);
        // Confirming the contact dialog must start a dial intent even though the profile has no
        // country code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> true);
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(id, MainActivity.currentUser.sessionId);
    }

    @Test
    public void aRefusedSessionForcesTheLogOut() {
        MainActivity main = Screens.loggedIn();
        // With the server's sessions gone, the request made by the news screen is refused; the app
        // must open the login over a cleared task and empty the stored SessionID.
        backend.server.sessions.clear();
        Screens.drawer(main, 4);
        Intent login = Screens.nextActivity(main);
        assertEquals(ActivLogin.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("SessionID", null));
    }

    @Test
    public void aBuildNumberRenewsTheSession() {
        String old = Screens.loggedInSession();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A stored build number makes the launch fetch a new session: the wait ends when SessionID
        // changes, the server must know the new id, and the stored build number must be emptied.
        prefs.edit().putString("build-number", "1.1.6").apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitUntil(() -> !old.equals(prefs.getString("SessionID", old)));
        assertTrue(backend.server.sessions.containsKey(prefs.getString("SessionID", "")));
        assertEquals("", prefs.getString("build-number", null));
    }

    @Test
    public void pushRegistrationAndThePushOpenMessage() {
        GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
        Screens.loggedInSession();
        // A push message arrives as the msg extra and is shown in a dialog at launch; the launch
        // also starts RegistrationIntentService, which is run by hand and marks the token as sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("msg", "Party tonight"))
                .setup().get();
        assertEquals("Party tonight", Screens.dialogMessage());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("sentTokenToServer", false));
        assertFalse(main.isFinishing());
        assertNotEquals("", MainActivity.currentUser.sessionId);
    }
}
