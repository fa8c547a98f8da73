/*
 * Builds a VideoView in code as the whole content, with no layout. It attaches a MediaController
 * for on-screen controls, parses the "data-url" extra into a URI and starts playback as soon as
 * the activity is created.
 */
package com.Valrenor.itworks;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "data-url" extra full screen.
 */
public class ActivPlayVideoMedia extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("data-url")));
		video.start();
	}
}
