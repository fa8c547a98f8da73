/*
 * Drives the Main activity under Robolectric against the Backend rule, with each test starting
 * from a logged-in old shell built in setUp. The static Main.Name is set first, and the menu
 * header is later expected to show it. The pick helper clicks a side-menu row and drains the main
 * looper, so the fragment transaction has run before Screens.shown reads the current screen. Other
 * tests wait with Backend.waitUntil for the timeline, news and media library views the backend
 * fills, check the dialog shown on arrival from the shop, and call the static sortJsonArray
 * directly.
 */
package com.Valrenor.itworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalteza.JSONArray;
import fragments.DashboardFragment;
import fragments.EditProfileFragment;
import fragments.MediaLibraryFragment;
import fragments.NewsFragment;
import fragments.TimeLineFragment;
import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule
    public Backend backend = new Backend();
    private Main main;

    @Before
    public void setUp() {
        // Set before the shell is built, because the menu_user_name text checked in the first test
        // must equal this static value.
        Main.Name = "Dana Demo";
        main = Screens.oldShellLoggedIn(backend);
    }

    private void pick(int row) {
        ListView menu = (ListView) main.findViewById(R.id.menu_list);
        // performItemClick needs a row view, so getView with a null convertView builds a fresh
        // one, and row serves as both position and id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        // Idling the main looper runs the posted fragment transaction, so the next Screens.shown
        // call sees the new screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sideMenuOpensEachScreenAndLogsOut() {
        // Before any menu pick, the screen shown after login is the timeline.
        assertTrue(Screens.shown(main) instanceof TimeLineFragment);
        assertEquals("Dana Demo", ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString());
        Class<?>[] screens = {DashboardFragment.class, NewsFragment.class, MediaLibraryFragment.class,
                EditProfileFragment.class, TimeLineFragment.class};
        for (int row = 0; row < screens.length; row++) {
            // (row + 1) % 5 visits menu rows 1, 2, 3, 4 and then 0, so screens[row] is what menu
            // row row + 1 opens, and the last pass returns to the timeline.
            pick((row + 1) % screens.length);
            assertEquals(screens[row], Screens.shown(main).getClass());
        }
        // Row 9 logs out: it must start the first login screen and finish Main.
        pick(9);
        assertEquals(ActivLoginOne.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void timelineShowsTheRowsItDraws() {
        ListView list = (ListView) Screens.shown(main).getView().findViewById(R.id.listView);
        // The timeline sets its adapter only after the backend answers, so counting before that
        // would find no adapter.
        Backend.waitUntil(() -> list.getAdapter() != null);
        // The quick report item has no old-shell row, so 13 of the 14 items show.
        assertEquals(13, list.getAdapter().getCount());
        // Row 0 is a news item, and clicking it must open the media viewer with that item's id, 1,
        // as the "id" extra.
        View news = list.getAdapter().getView(0, null, list);
        assertEquals("Spring catalog is out", ((TextView) news.findViewById(R.id.txt_news_title)).getText().toString());
        news.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivMediaView.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", -1));
    }

    @Test
    public void timelineAdapterDrawsItemsWithoutPayloadOrLayout() {
        // The adapter is built directly on three items: a Text type, a News type, and a News whose
        // Payload string is not JSON.
        adapters.timelineadapter adapter = new adapters.timelineadapter(main, R.layout.list_timeline_newsitem,
                new JSONArray("[{\"Type\":\"Text\",\"TypeId\":1,\"Title\":\"Hello\"},"
                        + "{\"Type\":\"News\",\"TypeId\":5,\"Title\":\"News\"},"
                        + "{\"Type\":\"News\",\"TypeId\":5,\"Payload\":\"not json\"}]"));
        View news = adapter.getView(1, null, null);
        assertEquals("News", ((TextView) news.findViewById(R.id.header_title)).getText().toString());
        // A type the adapter has no layout for, with and without a recycled row.
        assertNotSame(news, adapter.getView(0, news, null));
        assertNotNull(adapter.getView(0, null, null));
        // an item whose payload can't be read
        assertNotNull(adapter.getView(2, null, null));
    }

    @Test
    public void newsAndMediaLibraryListTheirItems() {
        // Menu row 2 opens the news screen, and row 3 opens the media library, as in the loop of
        // the first test.
        pick(2);
        ListView news = (ListView) Screens.shown(main).getView().findViewById(R.id.lv_news);
        Backend.waitUntil(() -> news.getAdapter() != null);
        assertEquals(3, news.getAdapter().getCount());
        assertEquals("Spring catalog is out",
                ((TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.txt_title)).getText().toString());

        pick(3);
        Fragment library = Screens.shown(main);
        LinearLayout content = (LinearLayout) library.getView().findViewById(R.id.layout_content);
        // The library adds its category views to layout_content after loading, so the wait ends
        // once the first child exists.
        Backend.waitUntil(() -> content.getChildCount() > 0);
        assertEquals(2, ((ViewPager) library.getView().findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Training", ((TextView) content.getChildAt(0)).getText().toString());
        // Child 0 is the "Training" heading and child 1 wraps the tiles, whose first child holds
        // the three tiles counted next.
        ViewGroup tiles = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals(3, tiles.getChildCount());
        // Clicking the second tile starts a viewer whose "id" extra must be 14.
        tiles.getChildAt(1).performClick();
        assertEquals(14, shadowOf(main).getNextStartedActivity().getIntExtra("id", -1));
    }

    @Test
    public void arrivingFromTheShopShowsItsMessage() {
        Intent fromShop = new Intent(RuntimeEnvironment.getApplication(), Main.class)
                .putExtra("fromshop", true).putExtra("msg", "Thank you\nOrder ID: 7");
        // A second Main is built from the shop extras, and idling lets the dialog carrying the msg
        // text show.
        Robolectric.buildActivity(Main.class, fromShop).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thank you\nOrder ID: 7", Screens.dialogMessage());
    }

    @Test
    public void sortsByNumberOrTextWithMissingKeysFirst() {
        // The third row has no N key.
        JSONArray rows = new JSONArray("[{\"N\":\"10\",\"T\":\"b\"},{\"N\":\"9\",\"T\":\"a\"},{\"T\":\"c\"}]");
        // N values compare as numbers here, so 9 comes before 10, and the row without N comes
        // first.
        assertEquals("[{\"T\":\"c\"},{\"N\":\"9\",\"T\":\"a\"},{\"N\":\"10\",\"T\":\"b\"}]",
                Main.sortJsonArray(rows, true, "N", true).toString());
        // In descending order the row missing N still comes first, followed by 10 and then 9.
        assertEquals("[{\"T\":\"c\"},{\"N\":\"10\",\"T\":\"b\"},{\"N\":\"9\",\"T\":\"a\"}]",
                Main.sortJsonArray(rows, true, "N", false).toString());
        // With the second argument false, T is sorted as text in descending order: c, b, a.
        assertEquals("[{\"T\":\"c\"},{\"N\":\"10\",\"T\":\"b\"},{\"N\":\"9\",\"T\":\"a\"}]",
                Main.sortJsonArray(rows, false, "T", false).toString());
    }
}
