package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that opens or closes the side menu through the fragment's listener.
 */
class NoContactsFragmentV2$1 implements View.OnClickListener {
    final NoContactsFragmentV2 fragment;

    NoContactsFragmentV2$1(NoContactsFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.toggleSideMenu();
    }
}
