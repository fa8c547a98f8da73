package com.callatro.prospector;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.callatro.prospector.contact.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProspectDetailsFragmentTest {
    @Test
    public void aContactWithNoPhoneOrEmailOffersNoCallSmsOrEmail_andAStatusPickIsLogged() {
        Contact bob = PhoneContacts.install(new Object[]{9L, "Bob", null, null}).get(0);
        ProspectorHost host = Robolectric.setupActivity(ProspectorHost.class);
        host.show(ProspectDetailsFragment.newInstance(bob));
        for (int id : new int[]{R.id.detailsCallButton, R.id.detailsSmsButton, R.id.detailsEmailButton, R.id.detailsPhone, R.id.detailsEmail}) {
            assertEquals(View.GONE, host.findViewById(id).getVisibility());
        }
        ((ViewPager) host.findViewById(R.id.detailsStatusPager)).setCurrentItem(2);
        assertEquals("2 [2]", PhoneContacts.stored(9));
    }
}
