package com.callatro.medialibrary;

import android.view.View;

/**
 * Same action as the first handler, so either view reacts the same way.
 */
class ImageDetailFragment$2 implements android.view.View.OnClickListener {
    final /* synthetic */ ImageDetailFragment this$0;

    ImageDetailFragment$2(ImageDetailFragment imageDetailFragment) {
        this.this$0 = imageDetailFragment;
    }

    public void onClick(View v) {
        this.this$0.onFragClicked();
    }
}
