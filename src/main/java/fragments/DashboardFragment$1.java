package fragments;

import android.view.View;

/**
 * Acts like the system back button by asking the hosting activity to handle back.
 */
class DashboardFragment$1 implements View.OnClickListener {
    final DashboardFragment fragment;

    DashboardFragment$1(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getActivity() returns null once the fragment is detached, so this relies on clicks only
        // arriving while attached.
        fragment.getActivity().onBackPressed();
    }
}
