/*
 * Back-button click listener that pops the top entry off the support fragment back stack of the
 * activity hosting the given fragment.
 */
package com.callatro.events;

import android.view.View;
import android.view.View.OnClickListener;

/* EventDetails Back Button On Click Listener */
class EventDetailsBackClickListener implements OnClickListener {

    final EventDetailsFragment fragment;

    EventDetailsBackClickListener(EventDetailsFragment f){
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
