/*
 * Click handler that clears the whole fragment back stack and then pushes the tutorial with its
 * own entry. The tutorial becomes the only stacked screen, so Back from it returns to the base
 * fragment.
 */
package com.callatro.prospector;

import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

class SettingsTutorialListener implements View.OnClickListener {

    final SettingsFragment fragment;

    SettingsTutorialListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // clicked show tutorial prospector options
        Log.d("SettingsFragment", "pushing tutorial to backstack");
        fragment.mActivity.getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragment.mListener.replaceFragmentAddBackstack(new ProspectorTutorial());
    }
}
