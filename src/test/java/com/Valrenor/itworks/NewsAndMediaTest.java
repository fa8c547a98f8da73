/*
 * Robolectric tests of the news, media library and media view screens, plus the notification a
 * news push posts, all against the local Backend. open() follows the started intent to
 * ActivMediaView and waits for its title. The library test reads the content layout by child
 * index: child 0 is "Training", child 2 is "Videos", and child 3 holds the video row. It also
 * checks that the featured-story handler is queued while the library is shown and cleared once it
 * is destroyed.
 */
package com.Valrenor.itworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsAndMediaTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        Screens.oldShellLoggedIn(backend);
    }

    /** Opens the media item the screen asked for and waits for it to load. */
    private static ActivMediaView open(Activity from) {
        ActivMediaView view = Screens.startNext(from, ActivMediaView.class);
        TextView title = (TextView) view.findViewById(R.id.txt_title);
        // The title is set only when the item has loaded, so an empty title means it is still
        // loading.
        Backend.waitUntil(() -> title.getText().length() > 0);
        return view;
    }

    @Test
    public void newsAndMediaLibraryOpenTheirItems() {
        ActivNews news = Robolectric.buildActivity(ActivNews.class).setup().get();
        ListView list = (ListView) news.findViewById(R.id.lv_news);
        Backend.waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        ActivMediaView article = open(news);
        assertEquals("Spring catalog is out", ((TextView) article.findViewById(R.id.txt_title)).getText().toString());
        // An article has no play button, while the video opened below must show one.
        assertEquals(View.GONE, article.findViewById(R.id.btn_play).getVisibility());

        ActivityController<ActivMediaLibrary> libraryScreen = Robolectric.buildActivity(ActivMediaLibrary.class).setup();
        ActivMediaLibrary library = libraryScreen.get();
        LinearLayout content = (LinearLayout) library.findViewById(R.id.layout_content);
        Backend.waitUntil(() -> content.getChildCount() > 0);
        assertEquals("Training", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("Videos", ((TextView) content.getChildAt(2)).getText().toString());
        // The first child of child 3 is the row of video tiles, and the tile at index 1 is tapped.
        ViewGroup videos = (ViewGroup) ((ViewGroup) content.getChildAt(3)).getChildAt(0);
        videos.getChildAt(1).performClick();
        ActivMediaView video = open(library);
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_play).getVisibility());
        video.findViewById(R.id.img_thumb).performClick();
        // Tapping the thumbnail starts a chooser intent instead of playing in place.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(video).getNextStartedActivity().getAction());

        // The featured stories cycle while the library is shown, and stop once it is closed.
        Handler handler = ReflectionHelpers.getField(library, "mHandler");
        // The handler is private and read by reflection, while mStatusChecker is read directly.
        assertTrue(handler.hasCallbacks(library.mStatusChecker));
        libraryScreen.pause().stop().destroy();
        assertFalse(handler.hasCallbacks(library.mStatusChecker));
    }

    @Test
    public void aViewNewsPushPostsItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // waitUntil gets an always-true condition, so the test waits for no more than one check
        // before reading the notifications.
        app.sendBroadcast(new Intent("VIEW_NEWS"));
        Backend.waitUntil(() -> true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted; its title is read from the notification's extras.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Notification Title from Examplco", posted.extras.getString(Notification.EXTRA_TITLE));
        // The platform refuses a notification without a small icon.
        assertNotNull(posted.getSmallIcon());
    }
}
