package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that acts like the system Back button.
 */
class ProspectorSettingsFragmentV2$6 implements View.OnClickListener {
    final ProspectorSettingsFragmentV2 fragment;

    ProspectorSettingsFragmentV2$6(ProspectorSettingsFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
