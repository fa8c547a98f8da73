/*
 * Permission callback for the settings resync. A grant posts a runnable that pushes the resync
 * screen. A denial does nothing, so the user stays in settings.
 */
package com.callatro.prospector;

import android.os.Handler;

class SettingsResyncPermissionCallback implements Prospector.ContactPermissionCallback {

    final SettingsResyncListener listener;

    SettingsResyncPermissionCallback(SettingsResyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback(boolean grantedPermission) {
        if (grantedPermission)
            new Handler().post(new SettingsResyncBackstackRunnable(this));
    }
}
