package fragments;

import android.view.View;

/**
 * Click handler that replaces this screen with a new ActionReportsListFragment.
 */
class ARrecognition$1 implements View.OnClickListener {
    final ARrecognition fragment;

    ARrecognition$1(ARrecognition fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.replaceFragment(new ActionReportsListFragment());
    }
}
