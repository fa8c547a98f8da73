package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that switches the contacts view to tab 4.
 */
class ProspectorActivityFragmentV2$2 implements View.OnClickListener {
    final ProspectorActivityFragmentV2 fragment;

    ProspectorActivityFragmentV2$2(ProspectorActivityFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchToContactsFragmentTab(4);
    }
}
