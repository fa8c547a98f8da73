/*
 * Click listener that closes the ActivMediaView screen by calling finish on it.
 */
package com.callatro.news;

import android.view.View;

class ActivMediaViewCloseListener implements View.OnClickListener {

	final ActivMediaView activity;

	ActivMediaViewCloseListener(ActivMediaView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
