/*
 * Receives the contacts permission result for the welcome screen. If granted, it posts a runnable
 * to the calling thread's looper, which switches to the contacts-loading screen on a later loop
 * pass. If denied, it shows the no-permission view.
 */
package com.callatro.prospector;

import android.os.Handler;

class ProspectorWelcomePermissionCallback implements Prospector.ContactPermissionCallback {

    final ProspectorWelcomeFragment fragment;

    ProspectorWelcomePermissionCallback(ProspectorWelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(boolean grantedPermission) {
        if (grantedPermission) {
            new Handler().post(new ProspectorWelcomePermissionRunnable(this));
        }
        else
            fragment.showNoPermissions();
    }
}
