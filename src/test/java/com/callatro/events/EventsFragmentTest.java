/*
 * Drives the events screen inside a logged-in MainActivity against the Backend rule's server. The
 * list loads two events, and tapping one shows its details. The details' own back button and the
 * system back both return to the list, and a further system back reaches the timeline. Every check
 * of which screen is up goes through shown(), so it sees the result of the last tap.
 */
package com.callatro.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.prospector.R;
import com.callatro.timeline.TimeLineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

/** Events have no menu entry: opened with MainActivity's replaceFragmentNoBackstack, as its back handling expects. */
@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {
    @Rule
    public Backend backend = new Backend();

    private MainActivity main;

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Flushes pending work before asking Screens which fragment fills the container, since a
     * click's fragment transaction may not have run yet.
     */
    private Fragment shown() {
        // The condition is already true, so the call is made only for what waitUntil does before
        // testing it: it gives queued transactions a chance to finish.
        Backend.waitUntil(() -> true);
        return Screens.shown(main);
    }

    @Test
    public void listsEventsAndShowsTheTappedOneUntilBack() {
        main = Screens.loggedIn();
        main.replaceFragmentNoBackstack(new EventsFragment());
        ListView list = (ListView) shown().getView().findViewById(R.id.list_events);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Builds the row at position 1, the second of the two events, with no recycled view.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Summer Convention", text(row, R.id.txt_event_name));
        assertEquals("Jul 8, 2027 8:00 AM", text(row, R.id.txt_event_time));

        // Position and id 1 go to the list's click listener, which must open the details of that
        // same event.
        list.performItemClick(row, 1, 1);
        View details = shown().getView();
        assertEquals("Summer Convention", text(details, R.id.txt_event_name));
        assertEquals("1 Center Plaza, Capital City", text(details, R.id.txt_event_address));
        details.findViewById(R.id.btn_back).performClick();
        assertTrue(shown() instanceof EventsFragment);

        // The system back from the details returns to the list too, and from the list to the timeline.
        ListView again = (ListView) shown().getView().findViewById(R.id.list_events);
        Backend.waitUntil(() -> again.getAdapter() != null);
        // A null view is enough, because only the type of the next screen is checked; position 0
        // reopens the details of the first event.
        again.performItemClick(null, 0, 0);
        assertTrue(shown() instanceof EventDetailsFragment);
        // The first back leaves the details for the list, and the second leaves the list for
        // TimeLineFragment rather than closing the activity.
        main.onBackPressed();
        assertTrue(shown() instanceof EventsFragment);
        main.onBackPressed();
        assertTrue(shown() instanceof TimeLineFragment);
    }
}
