/*
 * Start button handler for the welcome screen. If contacts access is already granted, it posts a
 * switch to the loading screen. If the system says a rationale is due, it shows the no-permission
 * view instead. Otherwise it asks the host to request the permission.
 */
package com.callatro.prospector;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

class ProspectorWelcomeStartListener implements View.OnClickListener {

    final ProspectorWelcomeFragment fragment;

    ProspectorWelcomeStartListener(ProspectorWelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // Checks the permission against the fragment's activity. The rationale check below casts
        // mListener to Activity, so the listener must be the hosting activity.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(),
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) fragment.mListener,
                    Manifest.permission.READ_CONTACTS)) {
                // show the no-permission explanation instead of asking again
                Log.d("ProspectorWelcomeFrag", "should show permission Rationale");

                fragment.showNoPermissions();

            } else {

                // The outcome is delivered through the host's onRequestPermissionsResult to
                // whatever permission callback is registered.
                fragment.mListener.requestReadContactPermission();
            }
        }
        else {
            // Permission has already been granted
            Log.d("ProspectorWelcomeFrag", "Permission Request Skipped");

            // Posting defers the fragment replacement to a later pass of the calling thread's
            // loop, rather than doing it inside the click.
            new Handler().post(new ProspectorWelcomeStartRunnable(this));
        }
    }
}
