/*
 * Click handler on the resync screen that returns to a new home fragment. No back-stack entry is
 * added, so Back does not return to the resync screen.
 */
package com.callatro.prospector;

import android.view.View;

class ResyncContactsHomeListener implements View.OnClickListener {

    final ResyncContactsFragment fragment;

    ResyncContactsHomeListener(ResyncContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // back to home screen
        fragment.mListener.replaceFragmentNoBackstack(new ProspectorHomeFragment());
    }
}
