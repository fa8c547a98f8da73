/*
 * Walks the V2 prospector against the Backend rule's server and the PhoneContacts provider. The
 * first test goes from welcome through import to home and sorts all four contacts with the sort
 * buttons. It then opens the one hot contact from home, adds a note in NotesActivity, schedules a
 * follow-up through the date and time dialogs, and follows V1's settings and resync screens back
 * to V1's home. The second starts with contacts already cached, resyncs after the provider gains a
 * contact, and steps through the tutorial into the V2 game. tap() and confirm() let pending work
 * run after each click, and reported() reads the counts home last sent to the server.
 */
package com.callatro.prospector;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.prospector.contact.Contact;
import com.callatro.prospector.prospectorV2.NotesActivity;
import com.callatro.prospector.prospectorV2.ProspectorGameFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorHomeFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorSettingsFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorTutorialV2;
import com.callatro.prospector.prospectorV2.ProspectorWelcomeFragmentV2;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;
import testsupport.Screens;

/** Prospector's jobs in the new shell: opened from MainActivity's drawer (row 2), V1 screens through its listener. */
@RunWith(RobolectricTestRunner.class)
public class ProspectorJobTest {
    @Rule
    public Backend backend = new Backend();

    private MainActivity main;

    /**
     * Clicks, then lets queued transactions run, so the next Screens.shown sees the result.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        Backend.waitUntil(() -> true);
    }

    /** The counts the home screen last reported to the stand-in for this session. */
    private int reported(String key) {
        // Session data holds what home posted under "prospectorCounts". -1 means nothing has been
        // reported yet, so a wait on a count keeps polling.
        Object counts = backend.server.sessions.get(MainActivity.currentUser.sessionId).data.get("prospectorCounts");
        return counts == null ? -1 : ((JsonObject) counts).get(key).getAsInt();
    }

    /**
     * Accepting with the positive button keeps whatever the picker shows, so the date and time
     * used are the dialog's initial ones.
     */
    private static void confirm(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> true);
    }

    @Test
    public void importSortAndWorkAProspect_thenV1SettingsFromItsDetails() {
        // fill is used rather than install, because the import under test is the one the welcome
        // screen's start button begins.
        PhoneContacts.fill(new Object[]{100L, "Ann", "555-0100", null}, new Object[]{101L, "Bob", "555-0101", null},
                new Object[]{102L, "Cat", null, null}, new Object[]{103L, "Dan", null, "dan@example.com"});
        main = Screens.loggedIn();
        Screens.drawer(main, 2);
        // With no cached contacts, drawer row 2 opens the welcome screen; the second test, with
        // the cache flag set, gets home instead.
        assertTrue(Screens.shown(main) instanceof ProspectorWelcomeFragmentV2);
        tap(R.id.welcomeStartButton);
        // Waits for home and for a pending count of 4, one per row filled.
        Backend.waitUntil(() -> Screens.shown(main) instanceof ProspectorHomeFragmentV2
                && reported("PendingCount") == 4);

        tap(R.id.activitySortButton);
        ProspectorGameFragmentV2 game = (ProspectorGameFragmentV2) Screens.shown(main);
        Backend.waitUntil(() -> game.contactArrayList != null);
        // The sort buttons act on contacts in provider order: cold takes Ann (100) to status 1,
        // hot takes Bob to 2, unworkable takes Cat to 3 and skip takes Dan to 0. Each logs one
        // activity of its own type.
        tap(R.id.cold_sort);
        tap(R.id.hot_sort);
        tap(R.id.unworkable_sort);
        tap(R.id.skip_sort);
        assertEquals("1 [1]", PhoneContacts.stored(100));
        assertEquals("2 [2]", PhoneContacts.stored(101));
        assertEquals("3 [3]", PhoneContacts.stored(102));
        assertEquals("0 [0]", PhoneContacts.stored(103));
        main.onBackPressed();
        // Back on home, the reported hot count must reach 1, for Bob.
        Backend.waitUntil(() -> Screens.shown(main) instanceof ProspectorHomeFragmentV2 && reported("HotCount") == 1);

        tap(R.id.activityHotButton);
        ListView hot = (ListView) main.findViewById(R.id.contactsManagerList);
        // Bob is the only hot contact, so the list must settle at exactly one row.
        Backend.waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1);
        hot.performItemClick(null, 0, 0);
        Backend.waitUntil(() -> Screens.shown(main) instanceof ProspectDetailsFragment);
        assertEquals("Bob", ((TextView) main.findViewById(R.id.detailsName)).getText().toString());

        tap(R.id.detailsNotesButton);
        // The notes screen is not run on its own. The test pauses main, builds NotesActivity from
        // the intent main recorded, and resumes main once the notes have closed.
        getInstrumentation().callActivityOnPause(main); // as the notes screen covers it
        ActivityController<NotesActivity> notes = Robolectric.buildActivity(NotesActivity.class, Screens.nextActivity(main)).setup();
        ((EditText) notes.get().findViewById(R.id.notesText)).setText("Call after lunch");
        notes.get().findViewById(R.id.notesCloseButton).performClick();
        // The close button finishes the notes activity, and pause completes its lifecycle before
        // main resumes.
        assertTrue(notes.get().isFinishing());
        notes.pause();
        getInstrumentation().callActivityOnResume(main);
        Backend.waitUntil(() -> true);
        ListView log = (ListView) main.findViewById(R.id.detailsActivityList);
        // Row 0 is the note even though the hot sort was logged earlier, so the list shows the
        // latest entry first.
        assertEquals("Added a note", ((TextView) log.getAdapter().getView(0, null, log).findViewById(android.R.id.text1)).getText().toString());

        tap(R.id.detailsScheduleButton);
        // The schedule dialog's date field opens the date picker, and confirming it opens the time
        // picker, which is then the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.editDate).performClick();
        confirm((DatePickerDialog) ShadowDialog.getLatestDialog());
        confirm((TimePickerDialog) ShadowDialog.getLatestDialog());
        // Bob keeps status 2, and his log grows to three entries in order: the sort's 2, then 8
        // from the note and 9 from the follow-up.
        assertEquals("2 [2,8,9]", PhoneContacts.stored(101));
        // The follow-up field no longer shows its prompt once a date is set.
        assertNotEquals(main.getString(R.string.PROSPECTOR_DETAIL_SCHEDULE_A_FOLLOW_UP),
                ((TextView) main.findViewById(R.id.detailsFollowUpDate)).getText().toString());

        // V1: the details' settings button opens V1's settings, its resync V1's resync, whose home button V1's home
        tap(R.id.detailsSettingsButton);
        assertTrue(Screens.shown(main) instanceof SettingsFragment);
        tap(R.id.settingsResyncButton);
        assertTrue(Screens.shown(main) instanceof ResyncContactsFragment);
        // The resync runs in the background, and its home button becomes visible once the resync
        // ends.
        Backend.waitUntil(() -> main.findViewById(R.id.resyncHomeButton).getVisibility() == View.VISIBLE);
        tap(R.id.resyncHomeButton);
        assertTrue(Screens.shown(main) instanceof ProspectorHomeFragment);
    }

    @Test
    public void settingsResyncTheContactsAndTheTutorialLeadsToTheGame() {
        PhoneContacts.install(new Object[]{1L, "Ann", null, null});
        main = Screens.loggedIn();
        // Marks the contacts as already loaded, so drawer row 2 opens home instead of the welcome
        // screen.
        main.getSharedPreferences(Prospector.PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean(Prospector.CACHE_LOADED_CONTACTS_KEY, true).commit();
        Screens.drawer(main, 2);
        assertTrue(Screens.shown(main) instanceof ProspectorHomeFragmentV2);

        tap(R.id.homeSettingsButton);
        assertTrue(Screens.shown(main) instanceof ProspectorSettingsFragmentV2);
        // Refills the provider with Ann plus Bob; the resync must pick up the added contact.
        PhoneContacts.fill(new Object[]{1L, "Ann", null, null}, new Object[]{2L, "Bob", null, null});
        tap(R.id.settingsResyncButton);
        // The progress view goes back to GONE when the resync ends.
        Backend.waitUntil(() -> main.findViewById(R.id.settingsSyncProgress).getVisibility() == View.GONE);
        // Two contacts now, up from the one installed.
        assertEquals(2, Contact.getContacts().size());

        tap(R.id.settingsTutorialButton);
        assertTrue(Screens.shown(main) instanceof ProspectorTutorialV2);
        // One Next tap per tutorial page; the tap on the last page leaves the tutorial for the
        // game.
        int pages = main.getResources().getStringArray(R.array.prospector_tutorial_pages).length;
        for (int i = 0; i < pages; i++) {
            tap(R.id.tutorialNextButton);
        }
        assertTrue(Screens.shown(main) instanceof ProspectorGameFragmentV2);
    }
}
