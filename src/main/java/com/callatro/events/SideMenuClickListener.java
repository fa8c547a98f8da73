package com.callatro.events;

import android.view.View;
import android.view.View.OnClickListener;

/* SideMenu Click Listener toggles the side menu of the Events Fragment's activity */
class SideMenuClickListener implements OnClickListener {

    final EventsFragment fragment;

    SideMenuClickListener(EventsFragment f){
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Goes through the fragment's activity field, which must be set before any click arrives.
        fragment.activity.toggleSideMenu();
    }
}
