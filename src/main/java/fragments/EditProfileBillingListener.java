/*
 * Opens the ActivEditBilling screen when the bound view is clicked, using the fragment's host
 * activity as the Intent context and starting it through the fragment.
 */
package fragments;

import android.content.Intent;
import android.view.View;

import com.Valrenor.itworks.ActivEditBilling;

class EditProfileBillingListener implements View.OnClickListener {
    final EditProfileFragment editProfileFragment;

    EditProfileBillingListener(EditProfileFragment editProfileFragment) {
        this.editProfileFragment = editProfileFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intentTop = new Intent(editProfileFragment.getActivity(), ActivEditBilling.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes an ActivEditBilling already in the task come to the front
        // with the activities above it cleared, instead of stacking a second copy.
        intentTop.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        editProfileFragment.startActivity(intentTop);
    }
}
