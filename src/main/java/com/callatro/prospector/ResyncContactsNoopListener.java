/*
 * Click handler for the resync screen that deliberately does nothing.
 */
package com.callatro.prospector;

import android.view.View;

class ResyncContactsNoopListener implements View.OnClickListener {

    final ResyncContactsFragment fragment;

    ResyncContactsNoopListener(ResyncContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // consumes the click without any action
    }
}
