package com.callatro.prospector.prospectorV2;

import android.view.View;

/**
 * Click handler that currently does nothing.
 */
class ResyncContactsFragmentV2$2 implements View.OnClickListener {
    final ResyncContactsFragmentV2 fragment;

    ResyncContactsFragmentV2$2(ResyncContactsFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

    }
}
