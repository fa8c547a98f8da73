/*
 * Sends a tap to ImageDetailFragment.onFragClicked; it behaves exactly like the click listener for
 * this fragment, so both routes end in the same handler.
 */
package fragments;

import android.view.View;

class ImageDetailFragmentTapListener implements View.OnClickListener {
    final ImageDetailFragment imageDetailFragment;

    ImageDetailFragmentTapListener(ImageDetailFragment imageDetailFragment) {
        this.imageDetailFragment = imageDetailFragment;
    }

    @Override
    public void onClick(View v) {
        imageDetailFragment.onFragClicked();
    }
}
