/*
 * Opens the navigation menu on click by calling menuToggle(true) on the fragment's mActivity
 * field, which must be non-null when the click happens.
 */
package fragments;

import android.view.View;

class MediaLibraryMenuListener implements View.OnClickListener {
    final MediaLibraryFragment mediaLibraryFragment;

    MediaLibraryMenuListener(MediaLibraryFragment mediaLibraryFragment) {
        this.mediaLibraryFragment = mediaLibraryFragment;
    }

    @Override
    public void onClick(View v) {
        mediaLibraryFragment.mActivity.menuToggle(true);
    }
}
