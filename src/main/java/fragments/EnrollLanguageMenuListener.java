/*
 * Opens the navigation menu on click through menuToggle(true) on the fragment's mActivity field;
 * that field has to be set before any click, or the call throws.
 */
package fragments;

import android.view.View;

class EnrollLanguageMenuListener implements View.OnClickListener {
    final EnrollLanguageFragment enrollLanguageFragment;

    EnrollLanguageMenuListener(EnrollLanguageFragment enrollLanguageFragment) {
        this.enrollLanguageFragment = enrollLanguageFragment;
    }

    @Override
    public void onClick(View v) {
        enrollLanguageFragment.mActivity.menuToggle(true);
    }
}
