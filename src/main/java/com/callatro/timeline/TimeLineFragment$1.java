package com.callatro.timeline;

import android.view.View;

/**
 * A click listener that asks the fragment's timelineListener to toggle the side menu.
 */
class TimeLineFragment$1 implements View.OnClickListener {
    final TimeLineFragment this$0;

    TimeLineFragment$1(TimeLineFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        this.this$0.timelineListener.toggleSideMenu();
    }
}
