package fragments;

import android.util.Log;
import android.view.View;

/**
 * Edit-picture handler; it logs the press and then starts the image upload prompt.
 */
class DashboardFragment$3 implements View.OnClickListener {
    final DashboardFragment fragment;

    DashboardFragment$3(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.w("", "edit pic pressed");
        fragment.PromptImageUpload();
    }
}
