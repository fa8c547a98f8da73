package fragments;

import android.view.View;

/**
 * Opens the activity's side menu via menuToggle(true).
 */
class DashboardFragment$2 implements View.OnClickListener {
    final DashboardFragment fragment;

    DashboardFragment$2(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.menuToggle(true);
    }
}
