package com.callatro.prospector.prospectorV2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

class ProspectorSettingsFragmentV2$7 implements View.OnClickListener {
    final ProspectorSettingsFragmentV2 fragment;

    ProspectorSettingsFragmentV2$7(ProspectorSettingsFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The callback is registered before requesting permission so that the result can reach it.
        fragment.mProspectorListener.setContactPermissionCallback(new ProspectorSettingsFragmentV2$7$1(this));
        // When permission is already granted, the sync starts right away and the callback is not
        // used for this click.
        if (ContextCompat.checkSelfPermission(fragment.mActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
             ActivityCompat.requestPermissions(
                     fragment.mActivity,
                     new String[] {Manifest.permission.READ_CONTACTS},
                     0);
        }
        else {
             fragment.syncContacts();
        }
    }
}
