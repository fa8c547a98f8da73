package fragments;

import android.view.View;

/**
 * Opens the activity's menu when clicked.
 */
class ActivShopping$1 implements View.OnClickListener {
    final ActivShopping fragment;

    ActivShopping$1(ActivShopping fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.menuToggle(true);
    }
}
