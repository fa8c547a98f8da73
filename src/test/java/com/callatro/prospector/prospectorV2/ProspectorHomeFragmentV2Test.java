/*
 * Robolectric test for ProspectorHomeFragmentV2 in a logged-in MainActivity, backed by the fake
 * Backend server rule. It saves four contacts with chosen statuses and follow-up dates, then opens
 * the home screen. It checks the status counts posted to the server session under prospectorCounts
 * and the hot count shown on screen. It also checks which contacts the follow-up list holds and in
 * what order.
 */
package com.callatro.prospector.prospectorV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.prospector.PhoneContacts;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProspectorHomeFragmentV2Test {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void countsEachStatusAndListsFollowUpsSoonestFirst() {
        ArrayList<Contact> contacts = PhoneContacts.install(new Object[]{1L, "Ann", null, null},
                new Object[]{2L, "Bob", null, null}, new Object[]{3L, "Cat", null, null}, new Object[]{4L, "Dan", null, null});
        // Dates are offsets from now in whole days of 86400000 ms: Ann +3 days, Bob the epoch, Cat
        // +1 day, and Dan none at first.
        long now = System.currentTimeMillis();
        int[] statuses = {2, 2, 1, 0};
        Date[] dates = {new Date(now + 86400000L * 3), new Date(0), new Date(now + 86400000L), null};
        // statuses and dates line up with contacts by index, and each contact is saved after both
        // fields are set.
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setStatusType(statuses[i]);
            contacts.get(i).setScheduleDate(dates[i]);
            contacts.get(i).save(RuntimeEnvironment.getApplication());
        }
        // Dan is saved a second time with status 4 and +2 days, and the assertions below rely on
        // this later save.
        contacts.get(3).setScheduleDate(new Date(now + 86400000L * 2));
        contacts.get(3).setStatusType(4);
        contacts.get(3).save(RuntimeEnvironment.getApplication());

        MainActivity host = Screens.loggedIn();
        host.replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance()); // as the game's back arrow opens it
        Backend.waitUntil(() -> host.findViewById(R.id.followUpList) != null);
        ListView followUps = (ListView) host.findViewById(R.id.followUpList);
        java.util.Map<String, Object> session = backend.server.sessions.get(MainActivity.currentUser.sessionId).data;
        // Waits for both the posted counts and the list adapter before either is read.
        Backend.waitUntil(() -> session.get("prospectorCounts") != null && followUps.getAdapter() != null);

        JsonObject sent = (JsonObject) session.get("prospectorCounts");
        int[] counts = new int[5];
        String[] keys = {"HotCount", "ColdCount", "PendingCount", "UnWorkableCount", "WonCount"};
        for (int i = 0; i < keys.length; i++) {
            counts[i] = sent.get(keys[i]).getAsInt();
        }
        // Final statuses are Ann 2, Bob 2, Cat 1 and Dan 4. Against the key order this gives 2
        // hot, 1 cold and 1 won, so the test maps 2 to hot, 1 to cold and 4 to won.
        assertArrayEquals(new int[]{2, 1, 0, 0, 1}, counts);
        assertEquals("2", ((TextView) host.findViewById(R.id.homeHotCount)).getText().toString());
        // Three rows out of four contacts; Bob, whose date is the epoch, is the one absent from
        // the order below.
        assertEquals(3, followUps.getAdapter().getCount());
        String order = "";
        for (int i = 0; i < 3; i++) {
            order += ((Map<?, ?>) followUps.getAdapter().getItem(i)).get("name") + " ";
        }
        // Soonest first: Cat +1 day, Dan +2, Ann +3, each name followed by a space.
        assertEquals("Cat Dan Ann ", order);
    }
}
