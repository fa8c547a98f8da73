/*
 * Resync button handler in settings. It first registers a callback that will open the resync
 * screen if the permission is granted. It then either requests the contacts permission or, when
 * access is already granted, posts the switch to the resync screen directly. Both routes push the
 * resync screen onto the back stack.
 */
package com.callatro.prospector;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

class SettingsResyncListener implements View.OnClickListener {

    final SettingsFragment fragment;

    SettingsResyncListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Registration must come before the request, because the host passes the result only to
        // the latest callback. When access is already granted, the callback is registered but not
        // used on this click.
        fragment.mListener.setContactPermissionCallback(new SettingsResyncPermissionCallback(this));

        if (ContextCompat.checkSelfPermission(fragment.mActivity,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.mActivity,
                    Manifest.permission.READ_CONTACTS)) {
                // no explanation is shown; the permission is asked for again
                ActivityCompat.requestPermissions(fragment.mActivity, new String[]{Manifest.permission.READ_CONTACTS}, Prospector.PERMISSION_READ_CONTACTS);

            } else {

                ActivityCompat.requestPermissions(fragment.mActivity, new String[]{Manifest.permission.READ_CONTACTS}, Prospector.PERMISSION_READ_CONTACTS);
            }
        }
        else {
            Log.d("SettingsFragment", "Permission Request Skipped");
            // The screen is opened directly here, so the callback registered above is never
            // triggered on this path.
            new Handler().post(new SettingsResyncDirectRunnable(this));
        }
    }
}
