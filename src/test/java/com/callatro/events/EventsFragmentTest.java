package com.callatro.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.prospector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {
    @Rule
    public Backend backend = new Backend();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEventsAndShowsTheTappedOneUntilBack() {
        FragmentHost host = FragmentHost.start(backend);
        EventsFragment fragment = new EventsFragment();
        host.show(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.list_events);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Summer Convention", text(row, R.id.txt_event_name));
        assertEquals("Jul 8, 2027 8:00 AM", text(row, R.id.txt_event_time));

        list.performItemClick(row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        EventDetailsFragment details = (EventDetailsFragment) host.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals("Summer Convention", text(details.getView(), R.id.txt_event_name));
        assertEquals("1 Center Plaza, Capital City", text(details.getView(), R.id.txt_event_address));

        details.getView().findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EventsFragment);
    }
}
