package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that switches the contacts view to tab 2.
 */
class ProspectorActivityFragmentV2$5 implements View.OnClickListener {
    final ProspectorActivityFragmentV2 fragment;

    ProspectorActivityFragmentV2$5(ProspectorActivityFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchToContactsFragmentTab(2);
    }
}
