package fragments;

import android.view.View;

/**
 * Opens the side menu of the hosting activity through menuToggle(true).
 */
class ActionReportsListFragment$1 implements View.OnClickListener {
    final ActionReportsListFragment fragment;

    ActionReportsListFragment$1(ActionReportsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mActivity.menuToggle(true);
    }
}
