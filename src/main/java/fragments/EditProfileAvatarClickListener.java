/*
 * Forwards a click to EditProfileFragment.PromptImageUpload, so the image upload prompt logic
 * lives in the fragment and this listener keeps no state.
 */
package fragments;

import android.view.View;

class EditProfileAvatarClickListener implements View.OnClickListener {
    final EditProfileFragment editProfileFragment;

    EditProfileAvatarClickListener(EditProfileFragment editProfileFragment) {
        this.editProfileFragment = editProfileFragment;
    }

    @Override
    public void onClick(View v) {
        editProfileFragment.PromptImageUpload();
    }
}
