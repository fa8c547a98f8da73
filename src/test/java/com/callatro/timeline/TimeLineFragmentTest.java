/*
 * Logs the seed user in through the new shell's login screen, then checks the timeline screen that
 * MainActivity shows in its container. The feed loads fourteen rows with the refresh spinner
 * stopped. A news row and a media tile each start ActivMediaView with their own id and library
 * flag, and the hamburger button opens the drawer.
 */
package com.callatro.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.callatro.MainActivity;
import com.callatro.news.ActivMediaView;
import com.callatro.prospector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class TimeLineFragmentTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void startScreenShowsTheFeedOpensANewsItemAndAMediaTileAndOpensTheDrawer() {
        MainActivity main = Screens.loggedIn();
        TimeLineFragment fragment = (TimeLineFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) fragment.getView().findViewById(R.id.listView);
        // The feed arrives from the backend on the main looper, so the adapter is set only once
        // waitUntil has run it. Reading the count earlier would hit a null adapter.
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(14, list.getAdapter().getCount());
        assertFalse(fragment.swipeLayout.isRefreshing());

        // Row 1 is built without a recycled view and clicked directly. Its intent carries article
        // id 2 with frommedialibrary false, which tells a news row apart from a media tile.
        list.getAdapter().getView(1, null, list).performClick();
        Intent news = Screens.nextActivity(main);
        assertEquals(ActivMediaView.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("id", -1));
        assertFalse(news.getBooleanExtra("frommedialibrary", true));

        // Row 12 holds the media pager. Instantiating page 1 builds the second tile, whose click
        // opens media 12 with the library flag set.
        ViewPager tiles = (ViewPager) list.getAdapter().getView(12, null, list).findViewById(R.id.scrollview_media_dml);
        ((View) tiles.getAdapter().instantiateItem(tiles, 1)).performClick();
        Intent media = Screens.nextActivity(main);
        assertEquals(ActivMediaView.class.getName(), media.getComponent().getClassName());
        assertEquals(12, media.getIntExtra("id", -1));
        assertTrue(media.getBooleanExtra("frommedialibrary", false));

        fragment.getView().findViewById(R.id.hamburger).performClick();
        assertTrue(Screens.drawerOpen(main));
    }
}
