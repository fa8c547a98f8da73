package com.callatro.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.callatro.prospector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class TimeLineFragmentTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsTheFeedRowsAndTogglesTheMenu() {
        FragmentHost host = FragmentHost.start(backend);
        TimeLineFragment fragment = TimeLineFragment.newInstance();
        host.show(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.listView);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(14, list.getAdapter().getCount());
        assertFalse(fragment.swipeLayout.isRefreshing());

        fragment.getView().findViewById(R.id.hamburger).performClick();
        assertEquals(1, host.menuToggles);
    }
}
