/*
 * Launches ActivMediaView and ActivPlayVideoMedia directly with the intents the app's lists send,
 * and fetches the items from the Backend rule's server. setUp readies Fresco and FragVolley, which
 * the screen needs before it can load an item. The tests check which items get a play button and
 * where a tap leads: nowhere for a news article, to the in-app player for an mp4, and to the
 * YouTube app for a YouTube link. The last test checks that the player hides its progress view
 * once the video is prepared.
 */
package com.callatro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.callatro.AppConfig;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ActivMediaViewTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        // Put in test mode before Fresco.initialize, so Fresco's setup does not try to load native
        // libraries in the JVM.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // Uses the app's API key and the id of the demo user logged in on the Backend rule, before
        // any activity makes a request.
        FragVolley.initialize(AppConfig.getInstance().API_KEY, backend.login("demo").id, "", () -> { });
    }

    /** Opens the item as a timeline row or library tile does and waits for it to load. */
    private ActivMediaView open(int id, boolean fromMediaLibrary) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivMediaView.class)
                .putExtra("frommedialibrary", fromMediaLibrary).putExtra("id", id);
        ActivMediaView activity = Robolectric.buildActivity(ActivMediaView.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.txt_title);
        // An empty title means the item has not arrived yet; the wait ends once the fetched title
        // is set.
        Backend.waitUntil(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void newsArticleShowsWithoutPlayButton() {
        ActivMediaView activity = open(1, false);
        assertEquals("Spring catalog is out", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        // A plain article gets no play button, and a tap on its thumbnail starts nothing.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());
        activity.findViewById(R.id.img_thumb).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoPlaysInThePlayerAndYouTubeLinksInYouTube() {
        // Item 11 is an mp4 by its content type, though its media type says otherwise.
        ActivMediaView video = open(11, true);
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_play).getVisibility());
        video.findViewById(R.id.btn_play).performClick();
        Intent player = shadowOf(video).getNextStartedActivity();
        assertEquals(ActivPlayVideoMedia.class.getName(), player.getComponent().getClassName());
        // The player receives the media URL in the "data-url" extra.
        assertEquals("http://127.0.0.1/video/start.mp4", player.getStringExtra("data-url"));

        ActivMediaView youtube = open(12, true);
        youtube.findViewById(R.id.img_thumb).performClick();
        Intent app = shadowOf(youtube).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // A YouTube item opens an ACTION_VIEW intent on the vnd.youtube: scheme carrying the video
        // id, instead of the in-app player.
        assertEquals("vnd.youtube:AbCdEfGhIjK", app.getDataString());
    }

    @Test
    public void playerHidesItsProgressOncePrepared() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivPlayVideoMedia.class)
                .putExtra("data-url", "http://127.0.0.1/video/start.mp4");
        ActivPlayVideoMedia player = Robolectric.buildActivity(ActivPlayVideoMedia.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        // The player passes the extra's URL straight to the VideoView.
        assertEquals("http://127.0.0.1/video/start.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress).getVisibility());
        // The VideoView never prepares by itself here, so the test fires its stored listener.
        // Passing null works only as long as the listener does not touch its MediaPlayer argument.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.progress).getVisibility());
    }
}
