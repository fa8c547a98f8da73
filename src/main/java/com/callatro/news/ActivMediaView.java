/*
 * Loads a single item by id and shows it. onCreate reads the id and the source flag from the
 * intent, and GetMedia requests the item. The response is wrapped in MediaItem, and ShowMedia
 * fills in the title, the HTML body and the thumbnail. Only a video with a non-empty DataUrl gets
 * tap handlers, which call PlayVideo to pick the player. The request is tagged with the activity
 * and cancelled in onDestroy.
 */
package com.callatro.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callatro.AppConfig;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows one news article or media item: GET feed/5/{id}, or feed/14/{id} when "frommedialibrary"
 * is set. A video plays on a tap of its thumbnail or play button: a YouTube link in the YouTube
 * app (or the browser), any other link in ActivPlayVideoMedia.
 */
public class ActivMediaView extends AppCompatActivity {
    private MediaItem item;
    /**
     * Chooses the endpoint in GetMedia.
     */
    private boolean fromMediaLibrary = false;
    private OnVolleyInteractionListener volley;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);
        findViewById(R.id.btn_close).setOnClickListener(new ActivMediaViewCloseListener(this));
        volley = (OnVolleyInteractionListener) getApplication();
        // Must be set before GetMedia runs, because GetMedia reads it to pick the path.
        fromMediaLibrary = getIntent().getBooleanExtra("frommedialibrary", false);
        // The id defaults to -1 when none was passed, and GetMedia turns that away.
        GetMedia(getIntent().getIntExtra("id", -1));
    }

    public void GetMedia(final int ID) {
        // No request is sent for an id below 1 (the -1 default, or 0 from a missing tile id) or
        // while the activity is finishing. In those cases the layout stays unfilled.
        if (isFinishing() || ID < 1)
            return;
        // Example: id 42 from the library gives feed/14/42, and from news gives feed/5/42.
        String path = "feed/" + (fromMediaLibrary ? "14/" : "5/");
        VolleyJsonObjectRequest request = new VolleyJsonObjectRequest(AppConfig.getApiPostUrl() + path + ID,
                response -> {
                    item = new MediaItem(response);
                    ShowMedia();
                },
                error -> FragVolley.handleVolleyError(error, this));
        request.setTag(this);
        volley.getVolleyQueue().add(request);
    }

    private void ShowMedia() {
        ((TextView) findViewById(R.id.txt_title)).setText(item.Title.trim());
        WebView wv = (WebView) findViewById(R.id.txt_featured_media_details);
        wv.getSettings().setJavaScriptEnabled(true);
        // The body is loaded as an HTML document in UTF-8. Scripts in it run because JavaScript
        // was enabled just above.
        wv.loadDataWithBaseURL(null, item.Text, "text/html", "utf-8", null);
        SimpleDraweeView imgFeatured = (SimpleDraweeView) findViewById(R.id.img_thumb);
        if (item.ThumbUrl.length() > 0) {
            imgFeatured.setImageURI(Uri.parse(item.ThumbUrl));
        }
        View btnPlay = findViewById(R.id.btn_play);
        // The play button shows for every video. Listeners are attached only when there is a URL,
        // so a video without one shows a button that does nothing.
        btnPlay.setVisibility(item.TypeID == MediaItem.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        if (item.TypeID == MediaItem.TYPE_VIDEO && item.DataUrl.length() > 0) {
            imgFeatured.setOnClickListener(v -> PlayVideo());
            btnPlay.setOnClickListener(v -> PlayVideo());
        }
    }

    private void PlayVideo() {
        // A URL containing "youtube" in any letter case goes to YouTube by video id. Every other
        // URL streams in ActivPlayVideoMedia.
        if (item.DataUrl.toLowerCase().contains("youtube")) {
            String youtubeid = com.Valrenor.itworks.ActivMediaView.getYoutubeVideoId(item.DataUrl);
            try {
                // The vnd.youtube scheme targets the YouTube app. When no activity handles it, the
                // catch falls back to the web watch page with the same id.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeid))
                        .putExtra("force_fullscreen", true));
            } catch (ActivityNotFoundException e) {
                // The YouTube app is not installed: the page opens in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeid))
                        .putExtra("force_fullscreen", true));
            }
        } else {
            Intent videoIntent = new Intent(this, ActivPlayVideoMedia.class);
            videoIntent.putExtra("data-url", item.DataUrl);
            startActivity(videoIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending request so its callback does not call ShowMedia on a destroyed activity.
        volley.getVolleyQueue().cancelAll(this);
        super.onDestroy();
    }
}
