package com.callatro.prospector.prospectorV2;

import android.view.View;

import com.callatro.prospector.ProspectorHomeFragment;

class ResyncContactsFragmentV2$1 implements View.OnClickListener {
    final ResyncContactsFragmentV2 fragment;

    ResyncContactsFragmentV2$1(ResyncContactsFragmentV2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Goes to the home fragment without adding it to the back stack.
     */
    @Override
    public void onClick(View v) {
        fragment.mListener.replaceFragmentNoBackstack(new ProspectorHomeFragment());
    }
}
