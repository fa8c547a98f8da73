package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that swaps in a new game fragment without adding it to the back stack.
 */
class ProspectorActivityFragmentV2$4 implements View.OnClickListener {
    final ProspectorActivityFragmentV2 fragment;

    ProspectorActivityFragmentV2$4(ProspectorActivityFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.replaceFragmentNoBackstack(new ProspectorGameFragmentV2());
    }
}
