/*
 * Passes a click to ImageDetailFragment.onFragClicked, so every view wired to it triggers the same
 * fragment-level reaction and the listener keeps no state.
 */
package fragments;

import android.view.View;

class ImageDetailFragmentClickListener implements View.OnClickListener {
    final ImageDetailFragment imageDetailFragment;

    ImageDetailFragmentClickListener(ImageDetailFragment imageDetailFragment) {
        this.imageDetailFragment = imageDetailFragment;
    }

    @Override
    public void onClick(View v) {
        imageDetailFragment.onFragClicked();
    }
}
