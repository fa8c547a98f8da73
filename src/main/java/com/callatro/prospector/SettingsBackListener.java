/*
 * Click handler that leaves settings by popping the top entry of the activity's fragment back
 * stack.
 */
package com.callatro.prospector;

import android.view.View;

class SettingsBackListener implements View.OnClickListener {

    final SettingsFragment fragment;

    SettingsBackListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mActivity.getSupportFragmentManager().popBackStack();
    }
}
