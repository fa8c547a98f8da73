/*
 * Click handler that closes the tutorial. It first clears the whole back stack, then shows the
 * game screen without adding a back-stack entry. Back from the game therefore cannot lead back
 * into the tutorial.
 */
package com.callatro.prospector;

import android.support.v4.app.FragmentManager;
import android.view.View;

class ProspectorTutorialCloseListener implements View.OnClickListener {

    final ProspectorTutorial tutorial;

    ProspectorTutorialCloseListener(ProspectorTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {
        tutorial.getActivity().getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        tutorial.mListener.replaceFragmentNoBackstack(new ProspectorGameFragment());
    }
}
