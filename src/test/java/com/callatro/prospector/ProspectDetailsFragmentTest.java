/*
 * Imports a single contact that has neither phone nor email and opens its details screen as the
 * contacts manager would. It checks that the call, SMS and email buttons and the phone and email
 * fields are all hidden. Moving the status pager to page 2 must store status 2 and log one
 * activity of type 2.
 */
package com.callatro.prospector;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.callatro.prospector.contact.Contact;

import com.callatro.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProspectDetailsFragmentTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aContactWithNoPhoneOrEmailOffersNoCallSmsOrEmail_andAStatusPickIsLogged() {
        Contact bob = PhoneContacts.install(new Object[]{9L, "Bob", null, null}).get(0);
        MainActivity host = Screens.loggedIn();
        host.replaceFragmentAddBackstack(ProspectDetailsFragment.newInstance(bob)); // as the contacts manager opens it
        // The transaction runs later, so the test waits for the pager before reading any view.
        Backend.waitUntil(() -> host.findViewById(R.id.detailsStatusPager) != null);
        for (int id : new int[]{R.id.detailsCallButton, R.id.detailsSmsButton, R.id.detailsEmailButton, R.id.detailsPhone, R.id.detailsEmail}) {
            assertEquals(View.GONE, host.findViewById(id).getVisibility());
        }
        ((ViewPager) host.findViewById(R.id.detailsStatusPager)).setCurrentItem(2);
        // "2 [2]" reads as status 2 with one logged activity, of type 2.
        assertEquals("2 [2]", PhoneContacts.stored(9));
    }
}
