/*
 * Plays a video from the data-url extra in a VideoView with standard media controls. The prepared
 * listener is given this activity, and playback is requested right after the source is set.
 */
package com.callatro.news;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.callatro.prospector.R;

/**
 * Plays the video at the "data-url" extra; the progress view shows until the video is prepared.
 */
public class ActivPlayVideoMedia extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_media);
        VideoView video = (VideoView) findViewById(R.id.video_view);
        video.setMediaController(new MediaController(this));
        video.setOnPreparedListener(new ActivPlayVideoMediaPreparedListener(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("data-url")));
        // start is called at once; VideoView begins playing when the source has been prepared.
        video.start();
    }
}
