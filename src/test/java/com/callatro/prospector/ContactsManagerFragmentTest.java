/*
 * Seeds five phone contacts through PhoneContacts, gives each one a status, and gives one of them
 * a follow-up an hour ahead. It then opens ContactsManagerFragment on tab 2 and walks all eight
 * tabs, comparing the contacts each tab lists with the expected names. shown() joins the adapter's
 * names in list order.
 */
package com.callatro.prospector;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.callatro.prospector.contact.Contact;

import com.callatro.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ContactsManagerFragmentTest {
    @Rule
    public Backend backend = new Backend();

    private ListView list;

    /**
     * Each name is followed by a space, so an empty tab gives "" and a tab with one contact gives
     * "Bob ".
     */
    private String shown() {
        String names = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names += ((Contact) list.getAdapter().getItem(i)).getName() + " ";
        }
        return names;
    }

    @Test
    public void eachTabListsTheContactsOfItsStatus() {
        ArrayList<Contact> contacts = PhoneContacts.install(new Object[]{1L, "Ann", null, null}, new Object[]{2L, "Bob", null, null},
                new Object[]{3L, "Cat", null, null}, new Object[]{4L, "Dan", null, null}, new Object[]{5L, "Eve", null, null});
        // Statuses for Ann, Bob, Cat, Dan and Eve in that order.
        int[] statuses = {2, 1, 0, 2, 3};
        for (int i = 0; i < statuses.length; i++) {
            contacts.get(i).setStatusType(statuses[i]);
        }
        // Cat is the only contact with a follow-up date, an hour from now, and is saved through
        // the app's own save.
        contacts.get(2).setScheduleDate(new Date(System.currentTimeMillis() + 3600000));
        contacts.get(2).save(RuntimeEnvironment.getApplication());

        MainActivity host = Screens.loggedIn();
        // newInstance(2) starts on tab 2, so before any tab is picked the list shows the status-2
        // contacts, Ann and Dan.
        host.replaceFragmentAddBackstack(ContactsManagerFragment.newInstance(2)); // as home's hot button opens it
        // The fragment transaction runs later, so the test waits for the list view to exist.
        Backend.waitUntil(() -> host.findViewById(R.id.contactsManagerList) != null);
        list = (ListView) host.findViewById(R.id.contactsManagerList);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals("Ann Dan ", shown());
        TabLayout tabs = (TabLayout) host.findViewById(R.id.contactsManagerTabs);
        // Traced against the statuses: tab 1 lists statuses 2 and 1, tab 2 status 2, tab 3 status
        // 1 (Bob), tab 4 status 0 (Cat) and tab 6 status 3 (Eve). Tab 7 lists Cat, the only
        // contact with a follow-up, and tab 5 lists nobody.
        String[] expected = {"Ann Bob Cat Dan Eve ", "Ann Bob Dan ", "Ann Dan ", "Bob ", "Cat ", "", "Eve ", "Cat "};
        for (int tab = 0; tab < expected.length; tab++) {
            tabs.getTabAt(tab).select();
            assertEquals("tab " + tab, expected[tab], shown());
        }
    }
}
