/*
 * Plays the V1 prospecting game by dragging JoystickView with synthetic touch events, then reads
 * each contact's stored status and activity log back through PhoneContacts. play() imports the
 * contacts and opens the game without a back stack. It waits until both the contact list and the
 * joystick's size exist, because push() scales its drags by the measured radius. The tests cover
 * four swipe directions and a short drag, going on to the next pending contact after viewing a
 * card's details, and a swipe made before the contacts have loaded.
 */
package com.callatro.prospector;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.prospector.contact.Contact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProspectorGameFragmentTest {
    @Rule
    public Backend backend = new Backend();

    private JoystickView joystick;

    /** Drags the stick from the centre by (dx, dy) of its radius and lets go. */
    private void push(float dx, float dy) {
        // Only the width is read, so the centre is taken as (r, r).
        float r = joystick.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the centre, then move and up at the same offset, all sharing one timestamp.
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r, r, 0));
        // For example, with width 200, r is 100, and push(0.9, 0.1) moves to (190, 110): 90 right
        // and 10 down.
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, r + dx * r, r + dy * r, 0));
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r + dx * r, r + dy * r, 0));
    }

    /** Opens the game over the given phone contacts, as V1's tutorial does. */
    private MainActivity play(Object[]... contacts) {
        PhoneContacts.install(contacts);
        MainActivity main = Screens.loggedIn();
        ProspectorGameFragment game = new ProspectorGameFragment();
        main.replaceFragmentNoBackstack(game); // as V1's tutorial opens the game
        Backend.waitUntil(() -> game.getView() != null);
        joystick = (JoystickView) main.findViewById(R.id.joystickView);
        // The test waits for the game's contact list and for the joystick to be laid out; with a
        // width of 0, push would drag by nothing.
        Backend.waitUntil(() -> game.contactArrayList != null && joystick.getWidth() > 0);
        return main;
    }

    @Test
    public void joystickMovesSortHotColdUnworkableAndSkip() {
        play(new Object[]{1L, "Ann", null, null}, new Object[]{2L, "Bob", null, null},
                new Object[]{3L, "Cat", null, null}, new Object[]{4L, "Dan", null, null});
        push(0.9f, 0.1f);   // right
        push(-0.9f, -0.1f); // left
        push(0.1f, 0.9f);   // down
        push(0.1f, -0.9f);  // up
        push(0.1f, 0.1f);   // too short a move: nothing
        // Each swipe sorted the next contact in turn. Right gave Ann status 2, left gave Bob 1,
        // down gave Cat 3 and up gave Dan 0, and each logged one activity of the same type.
        assertEquals("2 [2]", PhoneContacts.stored(1));
        assertEquals("1 [1]", PhoneContacts.stored(2));
        assertEquals("3 [3]", PhoneContacts.stored(3));
        assertEquals("0 [0]", PhoneContacts.stored(4));
    }

    @Test
    public void afterACardsDetailsTheGameGoesOnWithTheNextPendingContact() {
        MainActivity main = play(new Object[]{1L, "Ann", null, null}, new Object[]{2L, "Bob", null, null});
        push(0.9f, 0.1f); // Ann is hot
        // The card's image opens ProspectDetailsFragment. After back, the game shows Bob, the
        // contact still unsorted.
        main.findViewById(R.id.imgholder).performClick();
        Backend.waitUntil(() -> Screens.shown(main) instanceof ProspectDetailsFragment);
        main.onBackPressed();
        Backend.waitUntil(() -> Screens.shown(main) instanceof ProspectorGameFragment);
        assertEquals("Bob", ((TextView) main.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void aSwipeBeforeTheContactsHaveLoadedSortsNothing_andANameWithALeadingSpaceShowsItsInitials() {
        PhoneContacts.install(new Object[]{1L, " Ann Lee", null, null});
        MainActivity main = Screens.loggedIn();
        ProspectorGameFragment game = new ProspectorGameFragment();
        // Any loading the app does under Contact's class lock waits until this block ends, so the
        // swipe lands before the game has its list.
        synchronized (Contact.class) { // the phone is still reading the contacts
            Contact.clearContactsArrayList();
            main.replaceFragmentNoBackstack(game);
            Backend.waitUntil(() -> game.getView() != null);
            joystick = (JoystickView) main.findViewById(R.id.joystickView);
            Backend.waitUntil(() -> joystick.getWidth() > 0);
            push(0.9f, 0.1f);
        }
        Backend.waitUntil(() -> game.contactArrayList != null);
        // Status 0 with an empty log means the early swipe stored nothing; a skip would have
        // logged an entry, as "0 [0]" in the first test shows.
        assertEquals("0 []", PhoneContacts.stored(1));
        // The initials come from the words after the leading space, "Ann" and "Lee".
        assertEquals("AL", ((TextView) main.findViewById(R.id.userimgtext)).getText().toString());
    }
}
