package com.callatro.prospector.prospectorV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.callatro.prospector.PhoneContacts;
import com.callatro.prospector.ProspectorHost;
import com.callatro.prospector.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProspectorGameFragmentV2Test {
    private ProspectorHost host;
    private ProspectorGameFragmentV2 game;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    private void play(int contacts) {
        Object[][] rows = new Object[contacts][];
        for (int i = 0; i < contacts; i++) {
            rows[i] = new Object[]{100L + i, "Contact " + (char) ('a' + i), "555-01" + i, null};
        }
        PhoneContacts.install(rows);
        host = Robolectric.setupActivity(ProspectorHost.class);
        game = ProspectorGameFragmentV2.newInstance();
        host.show(game);
        Backend.waitUntil(() -> game.contactArrayList != null);
    }

    private void tap(int square) {
        host.findViewById(square).performClick();
    }

    @Test
    public void eachSquareSortsTheCurrentContactAndLogsIt() {
        play(4);
        tap(R.id.cold_sort);
        tap(R.id.hot_sort);
        tap(R.id.unworkable_sort);
        tap(R.id.skip_sort);
        assertEquals("1 [1]", PhoneContacts.stored(100));
        assertEquals("2 [2]", PhoneContacts.stored(101));
        assertEquals("3 [3]", PhoneContacts.stored(102));
        assertEquals("0 [0]", PhoneContacts.stored(103));
    }

    @Test
    public void theTenthHotContactPromptsToWorkThem() {
        play(11);
        for (int i = 0; i < 9; i++) {
            tap(R.id.hot_sort);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(R.id.hot_sort);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(host.getString(R.string.CLIENT_PROSPECTOR_GAME_10_HOT_CONTACTS),
                org.robolectric.Shadows.shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> host.lastReplaced != null);
        assertTrue(host.lastReplaced instanceof ProspectorHomeFragmentV2);
    }
}
