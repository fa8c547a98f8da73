package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that opens or closes the side menu.
 */
class ProspectorWelcomeFragmentV2$2 implements View.OnClickListener {
    final ProspectorWelcomeFragmentV2 fragment;

    ProspectorWelcomeFragmentV2$2(ProspectorWelcomeFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.toggleSideMenu();
    }
}
