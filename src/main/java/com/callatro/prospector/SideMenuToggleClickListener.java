/*
 * Click handler that forwards each click to the home fragment's listener, which toggles the side
 * menu.
 */
package com.callatro.prospector;

import android.view.View;

class SideMenuToggleClickListener implements View.OnClickListener {
    final ProspectorHomeFragment fragment;

    SideMenuToggleClickListener(final ProspectorHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.toggleSideMenu();
    }
}
