package com.callatro.prospector.prospectorV2;

import android.util.Log;

import com.callatro.prospector.Prospector;

/**
 * Handles the contacts permission result on the welcome screen.
 */
class ProspectorWelcomeFragmentV2$1 implements Prospector.ContactPermissionCallback {
    final ProspectorWelcomeFragmentV2 fragment;

    ProspectorWelcomeFragmentV2$1(ProspectorWelcomeFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(boolean success) {
        Log.d("ProspectorWelcomeFragV2", "prospector.contactpermissioncallback");
        if (success) {
            // User Granted Permission
            fragment.mPushToLoadingContactsFragment = true;
        } else {
            // User Denied permission
            fragment.showNoPermissions();
        }
    }
}
