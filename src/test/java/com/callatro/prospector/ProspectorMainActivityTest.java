package com.callatro.prospector;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProspectorMainActivityTest {
    @Test
    public void opensWelcomeUntilContactsWereLoaded_thenHome() {
        ProspectorMainActivity first = Robolectric.setupActivity(ProspectorMainActivity.class);
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProspectorWelcomeFragment);

        RuntimeEnvironment.getApplication().getSharedPreferences(Prospector.PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
                .putBoolean(Prospector.CACHE_LOADED_CONTACTS_KEY, true).commit();
        ProspectorMainActivity later = Robolectric.setupActivity(ProspectorMainActivity.class);
        assertTrue(later.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProspectorHomeFragment);
    }
}
