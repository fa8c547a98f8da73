/*
 * Opens the media library through drawer row 3 and checks how the feed is laid out. A featured
 * ViewPager holds two pages, and below it layout_content alternates title views with rows of
 * tiles. Tapping a tile, or a featured page's title, starts ActivMediaView with the item's id and
 * the frommedialibrary flag. Finally the hamburger opens the drawer, the first back closes it, and
 * a second back replaces the library with the timeline.
 */
package com.callatro.medialibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.news.ActivMediaView;
import com.callatro.prospector.R;
import com.callatro.timeline.TimeLineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryFragmentTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsFeaturedStoriesAndSectionTilesThatOpenTheirItem_backClosesTheDrawerThenGoesHome() {
        MainActivity main = Screens.loggedIn();
        Screens.drawer(main, 3);
        MediaLibraryFragment fragment = (MediaLibraryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        LinearLayout content = (LinearLayout) fragment.getView().findViewById(R.id.layout_content);
        // The feed arrives asynchronously, so the test waits for content before checking it.
        Backend.waitUntil(() -> content.getChildCount() > 0);

        // The first feed item is the featured pager; each later one a title and a row of tiles.
        ViewPager featured = (ViewPager) fragment.getView().findViewById(R.id.pager_featured);
        assertEquals(2, featured.getAdapter().getCount());
        // Four children means two sections, each a title view followed by a row container.
        assertEquals(4, content.getChildCount());
        assertEquals("Training", ((TextView) content.getChildAt(0)).getText().toString());
        // The row container wraps its tiles in one more ViewGroup, hence the second getChildAt(0).
        ViewGroup tiles = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals(3, tiles.getChildCount());
        assertEquals("Rank plan", ((TextView) tiles.getChildAt(1).findViewById(R.id.media_title)).getText().toString());

        tiles.getChildAt(1).performClick();
        Intent opened = Screens.nextActivity(main);
        assertEquals(ActivMediaView.class.getName(), opened.getComponent().getClassName());
        // The -1 default tells a missing extra apart from a real id.
        assertEquals(14, opened.getIntExtra("id", -1));
        assertEquals(true, opened.getBooleanExtra("frommedialibrary", false));

        // The pager's pages are child fragments of the library, and index 0 is the first featured
        // page.
        ImageDetailFragment page = (ImageDetailFragment) fragment.getChildFragmentManager().getFragments().get(0);
        TextView pageTitle = (TextView) page.getView().findViewById(R.id.txt_featured_title);
        assertEquals("Getting started", pageTitle.getText().toString());
        pageTitle.performClick();
        // The featured page opens its own item, id 11, through the same kind of intent.
        assertEquals(11, shadowOf(main).getNextStartedActivity().getIntExtra("id", -1));

        fragment.getView().findViewById(R.id.hamburger).performClick();
        assertTrue(Screens.drawerOpen(main));
        main.onBackPressed();
        assertFalse(Screens.drawerOpen(main));
        // With the drawer already shut, this back goes to the timeline.
        main.onBackPressed();
        // Lets the replacing transaction run before the container is read.
        Backend.waitUntil(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TimeLineFragment);
    }
}
