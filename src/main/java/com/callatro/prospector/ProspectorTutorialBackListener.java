/*
 * Click handler that goes back one step from the tutorial by popping the top entry of the
 * tutorial's fragment back stack.
 */
package com.callatro.prospector;

import android.util.Log;
import android.view.View;

class ProspectorTutorialBackListener implements View.OnClickListener {
    final ProspectorTutorial tutorial;

    ProspectorTutorialBackListener(ProspectorTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {
        Log.d("ProspectorTutorial", "tutorial back click");
        tutorial.getFragmentManager().popBackStack();
    }
}
