package com.callatro.prospector.prospectorV2;

import android.util.Log;
import android.view.View;

class ProspectorFollowUpListFragmentV2$1 implements View.OnClickListener {
    final ProspectorFollowUpListFragmentV2 fragment;

    ProspectorFollowUpListFragmentV2$1(ProspectorFollowUpListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Although the log mentions sorting, this handler opens the game fragment without adding it to
     * the back stack.
     */
    @Override
    public void onClick(View v) {
        Log.d("ProspectorFollowUpList", "sort contacts btn click");
        fragment.mListener.replaceFragmentNoBackstack(ProspectorGameFragmentV2.newInstance());
    }
}
