/*
 * Passes every click on its view to the fragment's listener as a side-menu toggle. mListener must
 * be set before any click.
 */
package com.callatro.dashboard;

import android.view.View;

class ToggleMenuClickListener implements View.OnClickListener {

    final DashboardCardsFragment fragment;
    ToggleMenuClickListener(DashboardCardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mListener.toggleSideMenu();
    }
}
