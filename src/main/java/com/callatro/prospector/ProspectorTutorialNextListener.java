/*
 * Click handler that pages through the tutorial images, using mLayoutNum as an index into
 * mImagesRes.
 */
package com.callatro.prospector;

import android.support.v4.app.FragmentManager;
import android.view.View;

class ProspectorTutorialNextListener implements View.OnClickListener {

    final ProspectorTutorial tutorial;

    ProspectorTutorialNextListener(ProspectorTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {
        // The index is pre-incremented. With three images, clicks show index 1 and then 2. A third
        // click, at index 2 (length - 1), clears the back stack and opens the game screen.
        if (tutorial.mLayoutNum < tutorial.mImagesRes.length - 1) {
            tutorial.mTutorialImageView.setImageResource(tutorial.mImagesRes[++tutorial.mLayoutNum]);
        }
        else {
            tutorial.getActivity().getSupportFragmentManager().popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            tutorial.mListener.replaceFragmentNoBackstack(new ProspectorGameFragment());
        }
    }
}
