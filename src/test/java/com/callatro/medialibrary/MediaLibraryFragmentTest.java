package com.callatro.medialibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.news.ActivMediaView;
import com.callatro.prospector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryFragmentTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void showsFeaturedStoriesAndSectionTilesThatOpenTheirItem() {
        FragmentHost host = FragmentHost.start(backend);
        MediaLibraryFragment fragment = new MediaLibraryFragment();
        host.show(fragment);
        LinearLayout content = (LinearLayout) fragment.getView().findViewById(R.id.layout_content);
        Backend.waitUntil(() -> content.getChildCount() > 0);

        // The first feed item is the featured pager; each later one a title and a row of tiles.
        ViewPager featured = (ViewPager) fragment.getView().findViewById(R.id.pager_featured);
        assertEquals(2, featured.getAdapter().getCount());
        assertEquals(4, content.getChildCount());
        assertEquals("Training", ((TextView) content.getChildAt(0)).getText().toString());
        ViewGroup tiles = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals(3, tiles.getChildCount());
        assertEquals("Rank plan", ((TextView) tiles.getChildAt(1).findViewById(R.id.media_title)).getText().toString());

        tiles.getChildAt(1).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivMediaView.class.getName(), opened.getComponent().getClassName());
        assertEquals(14, opened.getIntExtra("id", -1));
        assertEquals(true, opened.getBooleanExtra("frommedialibrary", false));

        ImageDetailFragment page = (ImageDetailFragment) fragment.getChildFragmentManager().getFragments().get(0);
        TextView pageTitle = (TextView) page.getView().findViewById(R.id.txt_featured_title);
        assertEquals("Getting started", pageTitle.getText().toString());
        pageTitle.performClick();
        assertEquals(11, shadowOf(host).getNextStartedActivity().getIntExtra("id", -1));

        fragment.getView().findViewById(R.id.hamburger).performClick();
        assertEquals(1, host.menuToggles);
    }
}
