/*
 * Click handler that flips the home fragment's muted flag, stores it under the "muted" key of that
 * fragment's preferences with an asynchronous apply(), and sets the button icon to the matching
 * mute or unmute drawable.
 */
package com.callatro.prospector;

import android.view.View;

class MuteToggleClickListener implements View.OnClickListener {
    final ProspectorHomeFragment fragment;

    MuteToggleClickListener(final ProspectorHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (!fragment.muted) {
            fragment.muted = true;
            fragment.prefs.edit().putBoolean("muted", fragment.muted).apply();
            fragment.muteButton.setImageResource(R.drawable.icon_mute);
        } else {
            fragment.muted = false;
            fragment.prefs.edit().putBoolean("muted", fragment.muted).apply();
            fragment.muteButton.setImageResource(R.drawable.icon_unmute);
        }
    }
}
