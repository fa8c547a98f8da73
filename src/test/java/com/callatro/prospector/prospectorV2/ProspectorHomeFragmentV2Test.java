package com.callatro.prospector.prospectorV2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.callatro.prospector.PhoneContacts;
import com.callatro.prospector.ProspectorHost;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProspectorHomeFragmentV2Test {
    @Test
    public void countsEachStatusAndListsFollowUpsSoonestFirst() {
        ArrayList<Contact> contacts = PhoneContacts.install(new Object[]{1L, "Ann", null, null},
                new Object[]{2L, "Bob", null, null}, new Object[]{3L, "Cat", null, null}, new Object[]{4L, "Dan", null, null});
        long now = System.currentTimeMillis();
        int[] statuses = {2, 2, 1, 0};
        Date[] dates = {new Date(now + 86400000L * 3), new Date(0), new Date(now + 86400000L), null};
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setStatusType(statuses[i]);
            contacts.get(i).setScheduleDate(dates[i]);
            contacts.get(i).save(RuntimeEnvironment.getApplication());
        }
        contacts.get(3).setScheduleDate(new Date(now + 86400000L * 2));
        contacts.get(3).setStatusType(4);
        contacts.get(3).save(RuntimeEnvironment.getApplication());

        ProspectorHost host = Robolectric.setupActivity(ProspectorHost.class);
        host.show(ProspectorHomeFragmentV2.newInstance());
        ListView followUps = (ListView) host.findViewById(R.id.followUpList);
        Backend.waitUntil(() -> host.sentCounts != null && followUps.getAdapter() != null);

        // hot, cold, pending, unworkable, won
        assertArrayEquals(new int[]{2, 1, 0, 0, 1}, host.sentCounts);
        assertEquals("2", ((TextView) host.findViewById(R.id.homeHotCount)).getText().toString());
        assertEquals(3, followUps.getAdapter().getCount());
        String order = "";
        for (int i = 0; i < 3; i++) {
            order += ((Map<?, ?>) followUps.getAdapter().getItem(i)).get("name") + " ";
        }
        assertEquals("Cat Dan Ann ", order);
    }
}
