/*
 * On click, opens the navigation menu by calling menuToggle(true) on the fragment's activity
 * field, which must be non-null by the time the click arrives.
 */
package fragments;

import android.view.View;

class EditProfileMenuListener implements View.OnClickListener {
    final EditProfileFragment editProfileFragment;

    EditProfileMenuListener(EditProfileFragment editProfileFragment) {
        this.editProfileFragment = editProfileFragment;
    }

    @Override
    public void onClick(View v) {
        editProfileFragment.activity.menuToggle(true);
    }
}
