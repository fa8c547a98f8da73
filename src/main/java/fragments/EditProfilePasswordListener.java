/*
 * Starts the ActivChangePassword screen when the bound view is clicked, with the fragment's host
 * activity as the Intent context and the fragment launching it.
 */
package fragments;

import android.content.Intent;
import android.view.View;

import com.Valrenor.itworks.ActivChangePassword;

class EditProfilePasswordListener implements View.OnClickListener {
    final EditProfileFragment editProfileFragment;

    EditProfilePasswordListener(EditProfileFragment editProfileFragment) {
        this.editProfileFragment = editProfileFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intentTop = new Intent(editProfileFragment.getActivity(), ActivChangePassword.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an ActivChangePassword already in the task and clears the
        // activities above it rather than opening another instance on top.
        intentTop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        editProfileFragment.startActivity(intentTop);
    }
}
