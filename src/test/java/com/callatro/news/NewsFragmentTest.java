/*
 * Opens the news list through drawer row 4 and checks that the three articles load with their
 * titles and headlines. It then checks that tapping one starts ActivMediaView with that article's
 * id, and that the hamburger opens the drawer.
 */
package com.callatro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callatro.MainActivity;
import com.callatro.prospector.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void listsTheNewsAndOpensTheTappedArticle() {
        MainActivity main = Screens.loggedIn();
        Screens.drawer(main, 4);
        NewsFragment fragment = (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_news);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Builds the second article's row fresh, with no recycled view.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("New shipping options", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Two-day shipping everywhere", ((TextView) row.findViewById(R.id.txt_headline)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent opened = Screens.nextActivity(main);
        assertEquals(ActivMediaView.class.getName(), opened.getComponent().getClassName());
        // Tapping position 1 sends id 2, so the intent carries the article's own id rather than
        // its list position.
        assertEquals(2, opened.getIntExtra("id", -1));

        fragment.getView().findViewById(R.id.hamburger).performClick();
        assertTrue(Screens.drawerOpen(main));
    }
}
