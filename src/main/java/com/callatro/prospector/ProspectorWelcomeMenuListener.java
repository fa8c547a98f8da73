/*
 * Click handler on the welcome screen that asks the host to toggle its side menu; in
 * ProspectorMainActivity that call does nothing.
 */
package com.callatro.prospector;

import android.view.View;

class ProspectorWelcomeMenuListener implements View.OnClickListener {

    final ProspectorWelcomeFragment fragment;

    ProspectorWelcomeMenuListener(ProspectorWelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
            fragment.mListener.toggleSideMenu();
    }
}
