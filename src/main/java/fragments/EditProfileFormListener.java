/*
 * Opens the EditProfileForm screen on click, building the Intent from the fragment's host activity
 * and starting it through the fragment itself.
 */
package fragments;

import android.content.Intent;
import android.view.View;

import com.Valrenor.itworks.EditProfileForm;

class EditProfileFormListener implements View.OnClickListener {
    final EditProfileFragment editProfileFragment;

    EditProfileFormListener(EditProfileFragment editProfileFragment) {
        this.editProfileFragment = editProfileFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intentTop = new Intent(editProfileFragment.getActivity(), EditProfileForm.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an EditProfileForm already in the task is brought forward
        // and everything above it is finished, so repeated taps do not pile up copies.
        intentTop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        editProfileFragment.startActivity(intentTop);
    }
}
