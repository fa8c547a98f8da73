/*
 * Click handler that asks the host activity to request the contacts permission; the answer arrives
 * through its registered permission callback.
 */
package com.callatro.prospector;

import android.view.View;

class ProspectorWelcomeRequestPermissionListener implements View.OnClickListener {

    final ProspectorWelcomeFragment fragment;

    ProspectorWelcomeRequestPermissionListener(ProspectorWelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mListener.requestReadContactPermission();
    }
}
