package com.callatro.medialibrary;

import android.view.View;

/**
 * Both click handlers of this fragment lead to the same onFragClicked call.
 */
class ImageDetailFragment$1 implements android.view.View.OnClickListener {
    final /* synthetic */ ImageDetailFragment this$0;

    ImageDetailFragment$1(ImageDetailFragment imageDetailFragment) {
        this.this$0 = imageDetailFragment;
    }

    public void onClick(View v) {
        this.this$0.onFragClicked();
    }
}
