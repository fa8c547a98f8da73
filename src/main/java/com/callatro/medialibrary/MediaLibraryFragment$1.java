package com.callatro.medialibrary;

import android.view.View;

/**
 * Asks the hosting activity, through the interaction listener, to open or close its side menu.
 */
class MediaLibraryFragment$1 implements android.view.View.OnClickListener {
    final /* synthetic */ MediaLibraryFragment this$0;

    MediaLibraryFragment$1(MediaLibraryFragment mediaLibraryFragment) {
        this.this$0 = mediaLibraryFragment;
    }

    public void onClick(View view) {
        this.this$0.mActivity.toggleSideMenu();
    }
}
