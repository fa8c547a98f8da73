package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that closes the hosting activity; it assumes the fragment is still attached.
 */
class NotesFragmentV2$1 implements View.OnClickListener {
    final NotesFragmentV2 fragment;

    NotesFragmentV2$1(NotesFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
