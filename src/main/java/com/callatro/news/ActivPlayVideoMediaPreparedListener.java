/*
 * Hides the view with id progress in the ActivPlayVideoMedia screen once the MediaPlayer reports
 * that the media is prepared.
 */
package com.callatro.news;

import android.media.MediaPlayer;
import android.view.View;

import com.callatro.prospector.R;

class ActivPlayVideoMediaPreparedListener implements MediaPlayer.OnPreparedListener {

	final ActivPlayVideoMedia activity;

	ActivPlayVideoMediaPreparedListener(ActivPlayVideoMedia activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.findViewById(R.id.progress).setVisibility(View.GONE);
	}
}
