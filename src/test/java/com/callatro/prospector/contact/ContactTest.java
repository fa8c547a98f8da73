/*
 * Robolectric tests for contacts imported through the PhoneContacts helper, and for PhoneNumber
 * equality. Each input row is id, name, phone and email, with null for a missing field. The import
 * test calls install twice with id 7. The first call checks the copied fields and defaults. The
 * second checks that name, phone and email come from the new row, while the saved status and its
 * single activity entry remain.
 */
package com.callatro.prospector.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callatro.prospector.PhoneContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    @Test
    public void importsThePhonesContactsAndKeepsTheirStatusOnResync() {
        ArrayList<Contact> contacts = PhoneContacts.install(
                new Object[]{7L, "Ann Lee", "555-0101", "ann@example.com"},
                new Object[]{9L, "Bob Ray", null, null});
        assertEquals(2, contacts.size());
        Contact ann = contacts.get(0);
        assertEquals(7L, ann.getID());
        assertEquals("555-0101", ann.getPhoneNumbers().get(0).getNumber());
        assertEquals("ann@example.com", ann.getEmailAddresses().get(0).getAddress());
        // A newly imported contact starts at status 0.
        assertEquals(0, ann.getStatusType());
        Contact bob = contacts.get(1);
        // Null phone and email in the row give empty lists.
        assertTrue(bob.getPhoneNumbers().isEmpty() && bob.getEmailAddresses().isEmpty());
        assertNull(bob.getScheduleDate());

        ann.setStatusType(ActivityUpdate.TYPE_MARKED_HOT);
        // saveActivity records the status change; it is the one activity update counted after the
        // resync.
        ann.saveActivity(RuntimeEnvironment.getApplication(), ann.getStatusType());
        // Same id 7 with a new name and phone and no email; the test expects this row to update
        // the saved contact rather than make a fresh one.
        Contact again = PhoneContacts.install(new Object[]{7L, "Ann Lee-Ray", "555-0199", null}).get(0);
        assertEquals("Ann Lee-Ray", again.getName());
        assertEquals("555-0199", again.getPhoneNumbers().get(0).getNumber());
        // The email missing from the phone's row is gone from the contact too.
        assertTrue(again.getEmailAddresses().isEmpty());
        assertEquals(ActivityUpdate.TYPE_MARKED_HOT, again.getStatusType());
        assertEquals(1, again.getActivityUpdates().size());
    }

    @Test
    public void aPhoneNumberWithoutANumberComparesWithoutThrowing() {
        // A PhoneNumber built from an id alone has no number. Comparing it with one that has a
        // number returns false without throwing, and two number-less ones are equal even with ids
        // 7 and 9.
        assertFalse(new PhoneNumber(7L, PhoneNumber.TYPE_MOBILE, "555-0101").equals(new PhoneNumber(7L)));
        assertTrue(new PhoneNumber(7L).equals(new PhoneNumber(9L)));
    }
}
