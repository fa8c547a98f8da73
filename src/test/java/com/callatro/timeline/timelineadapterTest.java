/*
 * Builds timelineadapter rows from one-item feed arrays and checks what each feed type shows and
 * opens. Social and text rows fill the title and body, and hide the image when none is given. News
 * and pager rows start ActivMediaView or ActiImageView with the tapped item. Quick-report, unknown
 * and unreadable rows come out as empty alert rows. It also checks the countdown text and
 * FragTimer's tick order and early stop, reading started intents from the one shared activity.
 */
package com.callatro.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.news.ActivMediaView;
import com.callatro.prospector.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class timelineadapterTest {
    private Activity app;

    @Before
    public void setUp() {
        // Fresco needs SoLoader in test mode and must be set up before any row is built. The plain
        // Activity is the context every row is inflated in and the one whose started intents the
        // tests read.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A row of the given type whose Payload is the given object, sent as a string as the feed sends it. */
    private View row(int type, String payload) throws Exception {
        // Payload is put as a string, not a nested object, so the adapter must parse it itself;
        // the unreadable-payload test depends on this.
        JSONObject item = new JSONObject().put("FeedTemplateTypeId", type).put("Title", "Row title")
                .put("Payload", payload);
        // A null convertView makes getView inflate a new row on each call, so no test sees views
        // left by another.
        return new timelineadapter(app, null, R.layout.list_timeline_action_alert, new JSONArray().put(item))
                .getView(0, null, null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void socialRowsShowTheirTextAndAnImageOnlyWhenGiven() throws Exception {
        View facebook = row(timelineadapter.FEED_TYPE_FACEBOOK, "{\"Content\":\"Party!\",\"ImageUrl\":\"http://127.0.0.1/p.png\"}");
        assertEquals("Row title", text(facebook, R.id.header_title));
        assertEquals("Party!", text(facebook, R.id.texttt));
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.img_news).getVisibility());

        // Content is empty here, so the shown "Tips" must come from the text field. With no
        // ImageUrl the image is gone, and the text takes weight 1 to fill the row.
        View twitter = row(timelineadapter.FEED_TYPE_TWITTER, "{\"Content\":\"\",\"text\":\"Tips\"}");
        assertEquals("Tips", text(twitter, R.id.texttt));
        assertEquals(View.GONE, twitter.findViewById(R.id.img_news).getVisibility());
        assertEquals(1.0f, ((LinearLayout.LayoutParams) twitter.findViewById(R.id.texttt).getLayoutParams()).weight, 0);
    }

    @Test
    public void textRowsShowTheirContentAndActionItemsNoImage() throws Exception {
        for (int type : new int[] {timelineadapter.FEED_TYPE_DASHBOARD, timelineadapter.FEED_TYPE_CORPORATE,
                timelineadapter.FEED_TYPE_ACTION_ITEM, timelineadapter.FEED_TYPE_GROUP_OFFER,
                timelineadapter.FEED_TYPE_ACHIEVEMENT}) {
            // Each type gets its own content, so a row showing another type's text would fail.
            View row = row(type, "{\"Content\":\"Hello " + type + "\"}");
            assertEquals("Hello " + type, text(row, R.id.texttt));
            assertEquals("Row title", text(row, R.id.header_title));
        }
        assertEquals(View.GONE, row(timelineadapter.FEED_TYPE_ACTION_ITEM, "{\"Content\":\"x\"}")
                .findViewById(R.id.img_news).getVisibility());
        // A quick report or an unknown type is an empty alert row.
        assertEquals("", text(row(timelineadapter.FEED_TYPE_QUICK_REPORT, "{\"Content\":\"x\"}"), R.id.texttt));
        // Here the header title is checked, not just the body, so the unknown row ignores Title as
        // well.
        assertEquals("", text(row(99, "{\"Content\":\"x\"}"), R.id.header_title));
    }

    @Test
    public void newsRowShowsItsHeadlineAndOpensItsArticle() throws Exception {
        View news = row(timelineadapter.FEED_TYPE_NEWS_ITEM, "{\"NewsArticleId\":7,\"Headline\":\"Catalog\"}");
        assertEquals("Catalog", text(news, R.id.texttt));
        // The click runs the row's listener at once, so the started intent can be read from the
        // activity's shadow without idling.
        news.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivMediaView.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("id", -1));
        assertFalse(opened.getBooleanExtra("frommedialibrary", true));
        // Without an article id the row has nothing to open.
        assertFalse(row(timelineadapter.FEED_TYPE_NEWS_ITEM, "{\"Headline\":\"Catalog\"}").hasOnClickListeners());
        // Nor without a payload.
        JSONArray bare = new JSONArray().put(new JSONObject().put("FeedTemplateTypeId", timelineadapter.FEED_TYPE_NEWS_ITEM));
        // This item has neither Payload nor Title and uses another layout id; the row still
        // builds, just without a listener.
        assertFalse(new timelineadapter(app, null, R.layout.list_timeline_newsitem, bare).getView(0, null, null).hasOnClickListeners());
    }

    @Test
    public void quickReportAndUnknownRowsAreBuiltAfreshOverARecycledNewsRow() throws Exception {
        // The news row carries a click listener and a headline. Passing it as convertView checks
        // that neither leaks into the row built over it.
        View news = row(timelineadapter.FEED_TYPE_NEWS_ITEM, "{\"NewsArticleId\":7,\"Headline\":\"Catalog\"}");
        for (int type : new int[] {timelineadapter.FEED_TYPE_QUICK_REPORT, 99}) {
            JSONArray report = new JSONArray().put(new JSONObject().put("FeedTemplateTypeId", type));
            View row = new timelineadapter(app, null, R.layout.list_timeline_action_alert, report).getView(0, news, null);
            assertEquals("", text(row, R.id.texttt));
            assertFalse(row.hasOnClickListeners());
        }
    }

    @Test
    public void pagerRowsDrawTheirTilesAndOpenThem() throws Exception {
        View dml = row(timelineadapter.FEED_TYPE_DML,
                "{\"MediaItems\":[{\"MediaId\":11,\"Headline\":\"Getting started\"},{\"MediaId\":12,\"Headline\":\"Tour\"}]}");
        ViewPager dmlPager = (ViewPager) dml.findViewById(R.id.scrollview_media_dml);
        // Two MediaItems give two pages. Instantiating page 1 builds the second tile directly for
        // its text and click.
        assertEquals(2, dmlPager.getAdapter().getCount());
        View tile = (View) dmlPager.getAdapter().instantiateItem(dmlPager, 1);
        assertEquals("Tour", text(tile, R.id.media_text));
        tile.performClick();
        Intent media = shadowOf(app).getNextStartedActivity();
        assertEquals(12, media.getIntExtra("id", -1));
        assertEquals(true, media.getBooleanExtra("frommedialibrary", false));

        String entries = "[{\"Caption\":\"Smoothie\"},{\"Caption\":\"Team\"},{\"Caption\":\"Run\"}]";
        View instagram = row(timelineadapter.FEED_TYPE_INSTAGRAM, "{\"InstagramEntries\":" + entries + "}");
        ViewPager pager = (ViewPager) instagram.findViewById(R.id.scrollview_media_instagram);
        // Page 2 is the third entry, Run; its click starts ActiImageView.
        View entry = (View) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals("Run", text(entry, R.id.media_text));
        entry.performClick();
        Intent images = shadowOf(app).getNextStartedActivity();
        assertEquals(ActiImageView.class.getName(), images.getComponent().getClassName());

        // The image viewer opens on the tapped entry.
        ActiImageView viewer = Robolectric.buildActivity(ActiImageView.class, images).setup().get();
        // The viewer is built from the started intent, so the checks show what that intent
        // carried: all three entries, and the tapped index 2 as the current page.
        ViewPager imagePager = (ViewPager) viewer.findViewById(R.id.pager_images);
        assertEquals(3, imagePager.getAdapter().getCount());
        assertEquals(2, imagePager.getCurrentItem());
    }

    @Test
    public void rowWithAnUnreadablePayloadIsAnEmptyAlertRow() throws Exception {
        // The payload is not valid JSON, so parsing fails inside getView. The row falls back to an
        // empty alert row and the test sees no exception.
        assertEquals("", text(row(timelineadapter.FEED_TYPE_FACEBOOK, "{not json"), R.id.texttt));
    }

    @Test
    public void aSpentCountdownShowsZero() {
        timelineadapter adapter = new timelineadapter(app, null, R.layout.list_timeline_action_alert, new JSONArray());
        // The countdown view is assigned by hand because an empty feed builds no row. The expected
        // text shows the format: days, then zero-padded hours, minutes and seconds.
        adapter.timerEt = new TextView(app);
        adapter.UpdateCountdown();
        assertEquals("0 Days 00:00:00", adapter.timerEt.getText().toString());
    }

    @Test
    public void aTimerTicksInOrderAndEndsWhenStoppedBeforeItRuns() throws Exception {
        List<Long> ticks = new ArrayList<>();
        // The listener collects each tick value. OnComplete is left empty because only the order
        // of ticks is checked.
        FragTimer timer = new FragTimer(10, new FragTimer.FragTimerListener() {
            public void OnTick(long tick) {
                ticks.add(tick);
            }

            public void OnComplete() {
            }
        });
        timer.start();
        // Polls at most 500 times at 10 ms, about five seconds, until the timer's own tick count
        // reaches three, instead of waiting a fixed time.
        for (int i = 0; i < 500 && timer.ticks < 3; i++) {
            Thread.sleep(10);
        }
        timer.Stop();
        timer.join(2000);
        // Idling the main looper runs anything the timer posted there before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first three ticks are compared, since more may arrive between the last poll and
        // Stop.
        assertEquals(Arrays.asList(0L, 1L, 2L), ticks.subList(0, 3));

        // A timer stopped before it starts must end on its own once run. join waits at most two
        // seconds, and the Stop in finally ends the thread if the check fails.
        FragTimer early = new FragTimer(10);
        early.Stop();
        early.start();
        early.join(2000);
        try {
            assertFalse(early.isAlive());
        } finally {
            early.Stop();
        }
    }
}
