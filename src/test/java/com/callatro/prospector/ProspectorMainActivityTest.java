/*
 * Robolectric tests that drive ProspectorMainActivity directly. They cover which screen opens
 * first, as set by a flag in the shared preferences; the settings resync asking again for the
 * contacts permission; repeated count uploads not adding threads; and the notes screen closing by
 * its button. Each test builds its own activity and reaches later screens through
 * replaceFragmentNoBackstack or replaceFragmentAddBackstack. Each then polls with
 * Backend.waitUntil until the wanted view or screen is there before it clicks or asserts.
 */
package com.callatro.prospector;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.callatro.prospector.contact.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProspectorMainActivityTest {
    @Test
    public void opensWelcomeUntilContactsWereLoaded_thenHome() {
        // With no cached-contacts flag set yet, the first launch puts the welcome fragment in the
        // container.
        ProspectorMainActivity first = Robolectric.setupActivity(ProspectorMainActivity.class);
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProspectorWelcomeFragment);

        // commit() writes the flag synchronously before the second activity is set up, and that
        // activity is expected to open home instead.
        RuntimeEnvironment.getApplication().getSharedPreferences(Prospector.PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean(Prospector.CACHE_LOADED_CONTACTS_KEY, true).commit();
        ProspectorMainActivity later = Robolectric.setupActivity(ProspectorMainActivity.class);
        assertTrue(later.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProspectorHomeFragment);
    }

    @Test
    public void resyncAfterARefusalAsksForThePermissionAgain() {
        ProspectorMainActivity activity = Robolectric.setupActivity(ProspectorMainActivity.class);
        activity.replaceFragmentNoBackstack(new SettingsFragment());
        // The settings view appears later; findViewById would return null before then, and
        // performClick on it would throw a NullPointerException.
        Backend.waitUntil(() -> activity.findViewById(R.id.settingsResyncButton) != null);
        // refused once: the system would explain, and asks again on request
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        activity.findViewById(R.id.settingsResyncButton).performClick();
        // Robolectric's shadow records the last permission request, and its first permission must
        // be READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The fake phone book gets one contact (id 1, Ann, no phone, no email) before the grant
        // arrives, so the resync has a row to read.
        PhoneContacts.fill(new Object[]{1L, "Ann", null, null}); // allowed
        // The grant is delivered by hand, with request code 0, and the activity is then expected
        // to show the resync screen.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Backend.waitUntil(() -> Screens.shown(activity) instanceof ResyncContactsFragment);
    }

    @Test
    public void countsSentAgainStartNoNewThreads() {
        // The extra points the activity's API2 address at a loopback address for these uploads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProspectorMainActivity.class)
                .putExtra(ProspectorMainActivity.API2_URL_PARAM, "http://127.0.0.1:9/");
        ProspectorMainActivity activity = Robolectric.buildActivity(ProspectorMainActivity.class, intent).setup().get();
        activity.sendCountsToServer(1, 0, 2, 0, 0);
        // The count is taken after the first send, so the assertion lets the second, identical
        // send leave no more live threads than before it.
        int threads = Thread.activeCount();
        activity.sendCountsToServer(1, 0, 2, 0, 0);
        assertTrue(Thread.activeCount() <= threads);
    }

    @Test
    public void notesCloseWhenNothingHasFocus() {
        // Touch mode is set first, so nothing holds focus when the notes screen opens; that is the
        // case the close button must still handle.
        getInstrumentation().setInTouchMode(true);
        Contact ann = PhoneContacts.install(new Object[]{1L, "Ann", null, null}).get(0);
        ProspectorMainActivity activity = Robolectric.setupActivity(ProspectorMainActivity.class);
        activity.replaceFragmentAddBackstack(NotesFragment.newInstance(ann));
        // Both the fragment and its close button are awaited, because the fragment can be the
        // shown screen before its view holds the button.
        Backend.waitUntil(() -> Screens.shown(activity) instanceof NotesFragment && activity.findViewById(R.id.notesCloseButton) != null);
        activity.findViewById(R.id.notesCloseButton).performClick();
        Backend.waitUntil(() -> !(Screens.shown(activity) instanceof NotesFragment));
    }
}
