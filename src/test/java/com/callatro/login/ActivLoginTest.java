/*
 * Drives ActivLogin through Screens.typeLogin against the Backend rule's server. A good login
 * starts MainActivity, finishes the login screen and leaves a current user whose session the
 * server holds. A refused login shows the server's message in a dialog and starts nothing, and an
 * empty user name is rejected locally without sending a request. The user name "!fragdev" switches
 * AppConfig's mode instead of logging in, and the forgot-password link follows the mode passed in
 * the start intent.
 */
package com.callatro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.callatro.AppConfig;
import com.callatro.MainActivity;
import com.callatro.prospector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ActivLoginTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void goodLoginStoresTheUserAndOpensMainActivity() {
        ActivLogin login = Screens.typeLogin("demo", "demo123");
        Intent next = Screens.nextActivity(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("Dana Demo", MainActivity.currentUser.Name);
        // sessions is keyed by session id, so this shows that the id stored on the user came from
        // the server's own login.
        assertTrue(backend.server.sessions.containsKey(MainActivity.currentUser.sessionId));
    }

    @Test
    public void refusedLoginAndEmptyFieldShowTheirMessage() {
        ActivLogin login = Screens.typeLogin("demo", "wrong");
        Backend.waitUntil(() -> Screens.dialogMessage() != null);
        assertEquals("The user name or password is incorrect.", Screens.dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Log size before the second attempt; the same size afterwards means the empty user name
        // sent no request.
        int calls = backend.server.log.size();
        Screens.typeLogin("", "demo123");
        // The dialog now shows the missing-user-name string, replacing the earlier refusal.
        assertEquals(login.getString(R.string.CLIENT_FORMS_FIELD_USERNAMEMISSING), Screens.dialogMessage());
        assertEquals(calls, backend.server.log.size());
    }

    @Test
    public void hiddenUserNamesSwitchTheBackendAndForgotPasswordFollowsIt() {
        ActivLogin login = Screens.typeLogin("!fragdev", "");
        // The special name sets DEV mode, clears the user name field and keeps the activity open.
        assertEquals(AppConfig.DEV, AppConfig.getInstance().mode);
        assertEquals("", ((EditText) login.findViewById(R.id.usernametxt)).getText().toString());
        assertFalse(login.isFinishing());

        // The "mode" extra selects PROD for this instance, so the link it opens must be the PROD
        // one.
        ActivLogin prod = Robolectric.buildActivity(ActivLogin.class, new Intent().putExtra("mode", AppConfig.PROD))
                .setup().get();
        prod.findViewById(R.id.forgotpassword).performClick();
        // The click starts an intent whose data is the PROD link string resource.
        assertEquals(prod.getString(R.string.FORGOT_PASSWORD_LINK_PROD),
                shadowOf(prod).getNextStartedActivity().getDataString());
    }
}
