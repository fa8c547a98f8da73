package fragments;

import android.view.View;

/**
 * Click handler that replaces the current fragment with a fresh ActionReportsListFragment.
 */
class ARleadership$1 implements View.OnClickListener {
    final ARleadership fragment;

    ARleadership$1(ARleadership fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.replaceFragment(new ActionReportsListFragment());
    }
}
