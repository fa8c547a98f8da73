package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that switches the contacts view to tab 3.
 */
class ProspectorActivityFragmentV2$1 implements View.OnClickListener {
    final ProspectorActivityFragmentV2 fragment;

    ProspectorActivityFragmentV2$1(ProspectorActivityFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchToContactsFragmentTab(3);
    }
}
