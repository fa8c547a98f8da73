/*
 * Click handler that opens a new SettingsFragment through the home fragment's listener, adding the
 * change to the back stack.
 */
package com.callatro.prospector;

import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    final ProspectorHomeFragment fragment;

    OpenSettingsClickListener(final ProspectorHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.replaceFragmentAddBackstack(new SettingsFragment());
    }
}
