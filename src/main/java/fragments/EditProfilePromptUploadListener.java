/*
 * Sends a click to EditProfileFragment.PromptImageUpload; it does the same as the avatar listener,
 * so the two views that use them share one upload prompt.
 */
package fragments;

import android.view.View;

class EditProfilePromptUploadListener implements View.OnClickListener {
    final EditProfileFragment editProfileFragment;

    EditProfilePromptUploadListener(EditProfileFragment editProfileFragment) {
        this.editProfileFragment = editProfileFragment;
    }

    @Override
    public void onClick(View v) {
        editProfileFragment.PromptImageUpload();
    }
}
