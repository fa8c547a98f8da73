package com.callatro.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class NewsFragmentTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void listsTheNewsAndOpensTheTappedArticle() {
        FragmentHost host = FragmentHost.start(backend);
        NewsFragment fragment = new NewsFragment();
        host.show(fragment);
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_news);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("New shipping options", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Two-day shipping everywhere", ((TextView) row.findViewById(R.id.txt_headline)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivMediaView.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("id", -1));

        fragment.getView().findViewById(R.id.hamburger).performClick();
        assertEquals(1, host.menuToggles);
    }
}
