/*
 * Exercises the contact-sorting game fragment inside MainActivity under Robolectric, feeding it a
 * fake contact list through PhoneContacts.install before the activity starts. One test makes ten
 * hot sorts and checks that only the tenth raises a prompt, whose positive button moves the
 * container to the prospector home screen. The other test taps the card while contacts load and
 * again once they are in, checks what is stored for the first contact, sorts two contacts, and
 * then stops and restarts the activity. After the restart the fragment must reload and show the
 * next unsorted contact.
 */
package com.callatro.prospector.prospectorV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.prospector.PhoneContacts;
import com.callatro.prospector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProspectorGameFragmentV2Test {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theTenthHotContactPromptsToWorkThem() {
        // Eleven rows are built, each holding an id, a name, a number and a null last field; that
        // is one more than the ten hot sorts made below.
        Object[][] rows = new Object[11][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[]{100L + i, "Contact " + (char) ('a' + i), "555-01" + i, null};
        }
        PhoneContacts.install(rows);
        MainActivity main = Screens.loggedIn();
        ProspectorGameFragmentV2 game = ProspectorGameFragmentV2.newInstance();
        main.replaceFragmentNoBackstack(game); // as the tutorial's last page opens it
        // The contact list appears only after the fragment loads it, so sorting must wait for it.
        Backend.waitUntil(() -> game.contactArrayList != null);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog(); // MainActivity's own start-up dialog, if any
        // Nine hot sorts must leave the latest dialog unchanged, which shows that no prompt comes
        // before the tenth.
        for (int i = 0; i < 9; i++) {
            main.findViewById(R.id.hot_sort).performClick();
        }
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        main.findViewById(R.id.hot_sort).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.CLIENT_PROSPECTOR_GAME_10_HOT_CONTACTS),
                org.robolectric.Shadows.shadowOf(prompt).getMessage().toString());
        // Accepting the prompt must put ProspectorHomeFragmentV2 in the container, so the wait
        // checks for it there.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProspectorHomeFragmentV2);
    }

    @Test
    public void aTapOnTheCardSortsNothing_andBackInTheAppTheNextUnsortedContactShows() {
        PhoneContacts.install(new Object[]{1L, "Ann", null, null}, new Object[]{2L, "Bob", null, null},
                new Object[]{3L, "Cat", null, null}, new Object[]{4L, "Dan", null, null}, new Object[]{5L, "Eve", null, null});
        // Logging in through the typed login screen and building MainActivity from the intent it
        // starts keeps an ActivityController, so the lifecycle can be driven below.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                Screens.nextActivity(Screens.typeLogin("demo", "demo123"))).setup();
        MainActivity main = app.get();
        ProspectorGameFragmentV2 game = ProspectorGameFragmentV2.newInstance();
        main.replaceFragmentNoBackstack(game);
        // Running the pending transaction at once gives the fragment its views before the card is
        // looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        View card = main.findViewById(R.id.dragViewHolder);
        long t = SystemClock.uptimeMillis();
        // taps while the contacts still load, then once they are in
        main.findViewById(R.id.hot_sort).performClick();
        for (int i = 0; i < 2; i++) {
            // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            Backend.waitUntil(() -> game.contactArrayList != null);
        }
        // Even after the early hot_sort click and both taps, the entry stored for contact 1 must
        // read "0 []".
        assertEquals("0 []", PhoneContacts.stored(1));

        main.findViewById(R.id.hot_sort).performClick(); // Ann
        main.findViewById(R.id.cold_sort).performClick(); // Bob
        app.pause().stop(); // the user leaves the app, and comes back
        app.restart().start().resume();
        // After the restart the list is rebuilt: five contacts minus Ann and Bob leaves 3, which
        // the wait checks for.
        Backend.waitUntil(() -> game.contactArrayList != null && game.contactArrayList.size() == 3);
        // Cat is the first of the contacts still unsorted.
        assertEquals("Cat", ((TextView) main.findViewById(R.id.prospectorSortContactName)).getText().toString());
    }
}
