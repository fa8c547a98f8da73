package com.callatro.prospector.prospectorV2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

class ProspectorWelcomeFragmentV2$3 implements View.OnClickListener {
    final ProspectorWelcomeFragmentV2 fragment;

    ProspectorWelcomeFragmentV2$3(ProspectorWelcomeFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Three outcomes: no permission but a rationale is due shows the no-permissions view; no
        // permission otherwise asks for it; permission granted goes to loading.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) fragment.mListener,
                    Manifest.permission.READ_CONTACTS)) {
                Log.d("ProspectorWelcomeFragV2", "should show permission Rationale");
                fragment.showNoPermissions();

            } else {

                // No explanation needed, we can request the permission.
                fragment.mListener.requestReadContactPermission();
            }
        } else {
            Log.d("ProspectorWelcomeFragV2", "Permission Request Skipped");
            // User already Granted permissions
            Handler handler = new Handler();
            handler.post(new ProspectorWelcomeFragmentV2$3$1(this));
        }
    }
}
